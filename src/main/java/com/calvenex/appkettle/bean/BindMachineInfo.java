package com.calvenex.appkettle.bean;

import java.util.List;

/**
 * Reply of getBindMachineList: the kettles bound to the user.
 */
public class BindMachineInfo {
	/**
	 * status is an int here, while several other replies hold it as text.
	 */
	private int status;
	private String statusCode;
	private String msg;
	private List<BindMachineData> data;

	public int getStatus() {
		return status;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public List<BindMachineData> getData() {
		return data;
	}
}
