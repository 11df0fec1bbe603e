package com.calvenex.appkettle.bean;

/**
 * EventBus message about the kettle: a status (0-5) or one of the codes the posters use.
 */
public class KettleStatusEvent {
	/**
	 * A single shared instance, as in KettleOfflineEvent; each poster overwrites msg.
	 */
	private static KettleStatusEvent mInstance = new KettleStatusEvent();
	private int msg;

	public static KettleStatusEvent getInstance() {
		return mInstance;
	}
	public int getMsg() {
		return msg;
	}
	public void setMsg(int msg) {
		this.msg = msg;
	}
}
