/*
 * Runs the app's background services and the home screen's return from Home under Robolectric, and
 * checks what they start, schedule and launch. The watchdog test builds each service from the
 * Intent the app itself recorded, found by started(), so the service runs with the extras the app
 * put on it. The schedule test writes the preferences the daemon reads and reads back the alarm it
 * arms. The passcode test drives the home screen's lifecycle by hand and inspects the next
 * activity it starts.
 */
package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.service.CoreService;
import com.calvenex.appkettle.service.DaemonService;
import com.calvenex.appkettle.service.KettleService;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.EnterNumberLockActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import standin.kettle.Kettles;

/** The services the home screen starts (the watchdog and its heartbeat), the daemon, the passcode after Home. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Runs after each test, passed or failed, so Kitchen.zoneBack reaches every test in this
	 * class.
	 */
	@After
	public void zoneBack() {
		Kitchen.zoneBack();
	}

	@Test
	public void homeStartsTheWatchdogWhoseCoreServiceSendsHeartbeats() throws Exception {
		Kitchen.home();
		// startCommand(0, 1) delivers the Intent with no flags and start id 1, as a first start
		// would.
		ServiceController<KettleService> watchdog = Robolectric.buildService(KettleService.class, started(KettleService.class))
				.create().startCommand(0, 1);
		// The watchdog starts the core service on its own, so this polls until that start is
		// recorded; before then started() returns null.
		until(5, () -> started(CoreService.class) != null);
		ServiceController<CoreService> core = Robolectric.buildService(CoreService.class, started(CoreService.class)).create()
				.startCommand(0, 1);
		// The finally block tears both services down even when the wait times out.
		try {
			// The first beat after 20 s, one each 10 s while the kettle has been silent for a liveness check.
			until(50, () -> Kettles.state().getString("received").contains("31"));
		} finally {
			core.destroy();
			watchdog.destroy();
		}
	}

	@Test
	public void daemonStartedWithoutScreensRearmsTheSchedule() throws Exception {
		// Only the daemon is built here, with no screen opened, so the alarm can come only from
		// its creation and the saved preferences.
		Kitchen.fresh();
		Kitchen.clockAt(10, 14);
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, 1);
		// The timed boil is one hour after the clock, in minutes since midnight; a clock reading
		// 10:14 gives 11 * 60 + 14 = 674.
		int local = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(RuntimeEnvironment.getApplication());
		sp.writeString("serialNumber", Kettles.ID);
		sp.writeBoolean("isSchedule" + Kettles.ID, true);
		// The stored time is shifted by getTimeDifferenceWithChina and wrapped into one day by %
		// 1440; a shift of 420 turns 674 into 1094, and 1200 into 1620 % 1440 = 180.
		sp.writeString("scheduletime" + Kettles.ID, (local + TimeUtil.getTimeDifferenceWithChina()) % 1440 + "");
		// Only onCreate runs; no start command is sent.
		Robolectric.buildService(DaemonService.class).create();
		// Reads the armed alarm back through Robolectric's shadow of the AlarmManager, passing the
		// 'schedule' selector to Kitchen.alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = Kitchen.alarm(shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)), "schedule");
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(alarm.triggerAtTime);
		// Only hour and minute are compared, so the test passes only if the daemon undid the shift
		// that was written above.
		assertEquals(local, when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE));
	}

	@Test
	public void passcodeWhenBackFromHome() throws Exception {
		MainActivity home = Kitchen.home();
		// The lock is switched on after the home screen is up, so only the return from the
		// background should ask for it.
		SPUtil.getInstance().writeBoolean("passCodeIsOpen", true);
		// The broadcast Android sends for a Home press, with reason 'homekey'.
		home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Lets the receiver's work run before the screen is stopped.
		Kitchen.idle(100);
		// Pauses and stops the home screen as the system does after Home; the app's isInBackground
		// flag must then be set.
		Kitchen.screen.pause().stop();
		assertTrue(KettleApp.isInBackground);
		// Restarting stands for coming back from Home; the lock screen must be the next activity
		// started, with isPressHomeKey true.
		Kitchen.screen.restart();
		Intent lock = shadowOf(home).getNextStartedActivity();
		assertEquals(EnterNumberLockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("isPressHomeKey", false));
	}

	/** The last start of the service the app asked for, or null. */
	private static Intent started(Class<?> service) {
		Intent found = null;
		// The loop never breaks, so a later start of the same service replaces an earlier match;
		// Intents with no component are skipped before getClassName is called.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName()))
				found = i;
		return found;
	}
}
