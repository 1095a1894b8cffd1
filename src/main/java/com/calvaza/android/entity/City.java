/*
 * Holds one city record: names, a map center kept as latitude and longitude strings with a zoom
 * level, two extra latitude/longitude float pairs, identifiers, backup and date fields, and a
 * selection flag for lists. It is Serializable, so the whole record can be passed or stored as one
 * object. Everything is a plain getter or setter except getSKCoodrninate, which parses the center
 * strings into an SKCoordinate. Because of that parse, centerLat and centerLon must hold numeric
 * text before that method is called.
 */
package com.calvaza.android.entity;

import com.zentatec.ngx.SKCoordinate;

import java.io.Serializable;

public class City implements Serializable {

	private String appTitle;

	private String centerLat;

	private String centerLon;

	private int centerZoom;

	private String cityName;

	private int guideId;

	private String image;

	/**
	 * Backup state is stored as an int; nothing in this class reads or interprets the value.
	 */
	private int isBackedUp;

	/**
	 * lat1/lat2 and lon1/lon2 are kept as floats, apart from the string center; no method here
	 * combines them or checks their order.
	 */
	private float lat1;

	private float lat2;

	private float lon1;

	private float lon2;

	private int packId;

	private boolean isSelected;

	/**
	 * These four fields are public and also have accessors; getLocationId and getLocationName read
	 * location_id and location_name, so direct writes and setter calls change the same values.
	 */
	public String bk_unix_date;
	public String data_size;
	public int location_id;
	public String location_name;

	private String dateTime;

	public String getAppTitle() {
		return appTitle;
	}

	public String getBk_unix_date() {
		return bk_unix_date;
	}

	public String getCenterLat() {
		return centerLat;
	}

	public String getCenterLon() {
		return centerLon;
	}

	public int getCenterZoom() {
		return centerZoom;
	}

	public String getCityName() {
		return cityName;
	}

	public String getData_size() {
		return data_size;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getGuideId() {
		return guideId;
	}

	public String getImage() {
		return image;
	}

	public int getIsBackedUp() {
		return isBackedUp;
	}

	public float getLat1() {
		return lat1;
	}

	public float getLat2() {
		return lat2;
	}

	public int getLocationId() {
		return location_id;
	}

	public String getLocationName() {
		return location_name;
	}

	public float getLon1() {
		return lon1;
	}

	public float getLon2() {
		return lon2;
	}

	public int getPackId() {
		return packId;
	}

	/**
	 * Parses both center strings with Double.parseDouble on every call, e.g. "52.52" and "13.40"
	 * give SKCoordinate(52.52, 13.40); a null string throws NullPointerException and non-numeric
	 * text throws NumberFormatException, and neither is caught here.
	 */
	public SKCoordinate getSKCoodrninate() {
		double latitude = Double.parseDouble(getCenterLat());
		double longitude = Double.parseDouble(getCenterLon());

		SKCoordinate coordinate = new SKCoordinate(latitude, longitude);
		return coordinate;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public void setBk_unix_date(String bk_unix_date) {
		this.bk_unix_date = bk_unix_date;
	}

	public void setCenterLat(String centerLat) {
		this.centerLat = centerLat;
	}

	public void setCenterLon(String centerLon) {
		this.centerLon = centerLon;
	}

	public void setCenterZoom(int centerZoom) {
		this.centerZoom = centerZoom;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setData_size(String data_size) {
		this.data_size = data_size;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIsBackedUp(int isBackedUp) {
		this.isBackedUp = isBackedUp;
	}

	public void setLat1(float lat1) {
		this.lat1 = lat1;
	}

	public void setLat2(float lat2) {
		this.lat2 = lat2;
	}

	public void setLocationId(int location_id) {
		this.location_id = location_id;
	}

	public void setLocationName(String location_name) {
		this.location_name = location_name;
	}

	public void setLon1(float lon1) {
		this.lon1 = lon1;
	}

	public void setLon2(float lon2) {
		this.lon2 = lon2;
	}

	public void setPackId(int packId) {
		this.packId = packId;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
