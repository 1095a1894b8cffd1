/*
 * Holds one route result: a source string, a distance, a duration, and the route in several forms:
 * a coordinate list, a table of strings, instruction strings and a table of floats. No logic links
 * these forms, so the class never checks that they describe the same route or have matching
 * lengths.
 */
package com.calvaza.android.web.response;

import com.zentatec.ngx.SKCoordinate;

import java.util.List;

/**
 *
 * @brief An object of this class will be created by GSON in the response of JSON.
 *
 *
 */
public class RouteResultResponse
{
	private String src;
	private double distance;
	private double duration;
	private List<SKCoordinate> coordinate;
	private String route[][];
	private String [] instruction;
	private float [][] path;

	public List<SKCoordinate> getCoordinate() {
		return coordinate;
	}

	public double getDistance() {
		return distance;
	}

	public double getDuration() {
		return duration;
	}

	public String [] getInstruction() {
		return instruction;
	}

	public float [][] getPath() {
		// Returns the stored array itself, not a copy, so a change a caller makes is seen by every
		// later reader; getRoute and getInstruction behave the same way.
		return path;
	}

	public String [][] getRoute() {
		return route;
	}
	public String getSrc() {
		return src;
	}

	public void setCoordinate(List<SKCoordinate> coordinate) {
		this.coordinate = coordinate;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setInstruction(String[] instruction) {
		this.instruction = instruction;
	}


	public void setPath(float[][] path) {
		this.path = path;
	}


	public void setRoute(String[][] route) {
		this.route = route;
	}


	public void setSrc(String src) {
		this.src = src;
	}



}
