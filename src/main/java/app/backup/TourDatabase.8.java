package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.calvaza.android.account.entity.AttractionInfo;
import com.calvaza.android.account.entity.PostCustomSightLocation;
import com.calvaza.android.account.entity.PostCustomSightTour;
import com.calvaza.android.account.entity.PostPersonalPhotos;
import com.calvaza.android.account.entity.PostStampVisit;
import com.calvaza.android.account.entity.PostTakenVisit;
import com.calvaza.android.account.entity.PostUserTrack;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import java.util.LinkedList;
import java.util.List;
import org.json.simple.JSONObject;

// Backup writers that store cities, custom locations, photos, sights, stamps, visits, tours and
// tracks into the local SQLite databases.
public class TourDatabase {

	public static List<City> cities;

	public static Context context;

    public JSONObject sightJson;

	public LinkedList<JSONObject> customLocationEntries;

	public LinkedList<JSONObject> jsonObjects;

	public LinkedList<JSONObject> jsonObjectQueue;

    public void updateCityBackupTime(List<City> wsCities, String bk_unixTime) {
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

    public void updateCityBackupTimeFromWS(List<City> wsCities) {
        List<City> citiesToReset = getTempBackupList();
        for (City city : wsCities) {
            for (City wsCity : citiesToReset) {
                if (city.getLocationId() == wsCity.getLocationId()) {
                    updateCityBackupTime(city.getLocationId(), wsCity.getBk_unix_date());
                }
            }
        }
    }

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

}
