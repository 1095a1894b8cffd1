// Stand-in for the unavailable map SDK com.zentatec.ngx: a computed route: its points, length in metres and mode.
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

import java.util.List;

public class SKRouteInfo {
    private final List<SKCoordinate> points;
    private final double distance;
    private final SKRouteSettings.SKRouteMode routeMode;

    SKRouteInfo(List<SKCoordinate> points, double distance, SKRouteSettings.SKRouteMode routeMode) {
        this.points = points;
        this.distance = distance;
        this.routeMode = routeMode;
    }

    public List<SKCoordinate> getPoints() {
        return points;
    }

    public double getDistance() {
        return distance;
    }

    public SKRouteSettings.SKRouteMode getRouteMode() {
        return routeMode;
    }
}
