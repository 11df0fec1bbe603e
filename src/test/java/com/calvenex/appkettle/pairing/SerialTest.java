/*
 * Reaches the serial screen from the home screen's menu and reads the kettle's serial into it. It
 * then writes a new serial and waits both for the kettle to hold it and for the success tip.
 */
package com.calvenex.appkettle.pairing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.SetSerialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.kettle.Kettles;

/** The kettle serial from the left menu: read the device info (33), set the unique code (35). */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {

	@After
	public void stop() throws Exception {
		Home.stop();
	}

	@Test
	public void readsAndSetsTheSerial() throws Exception {
		Activity main = Home.main();
		main.findViewById(R.id.serial_siv).performClick();
		Activity serial = Home.next(main, SetSerialActivity.class);
		TextView shown = serial.findViewById(R.id.search_tv);
		serial.findViewById(R.id.search_btn).performClick();
		// The read must put the kettle's current serial, SN0001, in search_tv.
		Home.until(30, () -> shown.getText().toString().equals("SN0001"));

		((TextView) serial.findViewById(R.id.serial_et)).setText(" SN0042 ");
		// Typed with a space on each side and held by the kettle as SN0042, so the screen trims it
		// before sending.
		serial.findViewById(R.id.set_btn).performClick();
		Home.until(15, () -> Kettles.state().getString("serial").equals("SN0042"));
		// The tip dialog must show the app's success text.
		Home.until(5, () -> Home.dialogText(R.id.tips_tv).equals("设置成功"));
	}
}
