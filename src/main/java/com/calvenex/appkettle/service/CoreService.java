/*
 * Runs a repeating heartbeat and flags the kettle offline after repeated failures. The first
 * onStartCommand creates one Timer that starts after 20 s and then fires every 10 s. Each run
 * sends a heartbeat through AcrossGetTool, but only while its TimeOut_Count is above zero. The
 * shared handler resets a failure counter on success and sets KettleApp.isKettleOffline after
 * three failures in a row. When the task is removed the service sets alarms to start itself again;
 * on destroy it cancels the timer and broadcasts "com.kettle.destroy".
 */
package com.calvenex.appkettle.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.ui.KettleApp;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class CoreService extends Service {

	private AlarmManager mAlarmManager = null;
	private PendingIntent mPendingIntent = null;
	private Timer timer;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Consecutive heartbeat failures. Success resets it to 0, and so does reaching 3.
	 */
	private int mTimeOutCount = 0;

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AcrossGetTool.getInstance();
		try {
			// The null check makes later start commands reuse the first timer instead of stacking
			// extra heartbeat tasks.
			if (timer == null) {
				timer = new Timer();
				CoreTask task = new CoreTask();
				timer.scheduleAtFixedRate(task, 20000, 10000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// START_STICKY is passed as the flags argument. The value returned is whatever the base
		// Service implementation gives back.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		Intent i = new Intent("com.kettle.destroy");
		sendBroadcast(i);
		LogHelper.i("aaaaa", " coreService onDestroy===========");
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent intent = new Intent(getApplicationContext(), CoreService.class);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for this
		// service.
		mPendingIntent = PendingIntent.getService(this, 0, intent,
		        PendingIntent.FLAG_CANCEL_CURRENT);
		long now = System.currentTimeMillis();
		// Repeating RTC alarm starting now with a nominal 100 ms interval; being inexact, the
		// system may batch its deliveries. Each firing re-enters onStartCommand, where the timer
		// check prevents a second timer.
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
	    // Separate one-shot start of this same class 100 ms of elapsed time later. It uses request
	    // code 1 so it does not replace the repeating alarm's pending intent.
	    alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePI); 
	    LogHelper.i("aaaaa", "coreService onTaskRemoved===========");
		super.onTaskRemoved(rootIntent);
	}
	

	private class CoreTask extends TimerTask {

		@Override
		public void run() {
			// The heartbeat is only sent while TimeOut_Count is positive; otherwise the run does
			// nothing.
			if (AcrossGetTool.TimeOut_Count > 0) {
				AcrossGetTool.getInstance().getHeart(handler);
			}
		}

	}

	AcrossResponseHandler handler = new AcrossResponseHandler() {

		@SuppressWarnings("rawtypes")
		@Override
		public void onSucceed(int statusCode, byte[] response, Object org, List list) {
			LogHelper.i("bbbbb", "===========coreService====onSucceed=====");
			mTimeOutCount = 0;
			KettleApp.isKettleOffline = false;
		}

		@Override
		public void onFailured(int statusCode, Header[] headers, byte[] error,
				Throwable msg) {
			LogHelper.i("bbbbb", "===========coreService====onFailured====");
			mTimeOutCount++;
			// Example: three failures in a row take the count 1, 2, 3, which sets offline and
			// resets the count to 0. A success in between resets the count, so only three
			// consecutive failures mark the kettle offline.
			if (mTimeOutCount == 3) {
				KettleApp.isKettleOffline = true;
				mTimeOutCount = 0;
			}
		}
	};

}
