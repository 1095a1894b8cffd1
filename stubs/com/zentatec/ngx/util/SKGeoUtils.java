// Stand-in for the unavailable map SDK com.zentatec.ngx: great-circle (haversine) distance.
package com.zentatec.ngx.util;

import com.zentatec.ngx.SKCoordinate;

public final class SKGeoUtils {
    private static final double EARTH_RADIUS_M = 6371000;

    private SKGeoUtils() {
    }

    /** Air distance in metres. */
    public static double calculateAirDistanceBetweenCoordinates(SKCoordinate first, SKCoordinate second) {
        double dLat = Math.toRadians(second.getLatitude() - first.getLatitude());
        double dLon = Math.toRadians(second.getLongitude() - first.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(first.getLatitude()))
                * Math.cos(Math.toRadians(second.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
