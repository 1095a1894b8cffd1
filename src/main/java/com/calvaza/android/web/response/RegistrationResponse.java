/*
 * Holds one registration reply as plain fields, each with a getter and a setter and no checks. It
 * carries an err code next to status, so a caller can read both. An int field that was never set
 * reads 0 and a string field reads null.
 */
package com.calvaza.android.web.response;

/**
 * 
 * @brief Response Object returned from the server while registering
 *        Objects are mainly used for GSON to parse the JSON String that we are
 *        getting from the Server
 */
public class RegistrationResponse {
	/**
	 * Err Code returned by the server
	 */
	private int err;
	/**
	 * Response Status Code Returned from the Server
	 */
	private int status;
	/**
	 * Response Message Returned from the server
	 */
	private String msg;
	/**
	 * User ID send from the Server
	 */
	private int user_id;
	/**
	 * User Screen Name send from the Server
	 */
	private String screen_name;
	/**
	 * User Used Points send from the Server
	 */
	private int used_user_points;
	/**
	 * User Points Balance send from the server
	 */
	private int user_points;

	/**
	 * Returns Error Code Returned from the server
	 * 
	 * @see {@link #err}
	 * @return
	 * 		err
	 */
	public int getErr() {
		// Returns err as stored; 0 is also the value when it was never set, so 0 alone does not
		// show that an error code was received.
		return err;
	}

	/**
	 * Returns response message send by the server
	 * 
	 * @see {@link #msg}
	 * @return msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * Returns Response Screen Name Returned from the server
	 * 
	 * @see {@link #screen_name}
	 * @return screen_name
	 */
	public String getScreen_name() {
		return screen_name;
	}

	/**
	 * Returns Status of the Response
	 * 
	 * @see {@link #status}
	 * @return status
	 */
	public int getStatus() {
		// Read independently of getErr; nothing in this class relates the status value to the err
		// value.
		return status;
	}

	/**
	 * Returns Used Points by the user Returned from the Server
	 * 
	 * @see {@link #used_user_points}
	 * @return used_user_points
	 */
	public int getUsed_user_points() {
		// Used points and the balance from getUser_points are separate fields; no total is derived
		// here, and neither setter adjusts the other.
		return used_user_points;
	}

	/**
	 * Return the User id Returned from the Server
	 * 
	 * @see {@link #user_id}
	 * @return user_id
	 */
	public int getUser_id() {
		// Reads 0 until setUser_id runs, so 0 cannot be told apart from an id that was never set.
		return user_id;
	}

	/**
	 * Returns User points Returned from the server
	 * 
	 * @see {@link #user_points}
	 * @return user_points
	 */
	public int getUser_points() {
		return user_points;
	}

	/**
	 * Sets Error Returned by the Server
	 * 
	 * @param err
	 */
	public void setErr(int err) {
		// Stores the code as given; no check limits it to any set of values.
		this.err = err;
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

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_points(int user_points) {
		this.user_points = user_points;
	}

}
