package com.calvenex.appkettle.bean;

/**
 * Reply of getMachineScheduleInfo: the schedule the kettle should run, with the timings worked
 * out by the server.
 */
public class MachineScheduleInfo {
	/**
	 * Fields are public here, unlike ScheduleInfo.
	 */
	public String status;
	public String msg;
	public Data data;

	/**
	 * Extends ScheduleData, so the base schedule fields come together with the three timings from
	 * the server.
	 */
	public static class Data extends ScheduleData {
		private String countdown;//预约时间
		private String delayTime;//延时时间
		private String brewExpectTimer;//冲泡预计完成时间

		public String getCountdown() {
			return countdown;
		}
		public String getDelayTime() {
			return delayTime;
		}
		public String getBrewExpectTimer() {
			return brewExpectTimer;
		}
	}
}
