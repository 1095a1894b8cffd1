package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.SKLogging;

class VersioningCoreManager {
    static {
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
        setversioncallbacks("com/zentatec/ngx/versioning/VersioningCoreManager", "newversioncallback",
                "metadatacallback");
    }

    // called from native code when the version file update status changes
    private void newversioncallback() {
        final SKVersioningManager manager = SKVersioningManager.getInstance();
        final int updateStatus = manager.core.getUpdateMapVersionStatus();
        switch (updateStatus) {
            case -2:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = -2 timeout ", (byte) 0);
                break;
            case -1:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = -1 nothing to update", (byte) 0);
                break;
            case 0:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = 0  success ", (byte) 0);
                break;
            case 1:
                SKLogging.writeLog(SKVersioningManager.TAG, "Version file update status = 1 in process", (byte) 0);
                break;
            default:
                SKLogging.writeLog(SKVersioningManager.TAG, "UNKNOWN version file update status", (byte) 1);

                break;
        }
        if (manager.requestAtStartup) {
            SKLogging.writeLog(SKVersioningManager.TAG, "Request done at  startup ", (byte) 0);
        } else {
            SKLogging.writeLog(SKVersioningManager.TAG, "Request was NOT done at startup ", (byte) 0);
        }
        switch (updateStatus) {

            case -2:
                SKLogging.writeLog(SKVersioningManager.TAG, " Timeout for downloading the version file ", (byte) 0);
                manager.notifier.notifyTimeoutExpired();

                break;
            case -1:
                if (manager.requestAtStartup) {
                    manager.checkForNewVersion();
                } else {
                    SKLogging.writeLog(SKVersioningManager.TAG, " No version detected  status = -1 ", (byte) 0);
                    manager.notifier.notifyNoNewVersionDetected();
                }
                break;
            case 0:
                manager.checkForNewVersion();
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
        SKLogging.writeLog(SKVersioningManager.TAG, "Meta data callback " + id, (byte) 0);
        manager.notifier.notifyMetaDataUpdateFinished(id);
    }


}
