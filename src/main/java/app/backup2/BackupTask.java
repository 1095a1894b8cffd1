/*
 * Runs a backup off the main thread while an indeterminate dialog is shown. It builds JSON for the
 * selected items, writes it to json.txt, zips it together with the images, and uploads it. On
 * status 1 it marks the items as backed up and refreshes the activity's list. The returned message
 * is shown in an alert.
 */
package app.backup2;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.calvaza.android.account.BackupActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.response.BackUpResponse;

import java.util.ArrayList;

import app.backup.TourDatabase;

/**
 * This task preparing content of backup items and send them to server
 * */  
public class BackupTask extends AsyncTask<Void, Void, String>  {
	
	public final BackupActivity activity;
	public final ProgressDialog dialog;
	public final ArrayList items;

	  public BackupTask(BackupActivity activity,ProgressDialog progressDialog,ArrayList items) {
		  this.activity=activity; 
		  this.dialog = progressDialog;
		  this.items = items;
	 }
	  @Override
	  public void onPreExecute(){
		  try{ 
				if (!dialog.isShowing()) {
					dialog.setIndeterminate(true);
					dialog.show();
					dialog.setMessage(activity.getString(R.string.preparing_backup)); 
				}
			}catch (Throwable e) {
				Utils.showToast(activity.getContext(), R.string.out_of_memory);
			}
	  }
	 @Override
	 public String doInBackground(Void... arg0) {
		 String dataItems=null;
	 	 // A null result skips writing, zipping and uploading, and an empty message is returned.
	 	 dataItems = TourDatabase.getInstance().prepareBackupData(items);
	 	 if(dataItems!=null){
			BackupManager.getInstance().copyBackUpItems(dataItems);
			if(BackupManager.getInstance().createZippedBackUp(true)){
				BackUpResponse response = BackupManager.getInstance().uploadZippedData(true, 0);
				if(response==null){
					return activity.getString(R.string.backup_failed);
				}
				else if(response.getStatus()==1){
					TourDatabase.getInstance().resetBackupItems(items);
					TourDatabase.getInstance().updateCityBackupTime(items,response.getBk_unix_date());
					activity.backupItems = TourDatabase.getInstance().getBackUpItems();
					return activity.getString(R.string.backup_sucessfull);
				}else{ 
					return response.getMsg();
				}
			}
	 	 }
		return "";
	 }
	 
     
	 @Override
	 public void onPostExecute(String msg) {
		  if (dialog.isShowing()) {
			dialog.dismiss();
		 }
		  // The list is refreshed even after a failure, using whatever activity.backupItems holds.
		  activity.updateBackupList(activity.backupItems);
		  Utils.showAlertDialog(activity.getContext(), msg);
		  
  	}
	 
}
