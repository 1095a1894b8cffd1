/*
 * Holds one tour's data: its sights in visiting order, display and image fields, track strings,
 * and liked and walked flags, mostly filled through plain setters. A few methods derive values
 * from the sight list: the center of its bounding box, numbered routing via points, and a copy
 * with repeated sight ids removed. The route is loaded from TourDatabase by tour id on the first
 * getRoute call, then cached in tourRoute until setRoute replaces it. persistLiked and
 * persistWalked write to the database first and change the in-memory flag only when that write
 * reports success.
 */
package com.calvaza.android.entity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.routing.SKViaPoint;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.backup.TourDatabase;

public class Tour {

	private int tourId;
	private String tourName = "";
	private String tourDescription = "";
	/**
	 * Starts as an empty list so addTourSight works before any setTourSights; setTourSights stores
	 * the caller's list itself, so later changes on either side are shared.
	 */
	private List<Sight> tourSights = new LinkedList<>();
	private Bitmap image;
	private Uri imageuri;
	private String image1;
	private String image2;
	private List<String> images;
	private String dateTime;
	private boolean isDiscovery;
	private boolean voted = false;
	private boolean walked = false;
	private int id;
	private int itemsCount;
	private int isHeader;
	private int isBackedUp;
	private double durationInMinutes;
	private double distanceInMeters;
	private Route tourRoute;
	private String strGuideId;
	private List<SKCoordinate> path;
	private Date visitedDate;

	private String tourImagePath;
	private int trackId;
	private boolean isCustomTour;
	private boolean isTrack;
	private String trackImageName;
	private String trackRoute = "";
	private String trackSights = "";

	public void addTourSight(Sight aSight) {
		tourSights.add(aSight);
	}

	/**
	 * Returns the midpoint of the box around all sights, not their average position. Example:
	 * sights at lon 2 and 10, lat 40 and 44 give left 2, right 10, bottom 40, top 44, so the
	 * center is lon (10 - 2) / 2 + 2 = 6 and lat 42. With no sights the loop never runs, the array
	 * stays all zero and the result is 0, 0.
	 */
	public Location getCenterLocation() {
		List<Sight> tourSights = getTourSights();
		float [] locations = new float[4];
		// Each bound starts at the far end of its range so the first sight sets all four; the
		// bounds are floats, so coordinates lose precision here.
		float top = -90, bottom = 90;
		float left = 180, right = -180;

		for (int i = 0; i < tourSights.size(); i++) {
			double tempLat, tempLon;
			tempLon = tourSights.get(i).getLocationLon();
			if (tempLon < left) {
				left = tourSights.get(i).getLocationLon();
			}
			if (tempLon > right) {
				right = tourSights.get(i).getLocationLon();
			}

			tempLat = tourSights.get(i).getLocationLat();
			if (tempLat  < bottom) {
				bottom = tourSights.get(i).getLocationLat();
			}
			if (tempLat > top) {
				top = tourSights.get(i).getLocationLat();
			}

			// Rewritten on every pass; only the values left after the last sight are used below.
			locations[0] = left;
			locations[1] = right;
			locations[2] = bottom;
			locations[3] = top;
		}

		// The provider string only labels the Location; no provider is consulted.
		Location location = new Location("T");
		double centerLat, centerLon;
		centerLon = (locations[1] - locations[0])/2.0 + locations[0];
		centerLat = (locations[3] - locations[2])/2.0 + locations[2];

		location.setLatitude((float) centerLat);
		location.setLongitude((float) centerLon);

		return location;
	}

	public String getDateTime() {
		return dateTime;
	}

	public double getDistanceInMeters() {
		return distanceInMeters;
	}

	public double getDurationInMinutes() {
		return durationInMinutes;
	}

