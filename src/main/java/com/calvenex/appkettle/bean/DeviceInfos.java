package com.calvenex.appkettle.bean;

/**
 * Kettle information from the "33" reply; also parsed from the device's AP-name JSON, of which
 * only power is read.
 */
public class DeviceInfos {
	private String uniqueCode;//唯一标识码
	private String upperWifiName;
	private String ICVersion;
	private String wifiVersion;
	/**
	 * kettlePower is filled through its setter; power has no setter, only a getter.
	 */
	private String kettlePower;
	/**
	 * power is the one field with a getter, the only one read from the AP-name JSON.
	 */
	private String power;

	public String getUniqueCode() {
		return uniqueCode;
	}
	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}
	public void setUpperWifiName(String upperWifiName) {
		this.upperWifiName = upperWifiName;
	}
	public void setICVersion(String iCVersion) {
		ICVersion = iCVersion;
	}
	public void setWifiVersion(String wifiVersion) {
		this.wifiVersion = wifiVersion;
	}
	public void setKettlePower(String kettlePower) {
		this.kettlePower = kettlePower;
	}
	public String getPower() {
		return power;
	}
}
