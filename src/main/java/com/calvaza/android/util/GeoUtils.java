package com.calvaza.android.util;

import android.location.Location;

import com.calvaza.android.entity.City;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.util.SKGeoUtils;

/**
 * Helper class to perform different geographic operations
 */
public class GeoUtils {

	private static final int EARTH_RADIUS_KM = 6371;

	private static final int movedDistance = 20;

	private static Location lastLocation = null;

	public static double distanceKm(final SKCoordinate coordinate1, final SKCoordinate coordinate2) {
		return distanceMt(coordinate1, coordinate2) / 1000D;
	}

	public static double distanceKm(final double latitude1, final double longitude1, final double latitude2, final double longitude2) {

		// spherical law of cosines on the latitudes and the longitude difference (in radians)
		final double phi1 = Math.toRadians(latitude1);
		final double phi2 = Math.toRadians(latitude2);
		final double deltaLambda = Math.toRadians(longitude2 - longitude1);

		final double sinProduct = Math.sin(phi1) * Math.sin(phi2);
		final double cosProduct = Math.cos(phi1) * Math.cos(phi2);
		final double arcLength = Math.acos(Math.cos(deltaLambda) * cosProduct + sinProduct); // arc length in radians

		return EARTH_RADIUS_KM * arcLength;
	}

	/**
	 * Computes the air distance between two coordinates
	 * 
	 * @param coordinate1
	 *            A {@link SKCoordinate} object, the first coordinate given as input parameter.
	 * @param coordinate2
	 *            A {@link SKCoordinate} object, the second coordinate given as input parameter.
	 * @return A double value, the air distance (in meters) between the two given coordinates.
	 */
	public static double distanceMt(final SKCoordinate coordinate1, final SKCoordinate coordinate2) {
		return SKGeoUtils.calculateAirDistanceBetweenCoordinates(coordinate1, coordinate2);
	}

	/**
	 * Creates a SK coordinate object based on the current location
	 * 
	 * @return A {@link SKCoordinate} object, the current location as a {@link SKCoordinate}.
	 */
	public static SKCoordinate getCurrentSKCoordinate() {

		return makeSKCoordinate(Utils.getCurrentLocation());
	}

	/**
	 * Creates a SK position object based on the current location
	 * 
	 * @return A {@link SKPosition} object, the current location as a {@link SKPosition}.
	 */
	public static SKPosition getCurrentSKPosition() {

		return new SKPosition(Utils.getCurrentLocation());
	}

	public static boolean isLocationMoved(final Location location) {
		if (location != null) {
			if (lastLocation == null) {
				Utils.showToastDebug("GeoUtils.isLocationMoved() ASSIGNED");
				lastLocation = location;
				return true;
			} else if (lastLocation.distanceTo(location) > movedDistance) {
				Utils.showToastDebug("GeoUtils.isLocationMoved() MOVED");
				lastLocation = location;
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes a location object from a SKCoordinate
	 * 
	 * @param coordinate
	 *            the coordinate to be converted
	 * @return A {@link Location} object corresponding to the give coordinate
	 */
	public static Location makeLocation(final SKCoordinate coordinate) {
		final Location location = new Location("Z");
		location.setLatitude(coordinate.getLatitude());
		location.setLongitude(coordinate.getLongitude());
		return location;
	}

	/**
	 * Make a SK coordinate from a location
	 * 
	 * @param location
	 *            the location to be converted
	 * @return A {@link SKCoordinate} object corresponding to the given location
	 */
	public static SKCoordinate makeSKCoordinate(final Location location) {
		if (location == null) {
			return getCurrentSKCoordinate();
		} else {
			return new SKCoordinate(location.getLatitude(), location.getLongitude());
		}
	}

	/**
	 * Sends the current location data to the {@link SKPositionerManager}
	 */
	public static void reportCurrentSKPosition() {
		SKPositionerManager.getInstance().reportNewGPSPosition(getCurrentSKPosition());
	}

	public static void reportCurrentSKPosition(final Location location) {
		reportCurrentSKPosition();
	}

	/**
	 * Creates a location object based on the center coordinates of the city given as parameter and sets that location to be the current location
	 */
	public static void setCurrentLocationByCity(final City city) {
		final Location cityLoc = new Location("Z");
		cityLoc.setLatitude(Double.parseDouble(city.getCenterLat()));
		cityLoc.setLongitude(Double.parseDouble(city.getCenterLon()));
		Utils.setCurrentLocation(cityLoc);
	}

}
