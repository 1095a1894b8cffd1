// Stand-in for the unavailable map SDK com.zentatec.ngx: the map version operations of the engine.
package com.zentatec.ngx.versioning;

import java.util.List;

interface VersioningCoreService {
    boolean downloadMetadata(int id);

    int getMetadataStatus(int id);

    void deleteMapVersion(int mapVersion);

    boolean updateMapVersion(int mapVersion);

    int getUpdateMapVersionStatus();

    int getLocalMapVersion();

    int[] getLocalMapVersionList();

    boolean updateToVersion(int mapVersion);

    List<SKVersionInformation> getRemoteMapVersionList();
}
