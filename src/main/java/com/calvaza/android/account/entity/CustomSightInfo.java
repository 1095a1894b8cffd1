/*
 * Bundles a name string and a description string with a list of AttractionInfo entries, all set
 * and read as whole values.
 */
package com.calvaza.android.account.entity;

import java.util.ArrayList;

public class CustomSightInfo {

	/**
	 * Typed as ArrayList rather than List, so callers must pass that concrete class; the setter
	 * keeps the caller's list, not a copy.
	 */
	private ArrayList<AttractionInfo> attr_info;
	private String cs_description;
	private String cs_name;

	public ArrayList<AttractionInfo> getAttr_info() {
		return attr_info;
	}

	public String getCs_description() {
		return cs_description;
	}

	public String getCs_name() {
		return cs_name;
	}

	public void setAttr_info(ArrayList<AttractionInfo> attr_info) {
		this.attr_info = attr_info;
	}

	public void setCs_description(String cs_description) {
		this.cs_description = cs_description;
	}

	public void setCs_name(String cs_name) {
		this.cs_name = cs_name;
	}

}
