/*
 * Holds one user's local settings row: the auto-logout slider, the temperature and volume unit
 * switches, the slider positions for temperature, keep-warm and volume, and a delay. Every field
 * is written through setters, and only tempCTag can be read back.
 */
package com.calvenex.appkettle.bean;

/**
 * A row of TB_GENERAL: the user's local settings.
 */
public class General {
	private int id;
	private int userId;
	private int logoutProgress;
	private int tempCTag;//温度单位开关
	private int volMlTag;//容量单位开关
	/**
	 * The slider positions are doubles, while logoutProgress is an int.
	 */
	private double temperatureProgress;
	private double keepWarmProgress;
	private double volProgress;
	private double delay;

	public void setId(int id) {
		this.id = id;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setLogoutProgress(int logoutProgress) {
		this.logoutProgress = logoutProgress;
	}
	public int getTempCTag() {
		return tempCTag;
	}
	public void setTempCTag(int tempCTag) {
		this.tempCTag = tempCTag;
	}
	public void setVolMlTag(int volMlTag) {
		this.volMlTag = volMlTag;
	}
	public void setTemperatureProgress(double temperatureProgress) {
		this.temperatureProgress = temperatureProgress;
	}
	public void setKeepWarmProgress(double keepWarmProgress) {
		this.keepWarmProgress = keepWarmProgress;
	}
	public void setVolProgress(double volProgress) {
		this.volProgress = volProgress;
	}
	public void setDelay(double delay) {
		this.delay = delay;
	}
}
