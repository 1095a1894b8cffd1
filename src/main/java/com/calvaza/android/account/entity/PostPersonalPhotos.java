/*
 * Holds one record of nine fields: integer flags and ids, an image file name and comment, a time
 * string, and a nested CustomSightInfo. RetrieveBackupEntity keeps these in post_personal_photos.
 */
package com.calvaza.android.account.entity;

public class PostPersonalPhotos {

	private int attr_cs_flag;
	private int attr_cs_id;
	/**
	 * Both cs_id and attr_cs_id are held, and the shown code sets no rule linking them, so each
	 * must be filled on its own.
	 */
	private int cs_id;
	/**
	 * Stays null until setCs_info is called; the setter keeps the given object, not a copy.
	 */
	private CustomSightInfo cs_info;
	private String img_comment;
	private String img_fname;
	/**
	 * An int here, while Photo keeps img_id as a string.
	 */
	private int img_id;
	private int pack_id;
	private String unix_time;

	public int getAttr_cs_flag() {
		return attr_cs_flag;
	}
	public int getAttr_cs_id() {
		return attr_cs_id;
	}
	public int getCs_id() {
		return cs_id;
	}
	public CustomSightInfo getCs_info() {
		return cs_info;
	}
	public String getImg_comment() {
		return img_comment;
	}
	public String getImg_fname() {
		return img_fname;
	}
	public int getImg_id() {
		return img_id;
	}
	public int getPack_id() {
		return pack_id;
	}
	public String getUnix_time() {
		return unix_time;
	}
	public void setAttr_cs_flag(int attr_cs_flag) {
		this.attr_cs_flag = attr_cs_flag;
	}
	public void setAttr_cs_id(int attr_cs_id) {
		this.attr_cs_id = attr_cs_id;
	}
	public void setCs_id(int cs_id) {
		this.cs_id = cs_id;
	}
	public void setCs_info(CustomSightInfo cs_info) {
		this.cs_info = cs_info;
	}
	public void setImg_comment(String img_comment) {
		this.img_comment = img_comment;
	}
	public void setImg_fname(String img_fname) {
		this.img_fname = img_fname;
	}
	public void setImg_id(int img_id) {
		this.img_id = img_id;
	}
	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}
	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}
	
	

}
