/*
 * Holds one record of ten fields: integer flag, id and pack fields, a time string, name,
 * description and geometry strings, and a float latitude and longitude pair. It is the element
 * type that RetrieveBackupEntity collects in post_bookmarks.
 */
package com.calvaza.android.account.entity;

public class PostBookmark {
	
	/**
	 * Unset ints read as 0, which cannot be told apart from an explicit 0 flag or id.
	 */
	private int attr_cs_flag;
	private int attr_cs_id;
	private int bk_flag;
	private int pack_id;
	private String unix_time;
	private String us_description;
	private String us_geometry;
	/**
	 * Float keeps about seven significant digits, so a coordinate such as 123.456789 is stored as
	 * roughly 123.4568.
	 */
	private float us_lat;
	private float us_lon;
	private String us_name;

	public int getAttr_cs_flag() {
		return attr_cs_flag;
	}

	public int getAttr_cs_id() {
		return attr_cs_id;
	}

	public int getBk_flag() {
		return bk_flag;
	}

	public int getPack_id() {
		return pack_id;
	}

	public String getUnix_time() {
		return unix_time;
	}

	public String getUs_description() {
		return us_description;
	}

	public String getUs_geometry() {
		return us_geometry;
	}

	public float getUs_lat() {
		return us_lat;
	}

	public float getUs_lon() {
		return us_lon;
	}

	public String getUs_name() {
		return us_name;
	}

	public void setAttr_cs_flag(int attr_cs_flag) {
		this.attr_cs_flag = attr_cs_flag;
	}

	public void setAttr_cs_id(int attr_cs_id) {
		this.attr_cs_id = attr_cs_id;
	}

	public void setBk_flag(int bk_flag) {
		this.bk_flag = bk_flag;
	}

	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}

	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}

	public void setUs_description(String us_description) {
		this.us_description = us_description;
	}

	public void setUs_geometry(String us_geometry) {
		this.us_geometry = us_geometry;
	}

	public void setUs_lat(float us_lat) {
		this.us_lat = us_lat;
	}

	public void setUs_lon(float us_lon) {
		this.us_lon = us_lon;
	}

	public void setUs_name(String us_name) {
		this.us_name = us_name;
	}

}
