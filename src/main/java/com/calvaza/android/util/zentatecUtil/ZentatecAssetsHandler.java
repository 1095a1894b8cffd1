/*
 * Copies a zipped map from the app's assets into a target directory on a background thread, unzips
 * it with SKMaps, and reports success or failure to a listener on the main thread. run() does the
 * work through copyAndUnzipMap and then posts a ResultNotifier to a main-looper Handler, which calls
 * onMapTexturesPreparedCustom with the outcome. A hidden ".installed.txt" marker in the target
 * directory makes the install one-time: while it exists, later runs return true without copying
 * anything.
 */
package com.calvaza.android.util.zentatecUtil;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKMaps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZentatecAssetsHandler extends Thread {

    private final Handler textureHandler;
    private final Context ctx;
    private final String path;
    private final String fileName;
    private final CustomPrepareMapTextureListener listener;

    public ZentatecAssetsHandler(final Context ctx, final String path, final String fileName,
                                 final CustomPrepareMapTextureListener listener) {
        this.ctx = ctx;
        this.path = path;
        this.fileName = fileName;
        this.listener = listener;
        // Bound to the main looper, so the result callback runs on the UI thread rather than on
        // this worker thread.
        this.textureHandler = new Handler(Looper.getMainLooper());
    }
    @Override
    public void run() {
        // Background priority keeps the copy and unzip from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final boolean outcome = copyAndUnzipMap(this.path, this.ctx, this.fileName);
        // With no listener the outcome is simply dropped and nothing is posted.
        if (this.listener != null) {
            this.textureHandler.post(new ResultNotifier(this, outcome));
        }
    }

    /**
     * Method that will copy the map from the assets folder into the folder that the user specified
     */
    private boolean copyAndUnzipMap(final String path, final Context ctx, final String fileName) {
        File dir;
        try {
            final File installationTextFile = new File(path + "/.installed.txt");
            if (!installationTextFile.exists()) {
                String actualPath = path;
                // For example "/sdcard/maps" becomes "/sdcard/maps/", because copyAsset and the
                // zip path below join directory and file name by plain concatenation.
                if (!path.endsWith("/")) {
                    actualPath += "/";
                }

                dir = new File(actualPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                copyAsset(ctx.getAssets(), fileName, actualPath);
                File mapFile = new File(actualPath + fileName);

                final int outcome = SKMaps.getInstance().unzipFile(mapFile.getPath(), actualPath);

                // A negative unzip result returns false before the zip is deleted and before the
                // marker exists, so the next run copies and unzips again.
                if (outcome < 0) {
                    return false;
                }

                mapFile.delete();
                // The marker is written only after a successful unzip, so its presence means a
                // completed install.
                installationTextFile.createNewFile();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the asset by its name and writes it to destination + filename, so destination must
     * already end with a separator.
     */
    private void copyAsset(AssetManager assetManager, String filename, String destination) throws IOException {
        InputStream in = assetManager.open(filename);
        OutputStream out = new FileOutputStream(new File(destination + filename));
        Utils.copyStream(in, out);
    }

    /**
     * Delivers the preparation result to the listener.
     */
    public class ResultNotifier implements Runnable {

        private final boolean completed;

        private final ZentatecAssetsHandler assetsHandler;


        /**
         * @param completed      - result of the preparation operation, true if succeeded, false otherwise
         */
        public ResultNotifier(final ZentatecAssetsHandler assetsHandler, final boolean completed) {
            this.assetsHandler = assetsHandler;
            this.completed = completed;
        }


        @Override
        public void run() {
            if (this.assetsHandler.listener != null) {
                this.assetsHandler.listener.onMapTexturesPreparedCustom(this.completed);
            }
        }

    }
}
