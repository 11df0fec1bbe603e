/*
 * Restores scheduled-boil notifications when started and sets up its own restart. onCreate reads
 * the stored serial number and schedule settings. When no activity is open, it shifts the stored
 * minute-of-day by TimeUtil's time difference and sets schedule and/or baby-bottle notifications.
 * onStartCommand starts a timer whose task only logs, every five minutes. When the task is
 * removed, alarms are set to start this service again and it then tries to start the engine
 * service in another package.
 */
package com.calvenex.appkettle.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DaemonService extends Service {
	private static boolean isRunning = false;
	static List<ActivityManager.RunningAppProcessInfo> lists;
	private static ActivityManager am;
	/**
	 * Used as the notification id when GrayInnerService enters the foreground.
	 */
	private static int SERVICE_ID = 10001;
	private AlarmManager mAlarmManager = null;
	private PendingIntent mPendingIntent = null;
	private String ServiceName = "com.kettle.akengine.EngineService";
	private String Process_Name = "com.calvenex.appkettle:kettleservice";
	private Timer timer;

	/**
	 * Binder interface for other components. Its stopService acts on KettleService, while its
	 * startService acts on CoreService.
	 */
	private DaemonService_ daemonServie = new DaemonService_.Stub() {

		@Override
		public void stopService() throws RemoteException {
			Intent i = new Intent(DaemonService.this, KettleService.class);
			DaemonService.this.stopService(i);
		}

		@Override
		public void startService() throws RemoteException {
			Intent i = new Intent(DaemonService.this, CoreService.class);
			DaemonService.this.startService(i);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.i("aaaaa", "======AppKettle onCreate()======");
		String serialNumber = SPUtil.getInstance().initSharedPreferences(getApplicationContext()).readString("serialNumber");
		// Without a stored serial number none of the schedule settings can be looked up, so
		// nothing is restored.
		if(!TextUtils.isEmpty(serialNumber)){
			Boolean isSchedule = SPUtil.getInstance().initSharedPreferences(getApplicationContext()).readBoolean("isSchedule"+serialNumber);
			Boolean isBabybottle =  SPUtil.getInstance().initSharedPreferences(getApplicationContext()).readBoolean("isBabybottle"+serialNumber);
			String timeMin = SPUtil.getInstance().initSharedPreferences(getApplicationContext()).readString("scheduletime"+serialNumber);
			LogHelper.i("aaaaa", "==========设置了预约数据=========="+AppManager.getActivity()+"========"+
			isSchedule+"======="+isBabybottle+"=========="+serialNumber+"====="+timeMin);
			// Notifications are only set when AppManager reports no current activity.
			if(AppManager.getActivity()==null){
				if(!TextUtils.isEmpty(serialNumber)){
					if(!TextUtils.isEmpty(timeMin)){
						int timeDifference = TimeUtil.getTimeDifferenceWithChina();
						// Example: stored 420 with a difference of 480 gives -60, which wraps to
						// 1380 (23:00). Stored 1400 with a difference of -120 gives 1520, which
						// wraps to 80 (01:20).
						int setTime = Integer.valueOf(Integer.valueOf(timeMin))-timeDifference;
						// Negative results and values of 1440 or more are both wrapped back into
						// one day.
						if(setTime<0){
							setTime+=1440;
						}else if(setTime>=1440){
							setTime-=1440;
						}
						timeMin = setTime+"";
						// The minute-of-day is split into hour (value / 60) and minute
						// (remainder): 1380 gives 23 and 0. The boolean flags pick the ordinary
						// schedule here and the baby-bottle schedule below, and both may be set.
						if(isSchedule){
							TimeUtil.setScheduleBoilNotification(this,
									Integer.valueOf(timeMin)/60,Integer.valueOf(timeMin)-Integer.valueOf(timeMin)/60*60,true, false,true);
							// The stored ssid is read only to appear in the log line.
							String ssid = SPUtil.getInstance().readString("serialNumberssid");
							LogHelper.i("aaaaa", "==========设置了预约通知=========="+ssid);
						}
						if(isBabybottle){
							TimeUtil.setScheduleBoilNotification(this,
									Integer.valueOf(timeMin)/60,Integer.valueOf(timeMin)-Integer.valueOf(timeMin)/60*60,false, true,true);
							LogHelper.i("aaaaa", "==========设置了奶瓶预约通知==========");
						}
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The static helpers below read am, so they depend on onStartCommand having run first.
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (timer == null) {
			timer = new Timer();
			DaemonTask task = new DaemonTask();
			// First run is immediate, then every 5 × 60 × 1000 ms = 300000 ms.
			timer.scheduleAtFixedRate(task, 0, 5 * 60 * 1000);
		}

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		stopForeground(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The AIDL stub is a Binder, so it can be returned directly to clients that bind.
		return (IBinder) daemonServie;
	}

	private class DaemonTask extends TimerTask {

		@Override
		public void run() {
			try {
				LogHelper.i("aaaaa", "======AppKettle running======");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Scans up to 200 running services for an exact class-name match. The result is also left in
	 * the static isRunning field.
	 */
	private static boolean isServiceRunning(Context context, String serviceName) {
		isRunning = false;
		List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(200);
		for (ActivityManager.RunningServiceInfo info : lists) {
			if (info.service.getClassName().equals(serviceName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * Compares process names ignoring case and stores the fetched process list in the static lists
	 * field.
	 */
	private static boolean isProessRunning(Context context, String proessName) {
		isRunning = false;
		lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : lists) {
			if (info.processName.equalsIgnoreCase(proessName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent intent = new Intent(getApplicationContext(), DaemonService.class);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mPendingIntent = PendingIntent.getService(this, 0, intent,
		        PendingIntent.FLAG_CANCEL_CURRENT);
		long now = System.currentTimeMillis();
		// Same restart pattern as CoreService: an inexact repeating RTC alarm with a 100 ms
		// interval, plus a one-shot start 100 ms later.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC, now, 100, mPendingIntent);

	    Intent restartService = new Intent(getApplicationContext(),
	            this.getClass());
	    restartService.setPackage(getPackageName());
	    PendingIntent restartServicePI = PendingIntent.getService(
	    		getApplicationContext(), 1, restartService,
	        	PendingIntent.FLAG_ONE_SHOT);
	    //Restart the service once it has been killed
	    AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(
	    		Context.ALARM_SERVICE);
	    alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePI); 
	    LogHelper.i( "aaaaa","daemonServie onTaskRemoved=======");
	    super.onTaskRemoved(rootIntent);
	    // This calls the private no-argument startService below, not Service.startService.
	    startService();
	}

	// Starts the external engine service
	 private void startService() {
 	        // An explicit class name in another package is targeted. If that component is not
 	        // found, startService returns null instead of throwing; any exception that is thrown
 	        // is printed and ignored.
 	        try {
	             LogHelper.i( "aaaaa","daemonServie startService===========");
				 Intent i = new Intent();
				 i.setAction( "com.kettle.engineservice");
				 i.setClassName( "com.kettle.kettleengine", "com.kettle.kettleengine.EngineService" );
				 startService(i);
 	        } catch (Exception e) {
             e.printStackTrace();
         }
     }
	public static class GrayInnerService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Enters the foreground with an empty Notification, then leaves it and stops itself
			// within the same command.
			startForeground(SERVICE_ID, new Notification());
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
