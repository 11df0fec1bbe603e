/*
 * Carries one status reply from the kettle. It holds the boil mode and state codes, the keep-warm
 * time, the current and target temperatures, the water volume, the brew and delayed-brew times and
 * the user id, each with a plain getter and setter.
 */
package com.calvenex.appkettle.bean;

/**
 * Kettle state from the "36" status reply.
 */
public class KettleStatus {
	private int boilMode;//0手动 1喜爱 2/3预约 4奶瓶
	private int kettleStatus;//0离座/无水 1未校准 2关 3待机 4烧水 5保温
	/**
	 * The int fields read 0 until their setters are called.
	 */
	private int keepWarmTime;
	private int currentWaterTemperature;
	private int targetTemperature;
	private int waterML;
	private int brewTime;
	private int delayBrewTime;
	/**
	 * Unlike the other fields, this one is a String, so it stays null until it is set.
	 */
	private String userId;

	public int getBoilMode() {
		return boilMode;
	}
	public void setBoilMode(int boilMode) {
		this.boilMode = boilMode;
	}
	public int getKettleStatus() {
		return kettleStatus;
	}
	public void setKettleStatus(int kettleStatus) {
		this.kettleStatus = kettleStatus;
	}
	public int getKeepWarmTime() {
		return keepWarmTime;
	}
	public void setKeepWarmTime(int keepWarmTime) {
		this.keepWarmTime = keepWarmTime;
	}
	public int getCurrentWaterTemperature() {
		return currentWaterTemperature;
	}
	public void setCurrentWaterTemperature(int currentWaterTemperature) {
		this.currentWaterTemperature = currentWaterTemperature;
	}
	public int getTargetTemperature() {
		return targetTemperature;
	}
	public void setTargetTemperature(int targetTemperature) {
		this.targetTemperature = targetTemperature;
	}
	public int getWaterML() {
		return waterML;
	}
	public void setWaterML(int waterML) {
		this.waterML = waterML;
	}
	public int getBrewTime() {
		return brewTime;
	}
	public void setBrewTime(int brewTime) {
		this.brewTime = brewTime;
	}
	public int getDelayBrewTime() {
		return delayBrewTime;
	}
	public void setDelayBrewTime(int delayBrewTime) {
		this.delayBrewTime = delayBrewTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
