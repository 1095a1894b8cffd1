/*
 * Holds the map update helper, the versioning core service and the notifier, passed in through the
 * constructor and exposed as public fields; it has no behaviour of its own.
 */
package com.zentatec.ngx.versioning;

class NewVersionHelper {
    public static final String TAG = "NewVersionHelper";

    public VersioningCoreService core;
    public MapUpdateHelper mapUpdateHelper;
    public VersioningNotifier notifier;


    public NewVersionHelper(MapUpdateHelper mapUpdateHelper, VersioningCoreService core,
                            VersioningNotifier notifier) {
        this.core = core;
        this.mapUpdateHelper = mapUpdateHelper;
        this.notifier = notifier;
    }

}
