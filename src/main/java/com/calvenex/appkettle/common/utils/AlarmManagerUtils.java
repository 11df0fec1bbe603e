/*
 * Schedules one wake-up broadcast to AlarmReceiver at the given hour and minute of the current
 * day.
 */
package com.calvenex.appkettle.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calvenex.appkettle.service.AlarmReceiver;

import java.util.Calendar;

public class AlarmManagerUtils {

	public static void register(Context context,int hour,int minute){
		Calendar c=Calendar.getInstance();
		Calendar c1=Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		// If that time today has already passed, nothing is scheduled and the time is not moved to
		// the next day.
		if(c1.after(c))
		{
			
		}
		else
		{
			Intent intent = new Intent("com.calvenex.appkettle.schedule");
			intent.setClass(context, AlarmReceiver.class);
			// Request code 520 is the same on every call, so each new alarm replaces the
			// previously pending one instead of adding another.
			PendingIntent pi = PendingIntent.getBroadcast(context, 520, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		}
	  }

}
