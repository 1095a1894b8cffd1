/*
 * Concrete sight record behind SightBase. It holds ids, position, description, images, a photo
 * list and several flags stored as ints, where the is* methods treat only 1 as true. A custom
 * sight is marked by storing "-1" in soundFilePath. persistBookMarked and persistStamped write to
 * the TourDatabase singleton first and change the in-memory field only when that write returns
 * true. loadPhotos replaces the photo list with the database's result.
 */
package com.calvaza.android.entity;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import app.backup.TourDatabase;

public class Sight extends SightBase {

	private int bookMarked;

	private String dateTime;

	private float distance;

	private int id;

	private Uri image1;

	private Uri image2;

	private String imageCopyright;

	private int isBackedUp;

	private int liked;

	private int localIndex;

	private float locationLat;

	private float locationLon;

	private int mustSee;

	private String sightDesc;

	private int sightId;

	private String soundFilePath;

	private int stamped;

	private int tourId;

	private String tourName;

	/**
	 * Name and type default to "" rather than null; hashCode calls getName().hashCode().
	 */
	private String sightName = "";

	private List<Photo> photos;

	private String sightType = "";

	/**
	 * The photo list starts empty rather than null, so getPhotos can be iterated before loadPhotos
	 * runs.
	 */
	public Sight() {
		photos = new ArrayList<Photo>();
	}

	/**
	 * Equality uses sightId only; every other field is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof Sight)) {
			return false;
		}

		Sight other = (Sight) o;
		return this.sightId == other.sightId;
	}

	@Override
	public int getBookMarked() {
		return bookMarked;
	}

	public String getDateTime() {
		return dateTime;
	}

	public float getDistance() {
		return distance;
	}

	public int getId() {
		return id;
	}

	@Override
	public Uri getImage1() {
		return image1;
	}

	public Uri getImage2() {
		return image2;
	}

	public String getImageCopyright() {
		return imageCopyright;
	}

	public int getIsBackedUp() {
		return isBackedUp;
	}

	public int getLiked() {
		return liked;
	}

	public int getLocalIndex() {
		return localIndex;
	}

	@Override
	public float getLocationLat() {
		return locationLat;
	}

	@Override
	public float getLocationLon() {
		return locationLon;
	}

	@Override
	public int getMustSee() {
		return mustSee;
	}

	@Override
	public String getName() {
		return this.sightName;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public String getSightDesc() {
		return sightDesc;
	}

	/**
	 * Cuts the description at the first "Address:" and trims the rest, e.g. "Old church. Address:
	 * Main St" becomes "Old church."; with no marker the full text is returned. A null description
	 * throws NullPointerException.
	 */
	public String getSightDescAsLite() {
		if (sightDesc.contains("Address:")) {
			int indexOf = sightDesc.indexOf("Address:");
			String substring = sightDesc.substring(0, indexOf);
			return substring.trim();
		}
		return sightDesc;
	}

	@Override
	public int getSightId() {
		return sightId;
	}

	public String getSoundFilePath() {
		return soundFilePath;
	}

	public int getStamped() {
		return stamped;
	}

	public int getTourId() {
		return tourId;
	}

	@Override
	public String getTourName() {
		return tourName;
	}

	@Override
	public String getType() {
		return sightType;
	}

	@Override
	public int hashCode() {
		// sightId alone, as in equals
		return Integer.valueOf(sightId).hashCode();
	}

	@Override
	public boolean isBookMarked() {
		// Only a stored value of 1 counts as bookmarked; 0 and any other value count as false.
		return getBookMarked() == 1;
	}

	/**
	 * A sight is custom only when soundFilePath is exactly "-1", the value setCustomSight(true)
	 * writes.
	 */
	public boolean isCustomSight() {
		return "-1".equals(this.soundFilePath);
	}

	public boolean isMustSee() {
		return getMustSee() == 1;
	}

	@Override
	public boolean isStamped() {
		return getStamped() == 1;
	}

	/**
	 * Replaces the current list with whatever TourDatabase returns for this sight, whatever the
	 * list held before.
	 */
	public List<Photo> loadPhotos() {
		this.photos = TourDatabase.getInstance().loadPhotos(this);
		return photos;
	}

	public void persistBookMarked(boolean flag) {
		TourDatabase tourDatabase = TourDatabase.getInstance();
		// The field changes only if the database call returns true; on failure the old in-memory
		// value stays.
		if (tourDatabase.markSightAsBookMarked(sightId, flag ? 1 : 0)) {
			if (flag) {
				this.bookMarked = 1;
			} else {
				this.bookMarked = 0;
			}
		}
	}

	public void persistStamped(boolean flag) {
		TourDatabase tourDatabase = TourDatabase.getInstance();
		// Same pattern as persistBookMarked: stamped is updated only after markSightAsStamped
		// returns true.
		if (tourDatabase.markSightAsStamped(getSightId(), flag ? 1 : 0)) {
			if (flag) {
				stamped = 1;
			} else {
				stamped = 0;
			}
		}
	}

	public void setBookMarked(int bookMarked) {
		this.bookMarked = bookMarked;
	}

	public void setCustomSight(boolean isCustomSight) {
		// setCustomSight(false) writes "", which overwrites any real sound file path stored
		// before.
		this.soundFilePath = isCustomSight ? "-1" : "";
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage1(Uri image1) {
		this.image1 = image1;
	}

	public void setImage2(Uri image2) {
		this.image2 = image2;
	}

	public void setImageCopyright(String imageCopyright) {
		this.imageCopyright = imageCopyright;
	}

	public void setIsBackedUp(int isBackedUp) {
		this.isBackedUp = isBackedUp;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public void setLocalIndex(int localIndex) {
		this.localIndex = localIndex;
	}

	public void setLocationLat(float locationLat) {
		this.locationLat = locationLat;
	}

	public void setLocationLon(float locationLon) {
		this.locationLon = locationLon;
	}

	public void setMustSee(int mustSee) {
		this.mustSee = mustSee;
	}

	public void setName(String name) {
		this.sightName = name;
	}

	public void setSightDesc(String sightDesc) {
		// The literal text "(null)" is stored as ""; passing an actual null throws
		// NullPointerException at equals.
		if (sightDesc.equals("(null)"))
			sightDesc = "";
		this.sightDesc = sightDesc;
	}

	public void setSightId(int sightId) {
		this.sightId = sightId;
	}

	public void setSoundFilePath(String soundFilePath) {
		this.soundFilePath = soundFilePath;
	}

	public void setStamped(int stamped) {
		this.stamped = stamped;
	}

	/**
	 * Loads image1 through Utils.getBitmapFromSDCard, or shows the no-photo drawable when image1
	 * is null. Any exception is printed and the view is left as it was.
	 */
	public void setThumbForImageView(Context ctx, ImageView iv) {
		try {
			if (this.getImage1() != null) {
				iv.setImageBitmap(Utils.getBitmapFromSDCard(
						this.getImage1()));
			} else {
				iv.setImageResource(R.drawable.img_no_photo_icon);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTourId(int tourId) {
		this.tourId = tourId;
	}

	public void setTourName(String tourName) {
		this.tourName = tourName;
	}

	public void setType(String type) {
		this.sightType = type;
	}

}
