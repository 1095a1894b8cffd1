// Stand-in for the unavailable map SDK com.zentatec.ngx: starts at once (no native library) and unzips map files.
package com.zentatec.ngx;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SKMaps {
    private static SKMaps instance;
    private boolean initialized;

    public static synchronized SKMaps getInstance() {
        if (instance == null) {
            instance = new SKMaps();
        }
        return instance;
    }

    public void initializeSKMaps(Context context, SKMapsInitializationListener listener, SKMapsInitSettings settings) {
        if (initialized) {
            listener.onLibraryAlreadyInitialized();
            return;
        }
        initialized = true;
        listener.onLibraryInitialized(true);
    }

    public boolean isSKMapsInitialized() {
        return initialized;
    }

    /** Unzips zipFilePath into destinationDirPath; 0 on success, -1 on failure. */
    public int unzipFile(String zipFilePath, String destinationDirPath) {
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destinationDirPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
