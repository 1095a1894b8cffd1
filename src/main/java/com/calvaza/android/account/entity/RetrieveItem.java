/*
 * Holds one entry with an id, a name, a size string, two date strings and a selection flag; it
 * implements Serializable, so instances can be written with Java serialization.
 */
package com.calvaza.android.account.entity;

import java.io.Serializable;

public class RetrieveItem implements Serializable{

	private String bk_unix_date;
	private String data_size;
	/**
	 * dateTime and bk_unix_date are separate strings, and nothing here derives one from the other.
	 */
	private String dateTime;
	/**
	 * With the accessors isSelected() and setSelected, this follows the JavaBeans boolean pattern
	 * for a property named selected; it is false until set.
	 */
	private boolean isSelected;
	private int location_id;
	private String location_name;

	public String getBk_unix_date() {
		return bk_unix_date;
	}

	public String getData_size() {
		return data_size;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getLocation_id() {
		return location_id;
	}

	public String getLocation_name() {
		return location_name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setBk_unix_date(String bk_unix_date) {
		this.bk_unix_date = bk_unix_date;
	}

	public void setData_size(String data_size) {
		this.data_size = data_size;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	

}
