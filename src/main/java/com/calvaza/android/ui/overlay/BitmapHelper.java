/*
 * Downloads an image from a URL and decodes it into a Bitmap, wrapping the connection stream in
 * FlushedInputStream. Its skip override keeps going until the requested number of bytes is skipped
 * or the stream ends, and loadBitmap returns null whenever anything fails.
 */
package com.calvaza.android.ui.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapHelper {
    /**
     * A malformed URL, an I/O failure or content that is not an InputStream is printed and ends in
     * null, so callers must handle a null bitmap.
     */
    public static Bitmap loadBitmap(String urlString) {
        try {
            final URL url = new URL(urlString);
            final InputStream urlInputStream = (InputStream) url.getContent();
            final InputStream inputStream = new FlushedInputStream(urlInputStream);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class FlushedInputStream extends FilterInputStream {

        public FlushedInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(final long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    final int b = read();
                    if (b < 0) {
                        break;
                    }
                    bytesSkipped = 1;
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }

    }
}
