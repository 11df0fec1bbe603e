/*
 * Wraps a reply's status, msg and VolumeData payload, read-only through getters.
 */
package com.calvenex.appkettle.bean;

/**
 * Reply carrying the recalibration video (VolumeData).
 */
public class VolumeInfo {
	private String status;
	private String msg;
	private VolumeData data;

	public String getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
	public VolumeData getData() {
		return data;
	}
}
