/*
 * Packs backup data into a zip, uploads it as a multipart POST, and restores a downloaded backup
 * into the app database. A backup writes json.txt with copyBackUpItems and can copy images into
 * the backup images folder. zipDirectory then builds zipFile.zip in the app root, and
 * uploadZippedData sends that zip, reading it through readBytes. A restore runs inside
 * SynchItemIntoDatabase in this order: unzip, move images into the custom image folder, read and
 * parse the JSON, then insert it. Instance methods share the singleton's context, progressDialog
 * and hasSharedItem fields.
 */
package app.backup2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.calvaza.android.account.entity.RetrieveBackupEntity;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Photo;
import com.calvaza.android.entity.TrackSight;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.ImageUtils;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.response.BackUpResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

import org.apache.commons.io.IOUtils;

public class BackupManager { 
	
	/**
	 * When true, the next restore clears the database's downloaded shared item before inserting,
	 * and sets this flag back to false.
	 */
	public boolean hasSharedItem;

	public static BackupManager instance;

	/**
	 * Only createBackupDir assigns this field, and uploadZippedData builds AppPreferences from it,
	 * so createBackupDir must run on the instance before an upload.
	 */
	public Context context;
	/**
	 * Replaced on every SynchItemIntoDatabase call; the task in that call shows and dismisses it.
	 */
	public ProgressDialog progressDialog;

	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static BackupManager getInstance() {
		if (instance == null) {
			instance = new BackupManager();
		}
		return instance;
	}
	
	
	
	  /**
     * 
     * @param jsonItems JSON string of the backup items, written to json.txt
     */ 
    public void copyBackUpItems(String jsonItems){
    	copyBackupItemInFile(jsonItems);
    }
    
    /**
     * Deleting json.txt first means the append-mode writer below starts from an empty file, so the
     * file holds only this call's JSON and one trailing newline. IOExceptions are printed, and any
     * other Throwable is dropped silently.
     */
    public static void copyBackupItemInFile(String jItemsObject){
    	try{
 		File backupDir = new File(Utils.BackupBaseDir); 	
 		String fileName = "json.txt";
 		File sourceFile = new File(backupDir+File.separator+fileName);
 		sourceFile.delete();
 		try {	
 			if(!sourceFile.exists()) sourceFile.createNewFile();	
 	    	FileWriter fileWriter = new FileWriter(sourceFile, true);
 	    	BufferedWriter bw = new BufferedWriter(fileWriter);
 	    	bw.write(jItemsObject);
 	    	bw.newLine();    
 	    	bw.flush();
 	    	bw.close();
 		} catch (IOException e) {
 			e.printStackTrace();
 		}  
    	}catch(Throwable e){

    	}
 	}
    
	
	  /**
	   * Stores the context that uploadZippedData needs later, then makes sure the backup base and
	   * images folders exist.
	   */
	  public void createBackupDir(Context cont){
		  this.context=cont;
		  createBackupDirectory();
	  }
	
	
	
	public static void backUpTrackImages(String imgNames) 
	{  
		try
		{ 
			// Each parsed sight names a folder under ImagesCustomPath, which is copied under the
			// same name into the backup images folder.
			List<TrackSight> trackData = TourDatabase.parseTrackSights(imgNames);
			File ImagesSavePath = getImagesDestFolder();
		  
			for(TrackSight trackImg :trackData)
			{
				String imgName = trackImg.getImgName();
				File imgFolder = new File(Utils.ImagesCustomPath+File.separator+imgName);
					
				if(imgFolder.exists())
				{
					if(!ImagesSavePath.exists())
					{ 
						ImagesSavePath.mkdirs();
					}  
					Utils.copyDirectory(imgFolder, new File(ImagesSavePath+File.separator+imgName));
				}else
				{
					// a sight whose folder is missing is skipped, the later ones are still copied
					continue;
				}
			}
			// Resizing runs once over the whole backup images folder, after all copies are done.
			ImageUtils.checkAndResizeImages((new File(ImagesSavePath+File.separator)));

		}catch (Exception e) {
			e.printStackTrace();
		} 
	}



