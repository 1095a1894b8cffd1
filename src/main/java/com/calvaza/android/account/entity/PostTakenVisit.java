/*
 * Holds one record of twelve fields: integer pack, flag and tour ids, a time string, a float
 * coordinate pair, and ut_ fields for name, description, distance, duration and an item count.
 * RetrieveBackupEntity keeps these in post_taken_visits.
 */
package com.calvaza.android.account.entity;

public class PostTakenVisit {

	private int pack_id;
	private int taken_flag;
	/**
	 * tour_cs_flag and tour_cs_id are separate ints; an unset pair reads as 0 and 0.
	 */
	private int tour_cs_flag;
	private int tour_cs_id;
	private String unix_time;
	/**
	 * Float keeps about seven significant digits, so 123.456789 is held as roughly 123.4568.
	 */
	private float us_lat;
	private float us_lon;
	private String ut_description;
	/**
	 * Distance and duration are held as strings, so the shown code does no arithmetic or unit
	 * handling on them.
	 */
	private String ut_distance;
	private String ut_duration;
	/**
	 * The count is a plain int not tied to any list; nothing here keeps it in step with other
	 * data, and it reads 0 until set.
	 */
	private int ut_items_count;
	private String ut_name;

	public int getPack_id() {
		return pack_id;
	}

	public int getTaken_flag() {
		return taken_flag;
	}

	public int getTour_cs_flag() {
		return tour_cs_flag;
	}

	public int getTour_cs_id() {
		return tour_cs_id;
	}

	public String getUnix_time() {
		return unix_time;
	}

	public float getUs_lat() {
		return us_lat;
	}

	public float getUs_lon() {
		return us_lon;
	}

	public String getUt_description() {
		return ut_description;
	}

	public String getUt_distance() {
		return ut_distance;
	}

	public String getUt_duration() {
		return ut_duration;
	}

	public int getUt_items_count() {
		return ut_items_count;
	}

	public String getUt_name() {
		return ut_name;
	}

	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}

	public void setTaken_flag(int taken_flag) {
		this.taken_flag = taken_flag;
	}

	public void setTour_cs_flag(int tour_cs_flag) {
		this.tour_cs_flag = tour_cs_flag;
	}

	public void setTour_cs_id(int tour_cs_id) {
		this.tour_cs_id = tour_cs_id;
	}

	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}

	public void setUs_lat(float us_lat) {
		this.us_lat = us_lat;
	}

	public void setUs_lon(float us_lon) {
		this.us_lon = us_lon;
	}

	public void setUt_description(String ut_description) {
		this.ut_description = ut_description;
	}

	public void setUt_distance(String ut_distance) {
		this.ut_distance = ut_distance;
	}

	public void setUt_duration(String ut_duration) {
		this.ut_duration = ut_duration;
	}

	public void setUt_items_count(int ut_items_count) {
		this.ut_items_count = ut_items_count;
	}

	public void setUt_name(String ut_name) {
		this.ut_name = ut_name;
	}

}
