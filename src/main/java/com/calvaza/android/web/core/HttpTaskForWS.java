/*
 * Runs one HTTP call off the UI thread and returns the reply as a plain string to whichever of
 * seven activities started it. doInBackground picks the call by the POST flag and the request
 * code. Some codes return the X-WS header text, two codes read a status from that header and then
 * the body, a third group saves a zip reply under the restore directory, and the rest use
 * webInvokeM. A GET goes through webGet. onPostExecute dismisses the optional progress dialog,
 * records the session time when a reply came back, and passes the string and request code to the
 * activity's processResponse.
 */
package com.calvaza.android.web.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.calvaza.android.account.AccountActivity;
import com.calvaza.android.account.BackupActivity;
import com.calvaza.android.account.LoginActivity;
import com.calvaza.android.account.RegisterActivity;
import com.calvaza.android.account.RetrieveActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.backup.AppPreferences;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * The result is a String, or null when the request or its decoding fails.
 */
public class HttpTaskForWS extends AsyncTask<Map<String, Object>, String, String> {

    public Activity _context = null;
    public ProgressDialog _dialog;
    public String _requestUrl;
    public String _responseType;
    public String methodName;
    public String message = "Loading...";

    private boolean isPost = true;
    /**
     * Affects GET requests only: it is passed to webGet, where true returns the X-WS header value
     * and false returns the body.
     */
    private boolean responseFromHeader = true;
    /**
     * When true, no dialog is created, shown or dismissed at any point.
     */
    private final boolean backGround;

    private int requestCode = 0;

    public HttpTaskForWS(Context context, String requestUrl, String responseType, String methodName, int requestCode) {
        this(context, requestUrl, responseType, methodName, requestCode, false);
    }

