package com.calvaza.android.account.entity;

/**
 * One sight of a backed-up custom tour: its id, and flag 2 for the user's own location, 1 for a
 * guide sight
 */
public class AttractionInfo {

	private int flag;
	private int id;

	public int getFlag() {
		return flag;
	}

	public int getId() {
		return id;
	}

}
