/*
 * Mutable record of five string fields, each exposed through a plain getter and setter with no
 * validation. Every value is kept as text, so callers must parse any of them themselves.
 */
package com.calvaza.android.account.entity;

public class Tracks {

	private String tr_id;
	/**
	 * Held as a String rather than a number; nothing here parses or checks it.
	 */
	private String unix_time;
	private String pack_id;
	private String img_id;
	/**
	 * Raw string; nothing in this class turns it into a TrInfo object.
	 */
	private String tr_info;
	public String getImg_id() {
		return img_id;
	}
	public String getPack_id() {
		return pack_id;
	}
	public String getTr_id() {
		return tr_id;
	}
	public String getTr_info() {
		return tr_info;
	}
	public String getUnix_time() {
		return unix_time;
	}
	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}
	public void setPack_id(String pack_id) {
		this.pack_id = pack_id;
	}
	public void setTr_id(String tr_id) {
		this.tr_id = tr_id;
	}
	public void setTr_info(String tr_info) {
		this.tr_info = tr_info;
	}
	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}

	
}
