// Stand-in for the unavailable map SDK com.zentatec.ngx: keeps the navigation session's map, listener and settings; no engine, so it gives no advice.
package com.zentatec.ngx.navigation;

import com.zentatec.ngx.map.SKMapSurfaceView;

public class SKNavigationManager {
    private static SKNavigationManager instance;
    public SKMapSurfaceView mapView;
    public SKNavigationListener navigationListener;
    public SKNavigationSettings navigationSettings;

    public static synchronized SKNavigationManager getInstance() {
        if (instance == null) {
            instance = new SKNavigationManager();
        }
        return instance;
    }

    public void setMapView(SKMapSurfaceView mapView) {
        this.mapView = mapView;
    }

    public void setNavigationListener(SKNavigationListener listener) {
        navigationListener = listener;
    }

    public void startNavigation(SKNavigationSettings settings) {
        navigationSettings = settings;
    }

    public void stopNavigation() {
        navigationSettings = null;
    }
}
