/*
 * Opens four screens directly with Robolectric and checks that each one works once started: one
 * button moves on to the next screen, two lists fill from the same Wi-Fi scan, and a hotspot row
 * opens the network pairing screen.
 */
package com.calvenex.appkettle.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.KettleConnect01Activity;
import com.calvenex.appkettle.ui.activity.KettleConnectNetworkActivity;
import com.calvenex.appkettle.ui.activity.PressConnectActivity;
import com.calvenex.appkettle.ui.activity.ap.DeviceNetPairingActy;
import com.calvenex.appkettle.ui.activity.ap.KettleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** Screens nothing in the app starts: they work when started. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

	@Test
	public void workWhenStarted() throws Exception {
		Home.start(Kettles.NAME);
		// The scan holds HomeNet twice, the kettle's name and one other AK_ name.
		PhoneWifi.scan("HomeNet", Kettles.NAME, "HomeNet", "AK_Other");

		Activity press = Robolectric.buildActivity(PressConnectActivity.class).setup().get();
		press.findViewById(R.id.connect_btn).performClick();
		Home.next(press, KettleConnect01Activity.class);
		assertTrue(press.isFinishing());

		Activity nets = Robolectric.buildActivity(KettleConnectNetworkActivity.class).setup().get();
		Home.idle(100);
		// Three rows from four results: the list must show HomeNet only once.
		assertEquals(3, ((ListView) nets.findViewById(R.id.wifilist_lv)).getCount());

		Activity hotspots = Robolectric.buildActivity(KettleActivity.class).setup().get();
		// The hotspot screen is sent the scan-results broadcast by hand.
		hotspots.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Home.idle(100);
		ListView lv = HotspotPairingTest.routers(hotspots, R.id.lv_devices);
		assertEquals(1 + 2, lv.getCount());
		// A null view is passed; the click at position 1 must still start the pairing screen.
		lv.performItemClick(null, 1, 0);
		Home.until(10, () -> shadowOf(hotspots).peekNextStartedActivity() != null);
		assertEquals(DeviceNetPairingActy.class.getName(),
				shadowOf(hotspots).getNextStartedActivity().getComponent().getClassName());
	}
}
