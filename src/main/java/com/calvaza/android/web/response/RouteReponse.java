/*
 * Wraps one route reply: a status held as text, unlike the int status of the other replies, and a
 * nested RouteResultResponse that is null until set.
 */
package com.calvaza.android.web.response;

public class RouteReponse {
	
	private String status;
	private RouteResultResponse result;
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public RouteResultResponse getResult() {
		return result;
	}
	
	public void setResult(RouteResultResponse result) {
		this.result = result;
	}

}
