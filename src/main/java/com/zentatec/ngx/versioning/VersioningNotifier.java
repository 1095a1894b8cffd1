/*
 * Passes versioning events to the registered map versioning and metadata listeners. Each listener
 * call is wrapped in a Runnable and handed to the ThreadMessenger's execute rather than made
 * directly. The listener fields are public and are read inside run, so the listener assigned when
 * the Runnable executes is the one that receives the event.
 */
package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.thread.ThreadMessenger;
import com.zentatec.ngx.versioning.listeners.SKMapVersioningListener;
import com.zentatec.ngx.versioning.listeners.SKMetaDataListener;

class VersioningNotifier {
    public ThreadMessenger threadMessenger;
    /**
     * Both listeners start as EMPTY instances, so notifications sent before a real listener is
     * assigned do not dereference a null field.
     */
    public SKMapVersioningListener mapVersioningListener = new SKMapVersioningListener.EMPTY();
    public SKMetaDataListener metaDataListener = new SKMetaDataListener.EMPTY();

    public VersioningNotifier(ThreadMessenger messenger) {
        this.threadMessenger = messenger;
    }

    public final void notifyNoNewVersionDetected() {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                // The field is read when the Runnable runs, not when notifyNoNewVersionDetected is
                // called, so swapping the listener in between redirects the event.
                mapVersioningListener.onNoNewVersionDetected();
            }
        });

    }

    public final void notifyMapVersionSet(final int mapVersion) {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                mapVersioningListener.onMapVersionSet(mapVersion);
            }
        });
    }

    public final void notifyNewVersionDetected(final int mapVersion) {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                mapVersioningListener.onNewVersionDetected(mapVersion);
            }
        });
    }

    public final void notifyTimeoutExpired() {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                mapVersioningListener.onVersionFileDownloadTimeout();
            }
        });
    }

    public final void notifyMetaDataUpdateFinished(final int id) {
        threadMessenger.execute(new Runnable() {
            @Override
            public void run() {
                metaDataListener.onMetaDataDownloadFinished(id);
            }
        });
    }

}
