package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.CityCatalog;
import com.calvaza.android.entity.DiscoveryAnnotation;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import org.json.simple.JSONObject;

public class TourDatabase  {

    public static Context context;

    public static HashMap<Integer,String> cachedSightTypes=new HashMap<Integer, String>();

    public JSONObject jsonObject;
    public JSONObject jsonData;
    public JSONObject jsonResult;
    public LinkedList<JSONObject> jsonList;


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

        return cachedSightTypes.containsKey(sightTypeId)?cachedSightTypes.get(sightTypeId):"";

    }

	
	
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


 

}
