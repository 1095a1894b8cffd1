// Stand-in for the unavailable map SDK com.zentatec.ngx: one map version.
package com.zentatec.ngx.versioning;

public class SKVersionInformation {
    private final int versionNumber;

    public SKVersionInformation(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return versionNumber;
    }
}
