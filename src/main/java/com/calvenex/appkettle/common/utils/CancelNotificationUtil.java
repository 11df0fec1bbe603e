/*
 * Cancels reminder alarms that target ReminderReceiver: schedule reminders use request codes
 * offset by 500, and baby bottle reminders use an offset of 400. reminderTime is a comma-separated
 * list of integers, and each entry becomes the entry plus the offset; an empty string or a lone
 * comma means the bare offset. Alarms are cancelled only when swith is false; with swith true the
 * PendingIntents are built but nothing is cancelled, and a null reminderTime does nothing.
 */
package com.calvenex.appkettle.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calvenex.appkettle.service.ReminderReceiver;

public class CancelNotificationUtil {
	public static void cancelScheduleNotification(Context context,String reminderTime,boolean swith) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra("schedule", "schedule");
		PendingIntent pi = null;
		
		//保存一周的预约时间
		String timeReminders = reminderTime;
		if (timeReminders != null) {
			if (timeReminders.equals("") || timeReminders.equals(",")) {
				// An empty list or a lone "," targets request code 500 alone.
				pi = PendingIntent.getBroadcast(context, 500,
						intent, 0);
			} else {
				String[] dataReminder = timeReminders.split(",");
				// A list that starts with a comma, such as ",3", returns without cancelling
				// anything.
				if (dataReminder[0].equals(""))
					return;
				for (int i = 0; i < dataReminder.length; i++) {
					// Every entry must parse as an int, so "1, 2" throws on " 2"; "1,3" gives
					// request codes 501 and 503.
					int requestCode = Integer.parseInt(dataReminder[i]);
					pi = PendingIntent
							.getBroadcast(context, requestCode + 500, intent, 0);
				}
			}
			
			if (!swith) {
				if (pi != null) {
					if (timeReminders.equals("") || timeReminders.equals(",")) {
						am.cancel(pi);
					} else {
						// The list is split again and each code rebuilt, because only the last
						// PendingIntent was kept by the first loop; this way every listed alarm is
						// cancelled.
						String[] dataReminder = timeReminders.split(",");
						for (int i = 0; i < dataReminder.length; i++) {
							int requestCode = Integer.parseInt(dataReminder[i]);
							pi = PendingIntent.getBroadcast(context,
									requestCode + 500, intent, 0);
							am.cancel(pi);
						}
					}
				}
			} 
		}
	}
	
	/**
	 * Same flow as cancelScheduleNotification with an offset of 400, e.g. "2" cancels request code
	 * 402 and an empty list cancels 400.
	 */
	public static void cancelBabybottleNotification(Context context,String reminderTime,boolean swith) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, ReminderReceiver.class);
		intent.putExtra("temprogress", 0);
		intent.putExtra("babybottle", "babybottle");
		PendingIntent pi = null;
		
		//保存一周的预约时间
		String timeReminders = reminderTime;
		if (timeReminders != null) {
			if (timeReminders.equals("") || timeReminders.equals(",")) {
				pi = PendingIntent.getBroadcast(context, 400,
						intent, 0);
			} else {
				String[] dataReminder = timeReminders.split(",");
				if (dataReminder[0].equals(""))
					return;
				for (int i = 0; i < dataReminder.length; i++) {
					int requestCode = Integer.parseInt(dataReminder[i]);
					pi = PendingIntent
							.getBroadcast(context, requestCode + 400, intent, 0);
				}
			}
			
			if (!swith) {
				if (pi != null) {
					if (timeReminders.equals("") || timeReminders.equals(",")) {
						am.cancel(pi);
					} else {
						String[] dataReminder = timeReminders.split(",");
						for (int i = 0; i < dataReminder.length; i++) {
							int requestCode = Integer.parseInt(dataReminder[i]);
							pi = PendingIntent.getBroadcast(context,
									requestCode + 400, intent, 0);
							am.cancel(pi);
						}
					}
				}
			} 
		}
	}
}
