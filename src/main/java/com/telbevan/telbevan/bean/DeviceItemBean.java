/*
 * Holds one device's identity, addresses, versions, online flags and status as a mutable,
 * serializable value. Instances come either from the public no-arg constructor followed by
 * setters, or from DeivceItemBuilder, whose build copies its values into a new bean through a
 * private constructor. The builder sets no online flags and no probe time, so those start false
 * and 0 and change only through setters. The custom equals compares a chosen subset of fields, and
 * toString renders most of them for logging.
 */
package com.telbevan.telbevan.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DeviceItemBean implements Serializable {


	/**
	 * A fixed serial version keeps streams written by this class readable after compatible
	 * changes; writing fails with NotSerializableException if a set deviceStatus value is not
	 * serializable.
	 */
	private static final long serialVersionUID = -3282508854166618457L;
	
	
	private String deviceId;
	
	private String key;
	
	private String serverIp;
	
	private String ip;
	
	private boolean isOnline;
	
	private boolean isLocalOnline;
	
	//是否远程在线的,
	private boolean isRemoteOnline;
	
	/**
	 * Changed only through setLastProbeTime; both constructors leave it at 0.
	 */
	private long lastProbeTime;
	
	private String version;
	
	private String mcuVersion;
	
	//是否加密
	private boolean isEncrypt;
	
	private String mcutypeName;
	
	private String data;
	
	private DeviceStatus deviceStatus;
	
	private String deviceApName;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isLocalOnline() {
		return isLocalOnline;
	}

	public void setLocalOnline(boolean isLocalOnline) {
		this.isLocalOnline = isLocalOnline;
	}

	public boolean isRemoteOnline() {
		return isRemoteOnline;
	}

	public void setRemoteOnline(boolean isRemoteOnline) {
		this.isRemoteOnline = isRemoteOnline;
	}

	public long getLastProbeTime() {
		return lastProbeTime;
	}

	public void setLastProbeTime(long lastProbeTime) {
		this.lastProbeTime = lastProbeTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMcuVersion() {
		return mcuVersion;
	}

	public void setMcuVersion(String mcuVersion) {
		this.mcuVersion = mcuVersion;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public String getMcutypeName() {
		return mcutypeName;
	}

	public void setMcutypeName(String mcutypeName) {
		this.mcutypeName = mcutypeName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(DeviceStatus deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public String getDeviceApName() {
		return deviceApName;
	}

	public void setDeviceApName(String deviceApName) {
		this.deviceApName = deviceApName;
	}

	@Override
	public String toString() {
		// Lists every field except isEncrypt; null fields print as "null" and deviceStatus uses
		// its own toString.
		return "DeviceItemBean [deviceId=" + deviceId + ", key=" + key
				+ ", serverIp=" + serverIp + ", ip=" + ip + ", isOnline="
				+ isOnline + ", isLocalOnline=" + isLocalOnline
				+ ", isRemoteOnline=" + isRemoteOnline + ", lastProbeTime="
				+ lastProbeTime + ", version=" + version + ", mcuVersion="
				+ mcuVersion + ", mcutypeName=" + mcutypeName + ", data="
				+ data + ", deviceStatus=" + deviceStatus + ", deviceApName="
				+ deviceApName + "]";
	}

	/**
	 * Leaves all fields at their defaults (null, false, 0) so callers can fill them through
	 * setters.
	 */
	public DeviceItemBean() {
		super();
	}

	/**
	 * Copies the eleven builder values; isOnline, isLocalOnline, isRemoteOnline and lastProbeTime
	 * keep their defaults of false and 0.
	 */
	private DeviceItemBean(DeivceItemBuilder builder) {
		deviceId = builder.deviceId;
		key = builder.key;
		ip = builder.ip;
		serverIp = builder.serverIp;
		deviceStatus = builder.deviceStatus;
		version = builder.version;
		mcuVersion = builder.mcuVersion;
		isEncrypt = builder.isEncrypt;
		mcutypeName = builder.mcutypeName;
		data = builder.data;
		deviceApName = builder.deviceApName;
	}
	
	/**
	 * to compare whether the two DeviceItemBean  is equal
	 */
	public boolean equals(DeviceItemBean other) {

		// Takes a DeviceItemBean parameter, so it overloads rather than overrides Object.equals
		// and is chosen only when the argument's static type is DeviceItemBean. Strings go through
		// TextUtils.equals, where two nulls count as equal; deviceStatus is compared by reference,
		// and of the flags only isLocalOnline is checked. serverIp, isOnline, isRemoteOnline,
		// lastProbeTime, isEncrypt and mcutypeName are ignored, so beans differing only there are
		// equal. A null argument gives false.
		return other != null
				&& TextUtils.equals(other.getDeviceId(), deviceId)
				&& TextUtils.equals(other.getKey(), key)
				&& TextUtils.equals(other.getData(), data)
				&& TextUtils.equals(other.getIp(), ip)
				&& other.getDeviceStatus() == deviceStatus
				&& TextUtils.equals(other.getVersion(), version)
				&& TextUtils.equals(other.getMcuVersion(), mcuVersion)
				&& TextUtils.equals(other.getDeviceApName(), deviceApName)
				&& other.isLocalOnline() == isLocalOnline
				;
	}

	/**
	 * Each setter stores one value and returns the same builder so calls chain; unset strings stay
	 * null and isEncrypt stays false.
	 */
	public static class DeivceItemBuilder {
		private String deviceId;
		private String key;
		private String ip;
		private String serverIp;
		private DeviceStatus deviceStatus;
		private boolean isEncrypt;
		private String mcuVersion;
		private String mcutypeName;
		private String version;
		private String data;
		private String deviceApName;

		public DeivceItemBuilder deviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public DeivceItemBuilder key(String key) {
			this.key = key;
			return this;
		}

		public DeivceItemBuilder serverIp(String serverIp) {
			this.serverIp = serverIp;
			return this;
		}

		public DeivceItemBuilder ip(String ip) {
			this.ip = ip;
			return this;
		}

		public DeivceItemBuilder version(String version) {
			this.version = version;
			return this;
		}

		public DeivceItemBuilder mcuVersion(String mcuVersion) {
			this.mcuVersion = mcuVersion;
			return this;
		}

		public DeivceItemBuilder isEncrypt(boolean isEncrypt) {
			this.isEncrypt = isEncrypt;
			return this;
		}

		public DeivceItemBuilder mcutypeName(String mcutypeName) {
			this.mcutypeName = mcutypeName;
			return this;
		}

		public DeivceItemBuilder data(String data) {
			this.data = data;
			return this;
		}

		public DeivceItemBuilder deviceApName(String deviceApName) {
			this.deviceApName = deviceApName;
			return this;
		}

		public DeivceItemBuilder deviceStatus(DeviceStatus deviceStatus) {
			this.deviceStatus = deviceStatus;
			return this;
		}

		/**
		 * Makes a new bean on every call from the builder's current values, so one builder can
		 * yield several beans; string and status references are shared.
		 */
		public DeviceItemBean build() {
			return new DeviceItemBean(this);
		}
	}
	

}
