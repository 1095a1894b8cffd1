/*
 * Binds Java to the ngnative library: loading the class loads the library, and most methods are
 * native calls that start the engine and set the key, proxy, cache limit, online mode and request
 * parameters. A few Java methods wrap natives with a check or expose private ones.
 * downloadcallback moves download events onto the main thread and hands them to the listener in
 * downloadListenerRef. That listener is held softly, so it can disappear under memory pressure and
 * every read must allow for null.
 */
package com.zentatec.ngx;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;

class SKMapsCore
{

   /**
    * Bound to the main looper when the object is built, so posted work always runs on the main
    * thread, whatever thread calls downloadcallback.
    */
   private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Public and softly held; assigning null here, or the referent being collected, makes
   * getDownloadListener return null and stops download events.
   */
  public SoftReference<SKMapsDownloadListener> downloadListenerRef;

   static {
     // Runs once when the class is first initialized, before any native method here can be called;
     // if the library cannot be loaded, class initialization fails.
     System.loadLibrary("ngnative");
   }

   public SKMapsCore() {
   }

   /**
    * @return the registered download listener, or null if none is set
    */
   public final SKMapsDownloadListener getDownloadListener() {
     // Copies the field to a local first, so a reassignment between the null check and get()
     // cannot cause a null dereference.
     SoftReference<SKMapsDownloadListener> listenerRef = this.downloadListenerRef;
     if (listenerRef != null) {
       return listenerRef.get();
     }
     return null;
   }

   /**
    * Set mapping engine developer key
    * @param developerKey - developer key
    */
   public final void setDeveloperKey(final String developerKey) {
     // Rejects null with a NullPointerException, so the native setter never receives a null key.
     if (developerKey == null) {
       throw new NullPointerException("Invalid parameter");
     }
     this.setdeveloperkey(developerKey);
   }



   public native void initmaponly(String ngWaysPath, String ngPoisPath,
       String ngSurfaceFontPath, String routesPath, String ngDrawResPath, String tracesPath,
       String ngLicensePath, String ngWGLShaderPath, String ngHighResPath, float dpi,
       int screenWidth, int screenHeigh, boolean bUseOnline, int aCacheThreshild,
       boolean bUseTraceGps, int aTraceLength, String turnAnimPath, int aRouteJamColor,
       String aNightMapPath, int aBgMapColorDay, int aBgMapColorNight,
       int channelsRequestTimeInMinutes, String routeShieldPath, boolean showRouteShields,
       String trafficIncidentsPath, int ngWaysCapacity);

   public native boolean enablefcd(boolean enabled);


   public native void initfcd(String fcdUrl, String fcdAppId, String fcdClientId,
       String offlineFcdPath, String defaultRouteProfile, String ngResourcesPath,
       String localPoiPath, String traceDirPath, String messagesPath, int version,
       String proxyHost, String proxyUsename, String proxyPassword);

   /**
    * Takes every argument of initmaponly in the same order, then five more strings at the end.
    */
   public native void init(String ngWaysPath, String ngPoisPath, String ngSurfaceFontPath,
       String routesPath, String ngDrawResPath, String tracesPath, String ngLicensePath,
       String ngWGLShaderPath, String ngHighResPath, float dpi, int screenWidth, int screenHeigh,
       boolean bUseOnline, int aCacheThreshild, boolean bUseTraceGps, int aTraceLength,
       String turnAnimPath, int aRouteJamColor, String aNightMapPath, int aBgMapColorDay,
       int aBgMapColorNight, int channelsRequestTimeInMinutes, String routeShieldPath,
       boolean showRouteShields, String trafficIncidentsPath, int ngWaysCapacity,
       String ngResolveApiAddress, String ngTreeApiAddress, String authorization,
       String sessionId, String transactionId);

   public native void initadvisor(String url, String appId, String path, int timeout,
       String files);

   public native String getdeveloperkey();

   public native boolean getonline();

   private native void setdeveloperkey(String key);

   private native int revisionnumber();

   private native boolean setproxy(int proxyType, String host, String IP, int port, boolean userAuth,
       String user, String pass);

   public final boolean setProxy(final int proxyType, final String host, final String IP, final int port,
       final boolean userAuth, final String user, final String pass) {
     // Public entry to the private native setproxy; passes every argument through unchanged and
     // returns its result.
     return this.setproxy(proxyType, host, IP, port, userAuth, user, pass);
   }

   public native void setonline(boolean value);

   public native boolean updatemapversion(int version);

   private void downloadcallback(final boolean typeOfDownload, final boolean downloadStart) {
     // Returns early when there is no listener, so nothing is posted; the listener is read again
     // inside run() because it may change, or be collected, before the post runs.
     if (this.getDownloadListener() == null) {
       return;
     }
     handler.post(new Runnable() {
       @Override
       public void run() {
         final SKMapsDownloadListener listener = getDownloadListener();
         if (listener == null) {
           return;
         }
         // Mapping: typeOfDownload true with downloadStart true calls onDownloading, true with
         // false calls onDownloadFailed, and false calls onDownloadFinished whatever downloadStart
         // is.
         if (typeOfDownload) {
           if (downloadStart) {
             listener.onDownloading();
           } else {
             // function for failed download
             listener.onDownloadFailed();
           }
         } else {
           //function for download success
           listener.onDownloadFinished();
         }
       }
     });
   }

   private native void registercoredump(String path);

   public native boolean finalizelibrary();

   /**
    * Set the value limit the cache may have
    * @param value - the limit
    */
   public native boolean setcachelimit(long value);

   public native int setdownloadcallbacks(String downloadcompletecallback,
       String downloadstartcallback);

   /**
    *Enable/Disable the specified proxy
    * @param proxyType - proxy type
    * @param enabled - enable/disable value
    */
   public native boolean enableproxy(int proxyType, boolean enabled);

   public native void setneedonlineconnectiondelay(int time);

   /**
    * Unzip the file given by zip file path to the directory given by destination dir path
    * @param zipFilePath - zip file that needs to be unzipped
    * @param destinationDirPath - path where the destination is wanted
    */
   public native int unzipfile(String zipFilePath, String destinationDirPath);

   /**
    * Sets redirected request's parameters
    * @param params - the names of the parameters
    * @param values - the values of the parameters
    */
   public native void setrequestparameters(String[] params, String[] values);

 }
