/*
 * Picks one entry from a list of remote map versions and asks the versioning core service to
 * switch to it. If the requested number is not in the list, it switches to the list's first entry
 * instead. The core call's result is returned, and each outcome is logged at debug level.
 */
package com.zentatec.ngx.versioning;

import com.zentatec.ngx.util.SKLogging;

import java.util.List;

class MapUpdateHelper {

    private static final String TAG = "MapUpdateHelper";
    private VersioningCoreService core;


    /**
     * selects and applies the requested remote map version
     *
     * @param remoteMapVersionNumber requested remote map version
     * @param versionInformationList remote versions
     * @return whether the map version was set
     */
    public final boolean selectAndApplyVersion(final int remoteMapVersionNumber, final List<SKVersionInformation> versionInformationList) {
        // A null or empty list returns false without calling the core, so the fallback to index 0
        // below never runs on an empty list.
        if (versionInformationList == null || versionInformationList.isEmpty()) {
            return false;
        }

        SKVersionInformation newMapVersion = null;
        // Linear scan where the first entry with a matching number wins, so later duplicates of
        // that number are ignored.
        for (final SKVersionInformation versionInfo : versionInformationList) {
            if (versionInfo.getVersionNumber() == remoteMapVersionNumber) {
                newMapVersion = versionInfo;
                break;
            }
        }

        boolean mapVersionSet;
        if (newMapVersion == null) {
            // we take by default the latest map version
            mapVersionSet = core.updateToVersion(versionInformationList.get(0).getVersionNumber());
            SKLogging.writeLog(TAG, " Map was not updated to requested remote version  = " + remoteMapVersionNumber + " because it is not a valid map version", SKLogging.LOG_DEBUG);
            SKLogging.writeLog(TAG, " Map was updated to latest remote version  = " + versionInformationList.get(0).getVersionNumber() + " mapVersionSet =" + mapVersionSet, SKLogging.LOG_DEBUG);
        } else {
            mapVersionSet = core.updateToVersion(newMapVersion.getVersionNumber());
            SKLogging.writeLog(TAG, " Map was updated to requested remote version  = " + remoteMapVersionNumber + " mapVersionSet=" + mapVersionSet, SKLogging.LOG_DEBUG);
        }
        return mapVersionSet;
    }


    public MapUpdateHelper(VersioningCoreService core) {
        this.core = core;
    }


}
