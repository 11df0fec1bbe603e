package com.calvenex.appkettle.bean;

/**
 * A kettle bound to the user.
 */
public class BindMachineData {
	private String serialNumber;
	/**
	 * Name of the kettle's hotspot; BindMachineAdapter shows it without "AK_".
	 */
	private String SSID;
	/**
	 * Read by BindMachineAdapter to show or hide the edit mark.
	 */
	public boolean isEditShow;

	public String getSerialNumber() {
		return serialNumber;
	}
	public String getSSID() {
		return SSID;
	}
}
