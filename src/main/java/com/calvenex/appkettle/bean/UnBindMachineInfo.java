package com.calvenex.appkettle.bean;

/**
 * Reply of the unbind calls.
 */
public class UnBindMachineInfo {
	/**
	 * status is an int, as in the bind replies; msg has no getter.
	 */
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}
}
