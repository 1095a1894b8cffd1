// Stand-in for the unavailable map SDK com.zentatec.ngx: a map style folder and file.
package com.zentatec.ngx.map;

public class SKMapViewStyle {
    public final String resourceFolderPath;
    public final String styleFileName;

    public SKMapViewStyle(String resourceFolderPath, String styleFileName) {
        this.resourceFolderPath = resourceFolderPath;
        this.styleFileName = styleFileName;
    }
}
