/*
 * Wraps a caller-supplied WifiManager to read the current connection's IP, SSID and MAC address
 * from WifiInfo; the IP is reported only on networks whose SSID contains "24hs".
 */
package com.calvenex.appkettle.common.utils;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiMan {

	private WifiManager wifiManager;

	public WifiMan(WifiManager wifii) {
		this.wifiManager = wifii;

	}


	/**
	 * 获取wifi的ip
	 * 
	 * @return
	 */
	public String wifiMan_ip() {
		String ip = "0.0.0.0";
		if (wifiManager.isWifiEnabled()&&wifiaddress()) {
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();

			int ipAddress = wifiinfo.getIpAddress();
			ip = intToIp(ipAddress);
		}
		return ip;
	}
	
	/**
	 * 判断wifi名是否符合条件
	 * 
	 * @return yes or No
	 */
	public boolean wifiaddress() {
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		boolean op = false;
		if (wifiinfo.getSSID() != null && !wifiinfo.getSSID().equals("") && wifiinfo.getSSID().contains("24hs")) {
			op = true;
		}
		return op;
	}

	/**
	 * 获取wifi的mac地址
	 * 
	 * @return
	 */
	public String wifimac_address() {
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		String address = wifiinfo.getMacAddress();
		return address;
	}
	
	/**
	 * 获取wifi的SSID
	 * 
	 * @return
	 */
	public String wifi_ssid() {
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		String ssid = wifiinfo.getSSID();
		if (null == ssid) {
			return "";
		}
		ssid = ssid.replace("\"", "");
		return ssid;
	}

	/**
	 * 整形ip转成字符串
	 * 
	 * @param i
	 * @return
	 */
	public String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	

}
