package com.calvenex.appkettle.bean;

/**
 * Reply of the register call.
 */
public class RegisterUserInfo {
	/**
	 * status is text, unlike the int status of the bind replies.
	 */
	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
}
