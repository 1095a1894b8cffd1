// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx.versioning.listeners;

public interface SKMapVersioningListener {
    void onNoNewVersionDetected();

    void onMapVersionSet(int mapVersion);

    void onNewVersionDetected(int mapVersion);

    void onVersionFileDownloadTimeout();

    class EMPTY implements SKMapVersioningListener {
        public void onNoNewVersionDetected() {
        }

        public void onMapVersionSet(int mapVersion) {
        }

        public void onNewVersionDetected(int mapVersion) {
        }

        public void onVersionFileDownloadTimeout() {
        }
    }
}
