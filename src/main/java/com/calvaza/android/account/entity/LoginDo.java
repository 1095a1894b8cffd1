/*
 * Holds a message, screen name, numeric status, point counters, user id, user codes and premium
 * fields. Most accessors follow their field names, but ur_premium_exp is read through
 * getPremiumExpirationDate, user_codes through getUserCodes and setUserCodes, and user_premium
 * through getUserPremium and setUserPremium.
 */
package com.calvaza.android.account.entity;

public class LoginDo {

	private String msg;
	private String screen_name;
	/**
	 * int fields default to 0, so an unset status, id or point count reads the same as an explicit
	 * 0.
	 */
	private int status;
	private int used_user_points;
	private String user_codes;
	private int user_id;
	private int user_points;
	/**
	 * Read only through getPremiumExpirationDate; no declared method assigns it, so it stays null
	 * unless written some other way.
	 */
	private String ur_premium_exp;
	private int user_premium;

	public String getMsg() {
		return msg;
	}
	
	public String getPremiumExpirationDate() {
		return ur_premium_exp;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public int getStatus() {
		return status;
	}

	public int getUsed_user_points() {
		return used_user_points;
	}

	public String getUserCodes() {
		return user_codes;
	}

	public int getUserPremium() {
		return user_premium;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getUser_points() {
		return user_points;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUsed_user_points(int used_user_points) {
		this.used_user_points = used_user_points;
	}

	public void setUserCodes(String user_codes) {
		this.user_codes = user_codes;
	}

	public void setUserPremium(int user_premium) {
		this.user_premium = user_premium;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_points(int user_points) {
		this.user_points = user_points;
	}
	
	

}