    public boolean isPost() {
        return isPost;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPost(boolean post) {
        isPost = post;
    }

    public void setResponseFromHeader(boolean responseFromHeader) {
        this.responseFromHeader = responseFromHeader;
    }

    @Override
    public void onProgressUpdate(String... values) {

    }

    /**
     * The dialog is built on the thread that creates the task; any failure is printed and leaves
     * _dialog null, which both callbacks check.
     */
    public HttpTaskForWS(Context context, String requestUrl, String responseType, String methodName, int requestCode, boolean backGround) {
        Utils.printMsg("HttpTaskForWS.requestCode@" + requestCode);
        this._context = (Activity) context;
        this._requestUrl = requestUrl;
        this._responseType = responseType;
        this.backGround = backGround;
        this.methodName = methodName;
        this.requestCode = requestCode;
        if (!backGround) {
            try {
                if (_dialog == null) {
                    _dialog = new ProgressDialog(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        // Only the first map is read, and it is dereferenced outside the try block, so a missing
        // or null map throws instead of producing a null result.
        System.out.println("--HTTP@W SEND-- params: " + params[0].keySet() + " ctx: " + _context.getClass().getName() + " @ requestCode: " + requestCode);
        String result = null;
        try {

            // The shared WebService takes this task's URL here, replacing whatever URL an earlier
            // task set.
            WebService curWebService = WebService.getInstance(_requestUrl);

            if (isPost) {
                // These codes send a POST through webInvoke, so the result is the trimmed X-WS
                // header value and the body is thrown away.
                if (requestCode == 1
                        || requestCode == 31
                        || requestCode == 33
                        || requestCode == 32
                        || requestCode == 34
                        || requestCode == 25
                        || requestCode == 222
                        || requestCode == 4
                        || requestCode == 6) {
                    result = curWebService.webInvoke(params[0]);
                } else if (requestCode == 2 || requestCode == 3) {
                    org.apache.http.HttpResponse response = curWebService.getHttpResponse(params[0]);
                    String responseStr = getResponseFromHeader(response);
                    // A missing X-WS header makes getResponseFromHeader return null, the JSON
                    // parse then fails, and the Throwable handler returns null.
                    JSONObject jo = new JSONObject(responseStr);
                    result = jo.getString("status");
                    // getString throws when a key is absent, so the header must carry both status
                    // and msg even when status is "1".
                    String msg = jo.getString("msg");
                    if (result.equals("1")) {
                        HttpEntity entity = response.getEntity();
                        InputStream instream = entity.getContent();
                        result = convertStreamToString(instream);
                    } else if (!result.equals("2")) {
                        result = result.equals("-1") ? msg : null;
                    }
                    // Consuming the entity releases the connection on every branch; when status is
                    // "1" the body has already been read into result.
                    response.getEntity().consumeContent();
                } else if (requestCode == 95 || requestCode == 100 || requestCode == 101 || requestCode == 5) {
                    org.apache.http.HttpResponse response = curWebService.getHttpResponse(params[0]);
                    String responseStr = getResponseFromHeader(response);
                    JSONObject jo = new JSONObject(responseStr);
                    result = jo.getString("status");
                    System.out.println("--HTTP@W GOT-- ZIP,response status: " + result + " ctx: " + _context.getClass().getName() + " @ requestCode: " + requestCode);
                    // The zip body is read only for status "1", and a failed save turns the result
                    // into null; any other status returns the header JSON with the body unread.
                    if (result.equals("1") && downloadBackupItems(response) == null) {
                        return null;
                    }
                    return responseStr;
                } else {
                    // Every other POST code goes through webInvokeM, which returns the body when
                    // the header status is "1" and the header's msg otherwise.
                    result = curWebService.webInvokeM(params[0]);
                }

            } else {
                result = curWebService.webGet(methodName, params[0], responseFromHeader);
            }
            System.out.println("--HTTP@W GOT-- response: " + result + " ctx: " + _context.getClass().getName() + " @ requestCode: " + requestCode);
        } catch (Throwable e) {
            System.out.println("--HTTP@W FAIL-- params: " + params[0].keySet() + " ctx: " + _context.getClass().getName() + " @ requestCode: " + requestCode);
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Recreates Utils.RetrieveBaseDir as an empty directory, then copies each entry of the zip
     * reply into a new archive at Utils.RetrieveItemZipPath. It returns the directory's absolute
     * path, or null when the copy throws.
     */
    private String downloadBackupItems(org.apache.http.HttpResponse response) {
        InputStream input = null;
        // If getContent fails, input stays null and the zip copy inside the try below fails, so
        // the method returns null.
        try {
            HttpEntity entity = response.getEntity();
            input = entity.getContent();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String zipPath = null;
        File zipFile = null;
        File restoreFile = null;

        restoreFile = new File(Utils.RetrieveBaseDir);
        zipPath = Utils.RetrieveItemZipPath;
        zipFile = new File(zipPath);

        try {
            // Create the directory if it is missing, otherwise clear out its previous contents
            if (!restoreFile.exists()) {
                restoreFile.mkdirs();
                restoreFile.createNewFile();
            } else {
                // The whole directory is deleted and then made again, so files from an earlier
                // restore never mix with the new archive.
                Utils.deleteDir(restoreFile);
                restoreFile.delete();
                restoreFile.mkdirs();
            }

            ZipInputStream inStream = new ZipInputStream(input);
            FileOutputStream outStream = new FileOutputStream(zipFile);
            ZipOutputStream outZip = new ZipOutputStream(outStream);

            // Copy every received entry into the local zip file
            ZipEntry entry;
            while ((entry = inStream.getNextEntry()) != null) {
                // Each output entry is built from the name alone, so only the name carries over
                // from the received entry, not its other metadata.
                ZipEntry outEntry = new ZipEntry(entry.getName());
                outZip.putNextEntry(outEntry);
                // read returns -1 at the end of the current entry, which ends the inner loop;
                // getNextEntry then moves to the next entry or returns null when the archive is
                // done.
                byte[] b = new byte[1024];
                int length;
                while ((length = inStream.read(b)) >= 0) {
                    outZip.write(b, 0, length);
                }
            }
            // Closing outZip writes the archive's closing directory records and closes the file
            // stream under it, so the local zip is complete only after this call.
            outZip.close();
            inStream.close();


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        // The caller only checks this for null, so the directory path serves as a success marker.
        return restoreFile.getAbsolutePath();
    }

    /**
     * Header.toString gives the "X-WS: value" form, so splitting on "X-WS:" and trimming index 1
     * leaves the value; "X-WS: {\"status\":\"1\"}" gives {"status":"1"}. A missing header throws,
     * and the method returns null.
     */
    private String getResponseFromHeader(org.apache.http.HttpResponse innerResponse) {
        try {
            Header header = innerResponse.getFirstHeader("X-WS");
            return header.toString().split("X-WS:")[1].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    private String convertStreamToString(InputStream is) {
    /*
     * To convert the InputStream to String we use the
     * BufferedReader.readLine() method. We iterate until the BufferedReader
     * return null which means there's no more data to read. Each line will
     * appended to a StringBuilder and returned as String.
     */

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets '\n' added, so the text always ends with a newline and any
                // original line endings become '\n'.
                sb.append(line).append('\n');

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    @Override
    public void onPostExecute(String response) {

        try {
            // The dialog is dismissed first, so it closes whatever the result is.
            if (!backGround && _dialog != null) {
                if (_dialog.isShowing()) {
                    _dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Record the session time whenever a response arrived
        if (response != null) {
            AppPreferences pref = new AppPreferences(_context);
            pref.persistSidTime();
        }

        // Only these seven activity types receive the result; for any other _context it is
        // dropped.
        if (_context instanceof MainActivity) {
            ((MainActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof LoginActivity) {
            ((LoginActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof RegisterActivity) {
            ((RegisterActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof UpgradeActivity) {
            ((UpgradeActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof AccountActivity) {
            ((AccountActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof BackupActivity) {
            ((BackupActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof RetrieveActivity) {
            ((RetrieveActivity) _context).processResponse(response, requestCode);
        }

    }

    @Override
    public void onPreExecute() {
        try {
            if (!backGround && _dialog != null) {
                // The isShowing check stops a second show() when this dialog is already visible.
                if (!_dialog.isShowing()) {
                    _dialog.setIndeterminate(true);
                    _dialog.show();
                    _dialog.setMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
