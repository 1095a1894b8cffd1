/*
 * Runs one HTTP call off the UI thread, turns the JSON reply into an object of a class the caller
 * chooses, and hands it back to the activity that started it. The constructor stores the URL,
 * response class, method name and request code. Unless the task is a background one, it also
 * builds a progress dialog. onPreExecute shows the dialog, doInBackground sends the first
 * parameter map through the shared WebService as a POST or GET, and onPostExecute dismisses the
 * dialog, updates session data in AppPreferences and calls the activity's processResponse with the
 * parsed object and request code.
 */
package com.calvaza.android.web.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.calvaza.android.account.LoginActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.response.BaseResponse;

import java.util.Map;

import app.backup.AppPreferences;

/**
 * T is the class Gson builds from the reply text; when the call or parsing fails, processResponse
 * receives null instead.
 */
public class HttpTask<T> extends AsyncTask<Map<String, Object>, Void, T> {

    /**
     * The constructor casts the given context to Activity, so passing a non-Activity context
     * throws ClassCastException at construction; onPostExecute also dispatches on this object's
     * runtime type.
     */
    public Activity _context = null;
    public ProgressDialog _dialog;
    public Class<T> _responseType;
    public String _requestUrl;
    /**
     * Set this before execute, because onPreExecute reads it when it shows the dialog.
     */
    public String message = "Loading...";
    public String methodName;

    /**
     * True sends a POST through webInvoke to the bare URL; false sends a GET through webGet with
     * methodName appended. Change it before execute, since doInBackground reads it on the worker
     * thread.
     */
    private boolean isPost = true;
    /**
     * Fixed at true, so onPostExecute chooses its session branch only by whether the result is a
     * BaseResponse.
     */
    private final boolean responseFromHeader = true;
    /**
     * When true, no dialog is created, shown or dismissed at any point.
     */
    private final boolean backGround;

    /**
     * Not used for routing here; it is passed through unchanged so the activity can tell which
     * request a result answers.
     */
    private int requestCode = 0;

    /**
     * Foreground form: backGround is false, so a progress dialog is built.
     */
    public HttpTask(Context context, String requestUrl, Class<T> responseType, String methodName, int requestCode) {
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

    public HttpTask(Context context, String requestUrl, Class<T> responseType, String methodName, int requestCode, boolean backGround) {
        Utils.printMsg("HttpTask.requestCode@" + requestCode);
        this._context = (Activity) context;
        this._requestUrl = requestUrl;
        this._responseType = responseType;
        this.backGround = backGround;
        this.methodName = methodName;
        this.requestCode = requestCode;
        // An exception while building the dialog is only printed, which leaves _dialog null;
        // onPreExecute and onPostExecute check for null before using it.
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
    public T doInBackground(Map<String, Object>... params) {
        // Only the first map is read. It is dereferenced here, outside the try block, so executing
        // with no argument or a null map fails before any request goes out.
        System.out.println("--HTTP@T SEND-- params: " + params[0].keySet() + " ctx: " + _context.getClass().getName() + " @ requestCode: " + requestCode);
        String result = null;

        try {
            // WebService is one shared instance whose URL is overwritten on every getInstance
            // call, so the request goes to whatever URL was set most recently.
            WebService curWebService = WebService.getInstance(_requestUrl);
            if (isPost) {
                result = curWebService.webInvoke(params[0]);
            } else {
                result = curWebService.webGet(methodName, params[0], true);
            }
            System.out.println("--HTTP@T GOT-- response: " + result + " ctx: " + _context.getClass().getName() + " @ requestCode: " + requestCode);
            // A null result makes Gson return null, and text that does not match the JSON throws
            // into the handler below, which also yields null.
            return (new Gson()).fromJson(result, _responseType);
        } catch (Throwable e) {
            System.out.println("--HTTP@T FAIL-- params: " + params[0].keySet() + " ctx: " + _context.getClass().getName() + " @ requestCode: " + requestCode);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(T response) {

        try {
            // The dialog is dismissed first, so it closes even when the result is null.
            if (!backGround && _dialog != null) {
                if (_dialog.isShowing()) {
                    _dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result is not a BaseResponse, so failures also take the else branch and only
        // refresh the stored session time.
        if (responseFromHeader && response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            String sid = baseResponse.getSid();
            Utils.printMsg("SID:" + sid);
            // A null or empty sid skips the store whatever the status is; only a non-empty sid
            // together with status "1" replaces the saved sid.
            if (sid != null && !sid.equals("") && baseResponse.getStatus().equals("1")) {
                AppPreferences pref = new AppPreferences(_context);
                pref.persistSid(sid);
            }

        } else {
            AppPreferences pref = new AppPreferences(_context);
            pref.persistSidTime();
        }

        // Only these three activity types get the result; any other _context drops it without
        // notice.
        if (_context instanceof MainActivity) {
            ((MainActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof LoginActivity) {
            ((LoginActivity) _context).processResponse(response, requestCode);
        } else if (_context instanceof UpgradeActivity) {
            ((UpgradeActivity) _context).processResponse(response, requestCode);
        }

    }


    @Override
    public void onPreExecute() {
        try {
            if (!backGround && _dialog != null) {
                // The isShowing check stops the same dialog from being shown twice if the task's
                // dialog is already up.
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
