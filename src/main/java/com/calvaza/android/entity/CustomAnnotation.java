/*
 * Map annotation that adds display data to the SDK's SKAnnotation for three kinds of marker: a
 * sight, a user-added sight, or a tour. The two createAnnot factories copy the id, position, name
 * and thumbnail from a Sight or a Tour, and set mType to one of the type constants. matchType
 * filters on that value later. The distance helpers read the device's current location through
 * Utils and turn the distance in kilometres into label text.
 */
package com.calvaza.android.entity;

import android.location.Location;
import android.widget.ImageView;

import com.calvaza.android.util.GeoUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.positioner.SKPosition;

@SuppressWarnings("serial")
public class CustomAnnotation extends SKAnnotation {

	/**
	 * The three values mType can hold; matchType compares them ignoring case.
	 */
	public static final String SIGHTTYPE = "sighttype";
	public static final String TOURTYPE = "tourtype";
	public static final String PERSONAL = "Custom";
	
	public Sight entity;
	public String image;

	public long mId;
	
	public boolean checked;
	public String mCategory;
	public String mName;
	public String mType;
	public String mThumbnailPath;
	public boolean mustSee;
	public boolean mIsCustomSight;
	public boolean mIsTrackSight;
	
	public int numberOnPin;
	public boolean stamped;
	public CustomAnnotation(int uniqueId) {
		super(uniqueId);
	}


	/**
	 * The sight id is used three times: as the constructor argument, as the SDK unique ID and as
	 * mId.
	 */
	public static CustomAnnotation createAnnot(Sight item) {
		int cid = item.getSightId();
		CustomAnnotation ret = new CustomAnnotation(cid);
		ret.setUniqueID(cid);
		ret.mId = cid;
		SKPosition location = new SKPosition(item.getLocationLat(), item.getLocationLon());
		ret.setLocation(location.getCoordinate());
		ret.mCategory = item.getType();
		
		ret.mustSee = item.isMustSee();
		ret.mIsTrackSight = false;
		ret.mName = item.getName();
    	ret.stamped = item.getStamped() == 1;
    	ret.mIsCustomSight = item.isCustomSight();
    	ret.checked = item.getSelected();
    	// A Sight counts as custom when Sight.isCustomSight is true, which gives the PERSONAL
    	// type; every other sight gets SIGHTTYPE.
    	ret.mType = ret.mIsCustomSight ? PERSONAL : SIGHTTYPE;
    	
    	// Custom sights prefer image2 and fall back to image1; other sights use only image1. If
    	// the chosen images are null, mThumbnailPath stays null.
    	if (ret.mIsCustomSight && item.getImage2() != null)
    		ret.mThumbnailPath = item.getImage2().toString();
    	else if (item.getImage1() != null)
    		ret.mThumbnailPath = item.getImage1().toString();
    	
    	
		return ret;
	}

	/**
	 * Gives "" whenever the distance is 0. That covers a missing current location and any
	 * exception, and also a point exactly at the device position.
	 */
	public String getDistanceToCurrentLocation(){
		double disInKM = getDistanceToCurrentLocationDouble();
		if(disInKM != 0){
			return Utils.formatDistanceAwayString(disInKM);
		}else{
			return "";
		}
	}
	
	/**
	 * distanceTo returns metres, so dividing by 1000 gives kilometres, e.g. 2500 m becomes 2.5. A
	 * null current location or any exception during the lookup yields 0.
	 */
	public double getDistanceToCurrentLocationDouble(){
		try {
			Location currentLocation = Utils.getCurrentLocation();
			if(currentLocation != null){
				float distance = currentLocation.distanceTo(GeoUtils.makeLocation(getLocation()));
				return distance/1000f;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Moves the text after the first space onto a second line; empty text stays empty, and text
	 * with no space is returned unchanged.
	 */
	public String getDistanceToCurrentLocationNL(){
		return getDistanceToCurrentLocation().replaceFirst(" ", "\n");
	}
	
	/**
	 * Both factories set mType, but an annotation built only through the constructor has a null
	 * mType and throws NullPointerException here.
	 */
	public boolean matchType(String type){
		return mType.equalsIgnoreCase(type);
	}
	
	/**
	 * Each call wraps the view in a new SKAnnotationView and replaces the annotation's current
	 * view.
	 */
	public void setImageView(ImageView iv){
	    final SKAnnotationView annotationView = new SKAnnotationView();
	    annotationView.setView(iv);
	    
	    this.setAnnotationView(annotationView);
	}
	
	/**
	 * Position comes from the first sight in the tour, so a tour with no sights throws
	 * IndexOutOfBoundsException. Category and name both take the tour name, and mustSee, stamped
	 * and checked keep their default false.
	 */
	public static CustomAnnotation createAnnot(Tour tour){
		int cid = tour.getTourId();
		CustomAnnotation ret = new CustomAnnotation(cid);
		ret.setUniqueID(cid);
		ret.mId = cid;
		SKPosition location = new SKPosition(tour.getTourSights().get(0).getLocationLat(), tour.getTourSights().get(0).getLocationLon());
		ret.setLocation(location.getCoordinate());
		ret.mCategory = tour.getTourName();
		ret.mName = tour.getTourName();
		ret.mIsTrackSight = false;
		ret.mType = TOURTYPE;
		if(tour.getImageUri() != null){
			ret.mThumbnailPath = tour.getImageUri().toString();	
		}else{
			ret.mThumbnailPath = null;
		}
		
		return ret;
	}
		
}
