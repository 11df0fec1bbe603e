package com.calvenex.appkettle.bean;

/**
 * Reply of getScheduleInfo; the fragments also cache it as JSON.
 */
public class ScheduleInfo {
	private String status;
	private String statusCode;
	private String msg;
	/**
	 * The base ScheduleData; MachineScheduleInfo.Data adds the server's timings.
	 */
	private ScheduleData data;

	public String getStatus() {
		return status;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public ScheduleData getData() {
		return data;
	}
	public void setData(ScheduleData data) {
		this.data = data;
	}
}
