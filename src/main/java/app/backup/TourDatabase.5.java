package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.calvaza.android.account.entity.PostBookmark;
import com.calvaza.android.account.entity.PostCustomSightLocation;
import com.calvaza.android.account.entity.PostCustomSightTour;
import com.calvaza.android.account.entity.PostPersonalPhotos;
import com.calvaza.android.account.entity.PostStampVisit;
import com.calvaza.android.account.entity.PostTakenVisit;
import com.calvaza.android.account.entity.PostUserTrack;
import com.calvaza.android.account.entity.RetrieveBackupEntity;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.json.simple.JSONObject;

public class TourDatabase {

 public static Context context;

 public JSONObject sightJson;
 public LinkedList<JSONObject>  bookmarkEntries;
 public LinkedList<JSONObject>  jsonEntries;
 public LinkedList<JSONObject>  jsonRecords;


 public JSONObject tourJson;

 public JSONObject bookmarkBackup;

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
	public final double getBackedUpPhotoSize(int getSPreference) 
	{
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor photosCursor = null;
		double totalSize = 0.0;
		
		try{
			dbHelper = new DatabaseHelper(context,"collection.sqlite");
			db = dbHelper.openDataBaseGlobal();
			photosCursor = db.query("photoes", null, "guideId = ?  AND isBackedUp = ? " , new String[]{"" + getSPreference, "1"}, null, null, null);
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
	public final void saveSight2(Sight mSight, SQLiteDatabase db) 
	{
		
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
	
	public final Sight loadSight(SQLiteDatabase db, int sightId) 
	{
		Cursor sightCursor = null;
		try{
			sightCursor = db.query("sights", null,  "sightId = ? " , new String[]{""+sightId},null,null,null);
		if(sightCursor.moveToFirst()){
			Sight sight = sightFromCursor(sightCursor);
			return sight;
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
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = null;
		Cursor tourCursor = null;
		try{
			dbHelper = new DatabaseHelper(context,"iWTData.sqlite");
			db = dbHelper.openDataBase();
			tourCursor = db.query("ctw_tours", null, "tourId = ?" , new String[]{"" + tourId}, null, null, null);
			if(tourCursor.getCount() > 0){
				while(tourCursor.moveToNext()){
						Tour mtour = getDiscoveryTourByCursor(tourCursor,dbHelper,db);
						return mtour;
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
	
	
	
	
}
