package app.backup;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.Route;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.positioner.SKPosition;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.json.simple.JSONObject;

public class TourDatabase {
	
	public static Context context;
	
	public JSONObject sightJson;
	public JSONObject tourJson;
	public JSONObject bookmarkBackup;
	public LinkedList<JSONObject> customTourEntries;
	public LinkedList<JSONObject> customLocationEntries;
	public LinkedList<JSONObject> bookmarkEntries;
	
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
		
		Cursor c = null;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		ArrayList<Photo> photos = new ArrayList<Photo>();
		
		try {
			
			dbHelper = new DatabaseHelper(context, "collection.sqlite");
			db = dbHelper.openDataBaseGlobal();
			c = db.query("photoes", null, "guideId = ?  AND isBackedUp = ? ", new String[] { getCurrentGuideId() + "",
					Integer.toString(1) }, null, null, null);
			
			if (c.getCount() > 0) {
				
				while (c.moveToNext()) {
					
					Photo ph = new Photo();
					
					long photoId = 0;
					
					try {
						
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
        		
        			int tmpid = getIntColumn(c, "Id");
        			rPoint.setId(tmpid);
        			
        			int tmpdist = getIntColumn(c, "distance");
        			rPoint.setDistance(tmpdist);
              		
        			int tmpdur = getIntColumn(c, "duration");
        			rPoint.setDuration(tmpdur);
              		
        			String tmpstrpoint = c.getString(c.getColumnIndex("startPoint"));
        			rPoint.setStartPoint(tmpstrpoint);
              		
              		String tmpendpoint = c.getString(c.getColumnIndex("endPoint"));
              		rPoint.setEndPoint(tmpendpoint);
              		
              		String tmproutepoints = c.getString(c.getColumnIndex("routePoints"));
              		List<SKCoordinate> lst = parseCoordinates(tmproutepoints);
              		rPoint.setRoutePoints(lst);
        		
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
		
		SKPosition tmp = new SKPosition(Double.parseDouble(lat), Double.parseDouble(lng));
		l.setLocation(tmp.getCoordinate());
		
		return l;
	}
}
