/*
 * Holds one retrieve reply: status, user id, message, a date kept as a string and a point count,
 * each with a plain getter and setter. It has the same fields as BackUpResponse plus user_id.
 */
package com.calvaza.android.web.response;

public class RetrieveResponse {
	
	private int status;
	private int user_id;
	private String msg;
	private String bk_unix_date;
	private int points;
	
	
	public int getStatus() {
		return status;
	}
	
	public int getUser_id() {
		return user_id;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public String getBk_unix_date() {
		// The date stays a string; no conversion to a number or a time is done in this class.
		return bk_unix_date;
	}
	
	public int getPoints() {
		return points;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setBk_unix_date(String bk_unix_date) {
		this.bk_unix_date = bk_unix_date;
	}
	
	public void setPoints(int points) {
		this.points = points;
	}

}
