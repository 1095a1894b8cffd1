/*
 * Holds three string values, location_id, location_name and data_size, which are all given at
 * construction and can be changed later through the setters.
 */
package com.calvaza.android.account.entity;

public class Backup {

	private String location_id;
	private String location_name;
	private String data_size;
	

	/**
	 * Declaring this constructor removes Java's default one, so every Backup is built with all
	 * three values, and any of them may be null.
	 */
	public Backup(String location_id, String location_name, String data_size) {
		super();
		this.location_id = location_id;
		this.location_name = location_name;
		this.data_size = data_size;
	}

	public String getData_size() {
		return data_size;
	}

	public String getLocation_id() {
		return location_id;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setData_size(String data_size) {
		this.data_size = data_size;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	

}
