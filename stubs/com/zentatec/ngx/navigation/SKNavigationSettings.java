// Stand-in for the unavailable map SDK com.zentatec.ngx: navigation settings, kept as given.
package com.zentatec.ngx.navigation;

import com.zentatec.ngx.util.SKDistanceUnitType;

public class SKNavigationSettings {
    public enum SKNavigationType { REAL, SIMULATION }

    public enum SKNavigationMode { PEDESTRIAN, CAR, BIKE }

    public boolean showRealGPSPositions;
    public SKNavigationType navigationType = SKNavigationType.REAL;
    public boolean ccpAsCurrentPosition;
    public float positionerVerticalAlignment;
    public float positionerHorizontalAlignment;
    public SKNavigationMode navigationMode = SKNavigationMode.PEDESTRIAN;
    public SKDistanceUnitType distanceUnit = SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;

    public void setShowRealGPSPositions(boolean show) {
        showRealGPSPositions = show;
    }

    public void setNavigationType(SKNavigationType type) {
        navigationType = type;
    }

    public void setCcpAsCurrentPosition(boolean ccp) {
        ccpAsCurrentPosition = ccp;
    }

    public void setPositionerVerticalAlignment(float alignment) {
        positionerVerticalAlignment = alignment;
    }

    public void setPositionerHorizontalAlignment(float alignment) {
        positionerHorizontalAlignment = alignment;
    }

    public void setNavigationMode(SKNavigationMode mode) {
        navigationMode = mode;
    }

    public void setDistanceUnit(SKDistanceUnitType unit) {
        distanceUnit = unit;
    }
}
