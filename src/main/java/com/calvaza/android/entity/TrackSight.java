/*
 * Holds one image name tied to a map coordinate, with an optional size; every field stays mutable
 * through setters.
 */
package com.calvaza.android.entity;

import com.zentatec.ngx.SKCoordinate;

public class TrackSight {

	private SKCoordinate skCoordinate;
	private String imgName;
	private double imgSize;

	/**
	 * Leaves imgSize at the default 0.0, which reads the same as a real size of zero.
	 */
	public TrackSight(String imgName, SKCoordinate skCoordinate) {
		super();
		this.setImgName(imgName);
		this.skCoordinate = skCoordinate;

	}
	public TrackSight(String imgName, SKCoordinate skCoordinate, double imgSize) {
		super();
		this.setImgName(imgName);
		this.skCoordinate = skCoordinate;
		this.imgSize = imgSize;

	}

	public String getImgName() {
		return imgName;
	}
	public double getImgSize() {
		return imgSize;
	}
	public SKCoordinate getSkCoordinate() {
		return skCoordinate;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public void setImgSize(double imgSize) {
		this.imgSize = imgSize;
	}
	public void setSkCoordinate(SKCoordinate skCoordinate) {
		this.skCoordinate = skCoordinate;
	}

}
