/*
 * Maps the server's JSON reply for account calls onto a status, a status code, a message and a
 * nested Data block. Data carries the user's id, token, names, unit choices and boil defaults.
 * Replies without a data block leave data null, so callers must check getData before use.
 */
package com.calvenex.appkettle.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the account calls (login, register, user info); also read as the plain {status, msg}
 * reply of the other calls. Kept in shared preferences as JSON under "responseUserInfo".
 */
public class ResponseUserInfo {
	private String status;
	private String statusCode;
	private String msg;
	private Data data;

	/**
	 * Here status is text, while BindMachineInfo reads its status as an int.
	 */
	public String getStatus() {
		return status;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public String getMsg() {
		return msg;
	}
	public Data getData() {
		return data;
	}

	/**
	 * Units, temperature value, keep-warm time and switch, brew delay and cup value are all
	 * strings with setters, so they can be changed on the parsed object.
	 */
	public static class Data {
		private String userId;//用户id
		private String token;
		private String userName;
		private String account;//邮箱账号
		private String firstName;
		private String givenName;
		private String middleName;
		private String temperatureUnit;//℃/℉
		private String volumeUnit;//ml/fl oz
		private String temperatureValue;
		private String heatTime;//保温时间
		private String heatSwitch;//保温开关
		private String brewDelayTime;
		private String cupValue;
		/**
		 * ThirdPartyName and type are public fields with no accessors.
		 */
		public String ThirdPartyName;//第三方名称
		public int type;//登录类型
		/**
		 * Starts as an empty list when a Data is constructed, so it is null only if a parsed reply
		 * sets it that way.
		 */
		public List<Tripartite> tripartite = new ArrayList<Tripartite>();//绑定的第三方

		public String getUserId() {
			return userId;
		}
		public String getToken() {
			return token;
		}
		public String getUserName() {
			return userName;
		}
		public String getAccount() {
			return account;
		}
		public String getFirstName() {
			return firstName;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
		public String getGivenName() {
			return givenName;
		}
		public void setGivenName(String givenName) {
			this.givenName = givenName;
		}
		public String getMiddleName() {
			return middleName;
		}
		public String getTemperatureUnit() {
			return temperatureUnit;
		}
		public void setTemperatureUnit(String temperatureUnit) {
			this.temperatureUnit = temperatureUnit;
		}
		public String getVolumeUnit() {
			return volumeUnit;
		}
		public void setVolumeUnit(String volumeUnit) {
			this.volumeUnit = volumeUnit;
		}
		public String getTemperatureValue() {
			return temperatureValue;
		}
		public void setTemperatureValue(String temperatureValue) {
			this.temperatureValue = temperatureValue;
		}
		public String getHeatTime() {
			return heatTime;
		}
		public void setHeatTime(String heatTime) {
			this.heatTime = heatTime;
		}
		public String getHeatSwitch() {
			return heatSwitch;
		}
		public void setHeatSwitch(String heatSwitch) {
			this.heatSwitch = heatSwitch;
		}
		public String getBrewDelayTime() {
			return brewDelayTime;
		}
		public void setBrewDelayTime(String brewDelayTime) {
			this.brewDelayTime = brewDelayTime;
		}
		public String getCupValue() {
			return cupValue;
		}
		public void setCupValue(String cupValue) {
			this.cupValue = cupValue;
		}
	}
}
