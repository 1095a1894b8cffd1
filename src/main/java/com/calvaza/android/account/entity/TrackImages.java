/*
 * Mutable holder pairing two file-name strings with a float coordinate array; accessors store and
 * return the same references unchanged.
 */
package com.calvaza.android.account.entity;

public class TrackImages {

	private String loc_fname;
	private String dev_fname;
	/**
	 * C-style array declaration, the same type as float[].
	 */
	private float coord[];

	public float[] getCoord() {
		return coord;
	}

	public String getDev_fname() {
		return dev_fname;
	}

	public String getLoc_fname() {
		return loc_fname;
	}

	public void setCoord(float[] coord) {
		this.coord = coord;
	}

	public void setDev_fname(String dev_fname) {
		this.dev_fname = dev_fname;
	}

	public void setLoc_fname(String loc_fname) {
		this.loc_fname = loc_fname;
	}

}
