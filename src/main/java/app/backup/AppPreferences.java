/*
 * Wraps one private SharedPreferences file with typed getters and setters for settings, a session
 * id, account fields and string lists. Reads go through prefs and writes go through the single
 * editor created in the constructor. Most setters commit synchronously, but putList uses apply.
 * The session id is saved together with a time stamp so that getPersistSid can expire it after an
 * hour.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AppPreferences {
    public final SharedPreferences prefs;
    /**
     * Created once and reused by every setter. Changes put here but not yet committed are written
     * out by the next setter's commit or apply.
     */
    public final SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("CalvaZaApp", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setPromoCode(String s) {
        editor.putString("promoCode", s);
        editor.commit();
    }

    /**
     * Puts the id without committing; the commit in persistSidTime then writes the id and its time
     * stamp together.
     */
    public void persistSid(String s) {
        editor.putString("SID_ID", s);
        persistSidTime();
    }

    public void persistSidTime() {
        editor.putString("SID_TIME", String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    /**
     * Returns the stored id only while less than one hour (1000 * 60 * 60 = 3,600,000 ms) has
     * passed since SID_TIME. For example, a time saved 30 minutes ago gives 1,800,000 ms, so the
     * id is returned; one saved two hours ago returns an empty string. A missing time also returns
     * an empty string, and a stored time that is not a number makes Long.parseLong throw.
     */
    public String getPersistSid() {
        String time = prefs.getString("SID_TIME", "");
        if (!time.equals("")) {
            long tc = System.currentTimeMillis();
            long sidTime = Long.parseLong(time);
            long checkTime = tc - sidTime;

            if (checkTime < 1000 * 60 * 60) {
                return prefs.getString("SID_ID", "");
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public int getLastSorting() {
        return prefs.getInt("last_sorting", 1);
    }

    public void setLastSorting(int value) {
        editor.putInt("last_sorting", value);
        editor.commit();
    }

    public void enableKmMode() {
        editor.putBoolean("distanceMetric", true);
        editor.commit();
    }

    public void disableKmMode() {
        editor.putBoolean("distanceMetric", false);
        editor.commit();
    }

    /**
     * Defaults to true, so this mode counts as on until disableKmMode stores false.
     */
    public boolean isKmModeOn() {
        return prefs.getBoolean("distanceMetric", true);
    }

    public boolean isRatingPopupShowed() {
        return prefs.getBoolean("isRatingPopupShowed", false);
    }

    public void setRatingPopupShowed(boolean showed) {
        editor.putBoolean("isRatingPopupShowed", showed);
        editor.commit();
    }

    /**
     * Joins the items with a fixed separator into one string value and saves it with apply,
     * asynchronously, unlike the committing setters.
     */
    public void putList(String key, ArrayList<String> stringList) {
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        editor.putString(key, TextUtils.join("\u201a\u2017\u201a", myStringList));
        editor.apply();
    }

    /**
     * Splits the value on the separator that putList uses. A missing key yields an empty string,
     * which TextUtils.split turns into an empty list.
     */
    public ArrayList<String> getList(String key) {
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "\u201a\u2017\u201a")));
    }

    public void setFirstRun(boolean firstRun) {
        editor.putBoolean("firstrun", firstRun);
        editor.commit();
    }

    public boolean isFirstRun() {
        return prefs.getBoolean("firstrun", true);
    }

    public void setRouteMode(int mode) {
        editor.putInt("routeMode", mode);
        editor.commit();
    }

    public int getRouteMode() {
        return prefs.getInt("routeMode", 1);
    }

    public void setAppVersion(int version) {
        editor.putInt("app_version", version);
        editor.commit();
    }

    public int getAppVersion() {
        return prefs.getInt("app_version", 0);
    }

    public SharedPreferences getData() {
        return prefs;
    }

    public void setUserName(String userName) {
        editor.putString("USER_NAME", userName);
        editor.commit();
    }

    public void setUserPassword(String password) {
        editor.putString("USER_PASSWORD", password);
        editor.commit();
    }
    public String getUserName() {
        return prefs.getString("USER_NAME", "");
    }
    public String getUserPassword() {
        return prefs.getString("USER_PASSWORD", "");
    }

    public void setUserLoggedIn(int isLoggedIn){
        editor.putInt("USER_LOGGED_IN",isLoggedIn);
        editor.commit();
    }

    public int getUserLoggedIn(){
       return prefs.getInt("USER_LOGGED_IN",0);
    }

    public void setUserPremium(int i){
        editor.putInt("USER_PREMIUM",i);
        editor.commit();
    }

    public int getUserPremium(){
        return prefs.getInt("USER_PREMIUM",0);
    }

    /**
     * Maps "unlimited" in any letter case to -1 and an empty string to 0, then parses. Any other
     * text must be a decimal integer, or Integer.parseInt throws NumberFormatException.
     */
    public void setUserPremiumExpDate(String s){
        if(s.equalsIgnoreCase("unlimited")){
            s = "-1";
        }else if(s.isEmpty()){
            s="0";
        }
        this.setUserPremiumExpDate(
                Integer.parseInt(s)
        );
    }
    public void setUserPremiumExpDate(int expDate){
        editor.putInt("USER_PREMIUM_EXP_DATE",expDate);
        editor.commit();
    }

    public int getUserPremiumExpDate(){
        return prefs.getInt("USER_PREMIUM_EXP_DATE",0);
    }
}
