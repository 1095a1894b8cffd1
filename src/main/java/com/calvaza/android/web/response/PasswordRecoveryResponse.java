package com.calvaza.android.web.response;

/**
 * Reply to an account recovery request: status "1" sent, "0" not found, "-1" expired sid
 */
public class PasswordRecoveryResponse {

	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

}
