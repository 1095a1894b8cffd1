/*
 * Plain mutable holder for one track's name, description, float path and attached images; each
 * setter stores the given reference and each getter returns that same reference unchanged, with no
 * copying or checks.
 */
package com.calvaza.android.account.entity;

public class TrInfo {

	private String tr_name;
	private String tr_description;

	
	/**
	 * Two-dimensional float array; nothing in this class fixes the length of the outer or inner
	 * arrays.
	 */
	private float[][] path;
	private TrackImages[] images;
	public TrackImages[] getImages() {
		return images;
	}

	public float[][] getPath() {
		return path;
	}

	public String getTr_description() {
		return tr_description;
	}

	public String getTr_name() {
		return tr_name;
	}

	public void setImages(TrackImages[] images) {
		this.images = images;
	}

	public void setPath(float[][] path) {
		this.path = path;
	}

	public void setTr_description(String tr_description) {
		this.tr_description = tr_description;
	}

	public void setTr_name(String tr_name) {
		this.tr_name = tr_name;
	}

	
	
}
