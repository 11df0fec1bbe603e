/*
 * Serializable holder for one scanned Wi-Fi network together with the password the user enters for
 * it.
 */
package com.calvenex.appkettle.bean;

import java.io.Serializable;

public class SearchWifiInfo implements Serializable {
	/**
	 * Fixed so serialized copies stay readable after compatible field changes; changing it makes
	 * older serialized instances fail to load.
	 */
	private static final long serialVersionUID = -5074309560702515L;
	private String SSID;
	private String ESSID;
	private String EncryptType;
	/**
	 * Reads as 0 until it is set.
	 */
	private int signal;
	// wifi密码
	private String wifiPwd;
	
	public String getSSID() {
		return SSID;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}
	public String getESSID() {
		return ESSID;
	}
	public void setESSID(String eSSID) {
		ESSID = eSSID;
	}
	public String getEncryptType() {
		return EncryptType;
	}
	public void setEncryptType(String encryptType) {
		EncryptType = encryptType;
	}
	public int getSignal() {
		return signal;
	}
	public void setSignal(int signal) {
		this.signal = signal;
	}
	public String getWifiPwd() {
		return wifiPwd;
	}
	public void setWifiPwd(String wifiPwd) {
		this.wifiPwd = wifiPwd;
	}
	
}
