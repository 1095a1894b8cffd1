// Stand-in for the unavailable map SDK com.zentatec.ngx: a geographic point, latitude first.
package com.zentatec.ngx;

public class SKCoordinate {
    private double latitude;
    private double longitude;

    public SKCoordinate() {
    }

    public SKCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** "[lat,lon]", a JSON array the app reads back. */
    @Override
    public String toString() {
        return "[" + latitude + "," + longitude + "]";
    }
}
