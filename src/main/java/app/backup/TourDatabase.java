/*
 * Reads and writes a city guide's local SQLite data: sights, tours, discovery walks, user tracks,
 * photos and the guide catalog. It also turns pending user changes into one backup upload string,
 * and turns a downloaded backup back into rows. Most methods open their own DatabaseHelper on one
 * of the named files (iWTData, collection, catalog, iWTLocation, app_list, upgrade), read through
 * a Cursor and close what they opened. Helpers such as loadSight, loadTourSights, saveTourSights
 * and insertOrUpdateSight instead use a database the caller passes in and leaves open. User edits
 * set isBackedUp to 1 on the row and call markCityBackedUpStatus; the *ReadyForBackup queries
 * collect those rows, prepareBackupData merges them into JSON, and the reset* methods clear the
 * flags afterwards. insertBackup applies restored entities through the update*Backup writers, and
 * CityDataMerger copies bundled tables from a new database file into an existing one.
 */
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
import android.net.Uri;
import com.calvaza.android.entity.CityCatalog;
import com.calvaza.android.entity.DiscoveryAnnotation;
import java.util.Iterator;
import android.database.SQLException;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Route;
import com.zentatec.ngx.positioner.SKPosition;
import app.backup2.BackupManager;
import java.util.HashSet;
import java.util.Set;
import com.calvaza.android.account.entity.PostBookmark;
import com.calvaza.android.account.entity.PostCustomSightLocation;
import com.calvaza.android.account.entity.PostCustomSightTour;
import com.calvaza.android.account.entity.PostPersonalPhotos;
import com.calvaza.android.account.entity.PostStampVisit;
import com.calvaza.android.account.entity.PostTakenVisit;
import com.calvaza.android.account.entity.PostUserTrack;
import com.calvaza.android.account.entity.RetrieveBackupEntity;
import android.location.Location;
import com.calvaza.android.account.entity.TrackImages;
import com.calvaza.android.account.entity.Share;
import com.calvaza.android.account.entity.AttractionInfo;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.entity.Upgrade;

// Handles tour, sight, photo and track data storage.
public class TourDatabase {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards. The
     * instance fields it carries, such as the upload lists, are therefore shared by every caller.
     */
    public static TourDatabase instance;

    /**
     * Temporary city list kept between calls by the backup flow. setTempBackupList sets it, and
     * the two updateCityBackupTime variants read it, treating null as "no list".
     */
    public static List<City> cities;
    /**
     * Overwritten by every getInstance(Context) call and passed to every DatabaseHelper this class
     * builds. Later queries therefore use the last context handed in.
     */
    public static Context context;
    /**
     * Maps sightType ids to typeName from the sights_type table. getCachedSightType fills it once
     * while it is empty, and because it is static it is shared across instances.
     */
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
    
