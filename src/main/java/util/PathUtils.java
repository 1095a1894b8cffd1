package util;

public class PathUtils {

    /**
     * Appends the separator and the name to the path in the builder
     */
    public static String join(final StringBuilder path, final String separator, final String name) {
        return path.append(separator).append(name).toString();
    }
}
