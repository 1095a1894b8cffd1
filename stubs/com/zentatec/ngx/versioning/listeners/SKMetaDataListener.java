// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx.versioning.listeners;

public interface SKMetaDataListener {
    void onMetaDataDownloadFinished(int id);

    class EMPTY implements SKMetaDataListener {
        public void onMetaDataDownloadFinished(int id) {
        }
    }
}
