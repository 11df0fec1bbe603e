/*
 * Runs a timed boil through to its alarm. The test saves a manual schedule for 07:07 while the
 * phone's clock reads 07:00, and waits until the kettle, the cloud and the app's preferences all
 * agree on it. It then fires the one registered alarm twice: in the foreground it expects a
 * dialog, and with the background flag set it expects a notification. Finally it sets the kettle's
 * status to 0 and expects the cloud's switch off, a removal dialog and no alarms left.
 */
package com.calvenex.appkettle.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.kettle.Kettles;

/** A timed boil's time comes: the kettle boils it, the alarm's dialog (or notification in the background); the jug lifted off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@After
	public void end() {
		Phone.end();
	}

	@Test
	public void timeComes() throws Exception {
		Phone.signIn(true);
		Phone.home();
		// With the clock moved to 07:00, the 07:07 set below lies seven minutes ahead on the same
		// day.
		Phone.clockAt(7, 0);
		MenuItemActivity a = Phone.ready("schedule").get();
		Phone.time(a, 7, 7);
		a.findViewById(R.id.manual_tbtn).performClick();
		a.findViewById(R.id.edit_btn).performClick();
		Phone.until(() -> Kettles.state().getInt("status") == 4 && Kettles.state().getInt("boilMode") == 2);
		String time = Phone.cloudSchedule().getString("time");
		// The alarm is fired only after the app has copied the cloud's time into preferences under
		// "scheduletime" plus the kettle ID.
		Phone.until(() -> SPUtil.getInstance().readString("scheduletime" + Kettles.ID).equals(time));
		// Sending the PendingIntent directly runs the alarm at once, without advancing any clock.
		PendingIntent alarm = Phone.alarms().getScheduledAlarms().get(0).operation;
		alarm.send();
		Phone.idle(100);
		assertTrue(Phone.showing(a.getString(R.string.notification_schedule_complete)));
		// The flag is raised only around this second send, so this firing posts a notification,
		// and it is lowered before later steps.
		KettleApp.isInBackground = true;
		alarm.send();
		Phone.idle(100);
		KettleApp.isInBackground = false;
		Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// Formatting text1 with an empty argument gives the fixed prefix; "Kitchen" is the tail of
		// the "AK_Kitchen" SSID that Phone.signIn gives the kettle.
		assertTrue(text, text.startsWith(a.getString(R.string.notification_schedule_text1, "")) && text.endsWith("(Kitchen)"));

		Kettles.set("status", 0);
		Phone.until(() -> Phone.cloudSchedule().getString("scheduleSwitch").equals("0"));
		assertTrue(Phone.showing(a.getString(R.string.main_kettle_remove)));
		assertEquals(0, Phone.alarms().getScheduledAlarms().size());
	}
}
