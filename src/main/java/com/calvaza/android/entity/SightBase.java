/*
 * Abstract base listing what list and map code read from a sight: position, name, type, tour name
 * and the bookmark, must-see and stamped flags. It also holds a selection flag and a section
 * position shared by every subclass. The default getImage1 returns a Uri for the no-photo
 * drawable, which Sight overrides with its own field.
 */
package com.calvaza.android.entity;

import android.net.Uri;

import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public abstract class SightBase {

	public boolean selected;

	/**
	 * Starts at -1; nothing in this class assigns or reads it.
	 */
	public int sectionPosition = -1;

	public abstract int getBookMarked();

	public Uri getImage1() {
		return Utils.getUriFromResource(Utils.getAppContext(),
				R.drawable.img_no_photo_icon);
	}

	public abstract float getLocationLat();

	public abstract float getLocationLon();

	public abstract int getMustSee();

	public abstract String getName();

	/**
	 * CustomAnnotation.createAnnot copies this value into the annotation's checked field.
	 */
	public boolean getSelected() {
		return this.selected;
	}

	public abstract int getSightId();

	public abstract String getTourName();

	public abstract String getType();

	public abstract boolean isBookMarked();

	public abstract boolean isStamped();

	public void setSelected(boolean isSelected) {
		selected = isSelected;
	}

}
