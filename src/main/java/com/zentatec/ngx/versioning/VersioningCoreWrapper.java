/*
 * Implements VersioningCoreService by passing each call straight to the matching native method on
 * a VersioningCoreManager. The only exceptions are the two list getters. They replace a null
 * native result with an empty collection, so callers can iterate without checking for null.
 */
package com.zentatec.ngx.versioning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * wraps the downloading and updating operation with the core lib
 */
class VersioningCoreWrapper implements VersioningCoreService {

    private VersioningCoreManager manager;

    public VersioningCoreWrapper(VersioningCoreManager manager) {
        this.manager = manager;
    }


    @Override
    public final boolean downloadMetadata(int id) {
        return manager.downloadmetadata(id);
    }


    @Override
    public final int getMetadataStatus(int id) {
        return manager.metadatastatus(id);
    }

    @Override
    public final void deleteMapVersion(int mapVersion) {
        manager.deletemapversion(mapVersion);
    }

    @Override
    public final boolean updateMapVersion(int mapVersion) {
        return manager.updatemapversion(mapVersion);
    }

    @Override
    public final int getUpdateMapVersionStatus() {
        return manager.updatemapversionstatus();
    }

    @Override
    public final int getLocalMapVersion() {
        return manager.getlocalmapversion();
    }

    @Override
    public final int[] getLocalMapVersionList() {
        final int[] versions = manager.getlocalmapversionlist();
        // A null native result becomes an empty array, so a device with no local versions gets
        // length 0 instead of null.
        return versions != null ? versions : new int[0];
    }

    @Override
    public final boolean updateToVersion(int mapVersion) {
        return manager.updatetoversion(mapVersion);
    }

    @Override
    public final List<SKVersionInformation> getRemoteMapVersionList() {
        final SKVersionInformation[] versionInfo = manager.getremotemapversionlist();
        // A new mutable list is built on every call; a null native array yields an empty list,
        // which selectAndApplyVersion then answers with false.
        final List<SKVersionInformation> list = new ArrayList<>();
        if (versionInfo != null) {
            list.addAll(Arrays.asList(versionInfo));
        }
        return list;
    }

}
