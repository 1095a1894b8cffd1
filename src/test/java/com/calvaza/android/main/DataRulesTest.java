/*
 * Checks how DatabaseHelper prepares the app's SQLite files: copying a shipped database into
 * place, adding columns, and upgrading older schema versions while keeping user data. Each test
 * constructs the helper and then reopens the file directly to inspect version, columns and rows. A
 * version set by hand before closing makes the next construction run an upgrade from that version.
 */
package com.calvaza.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvaza.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.backup.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens an existing file read-write without the create flag, so it fails if the helper did not
     * produce the file.
     */
    private SQLiteDatabase open(String name) {
        return SQLiteDatabase.openDatabase(app.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * The unfiltered query is used only for its column names. Try-with-resources closes the cursor
     * even when the list is built.
     */
    private static List<String> columns(SQLiteDatabase db, String table) {
        try (Cursor c = db.query(table, null, null, null, null, null, null)) {
            return Arrays.asList(c.getColumnNames());
        }
    }

    /**
     * Returns null when no tour has that id, which the upgrade test uses to show a row was
     * dropped.
     */
    private static String tourName(SQLiteDatabase db, int tourId) {
        try (Cursor c = db.rawQuery("SELECT tourName FROM tours WHERE tourId = ?", new String[]{"" + tourId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void helperCopiesAbsentAssetOnceAndAddsItsColumns() {
        Utils.initAppSettings(app);
        // Constructing the helper is enough to create the file, which open then reads at version
        // 54.
        new DatabaseHelper(app, "iWTData.sqlite");
        SQLiteDatabase db = open("iWTData.sqlite");
        assertEquals(54, db.getVersion());
        assertTrue(columns(db, "sights").containsAll(Arrays.asList("visited", "bookmarked", "voted", "stamped", "isBackedUp", "dateTime")));
        assertTrue(columns(db, "tours").containsAll(Arrays.asList("voted", "taken", "guideId", "dateTime", "isBackedUp")));
        assertTrue(columns(db, "ctw_tours").containsAll(Arrays.asList("voted", "taken")));
        assertTrue(columns(db, "tracks").contains("trackRoute"));
        // Tour 201 is marked taken so the second construction can show the existing file is kept
        // and not copied over again.
        db.execSQL("UPDATE tours SET taken = 1 WHERE tourId = 201");
        db.close();

        new DatabaseHelper(app, "iWTData.sqlite");
        db = open("iWTData.sqlite");
        try (Cursor c = db.rawQuery("SELECT taken FROM tours WHERE tourId = 201", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        db.close();

        // A name with no shipped asset leaves no file in the database directory.
        new DatabaseHelper(app, "absent.sqlite");
        assertFalse(app.getDatabasePath("absent.sqlite").exists());
    }

    @Test
    public void upgradeMergesShippedCityDataAndKeepsUserData() {
        Utils.initAppSettings(app);
        new DatabaseHelper(app, "iWTData.sqlite");
        SQLiteDatabase db = open("iWTData.sqlite");
        // The version-53 file gets a stale name and the taken flag on tour 201, a tour 999 with
        // customTour 0, and a tour 5000 with customTour 1.
        db.execSQL("UPDATE tours SET tourName = ?, taken = 1 WHERE tourId = 201", new Object[]{"Stale name"});
        for (int[] tour : new int[][]{{999, 0}, {5000, 1}}) {
            ContentValues v = new ContentValues();
            v.put("tourId", tour[0]);
            v.put("tourName", "Tour " + tour[0]);
            v.put("customTour", tour[1]);
            db.insert("tours", null, v);
        }
        db.setVersion(53);
        db.close();

        new DatabaseHelper(app, "iWTData.sqlite");
        db = open("iWTData.sqlite");
        assertEquals(54, db.getVersion());
        // After the upgrade, 201 has its shipped name and sights back but keeps the user's taken
        // flag. 999 is gone, 5000 stays, and the temporary asset copy in the cache directory is
        // removed.
        assertEquals("Old Town Walk", tourName(db, 201));
        assertEquals(null, tourName(db, 999));
        assertEquals("Tour 5000", tourName(db, 5000));
        try (Cursor c = db.rawQuery("SELECT taken, (SELECT count(*) FROM tour_sights WHERE tourId = 201) FROM tours WHERE tourId = 201", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertTrue(c.getInt(1) > 0);
        }
        db.close();
        assertFalse(new File(app.getCacheDir(), "iwt_data_asset.sqlite").exists());
    }

    @Test
    public void upgradeFromBelow51TakesPhotoTimesFromTheirMillisecondIds() {
        Utils.initAppSettings(app);
        new DatabaseHelper(app, "collection.sqlite");
        SQLiteDatabase db = open("collection.sqlite");
        // The id 1600000000123 is in milliseconds. After upgrading from version 50, dateTime is
        // 1600000000, the id divided by 1000 with the remainder dropped.
        db.execSQL("INSERT INTO photoes (id, photo_file) VALUES (1600000000123, 'old.jpg')");
        db.setVersion(50);
        db.close();

        new DatabaseHelper(app, "collection.sqlite");
        db = open("collection.sqlite");
        try (Cursor c = db.rawQuery("SELECT dateTime FROM photoes WHERE photo_file = 'old.jpg'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1600000000L, c.getLong(0));
        }
        db.close();
    }
}
