/*
 * Schedules and cancels one-shot wake-up alarms that broadcast to ReminderReceiver, with one kind
 * of reminder per method. Each method builds a PendingIntent for a ReminderReceiver intent that
 * carries one string extra naming the reminder and a request code of its own, from 10 to 70. With
 * isStart true, the alarm fires delaySeconds after now on the wall clock and wakes the device;
 * with false, the matching alarm is cancelled.
 */
package com.calvenex.appkettle.common.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calvenex.appkettle.service.ReminderReceiver;

import java.util.Calendar;

public class SendNotificationUtil {
    /**
     * 发向通知栏
     */
    public static void sendKeepWarmNotification(Context context, int delaySeconds, boolean isStart) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("keepWarm", "keepWarm");
        // PendingIntents match by request code and intent, not by extras. The cancel call
        // therefore finds the one set earlier with the same code, and setting again with it
        // replaces the previous alarm rather than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 10, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (isStart) {
            //开启系统闹钟
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
        } else {
            //关闭系统闹钟
            am.cancel(pi);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void sendBrewTimerNotification(Context context, int delaySeconds, boolean isStart) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("brewTimer", "brewTimer");
        PendingIntent pi = PendingIntent.getBroadcast(context, 20, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (isStart) {
            //开启系统闹钟
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
            }
        } else {
            //关闭系统闹钟
            am.cancel(pi);
        }
    }

    public static void sendHeatingCompletedNotification(Context context, int delaySeconds, boolean isStart) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("heatCompleted", "heatCompleted");
        // Each method uses its own request code, so each reminder kind has its own alarm, and
        // cancelling one leaves the others in place.
        PendingIntent pi = PendingIntent.getBroadcast(context, 30, intent, 0);
        if (isStart) {
            //开启系统闹钟
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
        } else {
            //关闭系统闹钟
            am.cancel(pi);
        }
    }

    public static void sendHeatingCompletedAndKeepWarmNotification(Context context, int delaySeconds, boolean isStart) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("heatCompletedKeepWarm", "heatCompletedKeepWarm");
        PendingIntent pi = PendingIntent.getBroadcast(context, 40, intent, 0);
        if (isStart) {
            //开启系统闹钟
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
        } else {
            //关闭系统闹钟
            am.cancel(pi);
        }
    }

    public static void sendHeatingCompletedAndBrewTimerNotification(Context context, int delaySeconds, boolean isStart) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("heatCompletedBrewTimer", "heatCompletedBrewTimer");
        PendingIntent pi = PendingIntent.getBroadcast(context, 50, intent, 0);
        if (isStart) {
            //开启系统闹钟
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
        } else {
            //关闭系统闹钟
            am.cancel(pi);
        }
    }

    public static void sendHeatingCompletedAllNotification(Context context, int delaySeconds, boolean isStart) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("heatCompletedAll", "heatCompletedAll");
        PendingIntent pi = PendingIntent.getBroadcast(context, 60, intent, 0);
        if (isStart) {
            //开启系统闹钟
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
        } else {
            //关闭系统闹钟
            am.cancel(pi);
        }
    }

    public static void sendScheduleFailedNotification(Context context, int delaySeconds, boolean isStart, boolean isSchedule) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        // Both variants use the same extra key and request code 70, so they share one alarm slot.
        // A cancel with either isSchedule value removes whichever alarm was set.
        if (isSchedule) {
            intent.putExtra("ScheduleFailed", "ScheduleFailed");
        } else {
            intent.putExtra("ScheduleFailed", "BabybottleFailed");
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, 70, intent, 0);
        if (isStart) {
            //开启系统闹钟
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pi);
        } else {
            //关闭系统闹钟
            am.cancel(pi);
        }
    }
}
