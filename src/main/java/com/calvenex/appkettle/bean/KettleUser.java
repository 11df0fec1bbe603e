/*
 * Holds a user row's name and password, written only through setters.
 */
package com.calvenex.appkettle.bean;

/**
 * A row of TB_USER.
 */
public class KettleUser {
	private String userName;
	private String password;

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
