/*
 * Describes the kettle in use: its power, device id and SSID, plus the current temperature and
 * volume units and readings. The keep-warm time is not stored here. It is read from the shared
 * KettleApp.keepWarmTime each time it is asked for, so it follows later changes to that value.
 */
package com.calvenex.appkettle.bean;

import com.calvenex.appkettle.ui.KettleApp;

/**
 * The kettle in use (KettleApp.KettleInfo); macAddress holds the device id, which is also the
 * serial number bound on the server.
 */
public class KettleInfo {
	private int power;
	private String macAddress;
	private String ssid;
	private int currentTempType;
	private int currentVolType;
	private int currentWaterTemperature;
	private int currentWaterVolume;

	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getSerialNumber() {//序列号即设备id
		return macAddress;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	/** 保温时间(分钟):用户资料里开启保温时的时长,即 KettleApp.keepWarmTime */
	public String getKeepWramTime() {
		// Concatenating with "" turns the value into text, for example 30 becomes "30".
		return KettleApp.keepWarmTime + "";
	}
	public void setCurrentTempType(int currentTempType) {
		this.currentTempType = currentTempType;
	}
	public void setCurrentVolType(int currentVolType) {
		this.currentVolType = currentVolType;
	}
	public void setCurrentWaterTemperature(int currentWaterTemperature) {
		this.currentWaterTemperature = currentWaterTemperature;
	}
	public void setCurrentWaterVolume(int currentWaterVolume) {
		this.currentWaterVolume = currentWaterVolume;
	}
}
