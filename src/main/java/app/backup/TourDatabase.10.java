package app.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.calvaza.android.entity.City;
import com.calvaza.android.util.Utils;
import java.util.List;
import org.json.simple.JSONObject;

public class TourDatabase
{
	public static List<City> cities;
	public JSONObject firstJson;
	public JSONObject secondJson;
	public JSONObject thirdJson;
	public JSONObject fourthJson;
	public JSONObject fifthJson;
	public JSONObject sixthJson;
	public JSONObject seventhJson;

	public static class DatabaseHelper
	{
		public void mergeCurrentCityData(SQLiteDatabase backupDatabase, String sourceDatabase)
		{
			Utils.printMsg("mergeCurrentCityData().newDbPath="+sourceDatabase);

			/**REMOVE TOURS MISSING FROM SOURCE*/
			Cursor toursTable = null;
			SQLiteDatabase currentDatabase = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			try {
				toursTable = backupDatabase.query("tours", null, null, null, null, null, null);
				if (toursTable.getCount()>0) {
					while (toursTable.moveToNext()) {
						try {
							int tourId = getIntColumn(toursTable, "tourId");
							int isCustom = getIntColumn(toursTable, "customTour");
							Cursor bk_toursTable = currentDatabase.query("tours", null, "tourId="+tourId, null,null, null, null);
							if(bk_toursTable.getCount()==0 && isCustom==0)
								backupDatabase.delete("tours","tourId="+tourId,null);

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
			}

			/**RESTORE SIGHTS*/
			currentDatabase = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			bk_sigthsTable = null;
			try {
				bk_sigthsTable = currentDatabase.query("sights", null, null, null, null, null, null);
				if (bk_sigthsTable.getCount() > 0) {
					while (bk_sigthsTable.moveToNext()) {
						try {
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

			removeUnusedTours(backupDatabase, sourceDatabase);
			importTours(backupDatabase,sourceDatabase);
			importGallery(backupDatabase,sourceDatabase);
			importRoutes(backupDatabase,sourceDatabase);

			/**SIGHTS_TYPE */
			currentDatabase = SQLiteDatabase.openDatabase(sourceDatabase,null,SQLiteDatabase.OPEN_READWRITE);
			Cursor bk_toursTable = null;
			try {
				bk_toursTable = currentDatabase.query("sights_type", null, null, null, null, null, null);

				if (bk_toursTable.getCount()>0) {

					backupDatabase.execSQL("DELETE FROM sights_type");
					while (bk_toursTable.moveToNext()) {
						try {
							ContentValues insert_values = new ContentValues();

							insert_values.put("typeId",  getIntColumn(bk_toursTable, "typeId"));
							insert_values.put("typeName", bk_toursTable.getString(bk_toursTable.getColumnIndex("typeName")));

							backupDatabase.insert("sights_type", null, insert_values);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}finally{
				if(bk_toursTable!=null)
					bk_toursTable.close();
				if(currentDatabase!=null)
					currentDatabase.close();
			}

			importSightNames(backupDatabase,sourceDatabase);

		}
	}
}
