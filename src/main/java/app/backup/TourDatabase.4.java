package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.zentatec.ngx.SKCoordinate;
import backup.BackupManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import org.json.simple.JSONObject;

public class TourDatabase
{
	public static Context context ;
	public JSONObject firstPostObject ;
	public JSONObject secondPostObject ;
	public JSONObject thirdPostObject ;
	public JSONObject fourthPostObject ;
	public JSONObject fifthPostObject ;
	public JSONObject sixthPostObject ;
	public JSONObject seventhPostObject ;
	public LinkedList<JSONObject> firstPostItems ;
	public LinkedList<JSONObject> secondPostItems ;
	public LinkedList<JSONObject> thirdPostItems ;
	public LinkedList<JSONObject> fourthPostItems ;
	public LinkedList<JSONObject> fifthPostItems ;
	public LinkedList<JSONObject> sixthPostItems ;
	public LinkedList<JSONObject> seventhPostItems ;

	/**
	 * Get sight details for translation
	 *
	 * return Sight object, or null if no translation was found
	 */
	public Sight getSightDetailsForTranslation( int sightId, int langId )
	{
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

	public List<Sight> getSightsSfg() {
		Set<Sight> sightSet = new HashSet<>(getSights());
		return new ArrayList<>(sightSet);
	}

	/**
	 * Get the list of stamped sights ready for backup from the database.
	 *
	 * @return List<Sight>
	 */
	public List<Sight> getStampedSightsReadyForBackup(City city) {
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

	public void initilizePostObjects() {
		firstPostObject = new JSONObject();
		firstPostItems = new LinkedList<>();
		secondPostObject = new JSONObject();
		secondPostItems = new LinkedList<>();
		thirdPostObject = new JSONObject();
		thirdPostItems = new LinkedList<>();
		fourthPostObject = new JSONObject();
		fourthPostItems = new LinkedList<>();
		fifthPostObject = new JSONObject();
		fifthPostItems = new LinkedList<>();
		sixthPostObject = new JSONObject();
		sixthPostItems = new LinkedList<>();
		seventhPostObject = new JSONObject();
		seventhPostItems = new LinkedList<>();
	}

}
