package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import backup.BackupFileUtils;

import com.google.gson.Gson;
import com.calvaza.android.account.entity.TrackImages;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.TrackSight;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.simple.JSONObject;

public class TourDatabase {

	public static List<City> cities;
	public static Context context;

	// Upload Json Objects
	public JSONObject customTourObject;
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
	
	public boolean markSightAsBookMarked(int sightId, int isStamped) {
		try {
			if (updateSightAsBookMarked(sightId, isStamped)) {
				markCityBackedUpStatus(isStamped);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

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

		initilizePostObjects();

		// custom tours
		for (City city : cities) {

			List<Tour> tours = getCustomToursReadyForBackup(city, true);

			for (Tour customTour : tours) {

				JSONObject tourObject = new JSONObject();
				JSONObject tourDataContent = new JSONObject();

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
				if (myPhoto.getPhoto_file() != null
						&& myPhoto.getPhoto_file().length() != 0) {

					myPhotoObject.put("pack_id", city.getGuideId());
					myPhotoObject.put("img_id", ""+myPhoto.getId());
					myPhotoObject.put("img_fname", myPhoto.getPhoto_file());
					myPhotoObject.put("img_comment", myPhoto.getDescription());

					if (myPhoto.getLocationId() != 0) {
						myPhotoObject.put("attr_cs_flag", "2");
						myPhotoObject.put("attr_cs_id",""+myPhoto.getLocationId());
					} else {
						myPhotoObject.put("attr_cs_flag", "1");
						myPhotoObject.put("attr_cs_id", ""+myPhoto.getSightId());
					}

					myPhotoObject.put("unix_time", myPhoto.getDate_time());
					myPhotosList.add(myPhotoObject);

					BackupFileUtils.copyPhotoSourceToBackupDirectory(myPhoto);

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
				pathObject.put("path", track.getPath());
				pathObject.put("tr_name", track.getTourName());
				pathObject.put("tr_description", track.getTourDescription());

				ArrayList<TrackSight> trackSights = (ArrayList<TrackSight>) parseTrackSights(track.getTrackSights());

				LinkedList<JSONObject> imageObjects = new LinkedList<>();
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
}
