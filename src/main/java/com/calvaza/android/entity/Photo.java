/*
 * Plain data record for one photo. It holds ids that tie the photo to a sight, attraction, city,
 * location and guide, plus the file name, description, date-time text, size, status and backup
 * flag. There is no validation or logic, only getters and setters. Sight.loadPhotos fills a
 * Sight's list with these records from TourDatabase.
 */
package com.calvaza.android.entity;

public class Photo {

	private int attrId;

	private int cityId;

	/**
	 * The date-time is kept as text and never parsed here.
	 */
	private String date_time;

	private String description;

	private int guideId;

	/**
	 * The record id is a long, while every linked id in this class is an int.
	 */
	private long id;

	private int isBackedUp;

	private int locationId;

	private int photoSize;

	/**
	 * Status and backup are int codes stored exactly as given; this class assigns them no meaning.
	 */
	private int photoStatus;

	private String photo_file;

	private int sightId;

	public int getAttrId() {
		return attrId;
	}

	public int getCityId() {
		return cityId;
	}

	public String getDate_time() {
		return date_time;
	}

	public String getDescription() {
		return description;
	}

	public int getGuideId() {
		return guideId;
	}

	public long getId() {
		return id;
	}

	public int getIsBackedUp() {
		return isBackedUp;
	}

	public int getLocationId() {
		return locationId;
	}

	public int getPhotoSize() {
		return photoSize;
	}

	public int getPhotoStatus() {
		return photoStatus;
	}

	public String getPhoto_file() {
		return photo_file;
	}

	public int getSightId() {
		return sightId;
	}

	public void setAttrId(int attrId) {
		this.attrId = attrId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsBackedUp(int isBackedUp) {
		this.isBackedUp = isBackedUp;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public void setPhotoSize(int photoSize) {
		this.photoSize = photoSize;
	}

	public void setPhotoStatus(int photoStatus) {
		this.photoStatus = photoStatus;
	}

	public void setPhoto_file(String photo_file) {
		this.photo_file = photo_file;
	}

	public void setSightId(int sightId) {
		this.sightId = sightId;
	}

}
