/*
 * Holds one mutable static String, currentDatabase, shared across the app.
 */
package app.backup;

public class DbDefaults {
    public static String currentDatabase = "";
}
