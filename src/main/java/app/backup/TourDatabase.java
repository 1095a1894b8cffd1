package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.TrackSight;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.simple.JSONObject;

// Handles tour, sight, photo and track data storage.
public class TourDatabase {
    public static TourDatabase instance;

    public static List<City> cities;
    public static Context context;
    public static HashMap<Integer, String> cachedSightTypes = new HashMap<Integer, String>();
    //Json Objects
    public JSONObject cityData;
    public JSONObject tourJson;
    public JSONObject sightJson;
    public JSONObject photoJson;
    public JSONObject trackJson;
    public JSONObject configData;
    public JSONObject bookmarkBackup;
    public LinkedList<JSONObject> customTourEntries;
    public LinkedList<JSONObject> customLocationEntries;

    public LinkedList<JSONObject> photoEntries;
    public LinkedList<JSONObject> trackEntries;
    public LinkedList<JSONObject> bookmarkEntries;
    public LinkedList<JSONObject> routeEntries;
    public LinkedList<JSONObject> tourSightEntries;
    
    public static TourDatabase getInstance() {
        return getInstance(Utils.getAppContext());
    }

    public static List<City> getTempBackupList() {
        return cities;
    }

    public static void cleanTempBackupList() {
        if (cities != null) {
            cities.clear();
        }
    }

    public static void setTempBackupList(List<City> cities) {
        TourDatabase.cities = cities;
    }

    public boolean checkUpgrade() {
        //do we really need to upgrade the DB
        SQLiteDatabase upgradeDb = null;
        DatabaseHelper upgradeHelper = null;
        Cursor upgradeCursor = null;
        int upgradeCount = 0;
        try {
            upgradeHelper = new DatabaseHelper(context, "upgrade.sqlite");
            upgradeDb = upgradeHelper.openDataBaseGlobal();
            upgradeCursor = upgradeDb.query("upgrade", null, null, null, null, null, null);
            upgradeCount = upgradeCursor.getCount();
            if (upgradeCount > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeCursor != null) {
                upgradeCursor.close();
            }
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (upgradeDb != null) {
                upgradeDb.close();
            }
        }
        return false;
    }

