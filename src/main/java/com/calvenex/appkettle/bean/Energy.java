package com.calvenex.appkettle.bean;

/**
 * Reply of getEnergyRecord: seconds of use of the kettle (mach) and of this user (user).
 */
public class Energy {
	private String status;
	private String msg;
	/**
	 * mach and user are seconds kept as text, so parse them before use, e.g. "3600" is one hour.
	 */
	private Data data;

	public String getStatus() {
		return status;
	}
	public Data getData() {
		return data;
	}

	public static class Data {
		private String mach;//水壶总使用时间
		private String user;//用户使用时间

		public String getMach() {
			return mach;
		}
		public String getUser() {
			return user;
		}
	}
}
