/*
 * Holds one reminder row with its name, time, repeat days and on/off switch. It also has two
 * public boolean flags, isEditShow and isDeleteShow, that have no setters and start out false.
 */
package com.calvenex.appkettle.bean;

/**
 * A row of TB_REMINDERS; weekdays lists the day codes (0 = Sunday), each followed by ",".
 */
public class Reminders {
	private int id;
	private int userId;
	private String remindersName;
	private String hour;
	private String min;
	/**
	 * For example "1,3,5," names Monday, Wednesday and Friday.
	 */
	private String weekdays;
	/**
	 * Kept as an int rather than a boolean.
	 */
	private int reminderSwitch;
	public boolean isEditShow;
	public boolean isDeleteShow;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getRemindersName() {
		return remindersName;
	}
	public void setRemindersName(String remindersName) {
		this.remindersName = remindersName;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public String getWeekdays() {
		return weekdays;
	}
	public void setWeekdays(String weekdays) {
		this.weekdays = weekdays;
	}
	public int getReminderSwitch() {
		return reminderSwitch;
	}
	public void setReminderSwitch(int reminderSwitch) {
		this.reminderSwitch = reminderSwitch;
	}
}
