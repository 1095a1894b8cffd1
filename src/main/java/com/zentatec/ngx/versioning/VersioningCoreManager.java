/*
 * Binds the Java side of map versioning to native functions in the ngnative library and receives
 * callbacks from that library. The static block loads the library before any native method can
 * run, and the constructor registers this class's callback method names with the native side. When
 * the version file status changes, newversioncallback reads the status through the
 * SKVersioningManager singleton's core service and logs it. It then either notifies listeners or
 * calls checkForNewVersion. metadatacallback forwards a metadata completion id to the notifier.
 */
package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.SKLogging;

class VersioningCoreManager {
    static {
        // Runs once at class initialisation; without it every native method below would fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("ngnative");
    }

    public native void deletemapversion(int version);

    public native int[] getlocalmapversionlist();

    private native int[] getlocalmapversionlistthirdparty();

    public native SKVersionInformation[] getremotemapversionlist();

    public native int getlocalmapversion();

    private native int getlocalmapversionthirdparty();

    public native int metadatastatus(int version);

    public native boolean downloadmetadata(int version);

    public native int updatemapversionstatus();

    public native boolean updatemapversion(int version);

    public native boolean updatetoversion(int version);

    private native boolean updatetothirdpartyversion(int version);

    private native int setversioncallbacks(String cls, String newversion, String metadataup);

    private native void deletethirdpartymapversion(int version);

    public VersioningCoreManager() {
        // The class name uses JNI slash form, and the two strings must match the private callback
        // method names exactly because native code finds them by name, so renaming either method
        // breaks the callbacks.
        setversioncallbacks("com/zentatec/ngx/versioning/VersioningCoreManager", "newversioncallback",
                "metadatacallback");
    }

    // called from native code when the version file update status changes
    private void newversioncallback() {
        // The callback works on the singleton's core and notifier rather than on this object,
        // which holds no state.
        final SKVersioningManager manager = SKVersioningManager.getInstance();
        final int updateStatus = manager.core.getUpdateMapVersionStatus();
        switch (updateStatus) {
            case -2:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = -2 timeout ", SKLogging.LOG_DEBUG);
                break;
            case -1:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = -1 nothing to update", SKLogging.LOG_DEBUG);
                break;
            case 0:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = 0  success ", SKLogging.LOG_DEBUG);
                break;
            case 1:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = 1 in process", SKLogging.LOG_DEBUG);
                break;
            default:
                SKLogging.writeLog(SKVersioningManager.TAG, "UNKNOWN version file update status", SKLogging.LOG_WARNING);

                break;
        }
        if (manager.requestAtStartup) {
            SKLogging.writeLog(SKVersioningManager.TAG, "Request done at  startup ", SKLogging.LOG_DEBUG);
        } else {
            SKLogging.writeLog(SKVersioningManager.TAG, "Request was NOT done at startup ", SKLogging.LOG_DEBUG);
        }
        // Second dispatch on the same status: -2 reports a timeout, -1 repeats the check for a
        // startup request and otherwise reports no new version, 0 runs the check, and 1 or any
        // other value does nothing.
        switch (updateStatus) {

            case -2:
                SKLogging.writeLog(SKVersioningManager.TAG, " Timeout for downloading the version file ", SKLogging.LOG_DEBUG);
                manager.notifier.notifyTimeoutExpired();

                break;
            case -1:
                if (manager.requestAtStartup) {
                    manager.checkForNewVersion();
                } else {
                    SKLogging.writeLog(SKVersioningManager.TAG, " No version detected  status = -1 ", SKLogging.LOG_DEBUG);
                    manager.notifier.notifyNoNewVersionDetected();
                }
                break;
            case 0:
                manager.checkForNewVersion();
            // Case 0 falls through into this case, which only breaks, so nothing else runs after
            // checkForNewVersion.
            case 1:
                break;
            default:
                break;
        }
    }

    // called from native code
    // metadata status update for the given id
    private void metadatacallback(int id) {
        final SKVersioningManager manager = SKVersioningManager.getInstance();
        SKLogging.writeLog(SKVersioningManager.TAG, "Meta data callback " + id, SKLogging.LOG_DEBUG);
        manager.notifier.notifyMetaDataUpdateFinished(id);
    }


}
