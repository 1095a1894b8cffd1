/*
 * Builds form parameters for one server endpoint and starts asynchronous HTTP tasks for
 * authentication, account actions, backups, promo codes, votes and comments. The "do" parameter
 * selects the server action, and most calls add the session id ("sid") read from AppPreferences.
 * HttpTask requests carry a response class, while the HttpTaskForWS variants pass a null or empty
 * one. The key argument is handed to the task unchanged. postData is the exception: it uploads the
 * backup zip as a hand-built multipart body on its own AsyncTask.
 */
package com.calvaza.android.web;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.calvaza.android.util.Utils;
import com.calvaza.android.web.core.HttpTask;
import com.calvaza.android.web.core.HttpTaskForWS;
import com.calvaza.android.web.response.BaseResponse;
import com.calvaza.android.web.response.LoginResponse;
import com.calvaza.android.web.response.PasswordRecoveryResponse;
import com.calvaza.android.web.response.RegistrationResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.backup.AppPreferences;

import org.json.JSONObject;

public class WebManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WebManager singleInstance = null;
    
    /**
     * Shared static input for leaveComment(Context, int), which reads the "authorName", "comment"
     * and "tourId" entries, so callers must fill it before calling that method.
     */
    private static HashMap<String, String> hashList = new HashMap<String, String>();

    public static HashMap<String, String> getHashList() {
        return hashList;
    }

    public static void setHashList(HashMap<String, String> hashList) {
        // Replaces the shared map as a whole; later reads go to the new map.
        WebManager.hashList = hashList;
    }

    /**
     * Sent as "app_id" with the auth requests.
     */
    public static final int APP_ID = 4;

    /**
     * The server's address; the system property calvaza.server.url points it elsewhere.
     */
    public static String serverUrl() {
        return System.getProperty("calvaza.server.url", "https://www.tourguide.example/inapp/index.php");
    }

    /**
     * get singular instance of WebManager
     */
    public static WebManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new WebManager();
        }
        return singleInstance;
    }

    public static String getDeviceName(Context context, boolean showUserName) {
        // For example a manufacturer "Acme" and model "X1" give "Acme X1"; with showUserName and a
        // device_name of "My Phone" the result is "My Phone / Acme X1".
        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        if (showUserName) {
            try {
                deviceName = Settings.Global.getString(context.getContentResolver(), "device_name") + " / " + deviceName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceName;
    }

    public String getDeviceId(Context context) {
        // The value is sent as "dev_id" in both auth requests.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void authenticate(Context context, int key) {
        // Same request with no progress dialog.
        authenticate(context, key, false);
    }

    public void authenticate(Context context, int key, boolean showProgressDialog) {
        // Unlike the account calls, this sends no sid; it identifies the device by dev_id and
        // dev_name and adds the fixed version, nums and app_id values.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "auth");
        parameters.put("key", "YOUR_API_KEY");
        parameters.put("dev_id", getDeviceId(context));
        parameters.put("dev_name", getDeviceName(context, true));
        parameters.put("v", "2.8");
        parameters.put("nums", 1);
        parameters.put("app_id", APP_ID);
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key, showProgressDialog);
        task.execute(parameters);
        task.setPost(true);
    }
    public void account_recovery(Context context, String emailto, int key) {

        // The server reply is parsed as PasswordRecoveryResponse; the email goes in "user_email"
        // along with the stored sid.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "acc_recovery");

        parameters.put("user_email", emailto);
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTask<PasswordRecoveryResponse> task = new HttpTask<PasswordRecoveryResponse>(context, serverUrl(), PasswordRecoveryResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);
    }
    public void login(Context context, String email, String password, int key) {
        // Sends email and password together with the stored sid; the reply is parsed as
        // LoginResponse.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "acc_login");

        parameters.put("user_email", email);
        parameters.put("user_password", password);
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());


        HttpTask<LoginResponse> task = new HttpTask<LoginResponse>(context, serverUrl(), LoginResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);
    }
    public void registration(Context context, String email, String password, String screen_name, String first_name, String last_name, int key) {
        // Same parameters as register(), but uses HttpTask with RegistrationResponse instead of
        // HttpTaskForWS.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "acc_register");

        parameters.put("user_email", email);
        parameters.put("user_password", password);
        parameters.put("screen_name", screen_name);
        parameters.put("first_name", first_name);
        parameters.put("last_name", last_name);
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTask<RegistrationResponse> task = new HttpTask<RegistrationResponse>(context, serverUrl(), RegistrationResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);
    }
    public void getBackupList(Context context, int key, int backupType, boolean showProgressDialog) {
        // backup_type is stored as an Integer here, whereas getBackupzip sends it as a String.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "get_backup_list");
        AppPreferences appPreferences = new AppPreferences(context);
        String SSid = appPreferences.getPersistSid();
        parameters.put("backup_type", backupType);
        parameters.put("sid", SSid);
        HttpTaskForWS task = new HttpTaskForWS(context, serverUrl(), "", null, key, showProgressDialog);
        // Only this request turns off reading the response from the header.
        task.setResponseFromHeader(false);
        task.setPost(true);
        task.execute(parameters);
    }
    public void getBackupzip(Context context, int key, int backup_type, StringBuilder city_ids, boolean showProgressDialog) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "get_backup");
        AppPreferences appPreferences = new AppPreferences(context);
        String SSid = appPreferences.getPersistSid();
        // Appending "" turns the int into a String, for example 2 becomes "2".
        parameters.put("backup_type", backup_type + "");
        parameters.put("sid", SSid);
        // The StringBuilder itself goes into the map, so the task receives it as an object, not as
        // a String.
        parameters.put("city_ids", city_ids);
        HttpTaskForWS task = new HttpTaskForWS(context, serverUrl(), "", null, key, showProgressDialog);
        task.setPost(true);
        task.execute(parameters);
    }
    public void checkPromoCode(Context context, int key, boolean showProgressDialog, String promoCode) {
        // Needs a current city, since city_id is taken from
        // Utils.getCurrentCity().getLocationId().
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("do", "check_promo_city");
        parameters.put("sid", appPreferences.getPersistSid());
        parameters.put("city_id", (Utils.getCurrentCity()).getLocationId());
        parameters.put("promo_code", promoCode);
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key, showProgressDialog);
        task.execute(parameters);
        task.setPost(true);
    }
    public void upgradeApp(Context context, int key, boolean showProgressDialog, String promoCode) {
        // Sends the same parameters as checkPromoCode; only the action differs ("get_promo_city"
        // instead of "check_promo_city").
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("do", "get_promo_city");
        parameters.put("sid", appPreferences.getPersistSid());
        parameters.put("city_id",(Utils.getCurrentCity()).getLocationId());
        parameters.put("promo_code", promoCode);
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key, showProgressDialog);
        task.execute(parameters);
        task.setPost(true);
    }
    public void logout(Context context, int key) {
        // Ends the session named by the stored sid; logoutaccount sends the same request through
        // HttpTaskForWS.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "acc_logout");

        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);
    }
    public void silentLoginAccount(Context context, String email, String password, int key, boolean showProgressDialog) {
        // Both arguments must be non-null; if either is empty no request is made and no callback
        // follows.
        if (!email.equals("") && !password.equals("")) {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("do", "acc_login");

            parameters.put("user_email", email);
            parameters.put("user_password", password);
            AppPreferences appPreferences = new AppPreferences(context);
            parameters.put("sid", appPreferences.getPersistSid());
            HttpTaskForWS task = new HttpTaskForWS(context, serverUrl(), null, null, key, showProgressDialog);
            task.setPost(true);
            task.execute(parameters);
        }
    }

    public void logoutaccount(Context context, int key) {
        // Same request as logout(), but sent through HttpTaskForWS with no response class.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "acc_logout");

        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTaskForWS task = new HttpTaskForWS(context, serverUrl(), null, null, key);
        task.setPost(true);
        task.execute(parameters);

    }

    public void register(Context context, String email, String password, String screen_name, String first_name, String last_name, int key) {
        // Same parameters as registration(), sent through HttpTaskForWS.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "acc_register");

        parameters.put("user_email", email);
        parameters.put("user_password", password);
        parameters.put("screen_name", screen_name);
        parameters.put("first_name", first_name);
        parameters.put("last_name", last_name);
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTaskForWS task = new HttpTaskForWS(context, serverUrl(), null, null, key);
        task.setPost(true);
        task.execute(parameters);
    }
    public void uploadPhotos(Context context, int key) {
        // The sid is read here on the calling thread and passed into postData for the upload's
        // "sid" field.
        AppPreferences appPreferences = new AppPreferences(context);
        String SSid = appPreferences.getPersistSid();
        Utils.showToast(context, "Uploading...");
        postData(SSid);
        // postData returns as soon as its AsyncTask is started, so this toast appears when the
        // upload begins, not when it ends.
        Utils.showToast(context, "Done...");
    }
    public void getauthenticate(Context context, int key, boolean showProgressDialog) {
        // Same parameters as authenticate(), sent through HttpTaskForWS.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "auth");
        parameters.put("key", "YOUR_API_KEY");
        parameters.put("dev_id", getDeviceId(context));
        parameters.put("dev_name", getDeviceName(context, true));
        parameters.put("v", "2.8");
        parameters.put("nums", 1);
        parameters.put("app_id", APP_ID);
        HttpTaskForWS task = new HttpTaskForWS(context, serverUrl(), null, null, key, showProgressDialog);
        task.execute(parameters);
        task.setPost(true);
    }

    public void likeTour(Context context, final int index, int key, String like) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "post_vote");

        // The index goes into the field name, for example index 7 with like "1" sends
        // guide_arr[7]=1.
        String guideArr = "guide_arr[" + index + "]";
        parameters.put(guideArr, like);
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);
    }

    public void sightLike(Context context, int position, int key) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "post_sight_vote");

        String guideArr = "guide_arr[" + position + "]";
        // Unlike likeTour, the vote value here is always "1".
        parameters.put(guideArr, "1");
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);

    }

    public void leaveComment(Context context, int key, String author, String comment, final int index) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "post_comment");
        JSONObject obj = null;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("author", author);
        map.put("comment", comment);
        try {
            // the map's entries become the object's quoted names and values
            obj = new JSONObject(map);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // For index 5 the field name is guide_arr[1][5][0], and its value is the JSON object built
        // above.
        String guideArr = "guide_arr[1][" + index + "][0]";
        parameters.put(guideArr, obj);
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);
    }
    public void leaveComment(Context context, int key) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("do", "post_comment");
        JSONObject obj = null;
        // Reads the shared static map, so its entries must be set, for example through
        // setHashList, before this call.
        HashMap<String, String> map = getHashList();
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("author", map.get("authorName"));
        jsonMap.put("comment", map.get("comment"));
        try {
            obj = new JSONObject(jsonMap);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String fieldName;
        String guideArr = "guide_arr[1]";
        // The tour id is trimmed before use, so " 12 " gives guide_arr[1][12][0]; a missing
        // "tourId" entry makes trim() throw.
        fieldName = guideArr + "[" + (map.get("tourId")).trim() + "]" + "[0]";
        parameters.put(fieldName, obj);
        AppPreferences appPreferences = new AppPreferences(context);
        parameters.put("sid", appPreferences.getPersistSid());
        HttpTask<BaseResponse> task = new HttpTask<BaseResponse>(context, serverUrl(), BaseResponse.class, null, key);
        task.execute(parameters);
        task.setPost(true);
    }

    public void postData(final String SSid) {

        // Runs the upload off the calling thread; the request is written by hand as a
        // multipart/form-data body.
        class UploadTask extends AsyncTask<Void, Void, Void> {

            @Override
            public Void doInBackground(Void... params) {
                // Stays null if the file cannot be opened or the connection fails, which skips
                // reading the response below.
                HttpURLConnection con = null;

                try {
                    // Opening the zip first means a missing file throws before any connection is
                    // made.
                    FileInputStream fileInputStream = new FileInputStream(new File(Utils.getAppRootFolder() + File.separator + "zipFile.zip"));
                    con = (HttpURLConnection) new URL(serverUrl()).openConnection();

                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                try {
                    con.setRequestMethod("POST");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                con.setRequestProperty("Connection", "Keep-Alive");

                // Each delimiter line in the body is "--" followed by this boundary, as
                // multipart/form-data requires.
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=---------------------------10102754414578508781458777923");

                DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                dos.writeBytes("\r\n" + "-----------------------------10102754414578508781458777923" + "\r\n");
                // First part: the zip bytes, sent under form field "file" with the file name
                // BackUpData.zip.
                dos.writeBytes("Content-Disposition: form-data; name=\"" + "file" + "\";filename=\"" + "BackUpData.zip" + "\"\r\n");
                dos.writeBytes("Content-Type: application/zip\r\n\r\n");

                // The whole zip is read into memory by readBytes and written in a single call.
                dos.write(readBytes());

                dos.writeBytes("\r\n-----------------------------10102754414578508781458777923\r\n");
                // The action and session id go as ordinary form fields after the file part.
                dos.writeBytes("Content-Disposition: form-data; name=\"" + "do" + "\";\r\n");
                dos.writeBytes("\r\n" + "post_backup");
                dos.writeBytes("\r\n-----------------------------10102754414578508781458777923\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"" + "sid" + "\";\r\n");
                dos.writeBytes("\r\n" + SSid);
                dos.writeBytes("\r\n-----------------------------10102754414578508781458777923\r\n");



                fileInputStream.close();
                // Flushing before close pushes the buffered body out before the response is read.
                dos.flush(); // finish upload...

                dos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // no connection was opened, so there is no response to read
                if (con == null) {
                    return null;
                }
                try
                {
                    // Response from the server after the file upload
                    DataInputStream inStream = new DataInputStream ( con.getInputStream());
                    String str;

                    // Every line of the server reply is logged; nothing is parsed or returned to
                    // the caller.
                    while (( str = inStream.readLine()) != null)
                    {
                        Log.e("Debug","Server Response "+str);
                    }
                    inStream.close();

                }

                catch (IOException ioex){
                    Log.e("Debug", "error: " + ioex.getMessage(), ioex);
                }

                return null;

            }
        }
        new UploadTask().execute();
    }
    public byte[] readBytes() {
        File f = new File(Utils.getAppRootFolder() + File.separator + "zipFile.zip");
        // The buffer is sized from the file length; a missing file has length 0 and gives an empty
        // array.
        byte[] data = new byte[(int) f.length()];
        try {
            FileInputStream in = new FileInputStream(f);
            in.read(data);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