    public List<Sight> getAllSights() {
        DatabaseHelper upgradeHelper = null;
        Cursor upgradeCursor = null;
        SQLiteDatabase db = null;
        List<Sight> sights = new ArrayList<Sight>();
        try {
            upgradeHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = upgradeHelper.openDataBase();
            upgradeCursor = db.query("sights", null, null, new String[0], null, null, null);
            int count = upgradeCursor.getCount();
            if (count > 0) {
                while (upgradeCursor.moveToNext()) {
                    Sight sight = sightFromCursor(upgradeCursor);
                    sights.add(sight);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeCursor != null) {
                upgradeCursor.close();
            }
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sights;
    }

    public List<Sight> getAllBookmarkedSights() {
        DatabaseHelper upgradeHelper = null;
        Cursor upgradeCursor = null;
        List<Sight> bookmarkedSights = new ArrayList<Sight>();
        SQLiteDatabase db = null;
        try {
            upgradeHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = upgradeHelper.openDataBase();
            upgradeCursor = db.query("sights", null, "bookmarked = '1' ", new String[0], null, null, null);
            int count = upgradeCursor.getCount();
            if (count > 0) {
                while (upgradeCursor.moveToNext()) {
                    Sight sight = sightFromCursor(upgradeCursor);
                    bookmarkedSights.add(sight);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeCursor != null) {
                upgradeCursor.close();
            }
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return bookmarkedSights;
    }

    public List<Sight> getAllStampedSights() {
        DatabaseHelper upgradeHelper = null;
        Cursor upgradeCursor = null;
        List<Sight> stampedSights = new ArrayList<Sight>();
        SQLiteDatabase db = null;
        try {
            upgradeHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = upgradeHelper.openDataBase();
            upgradeCursor = db.query("sights", null, "stamped = '1' ", new String[0], null, null, null);
            int count = upgradeCursor.getCount();
            if (count > 0) {
                while (upgradeCursor.moveToNext()) {
                    Sight sight = sightFromCursor(upgradeCursor);
                    stampedSights.add(sight);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeCursor != null) {
                upgradeCursor.close();
            }
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return stampedSights;
    }

    public List<Sight> getAllMustSeeSights() {
        DatabaseHelper upgradeHelper = null;
        Cursor upgradeCursor = null;
        List<Sight> mustSeeSights = new ArrayList<Sight>();
        SQLiteDatabase db = null;
        try {
            upgradeHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = upgradeHelper.openDataBase();
            upgradeCursor = db.query("sights", null, "mustSee = '1' ", new String[0], null, null, null);
            int count = upgradeCursor.getCount();
            if (count > 0) {
                while (upgradeCursor.moveToNext()) {
                    Sight sight = sightFromCursor(upgradeCursor);
                    mustSeeSights.add(sight);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeCursor != null) {
                upgradeCursor.close();
            }
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return mustSeeSights;
    }

    public final void deleteRoutesForTour(Integer tourId, SQLiteDatabase db) {
        Utils.printMsg("deleteRoutesForTour()" + "@" + tourId);
        db.delete("routes", "tourId = ?", new String[]{String.valueOf(tourId)});
    }

    public boolean deleteCsSight(int sightId) {
        DatabaseHelper upgradeHelper = null;
        Cursor upgradeCursor = null;
        SQLiteDatabase db = null;
        try {
            upgradeHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = upgradeHelper.openDataBase();
            upgradeCursor = db.query("tour_sights", null, "sightId = ? ", new String[]{String.valueOf(sightId)}, null, null, null);
            int count = upgradeCursor.getCount();
            if (count == 0) {
                db.delete("sights", "soundFilePath = '-1' AND sightId = ? ", new String[]{String.valueOf(sightId)});
                db.delete("tour_sights", "sightId = ? ", new String[]{String.valueOf(sightId)});
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeCursor != null) {
                upgradeCursor.close();
            }
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    public boolean deleteTrack(final Tour tour) {
        DatabaseHelper upgradeHelper = null;
        SQLiteDatabase db = null;
        try {
            upgradeHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = upgradeHelper.openDataBase();
            db.delete("tracks", "trackId = ?", new String[]{tour.getTrackId() + ""});
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    public boolean deleteTour(final Tour tour) {
        DatabaseHelper upgradeHelper = null;
        SQLiteDatabase db = null;
        try {
            upgradeHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = upgradeHelper.openDataBase();
            db.delete("tours", "id = ?", new String[]{tour.getId() + ""});
            deleteRoutesForTour(tour.getTourId(), db);
            db.delete("tour_sights", "tourId = ?", new String[]{String.valueOf(tour.getTourId())});
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }
    
    public boolean deletePhoto(final Photo p) {
        DatabaseHelper upgradeHelper = null;
        SQLiteDatabase db = null;
        try {
            upgradeHelper = new DatabaseHelper(context, "collection.sqlite");
            db = upgradeHelper.openDataBaseGlobal();
            db.delete("photoes", "id = ?", new String[]{p.getId() + ""});
            deletePhotoFile(p);
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (upgradeHelper != null) {
                upgradeHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    public static void deletePhotoFile(final Photo p) {
        String fileName = p.getPhoto_file();
        File file = new File(Utils.ImagesCustomPath + File.separator, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public long addPhoto(Sight loc, String description, String imagePath, String mp3File, double sizeInBytes) {

        int sightAttractionId = 0;
        int sightLocationId = 0;
        if (loc.isCustomSight()) {
            sightLocationId = loc.getSightId();
        } else {
            sightAttractionId = loc.getSightId();
        }
        SQLiteDatabase db = null;
        DatabaseHelper helper = null;

        try {
            helper = new DatabaseHelper(context, "collection.sqlite");
            db = helper.openDataBaseGlobal();
            // Setting content values
            ContentValues values = new ContentValues();
            long dateTime = Utils.getUnixTime();
            values.put("id", dateTime); //id is same as datetime for new objects
            values.put("attrId", sightAttractionId);
            values.put("locationId", sightLocationId);
            values.put("photo_file", imagePath);
            values.put("description", description);
            values.put("photoStatus", 1);
            values.put("dateTime", dateTime);
            int guideId = getCurrentGuideId();
            values.put("guideId", guideId);
            values.put("isBackedUp", 1);
            values.put("size", sizeInBytes);

            long id = db.insert("photoes", null, values);
            int currentGuideId = getCurrentGuideId();
            updateGuidesSize(currentGuideId);
            updatePhotoBackupStatus(dateTime, 1);
            return id;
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
        return 0;
    }

    public static String getPkType(String pk) {
        return pk.substring(pk.length() - 1, pk.length());
    }

    public static String getPkId(String pk) {
        return pk.substring(0, pk.length() - 1);
    }

    public final int getCurrentGuideId() {
        int guideId = Utils.getCurrentCity().getGuideId();
        return guideId;
    }

    public final boolean saveTourSights(final Tour tour, SQLiteDatabase informationDb) {
        int localIndex = 1;
        for (Sight s : tour.getUniqueTourSights()) {
            int tourId = tour.getTourId();
            int sightId = s.getSightId();
            ContentValues cv = new ContentValues();
            cv.put("tourId", tourId);
            cv.put("sightId", sightId);
            cv.put("localIndex", localIndex);
            informationDb.insert("tour_sights", null, cv);
            localIndex++;
        }
        return false;
    }

    public static int getIntColumn(Cursor c, String name) {
        int result = 0;
        try {
            result = c.getInt(c.getColumnIndex(name));
        } catch (Exception ex) {
        }
        return result;
    }

    public static double getDoubleColumn(Cursor c, String name) {
        double result = 0;
        try {
            result = c.getDouble(c.getColumnIndex(name));
        } catch (Exception ex) {
        }
        return result;
    }

    public static float getFloatColumn(Cursor c, String name) {
        float result = 0;
        try {
            result = c.getFloat(c.getColumnIndex(name));
        } catch (Exception ex) {
        }
        return result;
    }

    public static List<SKCoordinate> parseTrackRoute(String data) {
        List<SKCoordinate> result = new ArrayList<SKCoordinate>();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("path");
            for (int i = 0; i < jsonArray.length(); i++) {
                String outerStr = jsonArray.getString(i);
                JSONArray array = new JSONArray(outerStr);
                double longitude = Double.parseDouble(array.getString(1));
                double latitude = Double.parseDouble(array.getString(0));
                result.add(new SKCoordinate(longitude, latitude));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<SKCoordinate> parseJsonData(String data) {
        List<SKCoordinate> result = new ArrayList<SKCoordinate>();
        org.json.JSONObject jsonObject;
        try {
            jsonObject = new org.json.JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("path");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                double longitude = Double.parseDouble(array.getString(0));
                double latitude = Double.parseDouble(array.getString(1));
                result.add(new SKCoordinate(longitude, latitude));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static List<TrackSight> parseTrackSights(String jsonArray) {
        List<TrackSight> tracksights = null;
        try {
            Type listType = new TypeToken<ArrayList<TrackSight>>() {
            }.getType();
            tracksights = new Gson().fromJson(jsonArray, listType);
        } catch (Exception ex) {
            Utils.printMsg("JSONException = " + ex.getMessage());
        }
        return tracksights;
    }


}
