package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.thread.ThreadMessenger;
import com.zentatec.ngx.versioning.listeners.SKMapVersioningListener;
import com.zentatec.ngx.versioning.listeners.SKMetaDataListener;

class VersioningNotifier {
    public ThreadMessenger threadMessenger;
    public SKMapVersioningListener mapVersioningListener = new SKMapVersioningListener.EMPTY();
    public SKMetaDataListener metaDataListener = new SKMetaDataListener.EMPTY();

    public VersioningNotifier(ThreadMessenger messenger) {
        this.threadMessenger = messenger;
    }

    public static SKMapVersioningListener getMapVersioningListener(VersioningNotifier notifier) {
        return notifier.mapVersioningListener;
    }

    public static SKMetaDataListener getMetaDataListener(VersioningNotifier notifier) {
        return notifier.metaDataListener;
    }

    public final void notifyNoNewVersionDetected() {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                getMapVersioningListener(VersioningNotifier.this).onNoNewVersionDetected();
            }
        });

    }

    public final void notifyMapVersionSet(final int mapVersion) {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                getMapVersioningListener(VersioningNotifier.this).onMapVersionSet(mapVersion);
            }
        });
    }

    public final void notifyNewVersionDetected(final int mapVersion) {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                getMapVersioningListener(VersioningNotifier.this).onNewVersionDetected(mapVersion);
            }
        });
    }

    public final void notifyTimeoutExpired() {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                getMapVersioningListener(VersioningNotifier.this).onVersionFileDownloadTimeout();
            }
        });
    }

    public final void notifyMetaDataUpdateFinished(final int id) {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                getMetaDataListener(VersioningNotifier.this).onMetaDataDownloadFinished(id);
            }
        });
    }

}
