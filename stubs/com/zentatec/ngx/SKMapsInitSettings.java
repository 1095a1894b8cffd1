// Stand-in for the unavailable map SDK com.zentatec.ngx: the library's start settings, kept as given.
package com.zentatec.ngx;

import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.navigation.SKAdvisorSettings;

public class SKMapsInitSettings {
    public int requestedMapVersion;
    public SKMapViewStyle currentMapViewStyle;
    public String mapResourcesPath;
    public String preinstalledMapsPath;
    public SKAdvisorSettings advisorSettings;
    public int connectivityMode;
    public String mapDetailLevel;

    public void setRequestedMapVersion(int version) {
        requestedMapVersion = version;
    }

    public void setCurrentMapViewStyle(SKMapViewStyle style) {
        currentMapViewStyle = style;
    }

    public void setMapResourcesPath(String path) {
        mapResourcesPath = path;
    }

    public void setPreinstalledMapsPath(String path) {
        preinstalledMapsPath = path;
    }

    public void setAdvisorSettings(SKAdvisorSettings settings) {
        advisorSettings = settings;
    }

    public void setConnectivityMode(int mode) {
        connectivityMode = mode;
    }

    public void setMapDetailLevel(String level) {
        mapDetailLevel = level;
    }
}
