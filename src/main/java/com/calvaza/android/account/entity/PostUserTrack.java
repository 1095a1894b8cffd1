/*
 * Ties a pack_id and a time string to a string tr_id and a nested TrInfo; RetrieveBackupEntity
 * keeps these in post_user_tracks.
 */
package com.calvaza.android.account.entity;

public class PostUserTrack {

	private int pack_id;
	/**
	 * tr_id is a string here, while the other record types in this package hold their ids as ints.
	 */
	private String tr_id;
	private TrInfo tr_info;
	private String unix_time;

	public int getPack_id() {
		return pack_id;
	}

	public String getTr_id() {
		return tr_id;
	}

	public TrInfo getTr_info() {
		return tr_info;
	}

	public String getUnix_time() {
		return unix_time;
	}

	public void setPack_id(int pack_id) {
		this.pack_id = pack_id;
	}

	public void setTr_id(String tr_id) {
		this.tr_id = tr_id;
	}

	public void setTr_info(TrInfo tr_info) {
		this.tr_info = tr_info;
	}

	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}

	

}
