/*
 * Stores login, credential and premium-status values in the app's default SharedPreferences and
 * reads them back with fixed defaults. The SharedPreferences field is static and is replaced by
 * each constructor call, while each instance keeps its own Editor. Every setter commits
 * synchronously before returning.
 */
package com.calvaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@Deprecated
public class PreferenceUtils {

	private static SharedPreferences preferences;
	/**
	 * The value of this field, not its name, is the key under which the logged-in flag is stored.
	 */
	public static String isLogedIn = "false";
	public static String USERNAME = "username";
	public static String PASSWORD = "password";
	public static String user_expiration = "userExpiry";
	public static String user_premium = "userPremium";
	private final SharedPreferences.Editor editor;

	public PreferenceUtils(final Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	public String getUserLoggedIn() {
		return preferences.getString(isLogedIn, "false");
	}

	public String getUserName() {
		return preferences.getString(USERNAME, "");
	}

	public String getUserPassword() {
		return preferences.getString(PASSWORD, "");
	}

	/**
	 * Returns 0 when no premium value has been stored.
	 */
	public int getUserPremium() {
		return preferences.getInt(user_premium, (int) 0);
	}

	public String getUserPremiumExpDate() {
		return preferences.getString(user_expiration, "0");
	}

	public void setUserLoggedIn(final String val) {
		editor.putString(isLogedIn, val);
		editor.commit();
	}

	public void setUserName(final String val) {
		editor.putString(USERNAME, val);
		editor.commit();

	}

	public void setUserPassword(final String val) {
		editor.putString(PASSWORD, val);
		editor.commit();

	}

	public void setUserPremium(final int val) {
		editor.putInt(user_premium, val);
		editor.commit();
	}

	public void setUserPremiumExpDate(final String val) {
		editor.putString(user_expiration, val);
		editor.commit();
	}

}
