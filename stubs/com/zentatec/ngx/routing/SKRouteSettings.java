// Stand-in for the unavailable map SDK com.zentatec.ngx: what route to compute.
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

import java.util.List;

public class SKRouteSettings {
    public enum SKRouteMode { PEDESTRIAN, CAR_SHORTEST, BICYCLE_SHORTEST }

    private SKCoordinate startCoordinate;
    private SKCoordinate destinationCoordinate;
    private List<SKViaPoint> viaPoints;
    private SKRouteMode routeMode = SKRouteMode.PEDESTRIAN;
    public int maximumReturnedRoutes = 1;
    public boolean requestExtendedPoints;
    public boolean routeExposed;
    public boolean requestAdvices;

    public SKCoordinate getStartCoordinate() {
        return startCoordinate;
    }

    public void setStartCoordinate(SKCoordinate coordinate) {
        startCoordinate = coordinate;
    }

    public SKCoordinate getDestinationCoordinate() {
        return destinationCoordinate;
    }

    public void setDestinationCoordinate(SKCoordinate coordinate) {
        destinationCoordinate = coordinate;
    }

    public List<SKViaPoint> getViaPoints() {
        return viaPoints;
    }

    public void setViaPoints(List<SKViaPoint> viaPoints) {
        this.viaPoints = viaPoints;
    }

    public SKRouteMode getRouteMode() {
        return routeMode;
    }

    public void setRouteMode(SKRouteMode routeMode) {
        this.routeMode = routeMode;
    }

    public void setMaximumReturnedRoutes(int count) {
        maximumReturnedRoutes = count;
    }

    public void setRequestExtendedPoints(boolean request) {
        requestExtendedPoints = request;
    }

    public void setRouteExposed(boolean exposed) {
        routeExposed = exposed;
    }

    public void setRequestAdvices(boolean request) {
        requestAdvices = request;
    }
}
