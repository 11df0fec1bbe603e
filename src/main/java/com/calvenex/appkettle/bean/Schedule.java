/*
 * Holds one schedule row: the start time, the favourite it uses, by name and with its switch, and
 * a manual switch. It also keeps the temperature and brew-timer slider positions and switches for
 * the schedule and the brew timer. Every field is written only through setters.
 */
package com.calvenex.appkettle.bean;

/**
 * A row of TB_SCHEDULE.
 */
public class Schedule {
	private int id;
	private int userId;
	private String hour;
	private String min;
	private String favoriteName;
	private int favoriteSwitch;
	private int manualSwitch;
	private int temperatureProgress;
	private int brewtimerProgress;
	/**
	 * The switches are ints, not booleans.
	 */
	private int scheduleSwitch;
	private int brewtimerSwitch;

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
	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}
	public void setFavoriteSwitch(int favoriteSwitch) {
		this.favoriteSwitch = favoriteSwitch;
	}
	public void setManualSwitch(int manualSwitch) {
		this.manualSwitch = manualSwitch;
	}
	public void setTemperatureProgress(int temperatureProgress) {
		this.temperatureProgress = temperatureProgress;
	}
	public void setBrewtimerProgress(int brewtimerProgress) {
		this.brewtimerProgress = brewtimerProgress;
	}
	public void setScheduleSwitch(int scheduleSwitch) {
		this.scheduleSwitch = scheduleSwitch;
	}
	public void setBrewtimerSwitch(int brewtimerSwitch) {
		this.brewtimerSwitch = brewtimerSwitch;
	}
}
