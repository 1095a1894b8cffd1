package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.calvaza.android.account.entity.AttractionInfo;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.util.Utils;
import java.util.LinkedList;
import java.util.List;
import org.json.simple.JSONObject;

public class TourDatabase {

    public static TourDatabase instance = null;
    public static Context context;

    public static List<City> cities;

    public JSONObject cityData, tourJson, bookmarkBackup, sightJson, auxJson, spareJson, configData;

    public LinkedList<JSONObject> jsonList;
    public LinkedList<JSONObject> extraJsonList;

    public void updateTrackSize(double actualSize, int city_id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ContentValues cc;

        DatabaseHelper helper = null;
        try {
            double backedUpSize = getBackedUpPhotoSize(city_id);
            if (backedUpSize > 0) {
                actualSize += backedUpSize;
            }
            String fSize = Utils.getFileSize(actualSize);
            helper = new DatabaseHelper(context, "catalog.sqlite");
            db = helper.openDataBaseGlobal();

            cc = new ContentValues();
            cc.put("size", fSize);
            String[] args = new String[]{"" + city_id};
            cursor = db.query("catalog", null, "id = ?", args, null, null, null);
            int row_count = cursor.getCount();
            if (row_count > 0) {
                db.update("catalog", cc, "id = ?", args);
            } else {
                db.insert("catalog", null, cc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (helper != null) {
                helper.close();
            }
            if (db != null) {
                db.close();
            }
        }

    }

    public boolean updateUpgradeTable(Upgrade upgrade) {

        boolean flag = false;
        SQLiteDatabase appdb = null;

        DatabaseHelper helper = null;
        try {
            helper = new DatabaseHelper(context, "upgrade.sqlite");
            appdb = helper.openDataBaseGlobal();

            ContentValues values = new ContentValues();
            values.put("id", upgrade.getId());
            values.put("version", upgrade.getVersion());

            if (!checkUpgrade()) {
                long id = appdb.insert("upgrade", null, values);
                if (id == -1) {
                } else {
                    String[] value = new String[]{"" + upgrade.getId()};
                    appdb.update("upgrade", values, "id = ?", value);
                    flag = true;
                }
            } else {
                String[] value = new String[]{"" + upgrade.getId()};
                appdb.update("upgrade", values, "id = ?", value);
                flag = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {

            if (helper != null) {
                helper.close();
            }
            if (appdb != null) {
                appdb.close();
            }
        }

        return flag;
    }

    /**
     * backup tours,sights
     *
     */
    public void updatingTourSightBackup(int city_id, int tour_id, AttractionInfo info, int localIndex) {

        SQLiteDatabase db = null;

        DatabaseHelper helper = null;
        try {
            helper = new DatabaseHelper(context, "iWTData.sqlite");
            db = helper.openDataBase();

            if (info.getFlag() == 2) {
                Sight sight = getSight(info.getId());
                if (sight == null) {
                    return;
                } else {
                    saveSight2(sight, db);
                }
            }

            ContentValues cc = new ContentValues();
            cc.put("tourId", tour_id);
            cc.put("sightId", info.getId());
            cc.put("localIndex", localIndex);

            db.insert("tour_sights", "", cc);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (db != null) {
                db.close();
            }
        }

    }

    public static TourDatabase getInstance(Context context) {

        TourDatabase.context = context;

        if (instance == null) {
            instance = new TourDatabase();
        }
        return instance;
    }

    /* This method sets the city backup time */
    public void updateCityBackupTime(int city_id, String bk_unix_date) {

        Utils.printMsg("updateCityBackupTime(int city_id, String bk_unix_date):" + city_id + ", " + bk_unix_date);
        SQLiteDatabase db = null;

        DatabaseHelper helper = null;
        try {
            helper = new DatabaseHelper(context, "catalog.sqlite");
            db = helper.openDataBaseGlobal();

            ContentValues cc = new ContentValues();
            cc.put("isBackedUp", 0);
            cc.put("bk_unix_time", bk_unix_date);
            String where = "city_id = ? AND pk_type = 1";
            db.update("catalog", cc, where, new String[]{"" + city_id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public static class DatabaseHelper {

        /**
         * Importing the gallery info from legacy databases.
         */
        public final void importGallery(SQLiteDatabase db, String inputFileName) {
            SQLiteDatabase mg = SQLiteDatabase.openDatabase(inputFileName, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = null;
            try {
                cursor = mg.query("ctw_gallery", null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    db.execSQL("DELETE FROM ctw_gallery");
                    while (cursor.moveToNext()) {
                        try {
                            ContentValues values = new ContentValues();
                            values.put("tourId", getIntColumn(cursor, "tourId"));
                            values.put("g_name", cursor.getString(cursor.getColumnIndex("g_name")));
                            values.put("g_direction", getIntColumn(cursor, "g_direction"));
                            values.put("g_flag", getIntColumn(cursor, "g_flag"));
                            values.put("g_lat", getFloatColumn(cursor, "g_lat"));
                            values.put("g_lon", getFloatColumn(cursor, "g_lon"));
                            values.put("g_img_file", cursor.getString(cursor.getColumnIndex("g_img_file")));
                            values.put("g_img_author", cursor.getString(cursor.getColumnIndex("g_img_author")));
                            db.insert("ctw_gallery", null, values);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                if (mg != null) mg.close();
            }

        }

        /**
         * Importing the routes info from legacy databases.
         */
        public final void importRoutes(SQLiteDatabase db, String inputFileName) {
            SQLiteDatabase mg = SQLiteDatabase.openDatabase(inputFileName, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = null;
            try {
                cursor = mg.query("routes", null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    db.execSQL("DELETE FROM routes");
                    while (cursor.moveToNext()) {
                        try {
                            int tourId = getIntColumn(cursor, "tourId");
                            int sightId = getIntColumn(cursor, "sightId");
                            int direction = getIntColumn(cursor, "direction");
                            ContentValues values = new ContentValues();
                            values.put("tourId", tourId);
                            values.put("sightId", sightId);
                            values.put("distance", getIntColumn(cursor, "distance"));
                            values.put("duration", getIntColumn(cursor, "duration"));
                            values.put("startPoint", cursor.getString(cursor.getColumnIndex("startPoint")));
                            values.put("endPoint", cursor.getString(cursor.getColumnIndex("endPoint")));
                            values.put("routePoints", cursor.getString(cursor.getColumnIndex("routePoints")));
                            values.put("direction", direction);
                            db.insert("routes", null, values);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                if (mg != null) mg.close();
            }

        }

        /**
         * Importing the sight names info from legacy databases.
         */
        public final void importSightNames(SQLiteDatabase db, String inputFileName) {
            SQLiteDatabase mg = SQLiteDatabase.openDatabase(inputFileName, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = null;
            try {
                cursor = mg.query("sights_lng", null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    db.execSQL("DELETE FROM sights_lng");
                    while (cursor.moveToNext()) {
                        try {
                            ContentValues values = new ContentValues();
                            values.put("sightId", getIntColumn(cursor, "sightId"));
                            values.put("lngId", getIntColumn(cursor, "lngId"));
                            values.put("sightName", cursor.getString(cursor.getColumnIndex("sightName")));
                            values.put("sightDescription", cursor.getString(cursor.getColumnIndex("sightDescription")));
                            db.insert("sights_lng", null, values);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                if (mg != null) mg.close();
            }


        }

        /**
         * Importing the tours info from legacy databases.
         */
        public final void importTours(SQLiteDatabase db, String inputFileName) {
            SQLiteDatabase mg = SQLiteDatabase.openDatabase(inputFileName, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = null;
            try {
                cursor = mg.query("ctw_tours", null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        try {
                            Integer tId = getIntColumn(cursor, "tourId");
                            ContentValues values = new ContentValues();
                            values.put("tourId", tId);
                            values.put("tourName", cursor.getString(cursor.getColumnIndex("tourName")));
                            values.put("tourDescription", cursor.getString(cursor.getColumnIndex("tourDescription")));
                            values.put("distanceInMeters", getIntColumn(cursor, "distanceInMeters"));
                            values.put("image1", cursor.getString(cursor.getColumnIndex("image1")));
                            values.put("image2", cursor.getString(cursor.getColumnIndex("image2")));
                            values.put("centerLon", getFloatColumn(cursor, "centerLon"));
                            values.put("centerLat", getFloatColumn(cursor, "centerLat"));
                            values.put("json_data", cursor.getString(cursor.getColumnIndex("json_data")));
                            int rows = db.update("ctw_tours", values, "tourId= ?", new String[]{"" + tId});
                            if (rows == 0) {
                                db.insert("ctw_tours", null, values);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                if (mg != null) mg.close();
            }


        }

        /**
         * Removes tours, and their gallery rows, that are missing from the given database.
         */
        public final void removeUnusedTours(SQLiteDatabase db, String inputFileName) {
            SQLiteDatabase mg = SQLiteDatabase.openDatabase(inputFileName, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor c1 = null;
            Cursor c2 = null;
            try {
                c1 = db.query("ctw_tours", null, null, null, null, null, null);
                if (c1.getCount() > 0) {
                    while (c1.moveToNext()) {
                        try {
                            int tourID = getIntColumn(c1, "tourId");
                            c2 = mg.query("ctw_tours", null, "tourId=" + tourID, null, null, null, null);
                            if (c2.getCount() == 0) {
                                db.delete("ctw_tours", "tourId=" + tourID, null);
                                db.delete("ctw_gallery", "tourId=" + tourID, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c1 != null) {
                    c1.close();
                }
                if (c2 != null) {
                    c2.close();
                }
                if (mg != null) mg.close();
            }
        }

    }

}
