package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.dialogText;
import static com.calvenex.appkettle.home.Kitchen.text;
import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 4: the end of heating or keep-warm, in front (a dialog) and in the background (alarm, receiver, notification). */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {

	@Test
	public void boiledDialogInFront() throws Exception {
		MainActivity home = Kitchen.home();
		home.findViewById(R.id.switch_iv).performClick();
		until(10, () -> dialogText(R.id.heating_tv).equals("Boiling complete"));
		assertEquals("ON", text(home, R.id.switch_tv));
	}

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
		Kitchen.screen.pause().stop();
		heatCompleted(alarms);
		Kitchen.screen.restart().resume();
		assertNull(heatCompletedOrNull(alarms));
		Kitchen.screen.pause().stop();
		alarms.fireAlarm(heatCompleted(alarms));
		Kitchen.idle(100);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Your water has boiled.", shadowOf(nm).getNotification(80).extras.getString("android.text"));
	}

	private static ShadowAlarmManager.ScheduledAlarm heatCompleted(ShadowAlarmManager alarms) {
		ShadowAlarmManager.ScheduledAlarm a = heatCompletedOrNull(alarms);
		if (a == null)
			throw new AssertionError("no heat-completed alarm in " + alarms.getScheduledAlarms());
		return a;
	}

	private static ShadowAlarmManager.ScheduledAlarm heatCompletedOrNull(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().hasExtra("heatCompleted"))
				return a;
		return null;
	}
}