    /**
     * Uses the application context from Utils, which also replaces any context stored by an
     * earlier call.
     */
    public static TourDatabase getInstance() {
        return getInstance(Utils.getAppContext());
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes the shared
     * list.
     */
    public static List<City> getTempBackupList() {
        return cities;
    }

    /**
     * Empties the stored list in place. The field stays non-null, so the null checks in
     * updateCityBackupTime see an empty list rather than no list.
     */
    public static void cleanTempBackupList() {
        if (cities != null) {
            cities.clear();
        }
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it are visible
     * here.
     */
    public static void setTempBackupList(List<City> cities) {
        TourDatabase.cities = cities;
    }

    /**
     * Returns true when the upgrade table in upgrade.sqlite holds at least one row. It returns
     * false when the table is empty or when opening or querying throws.
     */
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
            // Cursor, helper and database are released in finally, so the early returns and the
            // exception path all close them.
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

    /**
     * Loads every row of the sights table, custom locations and bundled sights alike, mapping each
     * through sightFromCursor. If an exception is thrown partway through, the sights collected so
     * far are still returned.
     */
    public List<Sight> getAllSights() {
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<Sight> sights = new ArrayList<Sight>();
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();
            cursor = db.query("sights", null, null, new String[0], null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    Sight sight = sightFromCursor(cursor);
                    sights.add(sight);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return sights;
    }

    /**
     * Selects the sights whose bookmarked value matches '1' and maps each with sightFromCursor. A
     * failure is logged and the partial list is returned.
     */
    public List<Sight> getAllBookmarkedSights() {
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        List<Sight> bookmarkedSights = new ArrayList<Sight>();
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();
            cursor = db.query("sights", null, "bookmarked = '1' ", new String[0], null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    Sight sight = sightFromCursor(cursor);
                    bookmarkedSights.add(sight);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return bookmarkedSights;
    }

    /**
     * Same pattern as getAllBookmarkedSights, filtering on the stamped column instead.
     */
    public List<Sight> getAllStampedSights() {
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        List<Sight> stampedSights = new ArrayList<Sight>();
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();
            cursor = db.query("sights", null, "stamped = '1' ", new String[0], null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    Sight sight = sightFromCursor(cursor);
                    stampedSights.add(sight);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return stampedSights;
    }

    /**
     * Same pattern, filtering on mustSee; the flag comes from the bundled data and is copied in by
     * CityDataMerger.
     */
    public List<Sight> getAllMustSeeSights() {
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        List<Sight> mustSeeSights = new ArrayList<Sight>();
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();
            cursor = db.query("sights", null, "mustSee = '1' ", new String[0], null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    Sight sight = sightFromCursor(cursor);
                    mustSeeSights.add(sight);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return mustSeeSights;
    }

    /**
     * Deletes by tourId on the database passed in and leaves opening and closing to the caller,
     * which lets deleteTour run it on its own open connection.
     */
    public final void deleteRoutesForTour(Integer tourId, SQLiteDatabase db) {
        Utils.printMsg("deleteRoutesForTour()" + "@" + tourId);
        db.delete("routes", "tourId = ?", new String[]{String.valueOf(tourId)});
    }

    /**
     * Removes a custom sight only when no tour_sights row references it. Example: sightId 5 linked
     * from one tour gives a count of 1, so nothing is deleted and false is returned. An
     * unreferenced id takes the delete branch and returns true even if no sights row matched.
     */
    public boolean deleteCsSight(int sightId) {
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();
            cursor = db.query("tour_sights", null, "sightId = ? ", new String[]{String.valueOf(sightId)}, null, null, null);
            int count = cursor.getCount();
            if (count == 0) {
                // The soundFilePath = '-1' condition limits the delete to rows written as custom
                // locations, since saveSight and updateCustomLocationsBackup store "-1" there. A
                // bundled sight with the same sightId is left in place.
                db.delete("sights", "soundFilePath = '-1' AND sightId = ? ", new String[]{String.valueOf(sightId)});
                db.delete("tour_sights", "sightId = ? ", new String[]{String.valueOf(sightId)});
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Deletes the tracks row matching the tour's trackId. A true result only means no exception
     * occurred, not that a row existed.
     */
    public boolean deleteTrack(final Tour tour) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();
            db.delete("tracks", "trackId = ?", new String[]{tour.getTrackId() + ""});
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * The tours row is removed by its row id (getId), while routes and tour_sights are removed by
     * getTourId. Both ids on the Tour must be set for every part to be deleted.
     */
    public boolean deleteTour(final Tour tour) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();
            db.delete("tours", "id = ?", new String[]{tour.getId() + ""});
            deleteRoutesForTour(tour.getTourId(), db);
            db.delete("tour_sights", "tourId = ?", new String[]{String.valueOf(tour.getTourId())});
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }
    
    /**
     * Removes the photoes row in collection.sqlite and then the image file. The file step runs
     * only after the row delete returns without throwing.
     */
    public boolean deletePhoto(final Photo p) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "collection.sqlite");
            db = dbHelper.openDataBaseGlobal();
            db.delete("photoes", "id = ?", new String[]{p.getId() + ""});
            deletePhotoFile(p);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Looks the file up by name under Utils.ImagesCustomPath. A missing file is ignored, and the
     * boolean that File.delete returns is not checked.
     */
    public static void deletePhotoFile(final Photo p) {
        String fileName = p.getPhoto_file();
        File file = new File(Utils.ImagesCustomPath + File.separator, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Links the photo to the sight through exactly one of attrId or locationId, leaving the other
     * 0, depending on isCustomSight. Example: custom sight 77 gives attrId 0 and locationId 77,
     * while bundled sight 12 gives attrId 12 and locationId 0. prepareBackupData later treats a
     * non-zero locationId as custom.
     */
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
            // The id and dateTime columns take the same Unix time value, and
            // getPhotosReadyForBackup and loadPhotos read this id back as a long.
            long dateTime = Utils.getUnixTime();
            values.put("id", dateTime); //id is same as datetime for new objects
            values.put("attrId", sightAttractionId);
            values.put("locationId", sightLocationId);
            values.put("photo_file", imagePath);
            values.put("description", description);
            values.put("photoStatus", 1);
            values.put("dateTime", dateTime);
            values.put("guideId", getCurrentGuideId());
            values.put("isBackedUp", 1);
            values.put("size", sizeInBytes);

            // SQLiteDatabase.insert returns the new row id, or -1 on failure. Either value is
            // returned to the caller.
            long id = db.insert("photoes", null, values);
            // Size and backup state are refreshed after the insert so the catalog includes this
            // photo. updateGuidesSize sums the sizes of backed-up photos, and
            // updatePhotoBackupStatus writes isBackedUp 1 again and flags the current guide in
            // catalog.sqlite.
            updateGuidesSize(getCurrentGuideId());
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
        // Reached only when an exception was caught.
        return 0;
    }

    /**
     * Returns the last character of a guide id string. Example: "421" gives "1", the digit
     * getCityByCursor appends to a pack id. An empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static String getPkType(String pk) {
        return pk.substring(pk.length() - 1, pk.length());
    }

    /**
     * Returns everything except the last character, undoing the append made in getCityByCursor.
     * Example: "421" gives "42", and a one-character id gives "".
     */
    public static String getPkId(String pk) {
        return pk.substring(0, pk.length() - 1);
    }

    /**
     * Reads the guide id of the city that Utils reports as current. That id is written into
     * photos, tours and tracks, and it picks the catalog row that markCityBackedUpStatus flags.
     */
    public final int getCurrentGuideId() {
        return Utils.getCurrentCity().getGuideId();
    }

    /**
     * Writes one tour_sights row per unique sight, in the order getUniqueTourSights returns,
     * numbering localIndex from 1. Example: sights A, B, C get 1, 2, 3, which loadTourSights later
     * uses to sort. The caller owns the database and must delete old links before replacing them,
     * as saveTour does; saveTour does not use the returned value.
     */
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

    /**
     * Any failure, such as a missing column whose index is -1, is swallowed and yields 0. Callers
     * cannot tell a missing or unreadable column from a stored 0.
     */
    public static int getIntColumn(Cursor c, String name) {
        int result = 0;
        try {
            result = c.getInt(c.getColumnIndex(name));
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Same fallback to 0 as getIntColumn, for the REAL columns such as distances, durations and
     * coordinates.
     */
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

    /**
     * Expects {"path": [...]} where each element is read as a string and parsed again as a JSON
     * array, with index 1 taken as longitude and index 0 as latitude. Example: the entry
     * "[1.0,2.0]" gives longitude 2.0 and latitude 1.0. A JSON error stops the loop and returns
     * the points read so far, while a non-numeric value throws NumberFormatException, which is not
     * caught here.
     */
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

    /**
     * Reads {"path": [[a, b], ...]} as nested arrays, not strings, with a taken as longitude and b
     * as latitude, the opposite order to parseTrackRoute. Example: [[2.0, 1.0]] gives longitude
     * 2.0 and latitude 1.0. Errors are handled as in parseTrackRoute.
     */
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
    
    /**
     * Deserializes a JSON array into TrackSight objects with Gson, reading the format that
     * toTrackSightsJson writes. Any failure is logged and null is returned, and prepareBackupData
     * checks for that null.
     */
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


    /**
     * Starts from loadGuides, the catalog rows with isBackedUp = 1 and downloaded = 1, and removes
     * each guide with nothing pending in any of the seven categories. Only the photo lookup
     * filters by guide; the other six lookups do not use the city in their queries. Removing
     * through the iterator keeps the loop valid, where list.remove would throw
     * ConcurrentModificationException.
     */
    public List<City> getBackUpItems() {
        List<City> cityList = loadGuides();
        Iterator<City> iterator = cityList.iterator();
        while (iterator.hasNext()) {
            City city = iterator.next();
            List<Tour> customTours = getCustomToursReadyForBackup(city, true);
            List<Sight> customLocations = getCustomLocationsReadyForBackup(city, true);
            List<Sight> stampedSights = getStampedSightsReadyForBackup(city);
            List<Tour> takenTours = getTakenToursReadyForBackup(city);
            List<Sight> bookmarks = getBookmarkReadyForBackup(city);
            List<Photo> photos = getPhotosReadyForBackup(city);
            // getTracksReadyForBackup also calls BackupManager.backUpTrackImages for each pending
            // track, so this check has that file side effect too.
            List<Tour> tracks = getTracksReadyForBackup(city);
            // guides with nothing waiting for backup are dropped
            if (customTours.size() == 0 && customLocations.size() == 0
                    && stampedSights.size() == 0 && takenTours.size() == 0
                    && bookmarks.size() == 0 && photos.size() == 0
                    && tracks.size() == 0) {
                iterator.remove();
            }
        }
        return cityList;
    }



 
	/**
	 * Returns the sights whose soundFilePath is '-1', the marker that saveSight and
	 * updateCustomLocationsBackup write for user-created locations.
	 */
	public List<Sight> getCsSights()
	{
		List<Sight> tSights=new ArrayList<Sight>();
		
		SQLiteDatabase db=null;
		Cursor cursor=null;
		DatabaseHelper dbHelper=null;
		try
		{
			dbHelper=new DatabaseHelper(context, "iWTData.sqlite");
			db=dbHelper.openDataBase();
			cursor=db.query("sights", null, "soundFilePath = '-1' ", new String[]{}, null, null, null);
			if(cursor.getCount()>0)
			{
				while(cursor.moveToNext())
				{
					Sight s=sightFromCursor(cursor);
					tSights.add(s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)cursor.close();
			if(dbHelper!=null)dbHelper.close();
			if(db!=null)db.close();
		}
	
		
		return tSights;
	}


    /**
     * Maps a ctw_tours row; the helper and database arguments are not used. image1 fills both the
     * image1 field and the image Uri. json_data goes through parseJsonData, so its path must hold
     * nested [lon, lat] arrays.
     */
    public Tour getDiscoveryTourByCursor(Cursor cursor, DatabaseHelper dbHelper, SQLiteDatabase db)
    {

        Tour tour=new Tour();
        tour.setId(getIntColumn(cursor, "Id"));
        tour.setTourId(getIntColumn(cursor, "tourId"));
        tour.setTourName(cursor.getString(cursor.getColumnIndex("tourName")));
        tour.setTourDescription(cursor.getString(cursor.getColumnIndex("tourDescription")));
        tour.setDistanceInMeters(getDoubleColumn(cursor, "distanceInMeters"));
        tour.setImage1(cursor.getString(cursor.getColumnIndex("image1")));
        tour.setImage2(cursor.getString(cursor.getColumnIndex("image2")));
        tour.setWalked(getIntColumn(cursor, "taken")==1);
        tour.setVoted(getIntColumn(cursor, "voted")==1);
        tour.setDiscovery(true);
        tour.setImageUri(Uri.parse(cursor.getString(cursor.getColumnIndex("image1"))));

        tour.setPath(parseJsonData(cursor.getString(cursor.getColumnIndex("json_data"))));

        return tour;

    }

    /**
     * Fills cachedSightTypes from sights_type only while the map is empty, then answers from
     * memory. Example: a row (3, "museum") makes later calls with 3 return "museum" without a
     * query. If the table is empty or the query fails, the map stays empty and the next call
     * queries again.
     */
    public String getCachedSightType(Integer sightTypeId){

        if(cachedSightTypes.isEmpty()) {

            Utils.printMsg("cachedSightType.isEmpty()");

            SQLiteDatabase db = null;
            Cursor cursor = null;
            DatabaseHelper dbHelper = null;
            try {
                dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
                db = dbHelper.openDataBase();
                cursor = db.rawQuery("SELECT * FROM sights_type", null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        cachedSightTypes.put(getIntColumn(cursor, "typeId"), cursor.getString(cursor.getColumnIndex("typeName")));
                        Utils.printMsg("cachedSightType.put(" + getIntColumn(cursor, "typeId") + ") = "+ cursor.getString(cursor.getColumnIndex("typeName")));

                     }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                if (dbHelper != null) dbHelper.close();
                if (db != null) db.close();
            }

        }

        // containsKey stands in for the null that get would give for an unknown id, so callers
        // receive "" instead.
        return cachedSightTypes.containsKey(sightTypeId)?cachedSightTypes.get(sightTypeId):"";

    }

	
	
	/**
	 * Maps the row of the city table in iWTData.sqlite that loadCity reads. packId keeps the raw
	 * Id, while guideId is derived from it below.
	 */
	public City getCityByCursor(Cursor cursor)
	{
		City c=new City();

        c.setCityName(cursor.getString(cursor.getColumnIndex("name")));
		c.setLat1(getFloatColumn(cursor, "lat1"));
		c.setLon1(getFloatColumn(cursor, "lon1"));
		c.setLat2(getFloatColumn(cursor, "lat2"));
		c.setLon2(getFloatColumn(cursor, "lon2"));
		c.setImage(cursor.getString(cursor.getColumnIndex("Image")));
		c.setCenterLon(cursor.getString(cursor.getColumnIndex("centerLon")));
		c.setCenterLat(cursor.getString(cursor.getColumnIndex("centerLat")));
		c.setCenterZoom(getIntColumn(cursor, "centerZoom"));
        c.setAppTitle(cursor.getString(cursor.getColumnIndex("appTitle")));
		// guide id is the pack id with a "1" appended
		c.setGuideId(Integer.parseInt(getIntColumn(cursor, "Id") +"1" ));
        c.setLocationId(getIntColumn(cursor, "city_id"));
		c.setPackId(getIntColumn(cursor, "Id"));

		return c;
		
	}

    /**
     * Maps a catalog row, where id already holds the full guide id and pk_id the pack id, so no
     * digit is appended here. size and bk_unix_time are kept as text.
     */
    public City getCityByCursorFromCatalog(Cursor cursor)
    {
        City c=new City();

        c.setGuideId(getIntColumn(cursor, "id"));
        c.setLocationId(getIntColumn(cursor, "city_id"));
        c.setPackId(getIntColumn(cursor, "pk_id"));
        c.setLocationName(cursor.getString(cursor.getColumnIndex("app_location")));
        c.setData_size(cursor.getString(cursor.getColumnIndex("size")));
        c.setIsBackedUp(getIntColumn(cursor, "isBackedUp"));
        c.setBk_unix_date(cursor.getString(cursor.getColumnIndex("bk_unix_time")));

        return c;

    }

    /**
     * Lists every row of the app_list table in app_list.sqlite as a CityCatalog entry. Errors are
     * logged and the partial list is returned.
     */
    public List<CityCatalog> getCityCatalog(){

        List<CityCatalog> list = new ArrayList<CityCatalog>();

        SQLiteDatabase db=null;
        Cursor cursor=null;
        DatabaseHelper dbHelper=null;
        try
        {
            dbHelper=new DatabaseHelper(context, "app_list.sqlite");

            db=dbHelper.openDataBaseGlobal();

            cursor=db.query("app_list", null, null, null, null, null, null);
            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {
                    CityCatalog cc = new CityCatalog();

                    cc.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
                    cc.setAppLocation(cursor.getString(cursor.getColumnIndex("app_location")));
                    cc.setGplayUrl(cursor.getString(cursor.getColumnIndex("gplay_url")));
                    cc.setGuideId(getIntColumn(cursor,"id"));

                    list.add(cc);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(dbHelper!=null)dbHelper.close();
            if(cursor!=null)cursor.close();
            if(db!=null)db.close();

        }
        return list;

    }


    /**
     * With ready true, returns the custom tours flagged isBackedUp = 1; otherwise it returns all
     * custom tours. The city argument is not used in the query. Each tour's sights are loaded
     * through getTourByCursor on the same database before it is closed.
     */
    public List<Tour> getCustomToursReadyForBackup(City city, boolean ready)
    {
        List<Tour> tTours=new ArrayList<Tour>();
        SQLiteDatabase db=null;
        Cursor cursor=null;
        DatabaseHelper dbHelper=null;

        try
        {
            dbHelper=new DatabaseHelper(context, "iWTData.sqlite");
            db=dbHelper.openDataBase();

            if(ready) {
                cursor = db.query("tours", null, "customTour = ? AND " + "isBackedUp" + " = ? ", new String[]{"1", Integer.toString(1)}, null, null, null);
            }else cursor = db.query("tours", null, "customTour = ? ", new String[]{"1"}, null, null, null);

            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {
                    Tour t =  getTourByCursor(cursor,dbHelper,db);
                    tTours.add(t);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if(cursor!=null)cursor.close();
            if(dbHelper!=null)dbHelper.close();
            if(db!=null)db.close();

        }

        return tTours;
    }


    /**
     * With ready true, returns the custom locations (soundFilePath '-1') flagged for backup;
     * otherwise it returns all of them. The city argument is not used in the query.
     */
    public List<Sight> getCustomLocationsReadyForBackup(City city, boolean ready)
    {

        List<Sight> tSights=new ArrayList<Sight>();

        SQLiteDatabase db=null;
        Cursor cursor=null;
        DatabaseHelper dbHelper=null;
        try
        {
            dbHelper=new DatabaseHelper(context, "iWTData.sqlite");
            db=dbHelper.openDataBase();

            if(ready) {
                cursor = db.query("sights", null,  "soundFilePath = '-1' AND " + "isBackedUp" + " = ? ", new String[]{Integer.toString(1)}, null, null, null);
            }else cursor = db.query("sights", null,  "soundFilePath = '-1' ", new String[]{}, null, null, null);


            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {
                    Sight s=sightFromCursor(cursor);
                    tSights.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)cursor.close();
            if(dbHelper!=null)dbHelper.close();
            if(db!=null)db.close();
        }

        return tSights;
    }


    /**
     * Returns the sights that are both bookmarked and flagged for backup. updateSightAsBookMarked
     * sets both columns to the same value, so an unbookmarked sight drops out of this list.
     */
    public List<Sight> getBookmarkReadyForBackup(City city)
    {
        List<Sight> tSights=new ArrayList<Sight>();

        SQLiteDatabase db=null;
        Cursor cursor=null;
        DatabaseHelper dbHelper=null;
        try
        {
            dbHelper=new DatabaseHelper(context, "iWTData.sqlite");
            db=dbHelper.openDataBase();

            cursor = db.query("sights", null, "isBackedUp" + " = ? AND " + "bookmarked" + " = ? ", new String[]{Integer.toString(1), "1"}, null, null, null);


            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {
                    Sight s=sightFromCursor(cursor);
                    tSights.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)cursor.close();
            if(dbHelper!=null)dbHelper.close();
            if(db!=null)db.close();
        }

        return tSights;
    }


    /**
     * Reads the gallery points of one discovery tour from ctw_gallery. These are the rows that
     * CityDataMerger.importGallery writes.
     */
    public List<DiscoveryAnnotation> getDiscoveryWalkGallery(int tourId) {

        List<DiscoveryAnnotation> annotations=new ArrayList<DiscoveryAnnotation>();

        SQLiteDatabase db=null;
        Cursor cursor=null;
        DatabaseHelper dbHelper=null;
        try
        {
            dbHelper=new DatabaseHelper(context, "iWTData.sqlite");
            db=dbHelper.openDataBase();
            cursor=db.query("ctw_gallery", null, "tourId = ? ", new String[]{tourId+""}, null, null, null);
            if(cursor.getCount()>0)
            {
                while(cursor.moveToNext())
                {

                    int gallery_id = getIntColumn(cursor,"Id");

                    DiscoveryAnnotation annotation= new DiscoveryAnnotation(gallery_id);


                    // The unique id is the row id offset by 9999. The coordinate is built with
                    // g_lat first and g_lon second.
                    annotation.setUniqueID(((gallery_id+9999)));
                    annotation.setId(getIntColumn(cursor, "Id"));
                    annotation.setTourId(getIntColumn(cursor, "tourId"));
                    annotation.setG_name(cursor.getString(cursor.getColumnIndex("g_name")));
                    annotation.setG_direction(getIntColumn(cursor, "g_direction"));
                    annotation.setG_flag(cursor.getString(cursor.getColumnIndex("g_flag")));
                    annotation.setG_lat(getFloatColumn(cursor, "g_lat"));
                    annotation.setG_lon(getFloatColumn(cursor, "g_lon"));
                    annotation.setG_img_file(cursor.getString(cursor.getColumnIndex("g_img_file")));
                    annotation.setG_imag_author(cursor.getString(cursor.getColumnIndex("g_img_author")));
                    annotation.setLocation(new SKCoordinate(annotation.getG_lat(), annotation.getG_lon()));
                    annotation.setImageuri(Uri.parse(cursor.getString(cursor.getColumnIndex("g_img_file"))));
                    annotations.add(annotation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)cursor.close();
            if(dbHelper!=null)dbHelper.close();
            if(db!=null)db.close();
        }

        return annotations;

    }

	
	/**
	 * Returns the catalog rows with downloaded = 1 and pk_type = 1. For ids saved by
	 * saveGuideToCatalog, that means guide ids whose last digit is 1.
	 */
	public List<City> getDownloadedCityGuides() {
		
		Cursor c = null;
		SQLiteDatabase db = null;
    	DatabaseHelper dbHelper = null;
    	ArrayList<City> downloadedCities = new ArrayList<City>();
    	
    	try {    		
        	dbHelper = new DatabaseHelper(context, "catalog.sqlite");	
        	db = dbHelper.openDataBaseGlobal();
        	
        	String query = "SELECT * FROM catalog WHERE downloaded = 1 AND pk_type = 1";
        	
        	c = db.rawQuery(query, null);
        	
        	if (c.getCount() > 0) {
        		
            	while (c.moveToNext()){
             		
             		downloadedCities.add(getCityByCursorFromCatalog(c));        		
             	}             	
        	}   	
    	}
        catch (Exception e) {
            
        	e.printStackTrace();
        } 
        finally {
        
        	if (c != null) {
        		
        		c.close();
        	}
        	
            if (dbHelper != null) {
            	
            	dbHelper.close();
            }
            
            if (db != null) {
            	
                db.close();
            }
        }
    	    	
    	return downloadedCities;
	}
	
	/**
	 * Reads last_autobackup_time from the first auto_backup row and parses it as a long. An empty
	 * table returns 0, and a null or non-numeric value throws inside the try and also ends in 0.
	 */
	public long getLastBackupTime() {
		
		Cursor c1 = null;
    	DatabaseHelper dbHelper = null;
    	SQLiteDatabase db = null;  	
    	
    	try {

    		dbHelper = new DatabaseHelper(context, "catalog.sqlite");
    		db = dbHelper.openDataBaseGlobal();
    		c1 = db.query("auto_backup", null, null, null, null, null, null);
        	
    		if (c1.moveToFirst()) {
        		
                    return Long.parseLong(c1.getString(c1.getColumnIndex("last_autobackup_time")));
       	    }
    		else {
    			
    			return 0;
    		}
    		
    	} 
        catch (Exception e) {
            
        	e.printStackTrace();
        }
		finally {
        
        	if (c1 != null) {
        		c1.close();
        	}
        	
            if (dbHelper != null) {
            	dbHelper.close();
            }
            
            if (db != null) {
                db.close();
            }
        }
    	
    	return 0;	    	
	}
	

	/* ==========================================================================================
     *                                                                                    search
     * ========================================================================================== */
	
	public ArrayList<CustomAnnotation> getLocationsBySearch(String q, SKCoordinate loc) {
		
		// Finds locations whose name contains q anywhere, using a bound LIKE argument wrapped in
		// %. Any % or _ inside q also acts as a wildcard. Rows are sorted by name and built by
		// getLocationByCursor. Only SQLException is caught, so a coordinate parse failure there
		// reaches the caller.
		Cursor c = null;
    	DatabaseHelper dbHelper = null;
    	SQLiteDatabase db = null;
    	ArrayList<CustomAnnotation> pois = new ArrayList<CustomAnnotation>();
    	
    	try {
    		
    		dbHelper = new DatabaseHelper(context, "iWTLocation.sqlite");
    		db = dbHelper.openDataBase();
    		
    		c = db.rawQuery("select * from locations where name like ? order by name", new String[]{"%" + q + "%"});
    		
	       	if (c.getCount() > 0) {
        	
	       		while (c.moveToNext()) {
             		
	       			pois.add(getLocationByCursor(c, loc));
	       		}
	       	}
	       	
		} 
		catch (SQLException e) {

			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
			if (db != null) {
				db.close();
			}
		}
    	
    	return pois;
	}
	
	/**
	 * Same substring search on sightName in iWTData.sqlite, mapped through sightFromCursor. Here
	 * any Exception is caught and the partial list is returned.
	 */
	public List<Sight> getMatchingSights(String q) {
		
		Cursor c = null;
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		
    	ArrayList<Sight> sights = new ArrayList<Sight>();
    	
    	try {
    		
    		dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
    		db = dbHelper.openDataBase();
    		
    		c = db.rawQuery("select * from sights where sightName like ? order by sightName", new String[]{"%" + q + "%"});
    		
	       	if (c.getCount() > 0) {
        	
	       		while (c.moveToNext()) {
             		
	       			sights.add(sightFromCursor(c));
	       		}
	       	}
    		
		} 
		catch (Exception ex) {

			ex.printStackTrace();
		} 
		finally {

			if (c != null) {
				c.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
			if (db != null) {
				db.close();
			}
		}
    
    	return sights;
	}
	
		
	/* ==========================================================================================
     *                                                                     user photo operations
     * ========================================================================================== */
	
	public List<Photo> getPhotosReadyForBackup(City city) {
		
		// Filters photoes by the city's guide id and isBackedUp = 1, the only ready-for-backup
		// query that uses the city. attrId becomes the photo's sightId, and locationId is kept
		// separately so prepareBackupData can tell custom-location photos apart.
		Cursor c = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		ArrayList<Photo> photos = new ArrayList<Photo>();
		
		try {
			
			dbHelper = new DatabaseHelper(context, "collection.sqlite");
			db = dbHelper.openDataBaseGlobal();
			c = db.query("photoes", null, "guideId = ?  AND isBackedUp = ? ", new String[] { city.getGuideId() + "",
					Integer.toString(1) }, null, null, null);
			
			if (c.getCount() > 0) {
				
				while (c.moveToNext()) {
					
					Photo ph = new Photo();
					
					long photoId = 0;
					
					try {
						
						// id is read as a long because it holds the Unix time that addPhoto wrote.
						// An unreadable value leaves 0, as the comment below states.
						photoId = c.getLong(c.getColumnIndex("id"));
					}
					catch (Exception ex) {
						
						// unreadable id: keep 0
					}
					
					ph.setId(photoId);
					
					String photoDescription = c.getString(c.getColumnIndex("description"));
					ph.setDescription(photoDescription);
					
					String photo_file = c.getString(c.getColumnIndex("photo_file"));
					ph.setPhoto_file(photo_file);
					
					int isBackedUp = getIntColumn(c, "isBackedUp");
					ph.setIsBackedUp(isBackedUp);
					
					String date_time = c.getString(c.getColumnIndex("dateTime"));
					ph.setDate_time(date_time);
					
					int attrId = getIntColumn(c, "attrId");					
					ph.setSightId(attrId);				
					
					int guideId = getIntColumn(c, "guideId");
					ph.setGuideId(guideId);
					
					int locationId = getIntColumn(c, "locationId");
					ph.setLocationId(locationId);
					
					photos.add(ph);
				}
			}
			
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
		}
		
		finally {
			
			if (dbHelper != null) {
				
				dbHelper.close();
			}
			
			if (c != null) {
				
				c.close();
			}
			
			if (db != null) {
				
				db.close();
			}
		}
		
		return photos;
	}

	
    /**
     * Maps every ctw_tours row through getDiscoveryTourByCursor. A failure is logged and the
     * partial list is returned.
     */
    public List<Tour> getDiscoveryWalkTours() {
		
		Cursor c = null;
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		
    	ArrayList<Tour> tours = new ArrayList<Tour> ();
    	
    	try {
    		
    		dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
    		db = dbHelper.openDataBase();
    		
    		c = db.query("ctw_tours", null, null, null, null, null, null);
	       		
	       	if (c.getCount() > 0) {
	       		
	       		while (c.moveToNext()) {
	       			
	       			Tour t = getDiscoveryTourByCursor(c, dbHelper, db);	       			
	       			tours.add(t);
	       		}
	       	}
    		
		} 
		catch (Exception ex) {

			ex.printStackTrace();
		} 
		finally {

			if (c != null) {
				c.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
			if (db != null) {
				db.close();
			}
		}
    
    	return tours;
	}
		
	/**
	 * Picks the route summary row of a tour, the one with sightId 0 and direction 0. If several
	 * match, the loop leaves the last row's values in rPoint, and with no match an empty Route is
	 * returned. Exceptions, including a malformed routePoints string in parseCoordinates,
	 * propagate to the caller after finally closes the resources.
	 */
	public Route getRoute(int tourId){
		
		Route rPoint = new Route();
		
		Cursor c = null;
		DatabaseHelper dbHelper = null;	      
        SQLiteDatabase db = null; 
		
		try {
			
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
      		db = dbHelper.openDataBase();
      		      		
      		c = db.query("routes", null, "tourId = ? AND sightId= 0 AND direction = 0", new String[]{ tourId + ""}, null, null, null);
      		
        	if (c.getCount() > 0) {
        	
        		while (c.moveToNext()) {
        		
        			rPoint.setId(getIntColumn(c, "Id"));
        			
        			rPoint.setDistance(getIntColumn(c, "distance"));
              		
        			rPoint.setDuration(getIntColumn(c, "duration"));
              		
        			rPoint.setStartPoint(c.getString(c.getColumnIndex("startPoint")));
              		
              		rPoint.setEndPoint(c.getString(c.getColumnIndex("endPoint")));
              		
              		rPoint.setRoutePoints(parseCoordinates(c.getString(c.getColumnIndex("routePoints"))));
        		
        		}
        		
        	}
        	
        	dbHelper.close();
			
		}
		finally {
			if (c != null) {
				c.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return rPoint;
		
	}
	
	/**
	 * Returns the first sights row with this sightId, or null when none exists or the query
	 * throws. If a bundled and a custom row share the id, whichever SQLite returns first is
	 * mapped.
	 */
	public Sight getSight(int sightId) {
		
		Utils.printMsg("getSight#" + sightId);
		
		DatabaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			db = dbHelper.openDataBase();
			c = db.query("sights", null, "sightId = ? ", new String[] {sightId + ""}, null, null, null);
			
			if (c.moveToFirst()) {
				
				return sightFromCursor(c);
			}
			
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
		}
		finally {
			
			if (c != null) {
				
				c.close();
			}
			
			if (dbHelper != null) {
				
				dbHelper.close();
			}
			
			if (db != null) {
				
				db.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Loads map points of one type or category from iWTLocation.sqlite and builds each with
	 * getLocationByCursor. A null atype throws NullPointerException at the switch before any
	 * query. As in the search method, only SQLException is caught.
	 */
	public ArrayList<CustomAnnotation> getLocationsByType(String atype, SKCoordinate loc) {
		
		Cursor c = null;
    	DatabaseHelper dbHelper = null;
    	SQLiteDatabase db = null;
    	ArrayList<CustomAnnotation> pois = new ArrayList<CustomAnnotation>();
    	
    	try {
    		
    		dbHelper = new DatabaseHelper(context, "iWTLocation.sqlite");
    		db = dbHelper.openDataBase();
    		
    		// category names group several location types; any other value is matched as a single type
    		switch (atype){
    			
    			case "recreation":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"museum\", \"cinema\", \"theatre\", \"zoo\", \"viewpoint\", \"park\", \"nightclub\")", null);
    				break;
    			
    			case "historical":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"archaeological_site\", \"battlefield\", \"castle\", \"memorial\", \"place_of_worship\")", null);
    				break;
    			
    			case "public_transport":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"bus_station\", \"bus_stop\", \"station\", \"tram_stop\", \"subway_entrance\")", null);
    				break;
    				
    			case "accomodation":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"hotel\", \"hostel\", \"motel\")", null);
    				break;
    			
    			case "car_rentals_and_others":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"fuel\", \"parking\", \"car_rental\", \"taxi\", \"bike_rental\", \"ferry\")", null);
    				break;
    			
    			case "public_services":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"police\", \"information\", \"post_office\", \"toilets\", \"bank\", \"atm\", \"currency_exchange\")", null);
    				break;
    				
    			case "education":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"university\", \"college\", \"library\", \"arts_centre\", \"stadium\")", null);
    				break;
    			
    			case "convenience":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"bakery\", \"supermarket\", \"convenience\", \"grocery\")", null);
    				break;
    			
    			case "restaurant":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"cafe\", \"fast_food\", \"restaurant\", \"pub\")", null);
    				break;
    				
    			case "medical":
    				c = db.rawQuery("SELECT * FROM locations WHERE type IN(\"hospital\", \"pharmacy\")", null);
    				break;
    				
    			default:
    				// Any other value is bound as a single type. Example: "bank" matches only type
    				// bank, while "public_services" expands to the seven types listed above.
    				c = db.query("locations", null, "type = ?", new String[]{ atype }, null, null, null);
    		}
    		
    	
	       	if (c.getCount() > 0) {
        	
	       		while (c.moveToNext()) {
             		
	       			pois.add(getLocationByCursor(c, loc));
	       		}
	       	}
	       	
		} 
		catch (SQLException e) {

			e.printStackTrace();
		} 
		finally {
			if (c != null) {
				c.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
			if (db != null) {
				db.close();
			}
		}
    	
    	return pois;
	}
	
	/**
	 * Builds the annotation from the id, superType, type and name columns, and its position from
	 * the lat and long text columns through SKPosition. The loc argument is not read. A null or
	 * non-numeric coordinate throws from Double.parseDouble.
	 */
	public CustomAnnotation getLocationByCursor(Cursor c, SKCoordinate loc) {
		
		CustomAnnotation l = null;
		
		int id = getIntColumn(c, "id");
		String lat = c.getString(c.getColumnIndex("lat"));
		String lng = c.getString(c.getColumnIndex("long"));
		
		
		l = new CustomAnnotation(id);
	
		l.setUniqueID(id);
		l.mId = id;
		l.mCategory = c.getString(c.getColumnIndex("superType"));
		l.mType = c.getString(c.getColumnIndex("type"));
		l.mName = c.getString(c.getColumnIndex("name"));
		
		l.setLocation(new SKPosition(Double.parseDouble(lat), Double.parseDouble(lng)).getCoordinate());
		
		return l;
	}

	/**
	 * Get sight details for translation
	 *
	 * return Sight object, or null if no translation was found
	 */
	public Sight getSightDetailsForTranslation( int sightId, int langId )
	{
		// Returns a new Sight that holds only the name and description from sights_lng for this
		// sight and language; other fields keep their defaults. If several rows match, the last
		// one read wins.
		Sight sight = new Sight( ) ;
		Cursor cursor = null ;
		DatabaseHelper dbHelper = null ;
		SQLiteDatabase database = null ;
		try
		{
			dbHelper = new DatabaseHelper( context, "iWTData.sqlite" ) ;
			database = dbHelper.openDataBase( ) ;
			cursor = database.query( "sights_lng", new String[]
					{
								   "sightName", "sightDescription"
					}, "sightId = ? AND lngId = ?", new String[]
					{ sightId + "", langId + "" }, null, null, null ) ;
			if ( cursor.getCount( ) > 0 )
				while ( cursor.moveToNext( ) )
				{
					sight.setName( cursor.getString( cursor.getColumnIndex( "sightName" ) ) ) ;
					sight.setSightDesc( cursor.getString( cursor.getColumnIndex( "sightDescription" ) ) ) ;
				}
			else
				sight = null ;
		} catch ( final Exception ex )
		{
				ex.printStackTrace( ) ;
				sight = null ;
		} finally
		{
				if ( cursor != null )
					cursor.close( ) ;
				if ( dbHelper != null )
					dbHelper.close( ) ;
				if ( database != null )
					database.close( ) ;
		}
		return sight ;
	}

	/**
	 * Get list of sight details from the database.
	 *
	 * @return List<Sight>
	 */
	public List<Sight> getSights() {
		// Excludes rows whose soundFilePath is '-1', that is, custom locations. Under SQL
		// comparison rules a NULL soundFilePath also fails the != test, so those rows are excluded
		// as well.
		final List<Sight> sightList = new ArrayList<>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase database = null;
		try {
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();
			cursor = database.query("sights", null, "soundFilePath != '-1' ", new String[]{}, null, null, null);
			if (cursor.getCount() > 0)
				while (cursor.moveToNext())
					sightList.add(sightFromCursor(cursor));
		} catch (final Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
		return sightList;
	}

	/**
	 * Deduplicates getSights through a HashSet. Duplicates are removed only as far as Sight's
	 * equals and hashCode define them, and the result does not keep the query order.
	 */
	public List<Sight> getDistinctSights() {
		Set<Sight> sightSet = new HashSet<>(getSights());
		return new ArrayList<>(sightSet);
	}

	/**
	 * Get the list of stamped sights ready for backup from the database.
	 *
	 * @return List<Sight>
	 */
	public List<Sight> getStampedSightsReadyForBackup(City city) {
		// Returns stamped sights flagged for backup; the city argument is not used in the query.
		final List<Sight> sightList = new ArrayList<>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase database = null;
		try {
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();
			cursor = database.query("sights", null, "isBackedUp = ? AND stamped = ? ", new String[]{(Integer.toString(1)), "1"}, null, null, null);
			if (cursor.getCount() > 0)
				while (cursor.moveToNext())
					sightList.add(sightFromCursor(cursor));
		} catch (final Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
		return sightList;
	}

	/**
	 * Get the list of taken tours ready for backup from the dtabase
	 *
	 * @return List<Tour>
	 */
	public List<Tour> getTakenToursReadyForBackup(City city) {
		// Returns taken tours flagged for backup, each with its sights loaded. The city argument
		// is not used in the query.
		final List<Tour> tourList = new ArrayList<>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase database = null;
		try {
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();
			cursor = database.query("tours", null, "taken = ? AND isBackedUp = ? ", new String[]{"1", (Integer.toString(1))}, null, null, null);
			if (cursor.getCount() > 0)
				while (cursor.moveToNext())
					tourList.add(getTourByCursor(cursor, dbHelper, database));
		} catch (final Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
		return tourList;
	}

	/**
	 * Get local tour from database using tourId.
	 *
	 * @return Tour object
	 */
	public Tour getTour(int tourId) {
		// Returns the first tours row with this tourId, or null when none matches or an exception
		// occurs.
		Tour tour;
		Cursor cursor = null;
		try {
			final DatabaseHelper dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			final SQLiteDatabase database = dbHelper.openDataBase();
			cursor = database.query("tours", null, "tourId = ?", new String[]{"" + tourId}, null, null, null);
			if (cursor.getCount() > 0)
				if (cursor.moveToNext())
					tour = getTourByCursor(cursor, dbHelper, database);
				else
					tour = null;
			else
				tour = null;
		} catch (final Exception ex)
		{
			ex.printStackTrace();
			tour = null;
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return tour;
	}

	/**
	 * Get local tour object from cursor
	 *
	 * @return Tour object.
	 */
	public Tour getTourByCursor(Cursor cursor, DatabaseHelper dbHelper, SQLiteDatabase database) {
		// Maps a tours row and loads its ordered sights through loadTourSights on the same
		// database, so the caller must keep that database open until this returns. The image Uri
		// is set only for non-custom tours with a non-null image path.
		final Tour tour = new Tour();
		tour.setId(getIntColumn(cursor, "Id"));
		tour.setTourId(getIntColumn(cursor, "tourId"));
		tour.setTourName(cursor.getString(cursor.getColumnIndex("tourName")));
		tour.setTourSights(loadTourSights(dbHelper, database, getIntColumn(cursor, "tourId")));
		tour.setTourImagePath(cursor.getString(cursor.getColumnIndex("image")));
		tour.setTourDescription(cursor.getString(cursor.getColumnIndex("tourDescription")));
		tour.setDurationInMinutes(getDoubleColumn(cursor, "durationInMinutes"));
		tour.setDistanceInMeters(getDoubleColumn(cursor, "distanceInMeters"));
		tour.setWalked(getIntColumn(cursor, "taken") == 1);
		tour.setVoted(getIntColumn(cursor, "voted") == 1);
		final boolean customTour = getIntColumn(cursor, "customTour") == 1;
		tour.setCustomTour(customTour);
		if (!customTour) {
			final String imagePath = cursor.getString(cursor.getColumnIndex("image"));
			if (imagePath != null)
				tour.setImageUri(Uri.parse(imagePath));
		}
		tour.setIsBackedUp(getIntColumn(cursor, "isBackedUp"));
		tour.setDateTime(cursor.getString(cursor.getColumnIndex("dateTime")));
		tour.setStrGuideId(cursor.getString(cursor.getColumnIndex("guideId")));
		return tour;
	}

	/**
	 * Get list of tours from database.
	 *
	 * @return List<Tour>
	 */
	public List<Tour> getTours() {
		final List<Tour> tourList = new ArrayList<Tour>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase database = null;
		try {
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();
			cursor = database.query("tours", null, null, null, null, null, null);
			if (cursor.getCount() > 0)
				while (cursor.moveToNext())
					tourList.add(getTourByCursor(cursor, dbHelper, database));
		} catch (final Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
		return tourList;
	}

	/**
	 * Get local track from cursor
	 *
	 * @return Tour object marked as a track.
	 */
	public Tour getTrackByCursor(Cursor cursor) {
		// Maps a tracks row to a Tour flagged as a track. The distance field is filled from the
		// trackDuration column, which updateTrackBackup fills with a computed track distance and
		// saveTrack with getDurationInMinutes. trackRoute goes through parseTrackRoute; a null
		// route or null sights leave those fields unset.
		final Tour tour = new Tour();
		tour.setId(getIntColumn(cursor, "Id"));
		tour.setTrackId(getIntColumn(cursor, "trackId"));
		tour.setTourName(cursor.getString(cursor.getColumnIndex("trackName")));
		tour.setDistanceInMeters(getDoubleColumn(cursor, "trackDuration"));
		tour.setStrGuideId(cursor.getString(cursor.getColumnIndex("guideId")));
		tour.setDateTime(cursor.getString(cursor.getColumnIndex("dateTime")));
		tour.setIsBackedUp(getIntColumn(cursor, "isBackedUp"));
		tour.setTrack(true);
		final String trackRoute = cursor.getString(cursor.getColumnIndex("trackRoute"));
		if (trackRoute != null)
			tour.setPath(parseTrackRoute(trackRoute));
		final String trackSights = cursor.getString(cursor.getColumnIndex("trackSights"));
		if (trackSights != null)
			tour.setTrackSights(trackSights);
		return tour;
	}

	/**
	 * Maps every tracks row through getTrackByCursor. A failure is logged and the partial list is
	 * returned.
	 */
	public List<Tour> getTracks() {
		final List<Tour> tourList = new ArrayList<Tour>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase database = null;
		try {
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();
			cursor = database.query("tracks", null, null, null, null, null, null);
			if (cursor.getCount() > 0)
				while (cursor.moveToNext())
					tourList.add(getTrackByCursor(cursor));
		} catch (final Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
		return tourList;
	}

	public List<Tour> getTracksReadyForBackup(City city) {
		final List<Tour> tourList = new ArrayList<Tour>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase database = null;
		try {
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();
			cursor = database.query("tracks", null, "isBackedUp = ?", new String[]{(Integer.toString(1))}, null, null, null);
			if (cursor.getCount() > 0)
				while (cursor.moveToNext()) {
					// The trackSights string is handed to BackupManager.backUpTrackImages before
					// mapping. Every caller of this query, including getBackUpItems and
					// prepareBackupData, triggers that file copy.
					BackupManager.backUpTrackImages(cursor.getString(cursor.getColumnIndex("trackSights")));
					tourList.add(getTrackByCursor(cursor));
				}
		} catch (final Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
		return tourList;
	}


	/**
	 * Parses a ";"-separated list of "lon,lat" pairs.
	 */
	public final List<SKCoordinate> parseCoordinates(String coordinates)
	{
		// Splits on ";" and then on ",", and passes the second number first to SKCoordinate,
		// matching the longitude-first order that parseJsonData uses. Example: "1.5,2.5;3.5,4.5"
		// gives coordinates from (2.5, 1.5) and (4.5, 3.5). An empty string or a segment without a
		// comma throws ArrayIndexOutOfBoundsException, and a non-number throws
		// NumberFormatException.
		String[] coordinatesAsString = coordinates.split(";");
		List<SKCoordinate> skCoordinateList = new ArrayList<>();
		for (String s : coordinatesAsString)
		{
			String[] lonLat = s.split(",");
			SKCoordinate coordinate = new SKCoordinate(Float.parseFloat(lonLat[1]), Float.parseFloat(lonLat[0]));
			skCoordinateList.add(coordinate);
		}
		return skCoordinateList;
	}

	/**
	 * Used internally to get sight object form the database cursor.
	 *
	 * @return Sight object
	 */
	public final Sight sightFromCursor(Cursor cursor) {
		// Maps a sights row into a Sight. liked is 1 only when voted is exactly 1. The type name
		// comes from getCachedSightType only when isCustomSight is false. Null or empty image
		// strings leave image1 and image2 unset instead of holding an empty Uri, and tourName is
		// reset to "".
		final Sight sight = new Sight();
		sight.setId(getIntColumn(cursor, "Id"));
		sight.setSightId(getIntColumn(cursor, "sightId"));
		sight.setName(cursor.getString(cursor.getColumnIndex("sightName")));
		sight.setSightDesc(cursor.getString(cursor.getColumnIndex("sightDescription")));
		sight.setLocationLat(getFloatColumn(cursor, "locationLat"));
		sight.setLocationLon(getFloatColumn(cursor, "locationLon"));
		sight.setImageCopyright(cursor.getString(cursor.getColumnIndex("imageCopyright")));
		sight.setSoundFilePath(cursor.getString(cursor.getColumnIndex("soundFilePath")));
		sight.setMustSee(getIntColumn(cursor, "mustSee"));
		sight.setStamped(getIntColumn(cursor, "stamped"));
		sight.setBookMarked(getIntColumn(cursor, "bookmarked"));
		sight.setIsBackedUp(getIntColumn(cursor, "isBackedUp"));
		sight.setDateTime(cursor.getString(cursor.getColumnIndex("dateTime")));
		sight.setLiked(getIntColumn(cursor, "voted") != 1 ? 0 : 1);
		if (!sight.isCustomSight())
			sight.setType(getCachedSightType(getIntColumn(cursor, "sightType")));
		sight.setTourName("");
		final String image1 = cursor.getString(cursor.getColumnIndex("image1"));
		if (image1 != null && !"".equals(image1))
			sight.setImage1(Uri.parse(image1));
		final String image2 = cursor.getString(cursor.getColumnIndex("image2"));
		if (image2 != null && !"".equals(image2))
			sight.setImage2(Uri.parse(image2));
		return sight;
	}

	/**
	 * Replaces all seven upload wrappers and their lists with empty ones, so a new
	 * prepareBackupData run does not carry entries from an earlier run. prepareBackupData calls
	 * this first.
	 */
	public void initilizePostObjects() {
		customTourObject = new JSONObject();
		avaibleCustomTours = new LinkedList<>();
		customLocation = new JSONObject();
		customLocationList = new LinkedList<>();
		stampBook = new JSONObject();
		listForStampedSights = new LinkedList<>();
		takenTour = new JSONObject();
		takenTourList = new LinkedList<>();
		sightBook = new JSONObject();
		listForTourBook = new LinkedList<>();
		myPhotoes = new JSONObject();
		myPhotosList = new LinkedList<>();
		trackObj = new JSONObject();
		myTrackList = new LinkedList<>();
	}

 /**
  * Applies each category of a downloaded backup and skips null lists. Custom locations are written
  * before custom tours because updatingTourSightBackup looks up flag-2 sights with getSight and
  * writes no link when it finds none. Taken visits come first, and updateTakenVisitBackup only
  * updates tour rows that already exist.
  */
 public void insertBackup(RetrieveBackupEntity b)
 {
     ArrayList<PostTakenVisit> post_taken_visits = b.getPost_taken_visits();
     if(post_taken_visits != null) {
         for(PostTakenVisit visit : post_taken_visits)
             updateTakenVisitBackup(visit);
     }
     ArrayList<PostCustomSightLocation> post_cs_locations = b.getPost_cs_locations();
     if(post_cs_locations != null) {
         for(PostCustomSightLocation location : post_cs_locations)
             updateCustomLocationsBackup(location);
     }
     ArrayList<PostCustomSightTour> post_cs_tours = b.getPost_cs_tours();
     if(post_cs_tours !=null) {
         for(PostCustomSightTour tour : post_cs_tours)
             updateTourBackup(tour);
     }

     ArrayList<PostStampVisit> post_stamp_visits = b.getPost_stamp_visits();
     if(post_stamp_visits != null){
         for(PostStampVisit visit : post_stamp_visits)
             updateStampVisitedBackup(visit);
     }

     ArrayList<PostBookmark> post_bookmarks = b.getPost_bookmarks();
     if(post_bookmarks != null){
         for(PostBookmark bookmark : post_bookmarks)
             updateBookmarkBackup(bookmark);
     }

     ArrayList<PostUserTrack> post_user_tracks = b.getPost_user_tracks();
     if(post_user_tracks != null){
         for(PostUserTrack track: post_user_tracks)
             updateTrackBackup(track);
     }

     ArrayList<PostPersonalPhotos> post_personal_photos = b.getPost_personal_photos();
     if(post_personal_photos != null){
         for(PostPersonalPhotos photos : post_personal_photos)
             updatePhotosBackup( photos);
     }
 }



 /* Checking whether a track with the given name is exists in databse*/
	public boolean isTrackExist(String trackName) 
	{
		// Returns true when any track has exactly this name. It returns false on no match or on an
		// error.
		boolean track_flag = false;
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor tracksCursor = null;
		
		try{
			dbHelper = new DatabaseHelper(context,"iWTData.sqlite");
			db = dbHelper.openDataBase();
			tracksCursor = db.query("tracks", null,  "trackName = ? " , new String[]{""+trackName}, null, null, null);
			if(tracksCursor.getCount() > 0){
				track_flag = true;				
			}
		}catch(Exception e){
			e.printStackTrace();
			return track_flag;
		}finally{
			if(tracksCursor != null)
				tracksCursor.close();
			if(dbHelper != null)
				dbHelper.close();
			if(db != null)
				db.close();		
		}
		return track_flag;
	}


	/* Sums the size of all backed up photos of the given guide */
	public final double getBackedUpPhotoSize(int guideId) 
	{
		// Sums size over the guide's photos flagged isBackedUp = 1. Each size is read through
		// getIntColumn, so a stored 1234.7 counts as 1234 and an unreadable size as 0. An
		// exception returns 0.0.
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor photosCursor = null;
		double totalSize = 0.0;
		
		try{
			dbHelper = new DatabaseHelper(context,"collection.sqlite");
			db = dbHelper.openDataBaseGlobal();
			photosCursor = db.query("photoes", null, "guideId = ?  AND isBackedUp = ? " , new String[]{"" + guideId, "1"}, null, null, null);
			if(photosCursor.getCount() > 0){
				while(photosCursor.moveToNext()){
					totalSize = totalSize + getIntColumn(photosCursor,"size");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return 0.0;
		}finally{
			if(dbHelper != null)
				dbHelper.close();
			if(photosCursor != null)
				photosCursor.close();
			if(db != null)
				db.close();
		}
		return totalSize;
	}

	/* Updates the sight row if it has an id, otherwise inserts it and stores the new id */
	public final void insertOrUpdateSight(Sight mSight, SQLiteDatabase db) 
	{
		
		// Writes into the caller's database. When the Sight has a row id, that row is updated by
		// id; otherwise a row is inserted and its new row id is stored back on the Sight. visited
		// mirrors stamped, and isBackedUp 0 keeps the row out of the next upload. Image Uris are
		// stored by encoded path, and a failure there only skips that column.
		ContentValues newRow = new ContentValues();

		newRow.put("sightId", mSight.getSightId());
		newRow.put("sightName", mSight.getName());
		newRow.put("sightDescription", mSight.getSightDesc());
		newRow.put("locationLon", mSight.getLocationLon());
		newRow.put("locationLat", mSight.getLocationLat());
		
		try{
			if(mSight.getImage1() != null)
				newRow.put("image1", mSight.getImage1().getEncodedPath());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			if(mSight.getImage2() != null)
				newRow.put("image2", mSight.getImage2().getEncodedPath());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		newRow.put("soundFilePath", mSight.getSoundFilePath());
		newRow.put("stamped", mSight.getStamped());
		newRow.put("bookmarked", mSight.getBookMarked());
		newRow.put("visited", mSight.getStamped());
		newRow.put("isBackedUp", 0);
		

		if(mSight.getId() > 0)
			db.update("sights", newRow, "id = ?", new String[]{""+mSight.getId()});
		else{
			long sightSavedId = db.insert("sights", "", newRow);
			mSight.setId((int)sightSavedId);
		}
	}
	
	/**
	 * Uses the caller's database and closes only its own cursor. It returns the first match, or
	 * null when there is none or an error occurs.
	 */
	public final Sight loadSight(SQLiteDatabase db, int sightId) 
	{
		Cursor sightCursor = null;
		try{
			sightCursor = db.query("sights", null,  "sightId = ? " , new String[]{""+sightId},null,null,null);
		if(sightCursor.moveToFirst()){
			return sightFromCursor(sightCursor);
		}else{
			return null;
		}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			if(sightCursor != null)
				sightCursor.close();
		}
	}

	/**
	 * Returns the first row of the city table mapped by getCityByCursor, or null when the table is
	 * empty or an error occurs.
	 */
	public City loadCity() 
	{
		City city = null;
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor cityCursor = null;
		try{
			dbHelper = new DatabaseHelper(context,"iWTData.sqlite");
			db = dbHelper.openDataBase();
			cityCursor = db.query("city", null, null, null, null, null, null);
			if(cityCursor.getCount() > 0){
				cityCursor.moveToFirst();
				city = getCityByCursor(cityCursor);
			}
			return city;
		}catch(Exception ex){
			ex.printStackTrace();
			return city;
		}finally{
			if(cityCursor != null)
				cityCursor.close();
			if(dbHelper != null)
				dbHelper.close();
			if(db != null)
				db.close();
		}
	}
	
	
	/* Returns a discovery tour object by it's id from database*/
	public Tour loadDiscoveryTour(int tourId)
	{
		// The loop returns on its first row, so at most one ctw_tours row is mapped. Null is
		// returned when none matches or on error.
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor tourCursor = null;
		try{
			dbHelper = new DatabaseHelper(context,"iWTData.sqlite");
			db = dbHelper.openDataBase();
			tourCursor = db.query("ctw_tours", null, "tourId = ?" , new String[]{"" + tourId}, null, null, null);
			if(tourCursor.getCount() > 0){
				while(tourCursor.moveToNext()){
						return getDiscoveryTourByCursor(tourCursor,dbHelper,db);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			if(tourCursor != null)
				tourCursor.close();
			if(dbHelper != null)
				dbHelper.close();
			if(db != null)
				db.close();
		}
		return null;
	}
	
	/* Loads the backed up and downloaded guides from catalog table and return an arrayList of type Cities   */
	public ArrayList<City> loadGuides()
	{
		// Returns the catalog rows flagged both isBackedUp = 1 and downloaded = 1, the starting
		// list that getBackUpItems filters.
		ArrayList<City>mCities = new ArrayList<City>();
		DatabaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		Cursor guideCursor = null;
		try{
			dbHelper = new DatabaseHelper(context,"catalog.sqlite");
			db = dbHelper.openDataBaseGlobal();
			guideCursor = db.query("catalog", null, "isBackedUp = ? AND  downloaded = ? " , new String[]{"" + 1, ""+1}, null, null, null);
			if(guideCursor.getCount() > 0){
				while(guideCursor.moveToNext()){
					City mCity = getCityByCursorFromCatalog(guideCursor);
					mCities.add(mCity);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return mCities;
		}finally{
			if(guideCursor != null)
				 guideCursor.close();
			if(dbHelper != null)
				dbHelper.close();
			if(db != null)
				db.close();
		}
		return mCities;
	}
	
	/* Returns the languages name by the given language id */
	public String loadLanguagesById(int lngId)
	{
		// Returns lngName for the id, the last one read if several rows match, or "" when none
		// matches or on error.
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor lngCursor = null;
		String lng = "";
		try{
			dbHelper = new DatabaseHelper(context,"iWTData.sqlite");
			db = dbHelper.openDataBase();
			lngCursor = db.query("languages", new String[]{"lngName"}, "lngId = ? " , new String[]{"" + lngId}, null, null, null);
			if(lngCursor.getCount() > 0){
				while(lngCursor.moveToNext()){
					lng = lngCursor.getString(lngCursor.getColumnIndex("lngName"));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return lng;
		}finally{
			if(lngCursor != null)
				lngCursor.close();
			if(dbHelper != null)
				dbHelper.close();
			if(db != null)
				db.close();
		}
		return lng;
	}
	


	/* Returns all the languages sight  */
	public List<String> loadLanguagesForSight(int sightId)
	{
		// For each sights_lng row of the sight, loadLanguagesById opens a separate connection to
		// look up the name while this cursor stays open. An id with no language row adds "" to the
		// list.
		List<String> lngForSight = new ArrayList<String>();
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor lngCursor = null;
		try{
			dbHelper = new DatabaseHelper(context,"iWTData.sqlite");
			db = dbHelper.openDataBase();
			lngCursor = db.query("sights_lng", new String[]{"lngId"}, "sightId = ? " , new String[]{"" + sightId}, null, null, null);
			if(lngCursor.getCount() > 0){
				while(lngCursor.moveToNext()){
					int lngId = lngCursor.getInt(0);
					String language = loadLanguagesById(lngId);
					lngForSight.add(language);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return lngForSight;
		}finally{
			if(lngCursor != null)
				lngCursor.close();
			if(dbHelper != null)
				dbHelper.close();
			if(db != null)
				db.close();
		}
		return lngForSight;
	}

	/* Returns a list of photos of a sight or POI */
	public List<Photo> loadPhotos(Sight mSight)
	{
		// Chooses the link column by sight kind: locationId for custom sights and attrId
		// otherwise, both limited to the current guide. This mirrors how addPhoto stores the link.
		List<Photo> SightPhotos = new ArrayList<Photo>();
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor photoCursor = null;
		try{
			dbHelper = new DatabaseHelper(context,"collection.sqlite");
			db = dbHelper.openDataBaseGlobal();
			if(mSight.isCustomSight())
				photoCursor = db.query("photoes", null, "guideId = ? AND locationId = ?", new String[]{"" +getCurrentGuideId(),""+mSight.getSightId()}, null, null, null);
			else
				photoCursor = db.query("photoes", null, "guideId = ? AND attrId = ? " , new String[]{"" + getCurrentGuideId(),""+mSight.getSightId()}, null, null, null);
			if(photoCursor.getCount() > 0){
				while(photoCursor.moveToNext()){
					Photo photo = new Photo();
					long photoId = 0;
					try{
						photoId = photoCursor.getLong(photoCursor.getColumnIndex("id"));
					}catch(Exception ex){}
					photo.setId(photoId);
					photo.setDescription(photoCursor.getString(photoCursor.getColumnIndex("description")));
					photo.setPhoto_file(photoCursor.getString(photoCursor.getColumnIndex("photo_file")));
					photo.setGuideId(getIntColumn(photoCursor,"guideId"));
					photo.setDate_time(photoCursor.getString(photoCursor.getColumnIndex("dateTime")));
					photo.setIsBackedUp(getIntColumn(photoCursor,"isBackedUp"));
					photo.setLocationId(getIntColumn(photoCursor,"locationId"));
					SightPhotos.add(photo);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return SightPhotos;
		}finally{
			if(dbHelper != null)
				dbHelper.close();
			if(photoCursor != null)
				photoCursor.close();
			if(db != null)
				db.close();
		}
		return SightPhotos;
	}

	// Upload Json Objects
	public JSONObject customTourObject;
	/**
	 * Upload wrappers and lists that initilizePostObjects resets and prepareBackupData fills. Each
	 * wrapper carries one top-level key such as post_cs_tours, and they stay on the shared
	 * instance between calls.
	 */
	public JSONObject customLocation;
	public JSONObject takenTour;
	public JSONObject stampBook;
	public JSONObject sightBook;
	public JSONObject myPhotoes;
	public JSONObject trackObj;
	public LinkedList<JSONObject> avaibleCustomTours;
	public LinkedList<JSONObject> customLocationList;
	public LinkedList<JSONObject> takenTourList;
	public LinkedList<JSONObject> listForStampedSights;
	public LinkedList<JSONObject> listForTourBook;
	public LinkedList<JSONObject> myPhotosList;
	public LinkedList<JSONObject> myTrackList;

	/**
	 * Reads tour_sights rows ordered by localIndex and loads each sight by sightId from the same
	 * database. Links whose sight is missing are skipped. Example: links (sight 9, index 2) and
	 * (sight 4, index 1) yield sight 4 and then sight 9. Only the cursor is closed, and the helper
	 * argument is not used.
	 */
	public List<Sight> loadTourSights(DatabaseHelper databaseHelper,
			SQLiteDatabase database, int tourId) {

		List<Sight> list = new ArrayList<>();
		Cursor cursor = null;

		try {

			cursor = database.query("tour_sights", null, "tourId = ? ",
					new String[] { "" + tourId }, null, null,
					"localIndex");

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int sightId = getIntColumn(cursor, "sightId");
					Sight sight = this.loadSight(database, sightId);
					if (sight != null) {
						sight.setLocalIndex(getIntColumn(cursor,
								"localIndex"));
						list.add(sight);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();

		}

		return list;

	}

	/**
	 * Returns the first track with this trackId mapped by getTrackByCursor, or null when none
	 * matches or on error.
	 */
	public Tour loadTrack(int trackId) {

		Tour tour = null;
		SQLiteDatabase database = null;
		DatabaseHelper dbHelper = null;
		Cursor cursor = null;

		try {

			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();

			cursor = database.query("tracks", null, "trackId = ?",
					new String[] { "" + trackId }, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				tour = getTrackByCursor(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}

		return tour;

	}

	/**
	 * Check if another location exists with the same name.
	 * 
	 * @param name The name of the location.
	 * @param exclude
	 *            Exclude id from search, it can be 0 when add a new location
	 *            because it is not an id that is set yet. And assigned when
	 *            location is saved in database.
	 * @return true if location exits else returns false.
	 */
	public boolean locationExists(String name, int exclude) {

		boolean isLocationExists = false;

		SQLiteDatabase database = null;
		DatabaseHelper dbHelper = null;
		// Negative ids are clamped to 0 before being concatenated into the SQL; because exclude is
		// an int, only a number reaches the text. Example: locationExists(" Bridge ", 0) trims the
		// name to "Bridge" and matches any sight with exactly that name and a sightId other than
		// 0, bundled sights included.
		if (exclude < 1)
			exclude = 0;

		Cursor cursor = null;

		try {

			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();

			cursor = database.rawQuery("SELECT * FROM " + "sights"
					+ " WHERE " + "sightName" + " = ? AND "
					+ "sightId" + " != " + exclude,
					new String[] { name.trim() });

			if (cursor != null && cursor.getCount() > 0)
				isLocationExists = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}

		return isLocationExists;
	}

	/**
	 * Sets the photo's isBackedUp to sendToServer and passes the same value to
	 * markCityBackedUpStatus, which acts only on 1.
	 */
	public final void updatePhotoBackupStatus(final long id, final int sendToServer) {
		SQLiteDatabase database = null;
		DatabaseHelper dbHelper = null;
		try {

			dbHelper = new DatabaseHelper(context, "collection.sqlite");
			database = dbHelper.openDataBaseGlobal();

			ContentValues updateValues = new ContentValues();
			updateValues.put("isBackedUp", sendToServer);
			database.update("photoes", updateValues, "id = ?", new String[] { "" + id });

			markCityBackedUpStatus(sendToServer);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
	}
	
	/**
	 * Any status other than 1 returns before the catalog is opened, so this method can flag a
	 * guide but cannot clear one; resetCityForBackup and updateCityBackupTime clear it. The flag
	 * and dateTime go to the current guide's catalog row, not to the row of the item's own guide.
	 */
	public void markCityBackedUpStatus(int status) {

		DatabaseHelper dbHelper = null;
		SQLiteDatabase database = null;
		Utils.printMsg("markCityBackedUpStatus()" + status);
		if (status != 1)
			return;

		try {

			dbHelper = new DatabaseHelper(context, "catalog.sqlite");
			database = dbHelper.openDataBaseGlobal();

			ContentValues updateValues = new ContentValues();
			updateValues.put("isBackedUp", status);
			updateValues.put("dateTime", Utils.getUnixTime());

			database.update("catalog", updateValues,
					"id = ?", new String[] { "" + getCurrentGuideId() });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}
	}
	
	/**
	 * Returns true whenever updateSightAsBookMarked completes without throwing, even if no row
	 * matched. The guide is flagged only when bookmarked is 1.
	 */
	public boolean markSightAsBookMarked(int sightId, int bookmarked) {
		try {
			if (updateSightAsBookMarked(sightId, bookmarked)) {
				markCityBackedUpStatus(bookmarked);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same flow for stamps; unstamping with 0 leaves the catalog untouched.
	 */
	public boolean markSightAsStamped(int sightId, int isStamped) {
		try {
			if (updateSightAsStamped(sightId, isStamped)) {
				markCityBackedUpStatus(isStamped);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Discovery tours are voted in ctw_tours and other tours in tours, keyed by tourId. Voting
	 * does not change any backup flag.
	 */
	public boolean markTourAsLiked(Tour tour, boolean voted) {

		SQLiteDatabase database = null;
		DatabaseHelper dbHelper = null;

		try {

			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();

			int voteValue = voted ? 1 : 0;
			int tourId = tour.getTourId();
			ContentValues updateValues = new ContentValues();

			if (tour.isDiscovery()) {
				updateValues.put("voted", voteValue);
				database.update("ctw_tours",updateValues,"tourId"+ " = ?",new String[] { "" + tourId });

			} else {

				updateValues.put("voted", voteValue);
				database.update("tours", updateValues, "tourId"+ " = ?", new String[] { "" + tourId });
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {

			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();

		}
		return true;
	}

	/**
	 * For regular tours, walking also sets isBackedUp and dateTime, and walked = true flags the
	 * guide. Unwalking sets isBackedUp 0, so the tour drops out of getTakenToursReadyForBackup.
	 * Discovery tours only get the taken column.
	 */
	public boolean markTourAsWalked(Tour tour, boolean walked) {

		SQLiteDatabase database = null;
		DatabaseHelper dbHelper = null;

		try {

			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			database = dbHelper.openDataBase();

			int voteValue = walked ? 1 : 0;
			int tourId = tour.getTourId();
			ContentValues updateValues = new ContentValues();

			if (tour.isDiscovery()) {
				updateValues.put("taken", voteValue);
				database.update("ctw_tours",updateValues,
						"tourId" + " = ?", new String[] { "" + tourId });

			} else {

				updateValues.put("taken", voteValue);
				updateValues.put("isBackedUp", voteValue);
				updateValues.put("dateTime", Utils.getUnixTime());
				database.update("tours", updateValues, "tourId"+ " = ?",new String[] { "" + tourId });

				markCityBackedUpStatus(voteValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {

			if (dbHelper != null)
				dbHelper.close();
			if (database != null)
				database.close();
		}

		return true;
	}

	/**
	 * Prepare the track path data to upload to the server.
	 * 
	 * @param paths
	 *            Array of the coordinates of the track path.
	 * @return String containing coordinates, or an empty string if there are none.
	 */
	public final String toPathJson(float[][] paths) {

		// Swaps each pair into SKCoordinate(p[1], p[0]) and relies on the list's toString parsing
		// as a JSON array. If that parse fails, "path" is left out and the result is "{}". Empty
		// input returns "". updateTrackBackup stores this output as trackRoute and also reads it
		// back through parseTrackRoute.
		String jsonString = "";
		ArrayList<SKCoordinate> skCoordinates = new ArrayList<SKCoordinate>();
		JSONObject object = new JSONObject();

		for (float[] coordinate : paths) {

			SKCoordinate skCoordinate = new SKCoordinate(coordinate[1],
					coordinate[0]);

			skCoordinates.add(skCoordinate);
		}

		if (skCoordinates.size() > 0) {
			try {
				JSONArray skArray = new JSONArray(skCoordinates.toString());
				object.put("path", skArray);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = object.toString();

		}

		return jsonString;
	}

	/**
	 * Prepare create track data to upload to the server.
	 * 
	 * @param trackImages
	 *            an array of images added in the track.
	 * @return String containing the coordinates and photo names.
	 */
	public final String toTrackSightsJson(TrackImages[] trackImages) {

		// Builds each TrackSight from dev_fname and coord[0], coord[1] in the given order, without
		// the swap toPathJson makes. The list is serialized with Gson into the format
		// parseTrackSights reads back.
		ArrayList<TrackSight> trackSights = new ArrayList<TrackSight>();

		for (TrackImages trackImage : trackImages) {

			SKCoordinate skCoordinate = new SKCoordinate(
					trackImage.getCoord()[0], trackImage.getCoord()[1]);

			TrackSight trackSightServer = new TrackSight(
					trackImage.getDev_fname(), skCoordinate);
			trackSights.add(trackSightServer);
		}

		return new Gson().toJson(trackSights);
	}

	// this method will prepare all json object list for different types of
	// actions and merge them into one upload string, or null if nothing is pending
	public String prepareBackupData(List<City> cities) {

		// Builds seven sections in a fixed order; each loops over all the given cities and adds
		// one JSON object per pending item. A section with no items contributes no key. The
		// sections use distinct top-level keys, so the putAll calls at the end cannot overwrite
		// one another, and the result is null when nothing is pending. The photo and track
		// sections also copy files through BackupManager.
		initilizePostObjects();

		// custom tours
		for (City city : cities) {

			List<Tour> tours = getCustomToursReadyForBackup(city, true);

			for (Tour customTour : tours) {

				JSONObject tourObject = new JSONObject();
				JSONObject tourDataContent = new JSONObject();

				// cs_id carries the tour id and pack_id the guide id. Each sight is sent as id
				// plus flag, 2 for custom and 1 otherwise, in the localIndex order that
				// getTourSights returns.
				tourObject.put("cs_id", customTour.getTourId());
				tourObject.put("pack_id", city.getGuideId());
				tourDataContent.put("cs_name", customTour.getTourName());
				tourDataContent.put("cs_description",customTour.getTourDescription());

				LinkedList<JSONObject> cusObjects = new LinkedList<>();
				List<Sight> customSights = customTour.getTourSights();
				for (int i = 0; i < customSights.size(); i++) {
					JSONObject customObject = new JSONObject();
					customObject.put("id", customSights.get(i)
							.getSightId());
					customObject.put("flag", customSights.get(i)
							.isCustomSight() ? 2 : 1);
					cusObjects.add(customObject);
				}

				tourDataContent.put("attr_info", cusObjects);
				tourObject.put("cs_info", tourDataContent);
				tourObject.put("unix_time", customTour.getDateTime());
				avaibleCustomTours.add(tourObject);
			}
		}

		JSONObject customToursData;
		// An empty list leaves the section out, so the upload has no empty post_cs_tours key; the
		// other sections below follow the same rule.
		if (avaibleCustomTours.size() == 0) {
			customToursData = null;
		} else {
			customTourObject.put("post_cs_tours", avaibleCustomTours);
			customTourObject.toJSONString();
			customToursData = customTourObject;
		}

		// custom locations
		for (City city : cities) {

			List<Sight> sights = getCustomLocationsReadyForBackup(city, true);

			for (Sight customLocationObject : sights) {

				JSONObject locObject = new JSONObject();
				locObject.put("pack_id", city.getGuideId());
				locObject.put("cs_id",
						customLocationObject.getSightId());
				locObject.put("cs_name",
						customLocationObject.getName());
				locObject.put("cs_description",
						customLocationObject.getSightDesc());
				locObject.put("cs_lat",
						String.valueOf(customLocationObject.getLocationLat()));
				locObject.put("cs_lon",
						String.valueOf(customLocationObject.getLocationLon()));
				locObject.put("cs_geometry", "");
				// stamp_flag is 2 for a stamped location and 0 otherwise. Coordinates are sent as
				// strings.
				locObject.put("stamp_flag", customLocationObject.isStamped() ? 2 : 0);
				locObject.put("unix_time", customLocationObject.getDateTime());
				customLocationList.add(locObject);

			}
		}

		JSONObject customLocationsData;
		if (customLocationList.size() == 0) {
			customLocationsData = null;
		} else {
			customLocation.put("post_cs_locations", customLocationList);
			customLocation.toJSONString();
			customLocationsData = customLocation;
		}

		// stamped sights
		for (City city : cities) {

			List<Sight> sights = getStampedSightsReadyForBackup(city);

			for (Sight stampedSight : sights) {

				// The flags are checked again on the mapped Sight even though the query already
				// filtered them, so only entries that read as stamped and flagged are sent.
				if (stampedSight.isStamped()
						&& stampedSight.getIsBackedUp() == 1) {
					JSONObject stampObject = new JSONObject();
					stampObject.put("pack_id", city.getGuideId());
					stampObject.put("attr_cs_id",
							stampedSight.getSightId());
					stampObject.put("attr_cs_flag",
							stampedSight.isCustomSight() ? 2 : 1);
					stampObject.put("stamp_flag", stampedSight.isStamped() ? 2 : 0);
					stampObject.put("us_name", stampedSight.getName());
					stampObject.put("us_description",
							stampedSight.getSightDesc());
					stampObject.put("us_geometry", "");
					stampObject.put("us_lat",
							String.valueOf(stampedSight.getLocationLat()));
					stampObject.put("us_lon",
							String.valueOf(stampedSight.getLocationLon()));
					stampObject.put("unix_time",
							stampedSight.getDateTime());

					listForStampedSights.add(stampObject);

				}
			}

		}

		JSONObject stampedSightsData;
		if (listForStampedSights.size() == 0) {
			stampedSightsData = null;
		} else {
			stampBook.put("post_stamp_visits", listForStampedSights);
			stampBook.toJSONString();
			stampedSightsData = stampBook;
		}

		// taken tours
		for (City city : cities) {

			List<Tour> takenTours = getTakenToursReadyForBackup(city);

			for (Tour tour : takenTours) {

				// ut_lat and ut_lon come from getCenterLocation, and ut_items_count is the number
				// of sights loaded for the tour.
				if (tour.isWalked() && tour.getIsBackedUp() == 1) {
					Location loc = tour.getCenterLocation();
					JSONObject takenTourBook = new JSONObject();
					takenTourBook.put("pack_id", city.getGuideId());
					takenTourBook.put("tour_cs_flag",
							tour.isCustomTour() ? 2 : 1);
					takenTourBook.put("tour_cs_id", tour.getTourId());
					takenTourBook.put("taken_flag",
							tour.isWalked() ? 1 : 0);
					takenTourBook.put("ut_name", tour.getTourName());
					takenTourBook.put("ut_description",
							tour.getTourDescription());
					takenTourBook.put("ut_lat", loc.getLatitude());
					takenTourBook.put("ut_lon", loc.getLongitude());
					takenTourBook.put("ut_distance",
							tour.getDistanceInMeters());
					takenTourBook.put("ut_duration",
							tour.getDurationInMinutes());
					takenTourBook.put("ut_items_count", tour
							.getTourSights().size());
					takenTourBook.put("unix_time", tour.getDateTime());

					takenTourList.add(takenTourBook);

				}
			}

		}

		JSONObject takenToursData;
		if (takenTourList.size() == 0) {
			takenToursData = null;
		} else {
			takenTour.put("post_taken_visits", takenTourList);
			takenTour.toJSONString();
			takenToursData = takenTour;
		}

		// bookmarked sights
		for (City city : cities) {

			List<Sight> sights = getBookmarkReadyForBackup(city);

			for (Sight bookMarkedSight : sights) {

				if (bookMarkedSight.isBookMarked()
						&& bookMarkedSight.getIsBackedUp() == 1) {
					JSONObject tourBook = new JSONObject();
					tourBook.put("pack_id", city.getGuideId());
					tourBook.put("attr_cs_flag",
							bookMarkedSight.isCustomSight() ? 2 : 1);
					tourBook.put("attr_cs_id",
							bookMarkedSight.getSightId());
					// bk_flag sends the stored bookmarked value as it is.
					tourBook.put("bk_flag",
							bookMarkedSight.getBookMarked());
					tourBook.put("us_name", bookMarkedSight.getName());
					tourBook.put("us_description",
							bookMarkedSight.getSightDesc());
					tourBook.put("us_lon",
							String.valueOf(bookMarkedSight.getLocationLon()));
					tourBook.put("us_lat",
							String.valueOf(bookMarkedSight.getLocationLat()));
					tourBook.put("us_geometry", "");
					tourBook.put("unix_time", bookMarkedSight.getDateTime());
					
					listForTourBook.add(tourBook);
				}
			}

		}

		JSONObject bookmarksData;
		if (listForTourBook.size() == 0) {
			bookmarksData = null;
		} else {
			sightBook.put("post_bookmarks", listForTourBook);
			sightBook.toJSONString();
			bookmarksData = sightBook;
		}

		// personal photos
		for (City city : cities) {

			List<Photo> photos = getPhotosReadyForBackup(city);

			for (Photo myPhoto : photos) {

				JSONObject myPhotoObject = new JSONObject();
				// Photos without a file name are skipped: they are neither listed nor copied.
				if (myPhoto.getPhoto_file() != null
						&& myPhoto.getPhoto_file().length() != 0) {

					myPhotoObject.put("pack_id", city.getGuideId());
					myPhotoObject.put("img_id", ""+myPhoto.getId());
					myPhotoObject.put("img_fname", myPhoto.getPhoto_file());
					myPhotoObject.put("img_comment", myPhoto.getDescription());

					// A non-zero locationId marks a custom-location photo and sends flag "2" with
					// the location id; otherwise flag "1" goes with the attraction id. Example:
					// locationId 77 gives attr_cs_flag "2" and attr_cs_id "77". These values are
					// strings here, unlike the numeric flags of the other sections.
					if (myPhoto.getLocationId() != 0) {
						myPhotoObject.put("attr_cs_flag", "2");
						myPhotoObject.put("attr_cs_id",""+myPhoto.getLocationId());
					} else {
						myPhotoObject.put("attr_cs_flag", "1");
						myPhotoObject.put("attr_cs_id", ""+myPhoto.getSightId());
					}

					myPhotoObject.put("unix_time", myPhoto.getDate_time());
					myPhotosList.add(myPhotoObject);

					// The source image is copied for upload only after its entry is added, so
					// every listed photo has a copy attempt.
					BackupManager.copyPhotoSourceToBackupDirectory(myPhoto);

				}
			}

		}

		JSONObject photosData;
		if (myPhotosList.size() == 0) {
			photosData = null;
		} else {
			myPhotoes.put("post_personal_photos", myPhotosList);
			myPhotoes.toJSONString();
			photosData = myPhotoes;
		}

		// user tracks
		for (City city : cities) {
			List<Tour> tracks = getTracksReadyForBackup(city);
			for (Tour track : tracks) {

				JSONObject trackObject = new JSONObject();
				trackObject.put("pack_id", city.getGuideId());
				trackObject.put("tr_id", track.getTrackId());
				JSONObject pathObject = new JSONObject();
				// path is the coordinate list parsed by getTrackByCursor. Each image sends the
				// same name as both dev_fname and loc_fname.
				pathObject.put("path", track.getPath());
				pathObject.put("tr_name", track.getTourName());
				pathObject.put("tr_description", track.getTourDescription());

				List<TrackSight> trackSights = parseTrackSights(track.getTrackSights());

				LinkedList<JSONObject> imageObjects = new LinkedList<>();
				// A null result from parseTrackSights gives an empty images list; the track itself
				// is still sent.
				if (trackSights != null) {
					for (int i = 0; i < trackSights.size(); i++) {

						JSONObject customObject = new JSONObject();
						customObject.put("coord", trackSights
								.get(i).getSkCoordinate());
						String imgName = trackSights.get(i).getImgName();
						customObject.put("dev_fname", imgName);
						customObject.put("loc_fname", imgName);

						imageObjects.add(customObject);
					}
				}
				pathObject.put("images", imageObjects);

				trackObject.put("tr_info", pathObject);
				trackObject.put("unix_time", track.getDateTime());

				myTrackList.add(trackObject);
			}
		}

		JSONObject tracksData;
		if (myTrackList.size() == 0) {
			tracksData = null;
		} else {
			trackObj.put("post_user_tracks", myTrackList);
			trackObj.toJSONString();
			tracksData = trackObj;
		}

		// Merges the present sections into one flat object keyed by their post_* names.
		JSONObject finalObject = new JSONObject();

		if (customToursData != null)
			finalObject.putAll(customToursData);
		if (customLocationsData != null)
			finalObject.putAll(customLocationsData);
		if (stampedSightsData != null)
			finalObject.putAll(stampedSightsData);
		if (takenToursData != null)
			finalObject.putAll(takenToursData);
		if (bookmarksData != null)
			finalObject.putAll(bookmarksData);
		if (photosData != null)
			finalObject.putAll(photosData);
		if (tracksData != null)
			finalObject.putAll(tracksData);

		if (finalObject.size() == 0) {
			return null;
		}
		return finalObject.toJSONString();

	}

	/**
	 * Table names in catalog.sqlite used by the writers below; several other methods write the
	 * same names as literals.
	 */
	private static final String CATALOG_TABLE_NAME = "catalog";
	private static final String CATALOG_SHARED_NAME = "shared";
	
	/**
	 * Inserts a shared row with the share id, pack id and location name; an existing row for the
	 * same share is not checked for here. Only the database is closed in finally.
	 */
	public void setDownloadedSharedItem(Share share)
	{
		DatabaseHelper dbCatalogHelper = null;
		SQLiteDatabase dbCatalog = null;
		
		try
		{
			dbCatalogHelper = new DatabaseHelper(context, "catalog.sqlite");
			dbCatalog = dbCatalogHelper.openDataBaseGlobal();
			
			ContentValues values=new ContentValues();
			values.put("shared_id", share.getShare_id());
			values.put("pack_id", share.getPack_id());
			values.put("name", share.getLocation_name());
			
			dbCatalog.insert(CATALOG_SHARED_NAME,"",values);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbCatalog != null)
				dbCatalog.close();
		}
	}
	
	/**
	 * Restores a bookmark into the pack's sights by sightId with an update only, so a sight
	 * missing from that database is not created. bookmarked is written only for a positive flag,
	 * so a flag of 0 leaves the stored value.
	 */
	public void updateBookmarkBackup(PostBookmark bookmark)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;

		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase(bookmark.getPack_id());

			ContentValues values = new ContentValues();

			values.put("sightId", bookmark.getAttr_cs_id());
			values.put("sightName", bookmark.getUs_name());
			values.put("sightDescription", bookmark.getUs_description());
			values.put("locationLat", bookmark.getUs_lat());
			values.put("locationLon", bookmark.getUs_lon());
			
			if(bookmark.getBk_flag()>0)
				values.put("bookmarked", 1);

			values.put("dateTime", bookmark.getUnix_time());

			dbTour.update("sights", values, "sightId = ?", new String[] { "" + bookmark.getAttr_cs_id() });

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (dbTourHelper != null)
				dbTourHelper.close();

			if (dbTour != null)
				dbTour.close();
		}

	}
	
	/**
	 * Runs per city: clear the flags on tours, sights, photos and tracks, then the catalog row,
	 * and finally empty the photo backup directory once. Only photos and the catalog are filtered
	 * by guide. The tours, sights and tracks resets clear every flagged row, so for later cities
	 * they find nothing left.
	 */
	public void resetBackupItems(List<City> cities)
	{
		for (City c : cities)
		{
			resetToursBackupStatus(c); //reset status of tours
			resetSightsBackupStatus(c); //reset status of sights
			resetPhotosForBackup(c); //reset photos for backup
			resetTracksBackupStatus(c);
			resetCityForBackup(c); //reset the city
		}
		
		BackupManager.removePhotoFromDir();
	}
	
	/**
	 * Clears isBackedUp on the guide's catalog row and sets its size text to "50 KB" exactly as
	 * written.
	 */
	public void resetCityForBackup(City c)
	{
		Utils.printMsg("resetCityForBackup()");
		DatabaseHelper dbCatHelper = null;
		SQLiteDatabase dbCat = null;
		
		try
		{
			dbCatHelper = new DatabaseHelper(context,"catalog.sqlite");
			dbCat = dbCatHelper.openDataBaseGlobal();
			
			ContentValues values = new ContentValues();
			values.put("isBackedUp", 0);
			values.put("size", "50 KB");
			
			dbCat.update(CATALOG_TABLE_NAME, values, "id = ?", new String[] {""+c.getGuideId()});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbCatHelper != null)
				dbCatHelper.close();

			if (dbCat != null)
				dbCat.close();
		}
	}
	
	/**
	 * Clears isBackedUp on every photo of this guide in collection.sqlite, backed up or not.
	 */
	public void resetPhotosForBackup(City c)
	{
		DatabaseHelper dbCollectionHelper = null;
		SQLiteDatabase dbCollection = null;
		
		try
		{
			dbCollectionHelper = new DatabaseHelper(context, "collection.sqlite");
			dbCollection = dbCollectionHelper.openDataBaseGlobal();
			
			ContentValues values = new ContentValues();
			values.put("isBackedUp", 0);
			
			dbCollection.update("photoes", values, "guideId = ?", new String[] {""+c.getGuideId()});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbCollectionHelper != null)
				dbCollectionHelper.close();

			if (dbCollection != null)
				dbCollection.close();
		}
	}
	
	/**
	 * Clears isBackedUp on every flagged sight; the city argument is not used.
	 */
	public void resetSightsBackupStatus(City c)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;
		
		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase();
			
			ContentValues values = new ContentValues();
			values.put("isBackedUp", 0);
			
			dbTour.update("sights", values, "isBackedUp = ?", new String[] {"1"});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbTourHelper != null)
				dbTourHelper.close();

			if (dbTour != null)
				dbTour.close();
		}
	}
	/**
	 * Clears flags on every flagged tour, then calls resetSightsBackupStatus, which opens its own
	 * connection while this one is still open.
	 */
	public void resetToursBackupStatus(City c)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;
		
		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase();
			
			ContentValues values = new ContentValues();
			values.put("isBackedUp", 0);
			
			dbTour.update("tours", values, "isBackedUp = ?", new String[] {"1"});
			
			resetSightsBackupStatus(c);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbTourHelper != null)
				dbTourHelper.close();

			if (dbTour != null)
				dbTour.close();
		}
	}
	/**
	 * Clears isBackedUp on every flagged track; the city argument is not used.
	 */
	public void resetTracksBackupStatus(City c)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;
		
		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase();
			
			ContentValues values = new ContentValues();
			values.put("isBackedUp", 0);
			
			dbTour.update("tracks", values, "isBackedUp = ?", new String[] {"1"});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbTourHelper != null)
				dbTourHelper.close();

			if (dbTour != null)
				dbTour.close();
		}
	}
	
	/**
	 * Returns the tourId on success, -1 when inserting a new tour fails and -2 on an exception. A
	 * tour with a row id above 0 is updated by that id and its sight links are replaced. A new
	 * tour gets a tourId from the Unix time cast to int, and both ids are written back to the Tour
	 * before its links are saved. Both paths set isBackedUp 1 and flag the current guide.
	 */
	public int saveTour(Tour tour)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;
		
		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase();
			
			int tourId = tour.getTourId();
			// A null center location makes the next lines throw, and the method returns -2.
			Location loc = tour.getCenterLocation();
			
			ContentValues values = new ContentValues();

			values.put("tourName", tour.getTourName());
			values.put("tourDescription", tour.getTourDescription());
			values.put("durationInMinutes", tour.getDurationInMinutes());
			values.put("distanceInMeters", tour.getDistanceInMeters());

			values.put("centerLat", loc.getLatitude());
			values.put("centerLon", loc.getLongitude());

			values.put("customTour", 1);
			values.put("isBackedUp", 1);
			values.put("guideId", getCurrentGuideId());

			//now
			values.put("dateTime", Utils.getUnixTime());

			if (tour.getId() > 0)
			{
				//update
				dbTour.update("tours", values, "id = ?", new String[] { "" + tour.getId() });
				// Old links are deleted before saveTourSights, so the new list replaces the old
				// one rather than adding to it. The update values do not include tourId, so the
				// stored tourId is kept.
				dbTour.delete("tour_sights", "tourId = ?", new String[] { String.valueOf(tourId) });
				saveTourSights(tour,dbTour);
			}
			else
			{
				//save new tour
				tourId = (int) (Utils.getUnixTime());
				values.put("tourId",tourId);

				long tourResult = dbTour.insert("tours", null, values);

				if (tourResult == -1)
						return -1;

				tour.setTourId(tourId);
				tour.setId((int) tourResult);
				saveTourSights(tour, dbTour);
					
			}
			
			markCityBackedUpStatus(1); //book city to be backup
			dbTourHelper.close();
			
			return tourId;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -2;
		}
		finally 
		{
			if (dbTourHelper != null)
				dbTourHelper.close();

			if (dbTour != null)
				dbTour.close();
		}
	}

	/**
	 * If no catalog row has this guide id, inserts one and copies city_id through saveCityInfo;
	 * otherwise updates the row and reports true only when exactly one row changed. Example: guide
	 * id 421 stores pk_id "42" and pk_type "1".
	 */
	public boolean saveGuideToCatalog(City c)
	{
		boolean result = false;
		DatabaseHelper dbPackHelper = null;
		SQLiteDatabase dbPack = null;
		Cursor cur = null;

		try
		{
			dbPackHelper = new DatabaseHelper(context, "catalog.sqlite");
			dbPack = dbPackHelper.openDataBaseGlobal();
			int guideId = c.getGuideId();
			
			ContentValues values = new ContentValues();
			values.put("id", guideId);
			values.put("pk_id",getPkId("" + guideId));
			values.put("pk_type",getPkType("" + guideId));
			values.put("app_name",c.getCityName());
			values.put("image_file",c.getImage());
			values.put("version","0");
			values.put("downloaded",1);
			values.put("app_location",c.getCityName());
			values.put("lastDownloadDate", Utils.getUnixTime());
			values.put("lat",c.getCenterLat());
			values.put("lon",c.getCenterLon());
			values.put("hasMapUpgrade", 0);
			
			cur = dbPack.query(CATALOG_TABLE_NAME, null, "id = ?", new String[] { "" + guideId }, null, null, null);

			if (cur.getCount() <= 0)
			{
				if (dbPack.insert(CATALOG_TABLE_NAME, null, values)!= -1)
				{
					// The catalog helper is closed before saveCityInfo opens catalog.sqlite again
					// through a new helper.
					dbPackHelper.close();
					saveCityInfo("" + guideId);
					result= true;
				}
				else
				{
					result= false;
				}
			}
			else
			{
				result = dbPack.update(CATALOG_TABLE_NAME, values, "id = ?", new String[] { "" + guideId }) == 1;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		finally
		{
			if (cur != null)
				cur.close();

			if (dbPackHelper != null)
				dbPackHelper.close();

			if (dbPack != null)
				dbPack.close();
		}

		return result;
	}
	/**
	 * Finds the city row in iWTData.sqlite whose Id equals the pack-id part of guideId, then
	 * writes pk_id, pk_type and city_id onto the matching catalog row. Nothing is written when no
	 * city row matches.
	 */
	public void saveCityInfo(String guideId)
	{
		DatabaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		DatabaseHelper dbPackHelper = null;
		SQLiteDatabase dbPack = null;
		Cursor cur = null;
		try
		{
			dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
			db = dbHelper.openDataBase();
			String pkId = getPkId(guideId);
			String pkType = getPkType(guideId);
			cur = db.query("city", null, "Id = ? ", new String[]
			{ pkId }, null, null, null);

			if (cur.getCount() > 0)
			{
				cur.moveToFirst();

				ContentValues values1 = new ContentValues();
				values1.put("pk_id", pkId);
				values1.put("pk_type", pkType);
				values1.put("city_id", getIntColumn(cur, "city_id"));

				dbPackHelper = new DatabaseHelper(context,"catalog.sqlite");
				dbPack = dbPackHelper.openDataBaseGlobal();
				dbPack.update(CATALOG_TABLE_NAME, values1, "id = ?", new String[] { guideId });
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cur != null)
				cur.close();

			if (dbHelper != null)
				dbHelper.close();

			if (db != null)
				db.close();

			if (dbPackHelper != null)
				dbPackHelper.close();

			if (dbPack != null)
				dbPack.close();
		}
	}
	/**
	 * Creates a custom location: sightId and dateTime both take the current Unix time,
	 * soundFilePath "-1" marks the row as custom, and isBackedUp 1 queues it for backup. The long
	 * id is narrowed with intValue before being stored on the Sight and returned. The method
	 * returns 0 on an exception.
	 */
	public int saveSight(Sight mSight)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;
		
		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase();
			Long sight_Id = Utils.getUnixTime();
			
			ContentValues values = new ContentValues();
			values.put("sightId", sight_Id);
			values.put("sightName", mSight.getName());
			values.put("sightDescription", mSight.getSightDesc());
			values.put("locationLat", mSight.getLocationLat());
			values.put("locationLon", mSight.getLocationLon());
			values.put("soundFilePath", "-1");
			values.put("dateTime", sight_Id);
			values.put("isBackedUp", 1);
		    long count = dbTour.insert("sights", "", values);   

		    mSight.setSightId(sight_Id.intValue());
			
			markCityBackedUpStatus(1); //book city to be backup
		
			return (count!=0) ? mSight.getSightId() : 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbTourHelper != null)
				dbTourHelper.close();

			if (dbTour != null)
				dbTour.close();
		}
		
		return 0;
	}
	/**
	 * A trackId below 1 means a new track whose id becomes the Unix time; otherwise the row with
	 * that trackId is updated. Afterwards the catalog size is recomputed from trackImagesSize plus
	 * the backed-up photo size, and the current guide is flagged.
	 */
	public boolean saveTrack(Tour tour,double trackImagesSize)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;
		
		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase();
			
			ContentValues values = new ContentValues();
			long unixTime = Utils.getUnixTime();
			
			values.put("trackName", tour.getTourName());
			values.put("trackRoute", tour.getTrackRoute());
			values.put("trackSights", tour.getTrackSights());
			values.put("trackDuration", tour.getDurationInMinutes());
			values.put("trackImagesSize",trackImagesSize);

			values.put("isBackedUp", 1);

			values.put("guideId", getCurrentGuideId());
			values.put("dateTime", unixTime); //now

			if (tour.getTrackId() < 1) //means a new track if its the id of the track is < 1
			{
				tour.setTrackId((int) unixTime);
				
				// The full long Unix time is stored in the row, while the Tour receives its int
				// cast above.
				values.put("trackId", unixTime);
				dbTour.insert("tracks", null, values);
			}
			else
			{
				//update track
				dbTour.update("tracks", values, "trackId = ?", new String[] { "" + tour.getTrackId() });
			}
			
			updateTrackSize(trackImagesSize,getCurrentGuideId()); //update size of items
			
			markCityBackedUpStatus(1); //book city to be backup
			
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbTourHelper != null)
				dbTourHelper.close();

			if (dbTour != null)
				dbTour.close();
		}
		
		return false;
	}

    // Backup writers that store cities, custom locations, photos, sights, stamps, visits, tours and
    // tracks into the local SQLite databases.

    public void updateCityBackupTime(List<City> wsCities, String bk_unixTime) {
        // For each city in wsCities, the write is skipped when the temporary list holds the same
        // location with a later bk_unix_date; otherwise bk_unixTime is written. Example: a ws city
        // at location 7 with "100" against a stored location 7 with "200" is skipped, but with
        // "300" it is written. Both dates go through Integer.parseInt, so a null or non-numeric
        // date throws to the caller. With no temporary list, every city is written.
        Utils.printMsg("updateCityBackupTime(List<City> citiesToReset, String bk_unix_date):" + bk_unixTime);
        List<City> citiesToReset = getTempBackupList();
        for (City city : wsCities) {
            if (citiesToReset != null) {
                boolean contains = false;
                for (City wsCity : citiesToReset) {
                    Utils.printMsg("comparing city/wsCity:" + city.getLocationId() + "/" + city.getBk_unix_date() + " # " + wsCity.getLocationId() + "/" + wsCity.getBk_unix_date());
                    if (city.getLocationId() == wsCity.getLocationId() && Integer.parseInt(city.getBk_unix_date()) < Integer.parseInt(wsCity.getBk_unix_date())) {
                        contains = true;
                    }
                }
                Utils.printMsg("contains:" + contains);
                if (!contains) {
                    updateCityBackupTime(city.getLocationId(), bk_unixTime);
                }
            } else {
                updateCityBackupTime(city.getLocationId(), bk_unixTime);
            }
        }
    }

    /**
     * Copies each stored city's bk_unix_date onto the catalog rows with a matching location id.
     * Does nothing when no temporary list is set.
     */
    public void updateCityBackupTimeFromWS(List<City> wsCities) {
        List<City> citiesToReset = getTempBackupList();
        if (citiesToReset == null) return;
        for (City city : wsCities) {
            for (City wsCity : citiesToReset) {
                if (city.getLocationId() == wsCity.getLocationId()) {
                    updateCityBackupTime(city.getLocationId(), wsCity.getBk_unix_date());
                }
            }
        }
    }

    /**
     * Restores a custom tour into the pack's database. An existing row with the same guideId and
     * tourId is updated and its links deleted; otherwise a row is inserted. The links are then
     * re-added from attr_info through updatingTourSightBackup, which opens the database without
     * the pack id. image and the center coordinates are stored as 0.
     */
    public void updateTourBackup(PostCustomSightTour customTour) {
        DatabaseHelper dbHelper = null;
        Cursor c1 = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase(customTour.getPack_id());

            ContentValues values = new ContentValues();
            values.put("guideId", customTour.getPack_id());
            values.put("tourId", customTour.getCs_id());
            values.put("tourName", customTour.getCs_info().getCs_name());
            values.put("tourDescription", customTour.getCs_info().getCs_description());
            values.put("image", 0);
            values.put("centerLon", 0);
            values.put("centerLat", 0);
            values.put("customTour", 1);
            values.put("dateTime", customTour.getUnix_time());

            String whereClause = "guideId = ? AND tourId = ?";
            String whereArgs[] = {"" + customTour.getPack_id(), "" + customTour.getCs_id()};

            c1 = db.query("tours", null, whereClause, whereArgs, null, null, null);

            if (c1.getCount() > 0) {//the tour exists

                db.update("tours", values, whereClause, whereArgs);
                db.delete("tour_sights", "tourId = ?", new String[]{"" + customTour.getCs_id()});

            } else {

                db.insert("tours", "", values);

            }
            int index = 1;
            List<AttractionInfo> attr_info = customTour.getCs_info().getAttr_info();
            // index runs from 1 to size and reads attr_info.get(index - 1), so the first
            // attraction gets localIndex 1, the same numbering saveTourSights uses.
            while (index <= attr_info.size()) {
                updatingTourSightBackup(customTour.getPack_id(), customTour.getCs_id(), attr_info.get(index - 1), index);
                index++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c1 != null) c1.close();
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
    }

    /**
     * Converts the server path and images back into the stored string formats, then inserts the
     * track only if no row has its trackId; an existing track keeps its stored values.
     */
    public void updateTrackBackup(PostUserTrack userTrack) {
        DatabaseHelper dbHelper = null;
        Cursor c1 = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase(userTrack.getPack_id());

            String trackRoute = toPathJson(userTrack.getTr_info().getPath());
            String trackImages = toTrackSightsJson(userTrack.getTr_info().getImages());

            ContentValues values = new ContentValues();
            values.put("trackId", userTrack.getTr_id());
            values.put("trackName", userTrack.getTr_info().getTr_name());
            // trackDuration holds the distance that MapUtils computes from the parsed route, the
            // value getTrackByCursor later reads as distanceInMeters.
            values.put("trackDuration", MapUtils.getTrackDistance(parseTrackRoute(trackRoute)));
            values.put("trackSights", trackImages);
            values.put("trackRoute", trackRoute);
            values.put("guideId", userTrack.getPack_id());
            values.put("dateTime", userTrack.getUnix_time());

            String whereClause = "trackId = ?";
            String whereArgs[] = {"" + userTrack.getTr_id()};

            c1 = db.query("tracks", null, whereClause, whereArgs, null, null, null);

            if (c1.getCount() > 0) {
                // an existing track is left unchanged
            } else {

                db.insert("tracks", "", values);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c1 != null) c1.close();
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
    }

    /**
     * Updates the sight by sightId and inserts a new row when none matched; the new row gets only
     * the columns set here. visited and stamped are written only for a positive flag.
     */
    public void updateStampVisitedBackup(PostStampVisit stampVisit) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase(stampVisit.getPack_id());
            ContentValues values = new ContentValues();

            values.put("sightId", stampVisit.getAttr_cs_id());
            values.put("sightName", stampVisit.getUs_name());
            values.put("sightDescription", stampVisit.getUs_description());
            values.put("locationLat", stampVisit.getUs_lat());
            values.put("locationLon", stampVisit.getUs_lon());

            if (stampVisit.getStamp_flag() > 0) {
                values.put("visited", 1);
                values.put("stamped", 1);
            }
            values.put("dateTime", stampVisit.getUnix_time());

            String whereClause = "sightId = ?";
            String whereArgs[] = {"" + stampVisit.getAttr_cs_id()};
            int rows = db.update("sights", values, whereClause, whereArgs);
            if (rows == 0) {
                db.insert("sights", "", values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
    }

    /**
     * Updates the tours row with this tourId; a missing tour is not created. tour_cs_flag 2 is
     * stored as customTour 1, and any other value as 0.
     */
    public void updateTakenVisitBackup(PostTakenVisit takenVisit) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase(takenVisit.getPack_id());
            ContentValues values = new ContentValues();
            values.put("guideId", takenVisit.getPack_id());
            values.put("tourId", takenVisit.getTour_cs_id());
            values.put("tourName", takenVisit.getUt_name());
            values.put("tourDescription", takenVisit.getUt_description());
            values.put("taken", takenVisit.getTaken_flag());
            int isCustom = 0;
            if (takenVisit.getTour_cs_flag() == 2) {
                isCustom = 1;
            }
            values.put("customTour", isCustom);
            values.put("dateTime", takenVisit.getUnix_time());

            String whereClause = "tourId = ?";
            String whereArgs[] = {"" + takenVisit.getTour_cs_id()};
            db.update("tours", values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
    }

    /**
     * Inserts the photo unless a row with the same guide and file name already exists. Flag 1
     * stores the id as attrId and any other flag as locationId. Example: flag 2 with id 77 gives
     * attrId 0 and locationId 77. photoStatus takes the flag value, and isBackedUp is not set
     * here.
     */
    public void updatePhotosBackup(PostPersonalPhotos photo) {
        DatabaseHelper dbHelper = null;
        Cursor c1 = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "collection.sqlite");
            db = dbHelper.openDataBaseGlobal();
            ContentValues values = new ContentValues();
            values.put("guideId", photo.getPack_id());
            // flag 1 means the photo belongs to an attraction, otherwise to a custom location
            int attrId = 0;
            int locationId = 0;
            if (photo.getAttr_cs_flag() == 1) {
                attrId = photo.getAttr_cs_id();
            } else {
                locationId = photo.getAttr_cs_id();
            }
            values.put("attrId", attrId);
            values.put("locationId", locationId);
            values.put("photo_file", photo.getImg_fname());

            values.put("description", photo.getImg_comment() == null ? "" : photo.getImg_comment());
            values.put("photoStatus", photo.getAttr_cs_flag());
            values.put("dateTime", photo.getUnix_time());

            String whereClause = "guideId = ? AND photo_file = ?";
            String whereArgs[] = {"" + photo.getPack_id(), "" + photo.getImg_fname()};
            c1 = db.query("photoes", null, whereClause, whereArgs, null, null, null);

            if (c1.getCount() > 0) {
                // an existing photo is left unchanged
            } else {
                db.insert("photoes", "", values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c1 != null) c1.close();
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
    }

    /**
     * Changes a sight's name and description and queues it for backup. The guide is flagged even
     * when no row matched; the sightId is returned only when a row changed, otherwise 0.
     */
    public int updateSight(Sight sight) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;

        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();

            ContentValues values = new ContentValues();
            values.put("sightName", sight.getName());
            values.put("sightDescription", sight.getSightDesc());

            values.put("dateTime", Utils.getUnixTime());
            //isBackedUp to 1 to indicate there have been back up changes
            values.put("isBackedUp", 1);

            String whereClause = "sightId = ?";
            String whereArgs[] = {String.valueOf(sight.getSightId())};
            int rows = db.update("sights", values, whereClause, whereArgs);
            //keep track locally for city that has been backed up
            markCityBackedUpStatus(1);
            if (rows != 0) {
                return sight.getSightId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
        return 0;
    }

    /**
     * Returns true unless an exception occurs, however many rows matched.
     */
    public boolean updateSightAsBookMarked(int sightId, int bookmarked) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;

        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();

            ContentValues values = new ContentValues();
            values.put("bookmarked", bookmarked);
            values.put("dateTime", Utils.getUnixTime());
            //isBackedUp follows the bookmark flag
            values.put("isBackedUp", bookmarked);

            String whereClause = "sightId = ?";
            String whereArgs[] = {String.valueOf(sightId)};
            db.update("sights", values, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
        return true;
    }

    /**
     * visited and stamped are written together, so unstamping also clears visited, and isBackedUp
     * follows the same value.
     */
    public boolean updateSightAsStamped(int sightId, int stamped) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;

        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase();

            ContentValues values = new ContentValues();
            values.put("visited", stamped);
            values.put("stamped", stamped);
            values.put("dateTime", Utils.getUnixTime());
            //isBackedUp follows the stamp flag
            values.put("isBackedUp", stamped);

            String whereClause = "sightId = ?";
            String whereArgs[] = {String.valueOf(sightId)};
            db.update("sights", values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
        return true;
    }

    /**
     * Writes the location with replace, which inserts a new row unless a constraint in the sights
     * schema conflicts, in which case SQLite deletes the conflicting row first. isBackedUp 0 keeps
     * restored locations out of the next upload, and soundFilePath "-1" marks them as custom.
     */
    public void updateCustomLocationsBackup(PostCustomSightLocation customLocation) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, "iWTData.sqlite");
            db = dbHelper.openDataBase(customLocation.getPack_id());

            ContentValues values = new ContentValues();
            values.put("sightId", customLocation.getCs_id());
            values.put("sightName", customLocation.getCs_name());
            values.put("sightDescription", customLocation.getCs_description());
            values.put("locationLat", customLocation.getCs_lat());
            values.put("locationLon", customLocation.getCs_lon());
            values.put("stamped", customLocation.getStamp_flag());
            values.put("soundFilePath", "-1");
            values.put("dateTime", customLocation.getUnix_time());
            values.put("isBackedUp", 0);

            db.replace("sights", "", values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
    }

    /**
     * Formats the summed size of the guide's backed-up photos with Utils.getFileSize and stores
     * the text on its catalog row. No row is created if it is missing.
     */
    public void updateGuidesSize(int guideId) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            String size = Utils.getFileSize(getBackedUpPhotoSize(guideId));
            dbHelper = new DatabaseHelper(context, "catalog.sqlite");
            db = dbHelper.openDataBaseGlobal();

            ContentValues values = new ContentValues();
            values.put("size", size);

            db.update("catalog", values, "id" + " = ?", new String[]{"" + guideId});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) dbHelper.close();
            if (db != null) db.close();
        }
    }

    /**
     * Adds the backed-up photo size to actualSize when it is positive, formats the total and
     * upserts the catalog row whose id equals city_id; the callers here pass the current guide id.
     * Example: 2048 bytes of track images plus 1024 bytes of photos is formatted from 3072.
     */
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
                cc.put("id", city_id);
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

    /**
     * When checkUpgrade finds no row, the record is inserted and the same id is then updated with
     * the same values; otherwise the row with this id is updated. Returns true after a successful
     * insert or any update that does not throw, and false when the insert returns -1 or an
     * exception occurs. checkUpgrade opens upgrade.sqlite on its own second connection.
     */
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

        // For a flag-2 attraction, the sight is first read with getSight and written here with
        // insertOrUpdateSight, which updates by row id because sightFromCursor sets one. When
        // getSight finds nothing, the method returns before writing the link row, so that
        // attraction gets no link. Other attractions get only the link row.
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
                    insertOrUpdateSight(sight, db);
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

    /**
     * Stores the given context in the static field on every call, and creates the instance only
     * when none exists yet, so every context gets the same object back.
     */
    public static TourDatabase getInstance(Context context) {

        TourDatabase.context = context;

        if (instance == null) {
            instance = new TourDatabase();
        }
        return instance;
    }

    /* This method sets the city backup time */
    public void updateCityBackupTime(int city_id, String bk_unix_date) {

        // Clears isBackedUp and records bk_unix_date on the catalog rows that match the location
        // id with pk_type 1. Several guide rows for one city_id would all be updated.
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

    /**
     * Copies bundled data tables from a source database file, given as a path, into an open target
     * database. Each import opens the source read-write, copies row by row, skips rows that throw
     * and closes the source. The outer class's static column readers do the reading.
     */
    public static class CityDataMerger {

        /**
         * Importing the gallery info from legacy databases.
         */
        public final void importGallery(SQLiteDatabase db, String inputFileName) {
            // Empties the target ctw_gallery only when the source has rows, then copies each row
            // without its Id so the target assigns new ids. An empty source leaves the target
            // unchanged.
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
            // Same replace-all rule for routes, copying distance, duration, endpoints, direction
            // and the routePoints string that getRoute later parses.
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
            // Same replace-all rule for sights_lng, the translation rows read by
            // getSightDetailsForTranslation and loadLanguagesForSight.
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
            // Upserts discovery tours by tourId without deleting first. Update writes only the
            // listed columns, so voted and taken on existing rows are kept.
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
                            // distanceInMeters is read through getIntColumn here, so a fractional
                            // distance is truncated.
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
            // For each target ctw_tours row, looks its tourId up in the source and, when it is
            // absent, deletes the tour and its gallery rows. The int id is concatenated into the
            // clause.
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

		/**
		 * Merges the database at sourceDatabase into backupDatabase, which is the target here, in
		 * a fixed order: prune and refresh tours, prune and refresh sights, merge tour_sights,
		 * create the discovery tables if missing, import discovery tours, gallery and routes,
		 * replace sight types, then import sight names. The source is opened and closed separately
		 * for each phase.
		 */
		public void mergeCurrentCityData(SQLiteDatabase backupDatabase, String sourceDatabase)
		{
			Utils.printMsg("mergeCurrentCityData().newDbPath="+sourceDatabase);

			/**REMOVE TOURS MISSING FROM SOURCE*/
			Cursor toursTable = null;
			SQLiteDatabase currentDatabase = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			try {
				// Non-custom tours absent from the source are deleted, and the links of every
				// non-custom tour are cleared so the tour_sights phase can rebuild them from the
				// source. Custom tours and their links stay.
				toursTable = backupDatabase.query("tours", null, null, null, null, null, null);
				if (toursTable.getCount()>0) {
					while (toursTable.moveToNext()) {
						try {
							int tourId = getIntColumn(toursTable, "tourId");
							int isCustom = getIntColumn(toursTable, "customTour");
							Cursor bk_toursTable = currentDatabase.query("tours", null, "tourId="+tourId, null,null, null, null);
							if(bk_toursTable.getCount()==0 && isCustom==0)
								backupDatabase.delete("tours","tourId="+tourId,null);
							bk_toursTable.close();

							// sights of original tours are restored from the source below
							if(isCustom==0)
								backupDatabase.delete("tour_sights", "tourId=" + tourId, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			} finally {
				if(toursTable!=null){
					toursTable.close();
				}
				if(currentDatabase!=null)
					currentDatabase.close();
			}

			/**RESTORE FROM SOURCE*/
			currentDatabase = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			toursTable = null;
			try {
				toursTable = currentDatabase.query("tours", null, null, null, null, null, null);
				if (toursTable.getCount() > 0) {
					while (toursTable.moveToNext()) {
						try {
							int tourId = getIntColumn(toursTable, "tourId");

							// Upserts by tourId with only the bundled columns, so taken, voted,
							// isBackedUp and dateTime on existing rows survive the refresh.
							ContentValues insert_values = new ContentValues();
							insert_values.put("tourId", tourId);

							insert_values.put("tourName", toursTable.getString(toursTable.getColumnIndex("tourName")));
							insert_values.put("tourDescription", toursTable.getString(toursTable.getColumnIndex("tourDescription")));

							insert_values.put("durationInMinutes", getDoubleColumn(toursTable, "durationInMinutes"));
							insert_values.put("distanceInMeters", getDoubleColumn(toursTable, "distanceInMeters"));

							insert_values.put("image", toursTable.getString(toursTable.getColumnIndex("image")));

							insert_values.put("centerLon", toursTable.getString(toursTable.getColumnIndex("centerLon")));
							insert_values.put("centerLat", toursTable.getString(toursTable.getColumnIndex("centerLat")));
							insert_values.put("customTour", toursTable.getString(toursTable.getColumnIndex("customTour")));

							int rows = backupDatabase.update("tours", insert_values, "tourId= ?", new String[]{"" + tourId});
							if (rows == 0)
								backupDatabase.insert("tours", null, insert_values);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally {
				if(toursTable!=null)
					toursTable.close();
				if(currentDatabase!=null)
					currentDatabase.close();
			}

			/**REMOVE SIGHTS MISSING FROM SOURCE*/
			Cursor bk_sigthsTable = null;
			SQLiteDatabase backupDatabase_s = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			try {
				// A sight and its links are removed only when it is missing from the source and
				// its sightType reads above 0. Rows whose sightType reads as 0 are kept.
				bk_sigthsTable = backupDatabase.query("sights", null, null, null, null, null, null);
				if (bk_sigthsTable.getCount() > 0) {
					while (bk_sigthsTable.moveToNext()) {
						try {
							int sightId = getIntColumn(bk_sigthsTable, "sightId");
							int sightType = (getIntColumn(bk_sigthsTable,"sightType"));
							Cursor backup_cursor_s = backupDatabase_s.query("sights",null,"sightId="+sightId,null,null,null,null);
							if(backup_cursor_s.getCount()==0 && sightType>0) {
								backupDatabase.delete("sights","sightId="+sightId, null);
								backupDatabase.delete("tour_sights","sightId="+sightId, null);
							}
							backup_cursor_s.close();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally {
				if(bk_sigthsTable!=null)
					bk_sigthsTable.close();
				backupDatabase_s.close();
			}

			/**RESTORE SIGHTS*/
			currentDatabase = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			bk_sigthsTable = null;
			try {
				bk_sigthsTable = currentDatabase.query("sights", null, null, null, null, null, null);
				if (bk_sigthsTable.getCount() > 0) {
					while (bk_sigthsTable.moveToNext()) {
						try {
							// Upserts only the bundled columns, leaving stamped, bookmarked,
							// voted, isBackedUp and dateTime of existing rows as they were.
							int sightId = getIntColumn(bk_sigthsTable, "sightId");
							ContentValues insert_values = new ContentValues();

							insert_values.put("sightId", sightId);

							insert_values.put("sightName", bk_sigthsTable.getString(bk_sigthsTable.getColumnIndex("sightName")));
							insert_values.put("sightDescription", bk_sigthsTable.getString(bk_sigthsTable.getColumnIndex("sightDescription")));
							insert_values.put("locationLon", getFloatColumn(bk_sigthsTable, "locationLon"));
							insert_values.put("locationLat", getFloatColumn(bk_sigthsTable, "locationLat"));

							insert_values.put("image1", bk_sigthsTable.getString(bk_sigthsTable.getColumnIndex("image1")));
							insert_values.put("image2", bk_sigthsTable.getString(bk_sigthsTable.getColumnIndex("image2")));

							insert_values.put("imageCopyright", bk_sigthsTable.getString(bk_sigthsTable.getColumnIndex("imageCopyright")));
							insert_values.put("soundFilePath", bk_sigthsTable.getString(bk_sigthsTable.getColumnIndex("soundFilePath")));

							insert_values.put("mustSee", getIntColumn(bk_sigthsTable,"mustSee"));
							insert_values.put("sightType", getIntColumn(bk_sigthsTable,"sightType"));

							int rows = backupDatabase.update("sights", insert_values, "sightId= ?", new String[]{"" + sightId});

							if (rows == 0)
								backupDatabase.insert("sights", null, insert_values);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally {
				if(bk_sigthsTable!=null)
					bk_sigthsTable.close();
				if(currentDatabase!=null)
					currentDatabase.close();
			}

			/**TOUR SIGHTS*/
			Cursor backup_cursor_ts = null;
			SQLiteDatabase backup_db_ts = SQLiteDatabase.openDatabase(sourceDatabase, null,SQLiteDatabase.OPEN_READWRITE);
			try {
				// Rows are matched on tourId and sightId together. A match only has its localIndex
				// refreshed; otherwise a new link row is added.
				backup_cursor_ts = backup_db_ts.query("tour_sights", null, null, null, null, null, null);
				if (backup_cursor_ts.getCount()>0) {
					while (backup_cursor_ts.moveToNext()) {
						try {
							int tour_id = getIntColumn(backup_cursor_ts, "tourId");
							int sight_id = getIntColumn(backup_cursor_ts, "sightId");

							ContentValues insert_values = new ContentValues();

							insert_values.put("tourId", tour_id);
							insert_values.put("sightId", sight_id);
							insert_values.put("localIndex", getIntColumn(backup_cursor_ts,"localIndex"));

							int rows = backupDatabase.update("tour_sights", insert_values, "tourId= ? AND sightId= ?", new String[]{"" + tour_id, "" + sight_id});
							if (rows == 0)
								backupDatabase.insert("tour_sights", null, insert_values);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(backup_cursor_ts!=null)
					backup_cursor_ts.close();
				if(backup_db_ts!=null)
					backup_db_ts.close();
			}

			// Checks sqlite_master so the discovery tables exist in an older target before the
			// imports below write to them. The schema lists the columns those imports and
			// getDiscoveryTourByCursor use.
			Cursor cursor_cv = backupDatabase.rawQuery("SELECT count(*) FROM sqlite_master WHERE type= 'table' AND name='ctw_tours'", null);
			try{
				if(cursor_cv.moveToFirst()){
					if(cursor_cv.getInt(0) == 0) {
						String CTW_TOURS = "CREATE TABLE ctw_tours (" +
								"Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"tourId INTEGER NOT NULL, " +
								"tourName VARCHAR NOT NULL, " +
								"tourDescription VARCHAR NOT NULL, " +
								"distanceInMeters INTEGER NOT NULL, " +
								"image1 VARCHAR NOT NULL, " +
								"image2 VARCHAR NOT NULL, " +
								"centerLon FLOAT NOT NULL, " +
								"centerLat FLOAT NOT NULL, " +
								"json_data TEXT NOT NULL, " +
								"voted INTEGER DEFAULT 0, " +
								"taken INTEGER DEFAULT 0)";
						backupDatabase.execSQL(CTW_TOURS);
					}
				}
			}
			catch(SQLException e){
				e.printStackTrace();
			} finally {
				if(cursor_cv!=null)
					cursor_cv.close();
			}

			Cursor cursor_g = backupDatabase.rawQuery("SELECT count(*) FROM sqlite_master WHERE type= 'table' AND name='ctw_gallery'", null);
			try{
				if(cursor_g.moveToFirst()){
					if(cursor_g.getInt(0) == 0) {
						String CTW_GALLERY = "CREATE TABLE ctw_gallery (" +
								"Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"tourId INTEGER NOT NULL, " +
								"g_name VARCHAR NOT NULL, " +
								"g_direction INTEGER NOT NULL, " +
								"g_flag BOOLEAN NOT NULL, " +
								"g_lat FLOAT NOT NULL, " +
								"g_lon FLOAT NOT NULL, " +
								"g_img_file VARCHAR NOT NULL, " +
								"g_img_author VARCHAR NOT NULL)";

						backupDatabase.execSQL(CTW_GALLERY);
					}
				}
			}
			catch(SQLException e){
				e.printStackTrace();
			} finally {
				if(cursor_g!=null)
					cursor_g.close();
			}

			// Tours missing from the source are pruned first, then tours are upserted, and gallery
			// and routes are replaced after that.
			removeUnusedTours(backupDatabase, sourceDatabase);
			importTours(backupDatabase,sourceDatabase);
			importGallery(backupDatabase,sourceDatabase);
			importRoutes(backupDatabase,sourceDatabase);

			/**SIGHTS_TYPE */
			currentDatabase = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			Cursor sightTypesTable = null;
			try {
				sightTypesTable = currentDatabase.query("sights_type", null, null, null, null, null, null);

				if (sightTypesTable.getCount()>0) {

					// sights_type is cleared and refilled only when the source has types; it is
					// the table getCachedSightType reads into its cache.
					backupDatabase.execSQL("DELETE FROM sights_type");
					while (sightTypesTable.moveToNext()) {
						try {
							ContentValues insert_values = new ContentValues();

							insert_values.put("typeId",  getIntColumn(sightTypesTable, "typeId"));
							insert_values.put("typeName", sightTypesTable.getString(sightTypesTable.getColumnIndex("typeName")));

							backupDatabase.insert("sights_type", null, insert_values);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(sightTypesTable!=null)
					sightTypesTable.close();
				if(currentDatabase!=null)
					currentDatabase.close();
			}

			importSightNames(backupDatabase,sourceDatabase);

		}

    }

}
