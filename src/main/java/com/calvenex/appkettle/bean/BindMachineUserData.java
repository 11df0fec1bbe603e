package com.calvenex.appkettle.bean;

/**
 * A user bound to the kettle.
 */
public class BindMachineUserData {
	/**
	 * userId is text here, but an int in the TB_ rows.
	 */
	private String userId;
	private String account;

	public String getUserId() {
		return userId;
	}
	public String getAccount() {
		return account;
	}
}
