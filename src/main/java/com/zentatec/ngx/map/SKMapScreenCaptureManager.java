/*
 * Passes map screen captures to a single listener. The one instance registers its callback by name
 * with the native library when first built. enableMapScreenCapture stores a soft listener
 * reference and turns on render capture for a path. Each mapScreenCaptureCallback is posted to the
 * main thread, where the listener is read again and called with width, height and path.
 * disableMapScreenCapture stops capture but keeps the listener.
 */
package com.zentatec.ngx.map;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.util.SKLogging;

import java.lang.ref.SoftReference;

/**
 * hold map screen capture listener.
 */

public final class SKMapScreenCaptureManager {


    private static SKMapScreenCaptureManager instance = null;


    /**
     * Soft reference to {@link SKMapScreenCaptureListener}
     */
    private SoftReference<SKMapScreenCaptureListener> listenerRef;

 private native int setmapscreencapturecallback(String className, String methodName);

    /** set new framerate */
    private native boolean setframerate(float value);

    private native void setrendercapture(boolean enabled, String path);

    private Handler handler = null;

    static {
        System.loadLibrary("ngnative");
    }

    private SKMapScreenCaptureManager() {
        // Passes this class's path and the name of its mapScreenCaptureCallback method as strings;
        // renaming or moving either one without updating these strings breaks the match.
        this.setmapscreencapturecallback("com/zentatec/ngx/map/SKMapScreenCaptureManager", "mapScreenCaptureCallback");
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Get the singleton of the SKMapScreenCaptureManager
     *
     * @return - the singleton for SKMapScreenCaptureManager
     */
    public static SKMapScreenCaptureManager getInstance() {
        // Locks on the class so that two threads racing on first use cannot build two instances,
        // each registering its own callback.
        synchronized (SKMapScreenCaptureManager.class) {
            if (instance == null) {
                instance = new SKMapScreenCaptureManager();
            }
        }
        return instance;
    }

    /**
     * disable the map screen capture
     */
    public final void disableMapScreenCapture() {
        this.setrendercapture(false, null);
    }

    /**
     * on screen capture callback this will be call
     */
    public final void mapScreenCaptureCallback(final int width, final int height, final String path) {
        // With no listener stored, the event is only logged at level 1 and dropped; a listener set
        // later does not receive it.
        if (listenerRef != null) {
            // The constructor already creates the handler, so this branch runs only if the handler
            // is null, and it keeps the post from failing.
            if (this.handler == null) {
                this.handler = new Handler(Looper.getMainLooper());
            }
            this.handler.post(new Runnable() {

                @Override
                public void run() {
                    // Read again on the main thread because the soft reference may be cleared
                    // after posting; in that case the capture is skipped silently.
                    SKMapScreenCaptureListener listener = getListener();
                    if (listener != null) {
                        listener.onNewMapScreenAvailable(width, height, path);
                    }
                }
            });
        }
        else {
            SKLogging.writeLog("SKMapScreenCaptureManager", "No SKMapScreenCaptureListener was set !!! ", SKLogging.LOG_WARNING);
        }
    }


    /**
     * @return registered SKMapScreenCaptureListener
     */
    private SKMapScreenCaptureListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }
        return null;
    }

    /**
     * enable custom map screen capture.
     *
     * @param captureListener - callback for new map screen shot
     * @param path            - the path where you want to write
     */
    public final void enableMapScreenCapture(SKMapScreenCaptureListener captureListener, String path) {
        // Cleared first, so passing null removes any earlier listener instead of leaving it in
        // place.
        this.listenerRef = null;
        if (captureListener != null) {
            this.listenerRef = new SoftReference<SKMapScreenCaptureListener>(captureListener);
        }
        // A null path changes only the listener and leaves render capture as it was.
        if (path != null) {
            this.setrendercapture(true, path);
        }
    }

    /**
     * dynamically adjust the maximum framerate
     *
     * @param value - the new framerate
     */
    public final void setMapScreenframeRate(float value) {
        this.setframerate(value);
    }
}
