/*
 * Holds one baby-bottle setting row: the time as hour and minute strings, the temperature slider
 * position and an on/off switch kept as an int, all written through setters only.
 */
package com.calvenex.appkettle.bean;

/**
 * A row of TB_BABYBOTTLE.
 */
public class BabyBottle {
	private int id;
	private int userId;
	private String hour;
	private String min;
	private int temperatureProgress;
	private int babyBottleSwitch;

	public void setId(int id) {
		this.id = id;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public void setTemperatureProgress(int temperatureProgress) {
		this.temperatureProgress = temperatureProgress;
	}
	public void setBabyBottleSwitch(int babyBottleSwitch) {
		this.babyBottleSwitch = babyBottleSwitch;
	}
}
