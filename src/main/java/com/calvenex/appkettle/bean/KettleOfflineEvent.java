package com.calvenex.appkettle.bean;

/**
 * EventBus message telling whether the kettle has gone offline.
 */
public class KettleOfflineEvent {
	/**
	 * One shared instance: every post reuses it, so a subscriber sees whatever was set last, not a
	 * value fixed at posting.
	 */
	private static KettleOfflineEvent mInstance = new KettleOfflineEvent();
	private boolean isKettleOffline;

	public static KettleOfflineEvent getInstance() {
		return mInstance;
	}
	public boolean isKettleOffline() {
		return isKettleOffline;
	}
	public void setIsKettleOffline(boolean isKettleOffline) {
		this.isKettleOffline = isKettleOffline;
	}
}
