/*
 * Checks that the home screen's texts and icons follow values set on the kettle through
 * Kitchen.kettle, using until() to poll the views. Each test opens the home screen through
 * Kitchen, changes kettle fields, then waits for shown() or single views to match. shown() joins
 * the temperature, volume, cups and switch texts with '|', so one string covers all four readings.
 * One test saves a timed boil through a cloud call before opening the screen. Another sets
 * AcrossGetTool's timeout counter so the offline display appears without the real wait.
 */
package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.kettle;
import static com.calvenex.appkettle.home.Kitchen.text;
import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.kettle.Kettles;

/** The home screen follows the kettle's status (36 and the frames it pushes); guide; offline. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	@After
	public void zoneBack() {
		Kitchen.zoneBack();
	}

	@Test
	public void liveStateWithKeepWarmAndScheduleMarks() throws Exception {
		Kitchen.clockAt(21, 6); // west of GMT+8: the timed boil at 22:xx is past midnight there
		Calendar now = Calendar.getInstance();
		// No % 1440 here; at 21:06 this gives 21 * 60 + 6 + 60 = 1326.
		int at = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 60;
		Kitchen.signIn();
		// The server gets the time shifted by getTimeDifferenceWithChina and wrapped to one day,
		// so the mark checked below reads local time only if the app undoes that shift.
		Kitchen.call("addScheduleInfo", new JSONObject().put("serialNumber", Kettles.ID).put("type", "1").put("scheduleSwitch", "1")
				.put("time", (at + TimeUtil.getTimeDifferenceWithChina()) % 1440 + ""));
		MainActivity home = Kitchen.open();
		// The Wi-Fi name is joined by a space in front of the readings, so the room name and the
		// four starting values are checked at once.
		assertEquals("Kitchen 20°C|1000 ml|4 cups|ON", text(home, R.id.ssid_tv) + " " + shown(home));
		assertEquals(View.GONE, home.findViewById(R.id.keepwarm_iv).getVisibility());
		kettle("temp", 85);
		kettle("volume", 1500);
		// The regex accepts any reading from 80 to 89°C, since the temperature can move while
		// polling; 1500 ml shows as 6 cups, where 1000 ml showed 4.
		until(5, () -> shown(home).matches("8\\d°C\\|1500 ml\\|6 cups\\|ON"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.keepwarm_iv).getVisibility());

		// A cooler kettle in boil mode 2 with status 4 should bring up the schedule line.
		kettle("temp", 30);
		kettle("boilMode", 2);
		kettle("status", 4);
		// HH:mm of the timed boil; at = 1326 gives "22:06".
		String mark = String.format("%02d:%02d", at / 60, at % 60);
		// The three texts are joined with no separator, so the expected string is the mark
		// followed directly by Schedule and BOILING.
		until(5, () -> home.findViewById(R.id.schedule_time_tv).getVisibility() == View.VISIBLE
				&& (text(home, R.id.schedule_time_tv) + text(home, R.id.mode_name_tv) + text(home, R.id.switch_tv))
						.equals(mark + "ScheduleBOILING"));
	}

	/** Each kettle status as parsed and shown: 0 jug off, 1 scale not set up, 2 off, 5 keeping warm. */
	@Test
	public void eachStatus() throws Exception {
		// The unit preferences are passed as key-value pairs; 68°F is 20°C, and 34 fl oz is 1000
		// ml rounded from 33.8.
		MainActivity home = Kitchen.home("temperatureUnit", "℉", "volumeUnit", "fl oz");
		assertEquals("68°F|34 fl oz|4 cups|ON", shown(home));
		kettle("volume", 0);
		kettle("status", 0);
		until(5, () -> shown(home).equals("--°F|0 fl oz|0 cup|ON"));
		// Volume 0 with status 0 dashes the temperature, zeroes both volumes and sets
		// isKettleEmpty.
		assertTrue(KettleApp.isKettleEmpty);
		kettle("status", 1);
		// Status 1 appears in a dialog rather than in the readings, so the dialog's text is
		// polled.
		until(5, () -> Kitchen.dialogText(R.id.heating_tv).equals("Set up the scale"));
		kettle("status", 2);
		until(5, () -> shown(home).equals("--°F|-- fl oz|-- cup|OFF"));
		kettle("keepWarm", 300);
		kettle("temp", 90);
		kettle("status", 5);
		// The keep-warm time and a temperature are set before status 5 arrives.
		until(5, () -> text(home, R.id.switch_tv).equals("KEEP WARM"));
	}

	@Test
	public void firstLoginGuide() throws Exception {
		Kitchen.signIn();
		// Writes false under the fristLogin key of the signed-in user, so opening the home screen
		// shows the guide.
		SPUtil.getInstance().writeBoolean("fristLogin" + Kitchen.userId, false);
		Kitchen.open();
		until(5, () -> ShadowDialog.getLatestDialog().findViewById(R.id.temperature_guide_iv) != null);
		Dialog guide = ShadowDialog.getLatestDialog();
		// Taps the three guide steps in order; after the last step the dialog must be closed and
		// the flag must read true.
		for (int step : new int[] { R.id.temperature_guide_iv, R.id.button_guide_iv, R.id.finish_guide_iv })
			guide.findViewById(step).performClick();
		assertFalse(guide.isShowing());
		assertTrue(SPUtil.getInstance().readBoolean("fristLogin" + Kitchen.userId));
	}

	@Test
	public void offlineDisplay() throws Exception {
		MainActivity home = Kitchen.home();
		kettle("temp", 85);
		// A live reading is awaited first, so the dashes that follow come from going offline and
		// not from the start values.
		until(5, () -> text(home, R.id.temperature_tv).matches("8\\d°C"));
		kettle("online", false);
		Thread.sleep(300);
		AcrossGetTool.TimeOut_Count = 3; // as if 30 silent seconds had passed
		// Offline shows the same dashes and OFF as status 2.
		until(30, () -> shown(home).equals("--°C|-- ml|-- cup|OFF"));
		// The keep-warm icon stays hidden offline, even after the reading of 85.
		assertEquals(View.GONE, home.findViewById(R.id.keepwarm_iv).getVisibility());
	}

	private static String shown(MainActivity home) {
		return text(home, R.id.temperature_tv) + "|" + text(home, R.id.ml_tv) + "|" + text(home, R.id.cups_tv) + "|"
				+ text(home, R.id.switch_tv);
	}
}
