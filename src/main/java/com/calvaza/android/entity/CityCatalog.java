/*
 * Plain holder for one catalog row. It is filled through the setters and read through getters for
 * name, location and store URL; guideId can be set but has no getter here.
 */
package com.calvaza.android.entity;

/**
 * One guide of the catalog (app_list.sqlite): name, location and its store page
 */
public class CityCatalog {

	private String appLocation;
	private String appName;
	private String gplayUrl;
	private int guideId;

	public String getAppLocation() {
		return appLocation;
	}

	public String getAppName() {
		return appName;
	}

	public String getGplayUrl() {
		return gplayUrl;
	}

	public void setAppLocation(String appLocation) {
		this.appLocation = appLocation;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setGplayUrl(String gplayUrl) {
		this.gplayUrl = gplayUrl;
	}

	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}

}