	public static void copyPhotoSourceToBackupDirectory(Photo photo)
	{
		try{
			File photoDir = new File(Utils.ImagesCustomPath+File.separator);
			// The photo's folder is named by getPhoto_file; if it does not exist, nothing is
			// copied or resized.
			File imgDir = new File(photoDir, photo.getPhoto_file());
			if(imgDir.exists()){
				File folder = getImagesDestFolder();
				Utils.copyDirectory(imgDir, new File(folder+File.separator+photo.getPhoto_file()));
				ImageUtils.checkAndResizeImages((new File(folder.getAbsolutePath())));
			}
	 	}catch (Exception e) { 
			e.printStackTrace();
		}
		
	} 
	
		/**
	 * creates backup directory structure
	 */
	public static void createBackupDirectory() {
		File  f = new File(Utils.BackupBaseDir);
		if(!f.exists())
			f.mkdirs();
		File images_dir = getImagesDestFolder();
		
		if(!images_dir.exists())
			images_dir.mkdirs();

	} 



	/**
	 * The same folder that zipDirectory adds to the zip when sync is true.
	 */
	public static File getImagesDestFolder()
	{
		return new File(Utils.BackupBaseDir+"images"+File.separator); 
	}  

	public static void removePhotoFromDir()
	{
		traverseAndRemovePhotos(new File(getImagesDestFolder().getAbsolutePath()));
	}

	/**
	 * deletes all files below the given directory, keeping the directories
	 */
	public static void traverseAndRemovePhotos(File dir)
	{
		if(dir.exists()){
			File[] files = dir.listFiles();
			// A null listing, for example when the path is a plain file, stops the walk at this
			// level.
			if(files==null)
				return;
			for(File file: files)
			{
				if(file.isDirectory())
					traverseAndRemovePhotos(file);
				else if(file.exists())
					file.delete();
			}
		}
	}
 
	public void SynchItemIntoDatabase(final Context context,String data) {
		progressDialog = new ProgressDialog(context);
		class SyncItemsTask extends AsyncTask<Void, Void, String> {
			@Override
			public void onPreExecute() {
				try{ 
					if (!progressDialog.isShowing()) {
						progressDialog.setIndeterminate(true);
						progressDialog.show();
						progressDialog.setMessage(context.getString(R.string.syncing_backup_items)); 
					}
				}catch (Throwable e) {
					Utils.showToast(context, R.string.out_of_memory);
				}
			} 
			@Override
			public String doInBackground(Void... arg0) {  
				try{  
	 				
					// The zip must be extracted before the image move and the JSON read can find
					// their files. Any exception, including the IOException that unzipZipFile
					// rethrows unchecked, skips the remaining steps and is printed.
					BackupManager.getInstance().unzipZipFile(Utils.RetrieveItemZipPath, Utils.RetrieveBaseDir); 
	 				BackupManager.getInstance().moveAllFilesToBaseDir(Utils.RetrieveImagePath, Utils.ImagesCustomPath);

					String jsonData = BackupManager.getInstance().readJsonFromBaseAppDirectory(); 
					  
					RetrieveBackupEntity retrieveObject  = BackupManager.getInstance().prepareJsonObject(jsonData);
	 				if(hasSharedItem){
	 					hasSharedItem = false;
	 					TourDatabase.getInstance().setDownloadedSharedItem(null);
	 				} 
					// The backup is inserted only when the JSON parsed to an object.
					if (retrieveObject!=null) {
						TourDatabase.getInstance().insertBackup(retrieveObject);
					} else {
						return null;
					}
					 
				}catch(Exception e){ 
					e.printStackTrace();
					return null;
				} 
				return "";
			} 

			@Override
			public void onPostExecute(String result) {
				
				if (progressDialog.isShowing()) { 
					progressDialog.dismiss();
				}  
				// doInBackground returns null when the zip or its JSON could not be read
				Utils.showAlertDialog(context, result != null ? "Retrieve successful" : "Retrieve failed. Please try again."); 
				 
			}
		}
		
		new SyncItemsTask().execute(); 
	}

