/*
 * Checks every 30 s whether the process "com.calvenex.appkettle:daemonservice" is running and,
 * when it is not, starts CoreService through its own binder stub. onStartCommand stores the
 * ActivityManager in a static field and creates a single timer. The static helpers read that
 * field, so they only work after a start command. onTaskRemoved sets alarms to start CoreService
 * and this service again, then starts DaemonService; onDestroy cancels the timer.
 */
package com.calvenex.appkettle.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.calvenex.appkettle.common.utils.LogHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KettleService extends Service {
	private static ActivityManager am;
	private static List<ActivityManager.RunningAppProcessInfo> lists;
	private String TAG = getClass().getName();
	private String ServiceName = CoreService.class.getName();
	private String Process_Name = "com.calvenex.appkettle:daemonservice";
	private Timer timer;

	/**
	 * Both stub methods act on CoreService: one stops it and one starts it.
	 */
	private KettleService_ service = new KettleService_.Stub() {

		@Override
		public void stopService() throws RemoteException {
			Intent i = new Intent(KettleService.this, CoreService.class);
			KettleService.this.stopService(i);
		}

		@Override
		public void startService() throws RemoteException {
			Intent i = new Intent(KettleService.this, CoreService.class);
			KettleService.this.startService(i);
		}
	};

	/**
	 * Empty override that does not call super.onCreate.
	 */
	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogHelper.i("aaaaa", "onStartCommand"+"===========");
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (timer == null) {
			timer = new Timer();
			DaemonTask task = new DaemonTask();
			timer.scheduleAtFixedRate(task, 0, 30 * 1000);
		}
		// Returns START_STICKY directly rather than deferring to the base class.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return (IBinder) service;
	}

	private class DaemonTask extends TimerTask {

		@Override
		public void run() {
			Log.i(TAG, "isProessRunning: " + String.valueOf(service));
			boolean isRun = isProessRunning(KettleService.this,
					Process_Name);
			if (!isRun) {
				try {
					Log.i(TAG, "KettleService重新启动服务daemonService: "
							+ String.valueOf(service));
					// The local stub is called as a plain method, so this starts CoreService in
					// the current process.
					service.startService();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Scans up to 200 running services for an exact class-name match.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		List<ActivityManager.RunningServiceInfo> lists = am
				.getRunningServices(200);
		for (ActivityManager.RunningServiceInfo info : lists) {
			if (info.service.getClassName().equals(serviceName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * True if any running process name equals proessName ignoring case; the fetched list is kept
	 * in the static lists field.
	 */
	public static boolean isProessRunning(Context context, String proessName) {
		boolean isRunning = false;
		lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : lists) {
			if (info.processName.equalsIgnoreCase(proessName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent intent = new Intent(getApplicationContext(), CoreService.class);
		AlarmManager mAlarmManager = null;
		PendingIntent mPendingIntent = null;
		mAlarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
		mPendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// A trigger time of 0 on the elapsed-realtime clock is already past, so the first delivery
		// is due at once. It then repeats inexactly on a nominal 100 ms interval and wakes the
		// device.
		mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,
				100, mPendingIntent);

		Intent restartService = new Intent(getApplicationContext(),
				this.getClass());
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = PendingIntent.getService(
				getApplicationContext(), 1, restartService,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		// One-shot start of this class 50 ms later, with request code 1 so it stays separate from
		// the CoreService alarm.
		alarmService.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 50, restartServicePI);
		LogHelper.i("aaaaa", "onTaskRemoved"+"===========");
		// Also starts DaemonService directly. Unlike the other services, this override does not
		// call super.onTaskRemoved.
		startService(new Intent(getApplicationContext(), DaemonService.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		LogHelper.i("aaaaa", "onDestroy"+"===========");
	}

}
