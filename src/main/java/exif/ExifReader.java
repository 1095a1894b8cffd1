package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the Exif tags of an image file. A file that cannot be read makes the constructor throw
 * its IOException unchecked.
 */
public final class ExifReader {

    public final ExifInterface exif;

    public ExifReader(String filename) {
        exif = open(filename);
    }

    public static ExifInterface open(String filename) {
        try {
            return new ExifInterface(filename);
        } catch (IOException e) {
            return ExifReader.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Throwable> ExifInterface rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