	/**
	 * Reads the whole zipFile.zip written by zipDirectory into an array sized to the file's
	 * length. Errors are printed and the array is returned as it is.
	 */
	public byte[] readBytes(){
		String path = Utils.getAppRootFolder()+File.separator+"zipFile.zip";
		byte[] bytes=null;
		File file = new File(path);
		bytes = new byte[(int)file.length()];

		try {
			FileInputStream is = new FileInputStream(file); 
			is.read(bytes);
			is.close();
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return bytes;
	}  
	
	 
	

	/**
	 * With sync true the zip holds json.txt plus the images folder, and with sync false only
	 * json.txt. The result is written to zipFile.zip in the app root.
	 */
	public static boolean zipDirectory(boolean sync) { 
			String arr[]={Utils.BackupBaseDir+"json.txt",Utils.BackupBaseDir+"images" }; // path where we keep image files
			if(!sync)
				arr = new String[]{Utils.BackupBaseDir+"json.txt"};
			 
		    try { 
		      String zipFileName =  Utils.getAppRootFolder()+File.separator+"zipFile.zip"; 
		      BufferedInputStream origin = null;
		      FileOutputStream dest = new FileOutputStream(zipFileName);
		      ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
		          dest));
		      byte data[] = new byte[2048];
		      String inputFolderPath="";
		      for (int i = 0; i< arr.length; i++)
		      {
		          inputFolderPath = arr[i];
		  
		          // The entry name is the text after the last separator, so a path ending in
		          // /json.txt gives the entry json.txt.
		          String fName = inputFolderPath.substring(inputFolderPath.lastIndexOf(File.separator)+1);

		          File fileTemp= new File(inputFolderPath);
		           
		            // Plain files are streamed in 2048-byte chunks as one entry each, while
		            // folders go through addFolderToZip.
		            if(!fileTemp.isDirectory())
		            {
		                FileInputStream fi = new FileInputStream(inputFolderPath);
		                origin = new BufferedInputStream(fi, 2048); 

		                int count;

		                ZipEntry entry = new ZipEntry(fName);
		                out.putNextEntry(entry);

		                while ((count = origin.read(data, 0, 2048)) != -1)
		                {
		                    out.write(data, 0, count);
		                }
		                origin.close();
		            }
		            else{
		            	addFolderToZip(fileTemp, out, fName);
		            }
		         
		      } 
		      out.flush();
		      out.close();  
		    } catch (Exception e) { 
		    	e.printStackTrace(); 
		    	// Any failure, such as a missing json.txt, returns false, and BackupTask then
		    	// skips the upload.
		    	return false;
		   } 
		return true; 
	} 

	
	public RetrieveBackupEntity prepareJsonObject(String jsonData){ 
		return new Gson().fromJson(jsonData, RetrieveBackupEntity.class);
	}
	
	
	/**
	 * Returns null when the file is missing or cannot be read; the bytes are decoded as UTF-8.
	 */
	public String readJsonFromBaseAppDirectory(){  
		String jsonData=null;
		try {
			File file = new File(Utils.RetrieveJsonFilePath);

			FileInputStream fis = new FileInputStream(file);

			//init array with the available length
			byte[] bytes = new byte[fis.available()];

			fis.read(bytes); //read file into bytes[]
			fis.close();

			jsonData = new String(bytes, StandardCharsets.UTF_8);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return jsonData;
	} 


	
	
	
    /**
     * Extracts every entry under outputUnzipPath, creating folders as needed. IOExceptions leave
     * through sneakyThrow without a throws clause, so callers only see them by catching Exception.
     */
    public void unzipZipFile(String inputZipPath, String outputUnzipPath) {
    	FileInputStream fin = null;
    	ZipInputStream zin = null;
		try {
			fin = new FileInputStream(inputZipPath);
			
		    zin = new ZipInputStream(fin);
		    // entries are only extracted below the output directory
		    String outputBasePath = new File(outputUnzipPath).getCanonicalPath() + File.separator;
		    ZipEntry ze = null;
	        while ((ze = zin.getNextEntry()) != null) {
	            String path = outputUnzipPath + File.separator + ze.getName();

	            // An entry whose canonical path falls outside the output folder, such as one named
	            // ../x, is skipped without writing anything.
	            if (!new File(path).getCanonicalPath().startsWith(outputBasePath)) {
	                zin.closeEntry();
	                continue;
	            }

	            if (ze.isDirectory()) {
	                File unzipFile = new File(path);
	                unzipFile.mkdir();
	            } else {
	                // Parent folders are created here because a file entry can arrive before its
	                // folder entry, or without one.
	                File parentDir = new File(new File(path).getParent());
	                if (!parentDir.exists()) parentDir.mkdirs();
	                FileOutputStream fout = new FileOutputStream(path);
	                BufferedOutputStream bufout = new BufferedOutputStream(fout);
	                byte[] buffer = new byte[2048];
	                int read = 0;
	                while ((read = zin.read(buffer)) != -1) {
	                    bufout.write(buffer, 0, read);
	                }
	                bufout.close();
	            }
	            zin.closeEntry();                
	        }
	        zin.closeEntry();                
	        zin.close();
	        fin.close();
		} catch (IOException e) {
			// passed on to the caller without being declared
			throw sneakyThrow(e);
		}
    }
    
    /*
     * Moves every entry of the source directory directly into the destination directory
     */
    public boolean moveAllFilesToBaseDir(String source, String des)
	{
		// Each top-level entry is renamed into des, so subfolders move with their contents. A
		// missing source gives a null listing and returns true, and the method returns true in
		// every case.
		File sourceDIr = new File(source);
		File destDIr = new File(des);
		if (!destDIr.exists()) destDIr.mkdir();
		File[] files=sourceDIr.listFiles(); 
		if(files==null)
			return true;
		for(File file: files)
		{
			 if((new File(source+File.separator+file.getName())).exists()){
				 File moveItem = new File(des+File.separator+file.getName());
				 file.renameTo(moveItem); 
			 } 
		} 
		return true;
	}


	  public boolean createZippedBackUp(boolean sync){
		  return zipDirectory (sync); 
	  }

 

	/**
	 * Posts zipFile.zip as a multipart form and parses the server's reply. Backup mode sends the
	 * field do=post_backup, share mode sends do=post_share plus user_id, and both send sid.
	 */
	public BackUpResponse uploadZippedData(boolean backup,int user_id){
		 
		
		 final String boundary = ""+  System.currentTimeMillis();
		 final String twoHyphens = "--";
		 final String lineEnd = "\r\n";
		 String fileName =  Utils.getAppRootFolder()+File.separator+"zipFile.zip";
		 BackUpResponse response = null;	 
		   FileInputStream fileInputStream = null;
		   HttpURLConnection conn = null;
		   try{
	
		         fileInputStream = new FileInputStream(new File(fileName) );
		         String urlString = System.getProperty("calvaza.server.url", "https://www.app-backend.example/inapp/index.php");
		          
		         URL url = new URL( urlString );
		         conn=(HttpURLConnection)url.openConnection();
				 conn.setDoInput(true);
				 conn.setDoOutput(true);
				 conn.setUseCaches(false);
				 conn.setAllowUserInteraction(true);
				try{conn.setRequestMethod("POST");}catch(Exception e){e.printStackTrace();}
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
				conn.setRequestProperty("User-Agent",System.getProperty("http.agent"));
				
		         DataOutputStream outputStream = new DataOutputStream( conn.getOutputStream() );
		         // The boundary is the current time in milliseconds. Each part starts with CRLF,
		         // two hyphens and the boundary, and its value follows after a blank line.
		         outputStream.writeBytes(lineEnd + twoHyphens + boundary + lineEnd);
		         outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"BackUpData.zip\"" + lineEnd);
		         outputStream.writeBytes("Content-Type: application/zip"+lineEnd+lineEnd); 

		         //send read bytes to output stream
		         outputStream.write(readBytes());
		  
		  		outputStream.writeBytes( lineEnd + twoHyphens + boundary + lineEnd );
		  		outputStream.writeBytes( "Content-Disposition: form-data; name=\"do\";" + lineEnd );
		  		if( backup ){
			        outputStream.writeBytes( lineEnd+"post_backup" );
			        outputStream.writeBytes( lineEnd + twoHyphens + boundary + lineEnd );
		  		}else{
			        outputStream.writeBytes( lineEnd+"post_share" );
			        outputStream.writeBytes( lineEnd + twoHyphens + boundary + lineEnd ); 
			        outputStream.writeBytes( "Content-Disposition: form-data; name=\"user_id\";" + lineEnd );
			        outputStream.writeBytes( lineEnd+user_id );
		  		}
		        
		  		outputStream.writeBytes( lineEnd + twoHyphens + boundary + lineEnd );
		  		outputStream.writeBytes( "Content-Disposition: form-data; name=\"sid\";" + lineEnd );
		        // The stored session id is sent, then the sid time is saved in preferences.
		        outputStream.writeBytes( lineEnd+ (new AppPreferences(context)).getPersistSid());
		        outputStream.writeBytes( lineEnd + twoHyphens + boundary + lineEnd );
		        (new AppPreferences(context)).persistSidTime();
		        
		        fileInputStream.close();
		         
		        outputStream.flush();
		        outputStream.close();
		    } catch( MalformedURLException e ){
		    	// ignored, the response is still checked below
		    } catch( IOException e ){
		    	e.printStackTrace();
		    } 
		    // conn stays null when the zip cannot be opened, because FileInputStream throws before
		    // the connection is created.
		    if(conn==null)
		    	return null;
		    try{
		        // The result comes from JSON in the X-WS response header, not from the body; a
		        // non-200 code or a missing header returns null.
		        if(conn.getResponseCode()==200){
		        	String status = conn.getHeaderField("X-WS"); 
		        	Utils.printMsg("uploadZippedData():"+status);
		        	if(status!=null){ 
						Gson gson = new Gson();
						response = gson.fromJson(status, BackUpResponse.class);
		        	} 
		        }
		    } catch( IOException e ){
		    	Log.e( "Debug", "error: " + e.getMessage(), e );
		    } 
		    return response;
	}

	/**
	 * Walks folders recursively, so nested files are added as entries named by their path below
	 * baseName, while folders get no entries of their own.
	 */
	public static void addFolderToZip(File folder, ZipOutputStream zip, String baseName) throws IOException {	  
	    for (File file : folder.listFiles()) {
	          if (file.isDirectory()) {
	              addFolderToZip(file, zip, baseName + "/" + file.getName());
	          } else { 
	              // entry name keeps the path below the zipped folder, like images/a.jpg or
	              // images/folder/b.jpg
	              String name = baseName + "/" + file.getName();
	              ZipEntry zipEntry = new ZipEntry(name);
	              zip.putNextEntry(zipEntry);

	              // Copies the file's bytes into the currently open zip entry.
	              IOUtils.copy(new FileInputStream(file), zip);
	              zip.closeEntry();
	          }
	    } 
	}

	/**
	 * Returns the retrieved items that match a downloaded guide by location id and have a newer
	 * backup time. For example, retrieved 20 against downloaded 10 is kept, and 10 against 10 is
	 * not. If either list is empty, the result is empty.
	 */
	public List<City> getFilteredItemsForRetrieve(List<City> retrievedItems) {
		List<City> downloadedGuides = TourDatabase.getInstance().getDownloadedCityGuides();
		Utils.printMsg( "retrievedItems.size()="+retrievedItems.size() );
		Utils.printMsg( "downloadedGuides.size()="+downloadedGuides.size() );
		List<City> itemsForRetrieve = new ArrayList<City>();
		if(retrievedItems.size()>0 && downloadedGuides.size()>0){
			for (City downloadedGuide : downloadedGuides) {
				Utils.printMsg( "downloadedGuide.getLocationId()="+downloadedGuide.getLocationId() );
				for (City retrievedItem : retrievedItems) {
					Utils.printMsg( "retrievedItems.getLocationId()="+retrievedItem.getLocationId() );
					if(retrievedItem.getLocationId()==downloadedGuide.getLocationId()){
						Utils.printMsg( "retrievedItem.getBk_unix_date:"+Long.parseLong(retrievedItem.getBk_unix_date()) + " downloadedGuide.getBk_unix_date:"+Long.parseLong(downloadedGuide.getBk_unix_date()) );
						if(Long.parseLong(retrievedItem.getBk_unix_date())>Long.parseLong(downloadedGuide.getBk_unix_date())){
							// A raw size without a KB or MB unit is parsed as a number and
							// replaced with Utils.getFileSize's text.
							if(!retrievedItem.getData_size().contains("KB") && !retrievedItem.getData_size().contains("MB"))
								retrievedItem.setData_size( Utils.getFileSize( Double.parseDouble( retrievedItem.getData_size() ) ) );
							itemsForRetrieve.add(retrievedItem);
						}
						// Only the first retrieved item with the matching id is considered for
						// each guide.
						break;
					}
				}
			}
		}
		return itemsForRetrieve;
	}

	/**
	 * The compiler infers T as RuntimeException at the call site, so no throws clause is needed;
	 * the erased cast rethrows the original IOException unchanged. The return type lets a caller
	 * write throw sneakyThrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
