package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import com.calvaza.android.account.entity.PostBookmark;
import com.calvaza.android.account.entity.Share;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.util.Utils;
import java.util.LinkedList;
import java.util.List;
import org.json.simple.JSONObject;
import storage.BackupManager;

public class TourDatabase
{
	public static Context context;
	public JSONObject bookmarkBackup;
	public JSONObject tourJson;
	public JSONObject sightJson;
	public JSONObject cityData;
	public LinkedList<JSONObject> entries;
	private static final String CATALOG_TABLE_NAME = "catalog";
	private static final String CATALOG_SHARED_NAME = "shared";
	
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
	
	public int saveTour(Tour tour)
	{
		DatabaseHelper dbTourHelper = null;
		SQLiteDatabase dbTour = null;
		
		try
		{
			dbTourHelper = new DatabaseHelper(context, "iWTData.sqlite");
			dbTour = dbTourHelper.openDataBase();
			
			int tourId = tour.getTourId();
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
}
