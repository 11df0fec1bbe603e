/*
 * Checks the home screen's power and keep-warm buttons against the test kettle. Each test calls
 * Kitchen.home() to sign in, connect and open MainActivity, optionally with profile fields such as
 * heatSwitch and heatTime. It then sets kettle fields with kettle(), presses buttons, and waits
 * with until() or kettleIs() for the kettle's state or the screen's text to follow. The guard test
 * checks that refused presses send no boil command. The background tests drive Kitchen.screen's
 * lifecycle: they check that stopping sets a ReminderReceiver alarm and resuming cancels it, then
 * fire the alarm through ShadowAlarmManager.
 */
package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.dialogText;
import static com.calvenex.appkettle.home.Kitchen.kettle;
import static com.calvenex.appkettle.home.Kitchen.kettleIs;
import static com.calvenex.appkettle.home.Kitchen.text;
import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;

/** On (41), boil (39) after the guards, cancel (3A), keep warm (4A), standby (42), and their ends. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	/**
	 * Status 2 is standby (OFF); the first press turns the kettle on (status 3, ON), and the
	 * second starts a manual boil that ends with cloud records and the boiled dialog.
	 */
	@Test
	public void turnOnBoilRecordAndBoiledDialog() throws Exception {
		MainActivity home = Kitchen.home();
		kettle("status", 2);
		until(5, () -> text(home, R.id.switch_tv).equals("OFF"));
		home.findViewById(R.id.switch_iv).performClick();
		kettleIs("status", 3);
		until(5, () -> text(home, R.id.switch_tv).equals("ON"));
		home.findViewById(R.id.switch_iv).performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("BOILING"));
		// A manual boil is mode 0 with target 100.
		assertEquals("0 100", Kettles.state().getInt("boilMode") + " " + Kettles.state().getInt("target"));
		// The cloud logs calls by name; both records are sent after the boil starts.
		until(5, () -> Kitchen.cloud.calls.contains("addEnergyRecord") && Kitchen.cloud.calls.contains("addifttt"));
		until(10, () -> dialogText(R.id.heating_tv).equals("Boiling complete"));
	}

	@Test
	public void guardsGiveTheirDialogsAndNoKeepWarmTimeOpensSettings() throws Exception {
		MainActivity home = Kitchen.home();
		// Status 1 alone raises the scale dialog, with no press.
		kettle("status", 1);
		until(5, () -> dialogText(R.id.heating_tv).equals("Set up the scale"));
		// Dismissed so that press() can show the same refusal again for status 1.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("Set up the scale", press(home, R.id.heating_tv));
		kettle("status", 3); // before the volume that the wait below sees
		kettle("volume", 200);
		// Waits for the volume to reach the screen, because the guard reads the shown volume.
		until(5, () -> text(home, R.id.ml_tv).equals("200 ml"));
		// 200 ml is refused as empty, 1800 ml as too full, and 0 ml with status 0 as jug off the
		// base.
		assertEquals("The kettle is empty", press(home, R.id.heating_tv));
		kettle("volume", 1800);
		until(5, () -> text(home, R.id.ml_tv).equals("1800 ml"));
		assertEquals("The kettle is too full", press(home, R.id.heating_tv));
		kettle("status", 0);
		kettle("volume", 0);
		until(5, () -> text(home, R.id.ml_tv).equals("0 ml"));
		assertEquals("Please put the jug back on the base.", press(home, R.id.heating_tv));
		// No refused press sent command 39; "received" holds the commands the kettle got.
		assertFalse(Kettles.state().getString("received").contains("39"));

		kettle("status", 3);
		kettle("volume", 1000);
		until(5, () -> text(home, R.id.ml_tv).equals("1000 ml"));
		// A drag to 50 shows 50°C, and pressing tips_tv then warns that it is below 60; OK sets it
		// to 60°C.
		Kitchen.slide(home.findViewById(R.id.ltemperature_vsb), 50);
		assertEquals("50°C", text(home, R.id.temperature_tv));
		assertEquals("Please choose 60°C or above.", press(home, R.id.tips_tv));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals("60°C", text(home, R.id.temperature_tv));
		home.findViewById(R.id.switch_iv).performClick();
		kettleIs("target", 60);
		kettleIs("status", 3);
		home.findViewById(R.id.keepwarm_iv).performClick(); // no keep-warm time in the profile: General settings
		// With no keep-warm time, keep-warm starts General settings with the firstSetKeepWarm
		// extra instead of sending a command.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("general firstSetKeepWarm", next.getStringExtra("menutype") + " " + next.getStringExtra("firstSetKeepWarm"));
	}

	/**
	 * Pressing power again during a boil sends status 3, shows the cancelled dialog and returns
	 * the label to ON.
	 */
	@Test
	public void cancelBoil() throws Exception {
		MainActivity home = Kitchen.home();
		home.findViewById(R.id.switch_iv).performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("BOILING"));
		home.findViewById(R.id.switch_iv).performClick();
		kettleIs("status", 3);
		until(5, () -> dialogText(R.id.title_tv).equals("Heating cancelled") && text(home, R.id.switch_tv).equals("ON"));
	}

	@Test
	public void keepWarmOnOffThenStandby() throws Exception {
		// heatSwitch 1 with heatTime 10 gives a keep-warm time, so keep-warm sends a command
		// instead of opening settings.
		MainActivity home = Kitchen.home("heatSwitch", "1", "heatTime", "10");
		View keepWarm = home.findViewById(R.id.keepwarm_iv);
		kettle("temp", 80);
		// The keep-warm button becomes visible only once the reported temperature 80 reaches the
		// screen.
		until(5, () -> keepWarm.getVisibility() == View.VISIBLE);
		keepWarm.performClick();
		// The command carries the profile's heatTime, 10.
		kettleIs("keepWarm", 10);
		until(5, () -> text(home, R.id.switch_tv).equals("KEEP WARM"));
		keepWarm.performClick();
		kettleIs("status", 3);
		keepWarm.performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("KEEP WARM"));
		home.findViewById(R.id.switch_iv).performClick();
		// From keep warm, power sends standby (status 2).
		kettleIs("status", 2);
		until(5, () -> text(home, R.id.switch_tv).equals("OFF"));
	}

	/**
	 * With one minute of keep warm after the boil, the end-of-timer dialog shows while the screen
	 * is in front.
	 */
	@Test
	public void keepWarmEndDialogInFront() throws Exception {
		MainActivity home = Kitchen.home("heatSwitch", "1", "heatTime", "1");
		home.findViewById(R.id.switch_iv).performClick();
		until(10, () -> text(home, R.id.switch_tv).equals("KEEP WARM"));
		until(10, () -> dialogText(R.id.heating_tv).equals("Timer complete"));
	}

	@Test
	public void inTheBackgroundTheAlarmNotifies() throws Exception {
		MainActivity home = Kitchen.home();
		home.findViewById(R.id.switch_iv).performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("BOILING"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// The controller runs onPause and onStop as the system would, which is when the completion
		// alarm is set.
		Kitchen.screen.pause().stop();
		assertNotNull(Kitchen.alarm(alarms, "heatCompleted"));
		Kitchen.screen.restart().resume();
		// Resuming cancels it, so alarm() finds none.
		assertNull(Kitchen.alarm(alarms, "heatCompleted"));
		Kitchen.screen.pause().stop();
		alarms.fireAlarm(Kitchen.alarm(alarms, "heatCompleted"));
		Kitchen.idle(100);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alarm's notification is posted under id 80, and its body is in the android.text
		// extra.
		assertEquals("Your water has boiled.", shadowOf(nm).getNotification(80).extras.getString("android.text"));
	}

	/** A boil with 4 minutes of keep warm, the app behind: the keep-warm alarm rings 4 minutes after the boil's. */
	@Test
	public void inTheBackgroundKeepWarmEndsFourMinutesAfterTheBoil() throws Exception {
		// heatTime 4 gives 4 × 60000 = 240000 ms between the two alarms, checked to within 1000
		// ms.
		MainActivity home = Kitchen.home("heatSwitch", "1", "heatTime", "4");
		home.findViewById(R.id.switch_iv).performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("BOILING"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		Kitchen.screen.pause().stop();
		// With keep warm on, the boil's alarm carries heatCompletedKeepWarm rather than
		// heatCompleted.
		long boiled = Kitchen.alarm(alarms, "heatCompletedKeepWarm").getTriggerAtMs();
		assertEquals(boiled + 240000, Kitchen.alarm(alarms, "keepWarm").getTriggerAtMs(), 1000);
	}

	/** Presses the power button; the text of the dialog it opens. */
	private static String press(MainActivity home, int id) {
		// Forgets earlier dialogs, so dialogText gives "" when the press opens none instead of an
		// older dialog's text.
		ShadowDialog.reset();
		home.findViewById(R.id.switch_iv).performClick();
		return dialogText(id);
	}
}
