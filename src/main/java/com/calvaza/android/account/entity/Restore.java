/*
 * Holds a pack_id, a type string and a string named jsonObject that is kept as raw text and never
 * parsed here.
 */
package com.calvaza.android.account.entity;

public class Restore {

	private String jsonObject;
	private int pack_id;
	private String type;

	public String getJsonObject() {
		return jsonObject;
	}

	public int getPack_id() {
		return pack_id;
	}

	public String getType() {
		return type;
	}

	public void setJsonObject(String jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}

	public void setType(String type) {
		this.type = type;
	}

}
