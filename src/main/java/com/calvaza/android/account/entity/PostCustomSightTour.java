/*
 * Links an integer cs_id and pack_id and a time string to a nested CustomSightInfo that holds the
 * name, description and attraction list; RetrieveBackupEntity keeps these in post_cs_tours.
 */
package com.calvaza.android.account.entity;

public class PostCustomSightTour {

	private int cs_id;
	private CustomSightInfo cs_info;
	private int pack_id;
	private String unix_time;

	public int getCs_id() {
		return cs_id;
	}

	public CustomSightInfo getCs_info() {
		return cs_info;
	}

	public int getPack_id() {
		return pack_id;
	}

	public String getUnix_time() {
		return unix_time;
	}

	public void setCs_id(int cs_id) {
		this.cs_id = cs_id;
	}

	public void setCs_info(CustomSightInfo cs_info) {
		this.cs_info = cs_info;
	}

	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}

	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}

}
