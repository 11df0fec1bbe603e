/*
 * Starts DaemonService for whatever broadcast it receives, but only below Android O (API 26). On
 * newer versions it only logs. The log text labels it as the boot-completed handler.
 */
package com.calvenex.appkettle.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calvenex.appkettle.common.utils.LogHelper;

public class AlarmReceiver extends BroadcastReceiver {
	private NotificationManager manager = null;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogHelper.i("aaaaa", "============开机广播=============");
		Intent myIntent = new Intent(context, DaemonService.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// On Android O and later a background app may not start a service this way, so the start
		// is skipped there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			context.startService(myIntent);
		}
	}

	public PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				new Intent(), flags);
		return pendingIntent;
	}

}
