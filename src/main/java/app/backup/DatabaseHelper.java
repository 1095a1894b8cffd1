/*
 * Opens and migrates several bundled SQLite files and chooses the schema steps by the file name it
 * is given. The constructor copies the asset of the same name into the app's database directory
 * when the file is absent. It then calls getReadableDatabase so that SQLiteOpenHelper runs
 * onCreate, onUpgrade and onOpen, and closes the connection again. Later, openDataBase opens the
 * file directly by path and keeps the handle in the database field, which close() releases. For
 * the main data file, onUpgrade merges city data from a cached asset copy, moves custom locations
 * into sights and adds the tracks table.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvaza.android.util.PreferenceUtils;
import com.calvaza.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.PathUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set only by openDataBase; stays null until that succeeds, and is released by close().
     */
    public SQLiteDatabase database;
    public final Context context;
    public final String dbName;
    /**
     * The absolute path from getDatabaseName, which is the path built by getDbPath.
     */
    public final String dbPath;

    /**
     * Uses schema version 54, so onUpgrade runs for any stored version below that.
     */
    public DatabaseHelper(Context context, String name) {
        this(context, name, 54);
    }

    /**
     * Places the name inside the platform database directory. Because SQLiteOpenHelper receives
     * this absolute path, it opens exactly this file.
     */
    public static String getDbPath(Context context, String name) {
        final String dbDir = context.getDatabasePath(name).getParent();
        return PathUtils.join(new StringBuilder().append(dbDir), File.separator, name);
    }

    /**
     * Creates the tracks table only when sqlite_master reports no table of that name, so both
     * onCreate and onUpgrade can call it without failing on an existing table. Errors are printed,
     * and the cursor is closed in every case.
     */
    public void createTrackTable(SQLiteDatabase db) {
        Cursor cursor =
            db.rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type= 'table' AND name='tracks'",
                null
            );

        try {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                Utils.printMsg("createTrackTable.count@ " + count);
                if (count == 0) {
                    db.execSQL(
                        "CREATE TABLE tracks (" +
                        "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "trackId INTEGER DEFAULT 0, " +
                        "trackName VARCHAR NOT NULL, " +
                        "trackDuration VARCHAR NOT NULL, " +
                        "trackSights VARCHAR NOT NULL, " +
                        "trackRoute VARCHAR NOT NULL, " +
                        "guideId INTEGER DEFAULT 0, " +
                        "dateTime INTEGER DEFAULT 0, " +
                        "isBackedUp INTEGER DEFAULT 0, " +
                        "trackImagesSize INTEGER DEFAULT 0" +
                        ")"
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes the cached asset copy, so the next copyAssetDbToCache writes a fresh one.
     */
    public final void deleteCachedDb() {
        final String sourcePath = PathUtils.join(
            new StringBuilder().append(context.getCacheDir()), File.separator,
            "iwt_data_asset.sqlite"
        );
        final File dbFile = new File(sourcePath);
        if (dbFile.exists()) {
            try {
                dbFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the bundled iWTData.sqlite asset into the cache directory only when no cached copy
     * exists. It returns that path whether or not the copy succeeded.
     */
    public final String copyAssetDbToCache() {
        final String sourcePath = PathUtils.join(
            new StringBuilder().append(context.getCacheDir()), File.separator,
            "iwt_data_asset.sqlite"
        );
        final File dbFile = new File(sourcePath);
        if (!dbFile.exists()) {
            try {
                String assetDbPath = "iWTData.sqlite";
                Utils.copyStream(context.getAssets().open(assetDbPath), new FileOutputStream(dbFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dbFile.getPath();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * Case-insensitive comparison with the constructor's name; it selects which schema steps
     * apply.
     */
    public boolean isCurrentDb(String n) {
        return dbName.equalsIgnoreCase(n);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Utils.printMsg("onCreate() // The database: " + db.getPath() + " is created now, version:" + 54);
        // Only the main data file gets schema changes on creation; files with other names stay as
        // they were copied from assets.
        if (isCurrentDb("iWTData.sqlite")) {
            createTrackTable(db);

            //on app installing (db creation)
            try {
                // Each table's ALTER statements share one try block. A failure, such as a column
                // that already exists, skips the rest of that table's group but not the other
                // tables.
                db.execSQL("ALTER TABLE 'sights' ADD COLUMN 'visited' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'sights' ADD COLUMN 'bookmarked' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'sights' ADD COLUMN 'voted' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'sights' ADD COLUMN 'stamped' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'sights' ADD COLUMN 'isBackedUp' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'sights' ADD COLUMN 'dateTime' INTEGER DEFAULT 0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE 'ctw_tours' ADD COLUMN 'voted' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'ctw_tours' ADD COLUMN 'taken' INTEGER DEFAULT 0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE 'tours' ADD COLUMN 'voted' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'tours' ADD COLUMN 'taken' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'tours' ADD COLUMN 'guideId' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'tours' ADD COLUMN 'dateTime' INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE 'tours' ADD COLUMN 'isBackedUp' INTEGER DEFAULT 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Puts the connection back to rollback journaling, so no separate -wal file is kept and
        // all data stays in the single .sqlite file.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Utils.printMsg("onUpgrade() // The database: " + db.getPath()
            + " old version:" + oldVersion
            + " new version:" + newVersion
            + " curr is: " + 54);

        if (isCurrentDb("upgrade.sqlite")) {
            if (oldVersion < 51) {
                // Copies the account fields from PreferenceUtils into AppPreferences. The
                // logged-in flag is stored there as a string; "true" becomes 1 and anything else
                // becomes 0.
                PreferenceUtils utils = new PreferenceUtils(context);

                AppPreferences preferences = new AppPreferences(context);
                preferences.setUserName(utils.getUserName());
                preferences.setUserPassword(utils.getUserPassword());
                preferences.setUserPremium(utils.getUserPremium());
                preferences.setUserPremiumExpDate(utils.getUserPremiumExpDate());
                preferences.setUserLoggedIn(utils.getUserLoggedIn().equals("true") ? 1 : 0);
            }

        } else if (isCurrentDb("iWTData.sqlite")) {

            // Runs on every upgrade of this file, whatever the old version. The cached copy is
            // deleted afterwards so that the next upgrade copies the asset again.
            try {
                // merge current city data from cached and updated assets db
                new TourDatabase.CityDataMerger().mergeCurrentCityData(db, copyAssetDbToCache());
                // cleaning
                deleteCachedDb();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // [ START migration iWTLocation into Sights
            if (oldVersion < 48) {
                // Opened read-write because the moved rows are deleted from it after the copy.
                SQLiteDatabase dbFrom = SQLiteDatabase.openDatabase(
                    getDbPath(context, "iWTLocation.sqlite"),
                    null,
                    SQLiteDatabase.OPEN_READWRITE
                );

                Cursor cursor = null;
                try {
                    cursor = dbFrom.rawQuery("SELECT * FROM locations WHERE type = ?", new String[]{"Custom"});

                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            try {
                                // Each Custom location becomes a sights row with soundFilePath set
                                // to "-1". db.replace overwrites a row that clashes on a unique
                                // key, and a row that throws is printed and skipped without
                                // stopping the loop.
                                ContentValues cv = new ContentValues();
                                cv.put("sightId", TourDatabase.getIntColumn(cursor, "id"));
                                cv.put("sightName", cursor.getString(cursor.getColumnIndex("name")).trim());
                                cv.put("sightDescription", cursor.getString(cursor.getColumnIndex("additInfo")).trim());
                                cv.put("locationLat", TourDatabase.getFloatColumn(cursor, "lat"));
                                cv.put("locationLon", TourDatabase.getFloatColumn(cursor, "long"));
                                cv.put("soundFilePath", "-1");
                                cv.put("stamped", TourDatabase.getIntColumn(cursor, "stamped"));
                                cv.put("bookmarked", TourDatabase.getIntColumn(cursor, "bookmarked"));
                                cv.put("dateTime", cursor.getString(cursor.getColumnIndex("dateTime")));
                                cv.put("isBackedUp", TourDatabase.getIntColumn(cursor, "isBackedUp"));
                                db.replace("sights", null, cv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Source rows are deleted only after the loop, and only when at least one
                        // was found.
                        dbFrom.delete("locations", "type = ?", new String[]{"Custom"});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dbFrom != null) {
                        dbFrom.close();
                    }
                }
            }
            // END migration ]

            if (oldVersion < 51) {
                try {
                    // Repeats the ctw_tours columns that onCreate adds, for files created before
                    // version 51. When a column already exists the ALTER throws, the error is
                    // printed and the second ALTER is skipped.
                    db.execSQL("ALTER TABLE 'ctw_tours' ADD COLUMN 'voted' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE 'ctw_tours' ADD COLUMN 'taken' INTEGER DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Removes tour 1001 and its tour_sights rows in the same step.
                    db.execSQL("DELETE FROM tours WHERE tourId = 1001");
                    db.execSQL("DELETE FROM tour_sights WHERE tourId = 1001");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 54) {
                // createTrackTable does nothing when onCreate has already made the table.
                createTrackTable(db);
            }

        } else if (isCurrentDb("collection.sqlite")) {
            if (oldVersion < 28) {
                try {
                    db.execSQL("ALTER TABLE photoes ADD COLUMN 'size' REAL DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 51) {
                try {
                    // Keeps the old values as dateTimeOld and fills a new integer dateTime from
                    // the first ten characters of id. For example, id "1234567890123" gives
                    // dateTime 1234567890.
                    db.execSQL("ALTER TABLE photoes RENAME COLUMN 'dateTime' TO 'dateTimeOld'");
                    db.execSQL("ALTER TABLE photoes ADD COLUMN 'dateTime' INTEGER DEFAULT 0");
                    db.execSQL("UPDATE photoes SET dateTime = substr(id, 1, 10)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (isCurrentDb("catalog.sqlite")) {
            if (oldVersion < 54) {
                try {
                    // Kept in its own try so that an existing isNewMapsInstalled column does not
                    // stop the five columns below from being added.
                    db.execSQL("ALTER TABLE catalog ADD COLUMN 'isNewMapsInstalled' INTEGER DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // After these columns exist, id 12345 becomes pk_id 1234 and pk_type 5.
                    // city_id is copied from the city row whose guide_id is 12345; rows with no
                    // matching city keep city_id 0.
                    db.execSQL("ALTER TABLE catalog ADD COLUMN 'pk_id' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE catalog ADD COLUMN 'pk_type' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE catalog ADD COLUMN 'city_id' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE catalog ADD COLUMN 'bk_unix_time' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE catalog ADD COLUMN 'rt_unix_time' INTEGER DEFAULT 0");

                    // city_id taken from the city table by guide id
                    db.execSQL("UPDATE catalog SET city_id = (SELECT city.city_id FROM city WHERE catalog.id = city.guide_id) WHERE EXISTS (SELECT * FROM city WHERE catalog.id = city.guide_id)");
                    // id is split into its primary key and its last digit as type
                    db.execSQL("UPDATE catalog SET pk_id = SUBSTR(id, 1, LENGTH(id) - 1), pk_type = SUBSTR(id, LENGTH(id), 1)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public SQLiteDatabase openDataBase() {
        System.out.println("--openDataBase()" + dbPath);
        try {
            // Opens the file directly by path, not through the helper, and stores the handle so
            // close() can release it. On failure the error is printed and the previous value of
            // database, possibly null, is returned.
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return database;
    }

    /**
     * cityId is only logged; the same file is opened as in openDataBase().
     */
    public SQLiteDatabase openDataBase(int cityId) {
        System.out.println("--openDataBase(guideId: " + cityId + ")");
        return openDataBase();
    }

    public SQLiteDatabase openDataBaseGlobal() {
        System.out.println("--openDataBaseGlobal()" + dbPath);
        return openDataBase();
    }

    /**
     * If the file is missing and copying the same-named asset fails, the partial file is deleted
     * and the constructor returns without opening anything. Otherwise getReadableDatabase creates
     * or upgrades the file, and close() releases that connection at once, so callers must use
     * openDataBase to get a handle.
     */
    public DatabaseHelper(Context context, String name, int version) {
        super(context, getDbPath(context, name), null, version);
        dbName = name;
        this.context = context;
        dbPath = getDatabaseName();

        Utils.printMsg("DatabaseHelper() constructor: "  + dbPath
                + " @ from: " + context.getClass().getName());

        //  database file in the data/data directory
        final File dbFile = new File(dbPath);
        //  check if we have our database file there
        if (!dbFile.exists()) {
            Utils.printMsg("!dbFile.exists(), getting from assets: " + dbPath);
            try {
                Utils.copyStream(context.getAssets().open(name), new FileOutputStream(dbPath));
            } catch (IOException e) {
                Utils.printMsg("!dbFile.exists(), failed to copy");
                dbFile.delete();
                close();
                return;
            }
        }

        //  this will create our database file in the data/data/ directory
        getReadableDatabase();

        close();
    }
}
