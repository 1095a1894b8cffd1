/*
 * Holds a location id and name, a pack_id, a share id, a share_by string, counts of cs locations
 * and tours, and a list of CsTourList entries; it implements Serializable.
 */
package com.calvaza.android.account.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Share implements Serializable{

	private int cs_locs_num;
	/**
	 * Java serialization writes each list element, so every CsTourList in the list must itself be
	 * serializable, or writing a Share fails with NotSerializableException; a null list is written
	 * as null.
	 */
	private ArrayList<CsTourList> cs_tours_list;
	/**
	 * cs_tours_num is stored separately from cs_tours_list, and nothing here keeps it equal to the
	 * list size.
	 */
	private int cs_tours_num;
	private int location_id;
	private String location_name;
	private int pack_id;
	private String share_by;
	private int share_id;

	public int getCs_locs_num() {
		return cs_locs_num;
	}

	public ArrayList<CsTourList> getCs_tours_list() {
		return cs_tours_list;
	}

	public int getCs_tours_num() {
		return cs_tours_num;
	}

	public int getLocation_id() {
		return location_id;
	}

	public String getLocation_name() {
		return location_name;
	}

	public int getPack_id() {
		return pack_id;
	}

	public String getShare_by() {
		return share_by;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setCs_locs_num(int cs_locs_num) {
		this.cs_locs_num = cs_locs_num;
	}

	public void setCs_tours_list(ArrayList<CsTourList> cs_tours_list) {
		this.cs_tours_list = cs_tours_list;
	}

	public void setCs_tours_num(int cs_tours_num) {
		this.cs_tours_num = cs_tours_num;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}

	public void setShare_by(String share_by) {
		this.share_by = share_by;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}
	

}