	public int getId() {
		return id;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public Uri getImageUri() {
		return imageuri;
	}

	public List<String> getImages() {
		return images;
	}

	public int getIsBackedUp() {
		return isBackedUp;
	}

	public int getIsHeader() {
		return isHeader;
	}

	public int getItemsCount() {
		return itemsCount;
	}

	public List<SKCoordinate> getPath() {
		return path;
	}

	/**
	 * Needs tourId set first. Only a non-null result is cached, so a null from the database means
	 * the next call queries again; once cached, the activity argument is ignored.
	 */
	public Route getRoute(Activity contextActivity) {
		if (tourRoute == null) {
			tourRoute = TourDatabase.getInstance(contextActivity).getRoute(this.getTourId());
		}
		return tourRoute;
	}

	public List<SKCoordinate> getRoutePoints(Activity contextActivity) {
		// Calls getRoutePoints on the result of getRoute directly, so a null Route throws
		// NullPointerException here.
		return getRoute(contextActivity).getRoutePoints();
	}

	public String getStrGuideId() {
		return strGuideId;
	}

	public String getTourDescription() {
		return tourDescription;
	}

	public int getTourId() {
		return tourId;
	}

	public String getTourImagePath() {
		return tourImagePath;
	}

	public String getTourName() {
		return tourName;
	}

	public List<Sight> getTourSights() {
		return tourSights;
	}

	/**
	 * Via point ids run 0, 1, 2 in list order over all sights, so a sight listed twice gets two
	 * via points with different ids.
	 */
	public ArrayList<SKViaPoint> getTourSightsViaPoints() {
		ArrayList<SKViaPoint> viaPointList = new ArrayList<>();
		Sight[] data = getTourSights().toArray(new Sight[0]);
		int sightIndex = 0;
		for (Sight pointData : data) {
			SKCoordinate coordinate = new SKCoordinate(pointData.getLocationLat(), pointData.getLocationLon());
			SKViaPoint viaPoint = new SKViaPoint(sightIndex++, coordinate);
			viaPointList.add(viaPoint);
		}
		return viaPointList;
	}

	public int getTrackId() {
		return trackId;
	}

	public String getTrackImageName() {
		return trackImageName;
	}

	public String getTrackRoute() {
		return trackRoute;
	}

	public String getTrackSights() {
		return trackSights;
	}

	public List<Sight> getUniqueTourSights() {
		// Builds a new list on each call; tourSights itself is left unchanged.
		return removeDuplicates(tourSights);
	}

	public Date getVisitedDate() {
		return visitedDate;
	}

	public boolean getVoted() {
		return voted;
	}

	public boolean isCustomTour() {
		return isCustomTour;
	}

	public boolean isDiscovery() {
		return isDiscovery;
	}

	public boolean isTrack() {
		return isTrack;
	}

	public boolean isWalked() {
		return walked;
	}

	public void persistLiked(boolean isLiked) {
		TourDatabase db = TourDatabase.getInstance();
		// The flag changes only after markTourAsLiked returns true; on false, voted keeps its old
		// value.
		if (db.markTourAsLiked(this,isLiked)) {
			setVoted(isLiked);
		}
	}

	public void persistWalked(boolean walked) {
		TourDatabase db = TourDatabase.getInstance();
		// Same write-then-update order as persistLiked, for the walked flag.
		if (db.markTourAsWalked(this,walked)) {
			setWalked(walked);
		}
	}

	// Keeps the first sight of each sight id, in list order.
	public List<Sight> removeDuplicates(List<Sight> list) {
		final Set<Integer> seenIds = new HashSet<>();
		final List<Sight> newList = new ArrayList<>();
		for (Sight sight : list) {
			// Set.add returns false for an id already seen, which drops later repeats; boxed ids
			// compare by value, not identity.
			if (seenIds.add(sight.getSightId())) {
				newList.add(sight);
			}
		}
		return newList;
	}

	public void setCustomTour(boolean isCustomTour) {
		this.isCustomTour = isCustomTour;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDiscovery(boolean isDiscovery) {
		this.isDiscovery = isDiscovery;
	}

	/**
	 * Takes a boxed Double, so a null argument throws NullPointerException on unboxing;
	 * setDurationInMinutes behaves the same.
	 */
	public void setDistanceInMeters(Double dist) {
		distanceInMeters = dist;
	}

	public void setDurationInMinutes(Double duration) {
		durationInMinutes = duration;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setImageUri(Uri imageUri) {
		imageuri = imageUri;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setIsBackedUp(int isBackedUp) {
		this.isBackedUp = isBackedUp;
	}

	public void setIsHeader(int isHeader) {
		this.isHeader = isHeader;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	public void setPath(List<SKCoordinate> coords) {
		path = coords;
	}

	public void setRoute(Route keyRoute) {
		tourRoute = keyRoute;
	}

	public void setStrGuideId(String strGuideId) {
		this.strGuideId = strGuideId;
	}

	public void setTourDescription(String description) {

		// The literal text "(null)" becomes an empty description; a real null argument throws
		// NullPointerException on equals.
		if (description.equals("(null)")) {
			description = "";
		}

		this.tourDescription = description;
	}

	public void setTourId(int tourId) {
		this.tourId = tourId;
	}

	public void setTourImagePath(String tourImagePath) {
		this.tourImagePath = tourImagePath;
	}

	public void setTourName(String tourName) {
		this.tourName = tourName;
	}

	public void setTourSights(List<Sight> tourSights) {
		this.tourSights = tourSights;
	}

	public void setTrack(boolean isTrack) {
		this.isTrack = isTrack;
	}

	public void setTrackId(int trackId) {
		this.trackId = trackId;
	}

	public void setTrackImageName(String trackImageName) {
		this.trackImageName = trackImageName;
	}

	public void setTrackRoute(String trackRoute) {
		this.trackRoute = trackRoute;
	}

	public void setTrackSights(String trackSights) {
		this.trackSights = trackSights;
	}

	public void setVisitedDate(Date visitedDate) {
		this.visitedDate = visitedDate;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public void setWalked(boolean walked) {
		this.walked = walked;
	}

}
