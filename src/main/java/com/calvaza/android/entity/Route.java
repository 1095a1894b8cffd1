/*
 * Route data: total distance, duration, start and end labels, an id and a list of coordinates.
 * Points can be set from a List or from a float[][] array, and the array form builds a new list.
 * getRoutePointsAsString turns the points into text. isEmpty treats a null list and an empty one
 * the same way, so callers can check it before reading the points.
 */
package com.calvaza.android.entity;

import com.zentatec.ngx.SKCoordinate;

import java.util.ArrayList;
import java.util.List;

public class Route {

	private double distance;

	private double duration;

	private String endPoint;

	private int id;

	private List<SKCoordinate> routePoints;

	private String startPoint;

	/**
	 * Start and end labels default to "", but routePoints stays null until one of the setters
	 * runs.
	 */
	public Route() {
		startPoint = "";
		endPoint = "";
	}

	public double getDistance() {
		return distance;
	}

	public double getDuration() {
		return duration;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public int getId() {
		return id;
	}

	public List<SKCoordinate> getRoutePoints() {
		return routePoints;
	}
	
	/*
	 * Builds "second,first;" pairs from each coordinate's string form.
	 */
	public String getRoutePointsAsString() {
		StringBuilder buffer = new StringBuilder();
		// Throws NullPointerException when routePoints is null, so check isEmpty before calling
		// this.
		for (SKCoordinate coord : this.routePoints) {
			String string = coord.toString();
			string = string.replace("[", "");
			string = string.replace("]", "");
			// Depends on the coordinate's toString giving two comma-separated numbers once the
			// brackets are removed. Passing each half through Float rounds it to float precision
			// before the halves are written in swapped order.
			String[] split = string.split(",");
			Float first = Float.valueOf(split[0]);
			Float second = Float.valueOf(split[1]);
			split[1] = String.valueOf(second);
			split[0] = String.valueOf(first);
			buffer.append(split[1] + "," + split[0]);
			buffer.append(";");
		}
		return buffer.toString();
	}

	public String getStartPoint() {
		return startPoint;
	}

	/**
	 * True for both a null list and a list of size 0.
	 */
	public boolean isEmpty() {
		boolean ret = false;
		if (getRoutePoints() == null || getRoutePoints().size() == 0) {
			ret = true;
		}
		return ret;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRoutePoints(List<SKCoordinate> routePoints) {
		this.routePoints = routePoints;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}
	
	/**
	 * Replaces any earlier list. Each inner array must have at least two values, which are passed
	 * to SKCoordinate as point[0] then point[1]; any extra values are ignored.
	 */
	public void setRoutePoints(float[][] points){
		this.routePoints = new ArrayList<SKCoordinate>();
		for (float[] point : points) {
			routePoints.add(new SKCoordinate(point[0], point[1]));
		}
	}

}
