/*
 * Watches system-dialog-close broadcasts and, when the reason is the Home key, sets the Home-key
 * flag here and the background flag on KettleApp. Other reasons are ignored.
 */
package com.calvenex.appkettle.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvenex.appkettle.ui.KettleApp;

/**
 * 监听 Home 键（ACTION_CLOSE_SYSTEM_DIALOGS 的 reason 为 "homekey"）
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	/** 用户是否按了 Home 键回到桌面 */
	public static boolean isPressHomeKey = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both the action and the reason must match, so closes for other reasons don't set the
		// flags.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			// This class only sets these flags; it never clears them.
			isPressHomeKey = true;
			KettleApp.isInBackground = true;
		}
	}
}
