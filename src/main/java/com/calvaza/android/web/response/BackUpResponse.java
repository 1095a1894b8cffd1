/*
 * Holds one backup reply as plain fields: a status code, a message, a date kept as a string and a
 * point count, each with a getter and a setter and no logic between them.
 */
package com.calvaza.android.web.response;

public class BackUpResponse {
	
private int status;
private String msg;
private String bk_unix_date;
private int points;

public String getBk_unix_date() {
	return bk_unix_date;
}
public String getMsg() {
	return msg;
}
public int getPoints() {
	return points;
}
public int getStatus() {
	return status;
}
public void setBk_unix_date(String bk_unix_date) {
	this.bk_unix_date = bk_unix_date;
}
public void setMsg(String msg) {
	this.msg = msg;
}
public void setPoints(int points) {
	this.points = points;
}
public void setStatus(int status) {
	this.status = status;
}

}
