/*
 * Mutable holder for one kettle schedule record, read and written only through plain getters and
 * setters with no validation. Most values are kept as strings, so callers compare switches and
 * types as text. The schedule fetch in GetScheduleInfoUtil reads a record with this same set of
 * getters: it treats scheduleSwitch "1" as on, stores time, and copies volume when type is "2".
 * Only capacity, volume and keepWarmTime are numeric, and they read as zero until set, while every
 * string field reads as null.
 */
package com.calvenex.appkettle.bean;

public class ScheduleData {
	private String brewDate;//冲调日期
	private String performDate;//预约执行日期
	private String scheUserId;//预约人id
	private String scheFirstName;//预约人firstname
	private String scheMiddleName;//预约人middlename
	private String scheUserName;//预约人lastname
	private String temperature;//温度
	private String heatTime;//加热时间
	private String brewSwitch;//冲调开关
	private String brewTimer;//冲调时间
	/**
	 * Callers compare the exact text, so only "1" counts as on; values such as "01" or " 1" do not
	 * match.
	 */
	private String scheduleSwitch;//开关：1表示开启
	private String id;//id
	private String machineId;//serial-number
	/**
	 * Read as text; when it equals "2", the schedule fetch copies volume into the app-wide baby
	 * bottle request amount.
	 */
	private String type;//类型，2表示奶瓶
	/**
	 * When the switch is on, the schedule fetch saves this string unchanged under the key
	 * "scheduletime" plus the serial number.
	 */
	private String time;//预约计划运行的时间
	private String favouriteId;//配方ID
	/**
	 * Numeric, unlike the other amounts, so an absent value reads as 0.0 rather than null.
	 */
	private double capacity;//水容量
	private String scheduleType;//预约类型
	private String userId;//用户id
	/**
	 * Reads as 0 when unset, so it cannot be told apart from an explicit zero keep-warm time.
	 */
	private  int keepWarmTime;//保温时间
	/**
	 * Only copied out when type is "2"; for any other type it is never read by the schedule fetch.
	 */
	private double volume;//奶的容量
	
	public String getBrewDate() {
		return brewDate;
	}
	public void setBrewDate(String brewDate) {
		this.brewDate = brewDate;
	}
	public String getPerformDate() {
		return performDate;
	}
	public void setPerformDate(String performDate) {
		this.performDate = performDate;
	}
	public String getScheUserId() {
		return scheUserId;
	}
	public void setScheUserId(String scheUserId) {
		this.scheUserId = scheUserId;
	}
	public String getScheFirstName() {
		return scheFirstName;
	}
	public void setScheFirstName(String scheFirstName) {
		this.scheFirstName = scheFirstName;
	}
	public String getScheMiddleName() {
		return scheMiddleName;
	}
	public void setScheMiddleName(String scheMiddleName) {
		this.scheMiddleName = scheMiddleName;
	}
	public String getScheUserName() {
		return scheUserName;
	}
	public void setScheUserName(String scheUserName) {
		this.scheUserName = scheUserName;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getHeatTime() {
		return heatTime;
	}
	public void setHeatTime(String heatTime) {
		this.heatTime = heatTime;
	}
	public String getBrewSwitch() {
		return brewSwitch;
	}
	public void setBrewSwitch(String brewSwitch) {
		this.brewSwitch = brewSwitch;
	}
	public String getBrewTimer() {
		return brewTimer;
	}
	public void setBrewTimer(String brewTimer) {
		this.brewTimer = brewTimer;
	}
	public String getScheduleSwitch() {
		return scheduleSwitch;
	}
	public void setScheduleSwitch(String scheduleSwitch) {
		this.scheduleSwitch = scheduleSwitch;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMachineId() {
		return machineId;
	}
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFavouriteId() {
		return favouriteId;
	}
	public void setFavouriteId(String favouriteId) {
		this.favouriteId = favouriteId;
	}
	public String getScheduleType() {
		return scheduleType;
	}
	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getKeepWarmTime() {
		return keepWarmTime;
	}
	public void setKeepWarmTime(int keepWarmTime) {
		this.keepWarmTime = keepWarmTime;
	}
	public double getCapacity() {
		return capacity;
	}
	public void setCapacity(double capacity) {
		this.capacity = capacity;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	
}
