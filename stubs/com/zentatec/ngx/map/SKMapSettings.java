// Stand-in for the unavailable map SDK com.zentatec.ngx: the map's display settings; the zoom limits bound the camera.
package com.zentatec.ngx.map;

public class SKMapSettings {
    public enum SKMapDisplayMode { MODE_2D, MODE_3D }

    public enum SKHeadingMode { NONE, ROUTE, ROTATING_MAP }

    public boolean mapZoomingEnabled = true;
    public boolean zoomWithAnchorEnabled;
    public boolean currentPositionShown;
    public boolean followPositions;
    public boolean mapRotationEnabled = true;
    public boolean inertiaRotatingEnabled = true;
    public SKMapDisplayMode mapDisplayMode = SKMapDisplayMode.MODE_2D;
    public SKHeadingMode headingMode = SKHeadingMode.NONE;
    public float minZoom = 1;
    public float maxZoom = 20;

    public void setMapZoomingEnabled(boolean enabled) {
        mapZoomingEnabled = enabled;
    }

    public void setZoomWithAnchorEnabled(boolean enabled) {
        zoomWithAnchorEnabled = enabled;
    }

    public void setCurrentPositionShown(boolean shown) {
        currentPositionShown = shown;
    }

    public void setFollowPositions(boolean follow) {
        followPositions = follow;
    }

    public void setMapRotationEnabled(boolean enabled) {
        mapRotationEnabled = enabled;
    }

    public void setInertiaRotatingEnabled(boolean enabled) {
        inertiaRotatingEnabled = enabled;
    }

    public void setMapDisplayMode(SKMapDisplayMode mode) {
        mapDisplayMode = mode;
    }

    public void setHeadingMode(SKHeadingMode mode) {
        headingMode = mode;
    }

    public void setZoomLimits(float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }
}
