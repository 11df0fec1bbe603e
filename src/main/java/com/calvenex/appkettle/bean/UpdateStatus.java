package com.calvenex.appkettle.bean;

/**
 * Firmware update progress from the "48"/"49" replies.
 */
public class UpdateStatus {
	/**
	 * Setters only; progress is an int and status is text.
	 */
	private int progress;//进度
	private String status;//状态

	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
