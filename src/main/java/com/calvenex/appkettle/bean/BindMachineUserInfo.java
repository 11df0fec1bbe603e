package com.calvenex.appkettle.bean;

import java.util.List;

/**
 * Reply of getMachineUserList: the users bound to a kettle.
 */
public class BindMachineUserInfo {
	/**
	 * status is an int, as in BindMachineInfo and UnBindMachineInfo.
	 */
	private int status;
	private String msg;
	private List<BindMachineUserData> data;

	public List<BindMachineUserData> getData() {
		return data;
	}
}
