/*
 * Carries seven string fields for an image entry: ids, a file name, a comment, a flag and a time
 * value, all held as text. Every field starts as null and is set and read only through its own
 * accessor pair.
 */
package com.calvaza.android.account.entity;

public class Photo {

	/**
	 * The flag and ids are strings here, while PostPersonalPhotos holds the same-named fields as
	 * ints, so moving values between the two needs a conversion.
	 */
	private String attr_cs_flag;
	private String attr_cs_id;
	private String img_comment;
	private String img_fname;
	private String img_id;
	private String pack_id;
	private String unix_time;

	public String getAttr_cs_flag() {
		return attr_cs_flag;
	}

	public String getAttr_cs_id() {
		return attr_cs_id;
	}

	public String getImg_comment() {
		return img_comment;
	}

	public String getImg_fname() {
		return img_fname;
	}

	public String getImg_id() {
		return img_id;
	}

	public String getPack_id() {
		return pack_id;
	}

	public String getUnix_time() {
		return unix_time;
	}

	public void setAttr_cs_flag(String attr_cs_flag) {
		this.attr_cs_flag = attr_cs_flag;
	}

	public void setAttr_cs_id(String attr_cs_id) {
		this.attr_cs_id = attr_cs_id;
	}

	public void setImg_comment(String img_comment) {
		this.img_comment = img_comment;
	}

	public void setImg_fname(String img_fname) {
		this.img_fname = img_fname;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public void setPack_id(String pack_id) {
		this.pack_id = pack_id;
	}

	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}

}
