// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx;

public interface SKMapsDownloadListener {
    void onDownloading();

    void onDownloadFailed();

    void onDownloadFinished();
}
