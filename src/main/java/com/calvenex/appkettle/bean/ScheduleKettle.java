/*
 * Mutable holder for a kettle schedule in numeric form. The boil, schedule, brew, delay and
 * keep-warm times, the target temperature and the schedule type are ints; only the scheduling
 * user's id and name are strings. Every int defaults to 0, so an unset value reads the same as an
 * explicit zero.
 */
package com.calvenex.appkettle.bean;

public class ScheduleKettle {
	private int boilTime;
	private int scheduleTime;
	private int targetTemperature;
	private String userId;
	private String userName;
	/**
	 * An int here, while ScheduleData keeps its scheduleType as text, so copying between the two
	 * classes needs a parse.
	 */
	private int scheduleType;
	private int brewTime;
	private int delayTime;
	private int keepWarmTime;
	public int getBoilTime() {
		return boilTime;
	}
	public void setBoilTime(int boilTime) {
		this.boilTime = boilTime;
	}
	public int getScheduleTime() {
		return scheduleTime;
	}
	public void setScheduleTime(int scheduleTime) {
		this.scheduleTime = scheduleTime;
	}
	public int getTargetTemperature() {
		return targetTemperature;
	}
	public void setTargetTemperature(int targetTemperature) {
		this.targetTemperature = targetTemperature;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getScheduleType() {
		return scheduleType;
	}
	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}
	public int getBrewTime() {
		return brewTime;
	}
	public void setBrewTime(int brewTime) {
		this.brewTime = brewTime;
	}
	public int getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	public int getKeepWarmTime() {
		return keepWarmTime;
	}
	public void setKeepWarmTime(int keepWarmTime) {
		this.keepWarmTime = keepWarmTime;
	}
	
}
