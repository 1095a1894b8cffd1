/*
 * Groups four string fields, fsize, msg, sid and status, each with a getter and setter and each
 * null until set; status is kept as text, not as a number.
 */
package com.calvaza.android.account.entity;

public class BaseDo {

	private String fsize;
	private String msg;
	private String sid;
	private String status;

	public String getFsize() {
		return fsize;
	}

	public String getMsg() {
		return msg;
	}

	public String getSid() {
		return sid;
	}

	public String getStatus() {
		return status;
	}

	public void setFsize(String fsize) {
		this.fsize = fsize;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	

}
