/*
 * CustomAnnotation subclass that carries extra g_-prefixed fields, an image Uri, its own id and a
 * tour id. It only stores and returns them, with no logic. Setting g_lat or g_lon does not move
 * the annotation: its map location is the inherited one, set separately.
 */
package com.calvaza.android.entity;

import android.net.Uri;

@SuppressWarnings("serial")
public class DiscoveryAnnotation extends CustomAnnotation {

	private String g_flag;
	private String g_img_file;
	private String g_imag_author;
	private String g_name;
	/**
	 * Stored only as floats; nothing here copies them into the inherited SKAnnotation location.
	 */
	private float g_lat;
	private float g_lon;
	private int g_direction;
	/**
	 * This id is separate from the inherited mId and unique ID; getId and setId touch only this
	 * field.
	 */
	private int id;
	private int tourId;
	private Uri imageuri;
	/**
	 * The constructor only forwards uniqueId to CustomAnnotation and then SKAnnotation; all the fields
	 * below start at their defaults.
	 */
	public DiscoveryAnnotation(int uniqueId) {
		super(uniqueId);
	}
	
	public int getG_direction() {
		return g_direction;
	}
	public String getG_flag() {
		return g_flag;
	}
	public String getG_imag_author() {
		return g_imag_author;
	}
	public String getG_img_file() {
		return g_img_file;
	}
	public float getG_lat() {
		return g_lat;
	}
	public float getG_lon() {
		return g_lon;
	}
	public String getG_name() {
		return g_name;
	}
	public int getId() {
		return id;
	}
	public Uri getImageuri() {
		return imageuri;
	}
	public int getTourId() {
		return tourId;
	}
	public void setG_direction(int g_direction) {
		this.g_direction = g_direction;
	}
	public void setG_flag(String g_flag) {
		this.g_flag = g_flag;
	}
	public void setG_imag_author(String g_imag_author) {
		this.g_imag_author = g_imag_author;
	}
	public void setG_img_file(String g_img_file) {
		this.g_img_file = g_img_file;
	}
	public void setG_lat(float g_lat) {
		this.g_lat = g_lat;
	}
	public void setG_lon(float g_lon) {
		this.g_lon = g_lon;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImageuri(Uri imageuri) {
		this.imageuri = imageuri;
	}
	public void setTourId(int tourId) {
		this.tourId = tourId;
	}
	
}
