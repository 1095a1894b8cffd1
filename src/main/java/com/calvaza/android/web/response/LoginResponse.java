/*
 * Holds one login reply as plain fields, each with a getter and most with a setter, and no logic
 * between them. An int field that was never set reads 0 and a string field reads null, so callers
 * must allow for both. The premium expiry date can be read through two getters that return the
 * same field.
 */
package com.calvaza.android.web.response;

/**
 * 
 * @brief
 * 		Response Object for login to the server Objects are mainly used for
 *        Gson to parse the JSON response obtained from the Server
 */
public class LoginResponse {
	/**
	 * Status of the response Received from the Server
	 */
	private int status;

	/**
	 * User ID Received from the Server after Login
	 */
	private int user_id;// user id

	/**
	 * User Point Value Returned from the Server
	 */
	private int user_points; // user pointes

	/**
	 * Users premium status Returned from the Server
	 */
	private int user_premium; // user primium status

	/**
	 * User Default Screen Name Returned from the Server
	 */
	private String screen_name; // user screen name
	/**
	 * Response message Returned from the Server
	 */
	private String msg; //error logging message
	/**
	 * Used user points Returned from the Server
	 */
	private int used_user_points;

	/**
	 * User Premium exp date Returned from the Server
	 */
	private String ur_premium_exp;

	/**
	 * All Codes Assign to the User by the Server
	 */

	private String user_codes;

	/**
	 * Returns Response Message Return by the Server {@link #msg}
	 * 
	 * @See{@link #msg}
	 * @return
	 * 		msg
	 */
	public String getMsg() {
		// Returns msg as stored, or null until setMsg runs; nothing here ties its text to the
		// value of status.
		return msg;
	}

	/**
	 * Returns User Premium Expiration Date returned from the Server
	 * 
	 * @return
	 * 		ur_premium_exp
	 */
	public String getPremiumExpirationDate() {
		// Reads ur_premium_exp, the same field getUr_premium_exp returns; the date stays text and
		// is never parsed here.
		return ur_premium_exp;
	}

	/**
	 * Returns screen name Returned from the Server
	 * 
	 * @see {@link #screen_name}
	 * @return
	 * 		screen_name
	 */
	public String getScreen_name() {
		return screen_name;
	}

	/**
	 * Returns Status of the Response {@link #status}
	 * 
	 * @see #status
	 * @return
	 * 		status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Alias of getPremiumExpirationDate; setUr_premium_exp is the only setter that changes the
	 * value both of them return.
	 */
	public String getUr_premium_exp() {
		return ur_premium_exp;
	}

	public int getUsed_user_points() {
		// Reads 0 until setUsed_user_points runs, which looks the same as a real count of zero.
		return used_user_points;
	}

	/**
	 * Returns User Codes Return by the Server
	 * 
	 * @see {@link #user_codes}
	 * @return
	 * 		Returns User codes
	 */
	public String getUserCodes() {
		// Returns every code as one string; any splitting into single codes is left to the caller.
		return user_codes;
	}

	public int getUserPremium() {
		// Returns the premium flag as a raw int; no mapping of its values to premium states is
		// done in this class.
		return user_premium;
	}

	/**
	 * Returns User id Return by the Server
	 * 
	 * @see {@link #user_id}
	 * @return
	 * 		User id
	 */
	public int getUser_id() {
		return user_id;
	}

	/**
	 * Returns User Points Returned from the Server
	 * 
	 * @see {@link #user_points}
	 * @return
	 */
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

	public void setUr_premium_exp(String ur_premium_exp) {
		this.ur_premium_exp = ur_premium_exp;
	}

	public void setUsed_user_points(int used_user_points) {
		this.used_user_points = used_user_points;
	}
	
	/**
	 * Sets User Codes
	 * {@link #user_codes}
	 * 
	 * @param user_codes
	 */
	public void setUserCodes(String user_codes) {
		// Replaces the stored string outright; codes set earlier are not merged with the new ones.
		this.user_codes = user_codes;
	}

	public void setUserPremium(int user_premium) {
		this.user_premium = user_premium;
	}

	/**
	 * Sets User Id {@link #user_id}
	 * 
	 * @param user_id
	 */
	public void setUser_id(int user_id) {
		// Stores the id as given; no range or sign check is made, so 0 or a negative id is kept
		// like any other value.
		this.user_id = user_id;
	}

	/**
	 * Sets User Points {@link #user_points}
	 * 
	 * @param user_points
	 */
	public void setUser_points(int user_points) {
		// Overwrites the balance without touching used_user_points; nothing keeps the two counts
		// consistent.
		this.user_points = user_points;
	}

	
}
