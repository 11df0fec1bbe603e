/*
 * Walks through hotspot pairing end to end, starting with the phone joined to the network named
 * Kettles.NAME. It saves a router in WifiManager so that router's network id can be matched later.
 * It picks that router from the list the pairing screen fills and types its password into the
 * dialog. It then checks what the kettle stored and that the phone re-enabled the saved router.
 * routers() pulls the ListView out of its container and is also used by OrphanScreensTest.
 */
package com.calvenex.appkettle.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.ap.DeviceNetPairingActy;
import com.calvenex.appkettle.ui.activity.ap.DevicePairingActy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** Hotspot pairing: the phone on the kettle's AK_ hotspot hands the kettle a router from its list (3D, 3E), moves back to the router and finds the kettle there. */
@RunWith(RobolectricTestRunner.class)
public class HotspotPairingTest {

	/**
	 * Home.stop closes the links this test opened and clears pending requests before the next
	 * test.
	 */
	@After
	public void stop() throws Exception {
		Home.stop();
	}

	@Test
	public void handsTheKettleARouterAndFindsItThere() throws Exception {
		Home.start(Kettles.NAME);
		WifiManager wifi = (WifiManager) KettleApp.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"KettleLab\"";
		// The SSID carries the quotes WifiConfiguration expects; the returned id is compared with
		// the last enabled network later.
		int routerId = wifi.addNetwork(saved);
		Activity intro = Robolectric.buildActivity(DevicePairingActy.class).setup().get();
		Activity pairing = Home.tapNext(intro, DeviceNetPairingActy.class);

		ListView lv = routers(pairing, R.id.mListView);
		Home.until(40, () -> lv.getCount() == 3); // a request before the link is up is retried after 10 s
		// populateItems lays out the rows so getChildAt can return them.
		shadowOf(lv).populateItems();
		assertEquals("KettleLab", ((TextView) lv.getChildAt(1).findViewById(R.id.ssid_tv)).getText().toString());
		// Clicking the row opens the password dialog, which is reached through the latest dialog.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		((TextView) Home.dialogView(R.id.loginpwd_et)).setText("lab pass ");
		// The password was typed with a trailing space and the kettle must hold 'lab pass', so the
		// space is dropped before sending.
		Home.dialogView(R.id.yes_btn).performClick();

		// Returning to the router means enabling the network id saved above.
		Home.until(20, () -> shadowOf(wifi).getLastEnabledNetwork() != null
				&& shadowOf(wifi).getLastEnabledNetwork().first == routerId);
		JSONObject kettle = Kettles.state();
		assertEquals("KettleLab", kettle.getString("router"));
		assertEquals("lab pass", kettle.getString("routerPwd"));
		PhoneWifi.join("KettleLab");
		// After the phone joins the router, the screen gets a connectivity change; it must then
		// start the kettle list and finish.
		pairing.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Home.until(20, () -> shadowOf(pairing).peekNextStartedActivity() != null);
		Home.next(pairing, KettleConnectListActivity.class);
		assertTrue(pairing.isFinishing());
	}

	/** The list inside the pull-to-refresh stand-in. */
	static ListView routers(Activity a, int id) {
		ViewGroup pull = a.findViewById(id);
		// Only direct children are searched; the first ListView wins, and no list fails the test.
		for (int i = 0; i < pull.getChildCount(); i++)
			if (pull.getChildAt(i) instanceof ListView)
				return (ListView) pull.getChildAt(i);
		throw new AssertionError("no list");
	}
}
