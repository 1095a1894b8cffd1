/*
 * Gathers seven lists, one per record kind: bookmarks, custom sight locations and tours, personal
 * photos, stamp visits, taken visits and user tracks. Each list can be reached both as a public
 * field and through its getter and setter, so code may bypass the accessors. Any list is null
 * until assigned, so callers must tell an empty list apart from a missing one.
 */
package com.calvaza.android.account.entity;

import java.util.ArrayList;

public class RetrieveBackupEntity {

	/**
	 * Public fields and setters both store references, not copies, so a list shared with a caller
	 * can be changed from either side.
	 */
	public ArrayList<PostBookmark> post_bookmarks;
	public ArrayList<PostCustomSightLocation> post_cs_locations;
	public ArrayList<PostCustomSightTour> post_cs_tours;
	public ArrayList<PostPersonalPhotos> post_personal_photos;
	public ArrayList<PostStampVisit> post_stamp_visits;
	public ArrayList<PostTakenVisit> post_taken_visits;
	public ArrayList<PostUserTrack> post_user_tracks;

	public ArrayList<PostBookmark> getPost_bookmarks() {
		return post_bookmarks;
	}

	public ArrayList<PostCustomSightLocation> getPost_cs_locations() {
		return post_cs_locations;
	}

	public ArrayList<PostCustomSightTour> getPost_cs_tours() {
		return post_cs_tours;
	}

	public ArrayList<PostPersonalPhotos> getPost_personal_photos() {
		return post_personal_photos;
	}

	public ArrayList<PostStampVisit> getPost_stamp_visits() {
		return post_stamp_visits;
	}

	public ArrayList<PostTakenVisit> getPost_taken_visits() {
		return post_taken_visits;
	}

	public ArrayList<PostUserTrack> getPost_user_tracks() {
		return post_user_tracks;
	}

	public void setPost_bookmarks(ArrayList<PostBookmark> post_bookmarks) {
		this.post_bookmarks = post_bookmarks;
	}

	/**
	 * Replaces the whole list; it does not merge the new entries with earlier contents.
	 */
	public void setPost_cs_locations(
			ArrayList<PostCustomSightLocation> post_cs_locations) {
		this.post_cs_locations = post_cs_locations;
	}

	public void setPost_cs_tours(ArrayList<PostCustomSightTour> post_cs_tours) {
		this.post_cs_tours = post_cs_tours;
	}

	public void setPost_personal_photos(
			ArrayList<PostPersonalPhotos> post_personal_photos) {
		this.post_personal_photos = post_personal_photos;
	}

	public void setPost_stamp_visits(ArrayList<PostStampVisit> post_stamp_visits) {
		this.post_stamp_visits = post_stamp_visits;
	}

	public void setPost_taken_visits(ArrayList<PostTakenVisit> post_taken_visits) {
		this.post_taken_visits = post_taken_visits;
	}

	public void setPost_user_tracks(ArrayList<PostUserTrack> post_user_tracks) {
		this.post_user_tracks = post_user_tracks;
	}

}
