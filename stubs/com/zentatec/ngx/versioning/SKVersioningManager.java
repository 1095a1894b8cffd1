// Stand-in for the unavailable map SDK com.zentatec.ngx: map versioning; without the engine there is no core and no new version.
package com.zentatec.ngx.versioning;

public class SKVersioningManager {
    static final String TAG = "SKVersioningManager";
    private static SKVersioningManager instance;
    VersioningCoreService core;
    VersioningNotifier notifier;
    boolean requestAtStartup;

    public static synchronized SKVersioningManager getInstance() {
        if (instance == null) {
            instance = new SKVersioningManager();
        }
        return instance;
    }

    void checkForNewVersion() {
    }
}
