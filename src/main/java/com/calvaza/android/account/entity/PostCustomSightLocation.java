/*
 * Holds one record of nine fields: cs_ name, description, geometry, id and a float coordinate
 * pair, plus pack_id, stamp_flag and a time string. RetrieveBackupEntity keeps these in
 * post_cs_locations.
 */
package com.calvaza.android.account.entity;

public class PostCustomSightLocation {

	private String cs_description;
	private String cs_geometry;
	/**
	 * An unset cs_id or pack_id reads as 0, the same as an explicit 0.
	 */
	private int cs_id;
	/**
	 * Stored as float, so values are rounded to about seven significant digits; 12.3456789 becomes
	 * about 12.34568.
	 */
	private float cs_lat;
	private float cs_lon;
	private String cs_name;
	private int pack_id;
	private int stamp_flag;
	private String unix_time;

	public String getCs_description() {
		return cs_description;
	}

	public String getCs_geometry() {
		return cs_geometry;
	}

	public int getCs_id() {
		return cs_id;
	}

	public float getCs_lat() {
		return cs_lat;
	}

	public float getCs_lon() {
		return cs_lon;
	}

	public String getCs_name() {
		return cs_name;
	}

	public int getPack_id() {
		return pack_id;
	}

	public int getStamp_flag() {
		return stamp_flag;
	}

	public String getUnix_time() {
		return unix_time;
	}

	public void setCs_description(String cs_description) {
		this.cs_description = cs_description;
	}

	public void setCs_geometry(String cs_geometry) {
		this.cs_geometry = cs_geometry;
	}

	public void setCs_id(int cs_id) {
		this.cs_id = cs_id;
	}

	public void setCs_lat(float cs_lat) {
		this.cs_lat = cs_lat;
	}

	public void setCs_lon(float cs_lon) {
		this.cs_lon = cs_lon;
	}

	public void setCs_name(String cs_name) {
		this.cs_name = cs_name;
	}

	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}

	public void setStamp_flag(int stamp_flag) {
		this.stamp_flag = stamp_flag;
	}

	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}

	

}
