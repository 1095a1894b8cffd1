/*
 * Decides whether paid guide content is unlocked, from a process-wide full-version flag or a
 * premium subscription kept in AppPreferences. The flag lives only in a static field, so it starts
 * false in each process until checkAppVersion or upgradeAppToFullVersion sets it. Premium state is
 * read fresh from preferences on each check, so expiry takes effect without any extra call.
 */
package com.calvaza.android.entity;

import com.calvaza.android.util.Utils;

import java.security.NoSuchAlgorithmException;

import app.backup.AppPreferences;
import app.backup.DbDefaults;
import app.backup.TourDatabase;

public class Upgrade {

	private int id;
	private String version;
	private static boolean IS_FULL_VERSION_APP = false;

	public static void checkAppVersion() {
		try {
			boolean flag;
			flag = TourDatabase.getInstance().checkUpgrade();
			// Only ever sets the flag to true; a false result or a printed exception leaves it as
			// it was.
			if (flag) {
				setFullVersionApp(flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearUserCredentials() {
		AppPreferences preferences = new AppPreferences(Utils.getAppContext());
		preferences.setUserName("");
		preferences.setUserPassword("");
		preferences.setUserLoggedIn(0);
		preferences.setUserPremium(0);
		preferences.setUserPremiumExpDate(0);
	}

	public static boolean isGuideUnlocked() {
		return IS_FULL_VERSION_APP || isUserPremium();
	}

	public static boolean isUserPremium() {
		return isValidPremiumAccount();
	}

	public static boolean isValidPremiumAccount() {
		// Expiry is compared in whole seconds since the epoch, and -1 means no expiry. Example:
		// expiry 1000 is valid at second 999 but not at second 1000.
		final Long currentTime = System.currentTimeMillis() / 1000;
		final AppPreferences preferences = new AppPreferences(Utils.getAppContext());
		final int expirationTime = preferences.getUserPremiumExpDate();
		return preferences.getUserPremium() == 1 &&
				(expirationTime == -1 || currentTime < Long.valueOf(expirationTime));
	}

	public static void setFullVersionApp(boolean FULL_VERSION) {
		IS_FULL_VERSION_APP = FULL_VERSION;
	}

	public static void setUserPremium(boolean isUserPremium) {
		AppPreferences preferences = new AppPreferences(Utils.getAppContext());
		preferences.setUserPremium(isUserPremium ? 1 : 0);
	}

	public static void setUserPremiumByExpiration(String premiumExpireDate) {
		AppPreferences preferences = new AppPreferences(Utils.getAppContext());
		// Premium is set to 1 first so that isValidPremiumAccount tests only the new expiry, then
		// overwritten with that result.
		preferences.setUserPremium(1);
		preferences.setUserPremiumExpDate(premiumExpireDate);
		preferences.setUserPremium(isValidPremiumAccount() ? 1 : 0);
	}

	public static void upgradeAppToFullVersion() {
		Upgrade upgrade = new Upgrade();
		upgrade.setId(1);
		try {
			// If SHA-1 is unavailable, version stays null, yet the flag is still set and the
			// record still written.
			upgrade.setVersion(Utils.makeSHA1Hash(DbDefaults.currentDatabase));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		setFullVersionApp(true);
		TourDatabase.getInstance().updateUpgradeTable(upgrade);
	}

	public int getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
