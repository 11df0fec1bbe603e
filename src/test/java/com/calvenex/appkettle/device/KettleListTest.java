/*
 * Drives the kettle list screen against the local CloudServer and the kettle that Kettles runs,
 * through the Home helpers. Each test calls Home.start, with the phone on the kettle's Wi-Fi or
 * off it, then binds kettles at the cloud as another phone would, and opens the list. It then
 * waits on the rows as text, each line "name how", or on the cloud's bindings. Home.stop after
 * each test closes the screens and the SDK link and lets the reply timer lapse, so that no
 * connection or pending command carries over into the next test.
 */
package com.calvenex.appkettle.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.KettleApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** The kettle list: what it finds and shows, binding, pull to refresh, delete, and a new scan on a network change. */
@RunWith(RobolectricTestRunner.class)
public class KettleListTest {

	/**
	 * A serial bound at the cloud only. No kettle answers for it, so the tests expect its row,
	 * named by its SSID "Garage", to show offline.
	 */
	private static final String GARAGE = "KT-190001-0FF1";

	/**
	 * Runs after every test, whether it passed or failed. Without it the next test would start
	 * with this test's screens and socket still live.
	 */
	@After
	public void stop() {
		Home.stop();
	}

	/**
	 * The serial also serves as the MAC address, and the SSID is the name the row shows.
	 */
	private static void bindGarage() throws Exception {
		Home.call("setUserMachineBinding", new JSONObject().put("serialNumber", GARAGE).put("macAddress", GARAGE)
				.put("SSID", "Garage").put("power", "2.4"));
	}

	/**
	 * On the home Wi-Fi, the list shows the cloud-only kettle as offline and the reachable kettle
	 * as local. The app then binds the local one itself.
	 */
	@Test
	public void showsBoundAndLocalKettlesAndBindsTheLocalOne() throws Exception {
		Home.start(true);
		bindGarage();
		ListView lv = Home.list().findViewById(R.id.kettle_lv);
		// Rows come in order, the bound kettle first and the found one after it.
		Home.until(20, () -> Home.rows(lv).equals("Garage offline\n01A1B2 local\n"));
		// The app's own binding stores the local kettle under its serial with SSID "01A1B2", the
		// name its row shows.
		Home.until(10, () -> Home.bound().contains(Kettles.ID + " 01A1B2\n"));
		assertTrue(Home.cloud.calls.contains("setUserMachineCloudIp"));
	}

	@Test
	public void pullToRefreshFindsAKettleBoundElsewhere() throws Exception {
		// Off Wi-Fi, the phone reports an empty DhcpInfo, so a local search finds nothing.
		Home.start(false);
		Activity list = Home.list();
		ListView lv = list.findViewById(R.id.kettle_lv);
		// The lines that follow wait for the first cloud query, give its background thread 300
		// real milliseconds, then run 1.5 s of queued main-thread work. The list is then settled
		// and empty.
		Home.until(10, () -> Home.cloud.calls.contains("getUserMachineList"));
		Thread.sleep(300);
		Home.idle(1500); // the list has the account's (no) kettles and has searched
		assertEquals("", Home.rows(lv));
		// A binding made behind the screen's back. The open list only learns of it through the
		// refresh below.
		Home.call("setUserMachineBinding", new JSONObject().put("serialNumber", Kettles.ID).put("macAddress", Kettles.ID)
				.put("SSID", "01A1B2").put("power", "2.4"));
		((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
		Home.until(20, () -> Home.rows(lv).equals("01A1B2 cloud\n"));
	}

	/**
	 * A long press offers delete. The tests expect it to be refused for a kettle the phone reaches
	 * locally, and done for an offline one.
	 */
	@Test
	public void deletesAnOfflineKettleOnly() throws Exception {
		Home.start(true);
		bindGarage();
		ListView lv = Home.list().findViewById(R.id.kettle_lv);
		Home.until(20, () -> Home.rows(lv).equals("Garage offline\n01A1B2 local\n"));
		Home.until(10, () -> Home.bound().contains(Kettles.ID));
		// Row 1 is the local kettle, so the app must refuse and show the cannot-delete tip.
		delete(lv, 1);
		assertEquals(KettleApp.getInstance().getString(R.string.appkettle_cannot_del), Home.tip());
		// Row 0 is Garage, which is offline, so the app deletes it at the cloud.
		delete(lv, 0);
		Home.until(10, () -> Home.tip().equals("Deleted success"));
		assertEquals(Kettles.ID + " 01A1B2\n", Home.bound());
		Home.until(20, () -> Home.rows(lv).equals("01A1B2 local\n"));
	}

	/** Away from home: the offline kettle is deleted; the one the device cloud reaches stays listed, also after a refresh. */
	@Test
	public void deleteAwayFromHomeKeepsTheOtherKettle() throws Exception {
		Home.start(false);
		bindGarage();
		Home.call("setUserMachineBinding", new JSONObject().put("serialNumber", Kettles.ID).put("macAddress", Kettles.ID)
				.put("SSID", "01A1B2").put("power", "2.4"));
		Activity list = Home.list();
		ListView lv = list.findViewById(R.id.kettle_lv);
		Home.until(20, () -> Home.rows(lv).equals("Garage offline\n01A1B2 cloud\n"));
		delete(lv, 0);
		Home.until(10, () -> Home.tip().equals("Deleted success"));
		// Each pass lets 20 real seconds go by. A reload or late reply that brought Garage back,
		// or dropped the other kettle, would break the assertion after the pass.
		for (int pass = 0; pass < 2; pass++) { // 20 s after the delete, then 20 s after a pull to refresh
			if (pass == 1)
				((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
			// Wall-clock pacing, with 50 ms of main-thread time every 20 ms, lets replies from
			// background threads be dispatched as they arrive.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20))
				Home.idle(50);
			assertEquals("01A1B2 cloud\n", Home.rows(lv));
		}
		// The phone never joined Wi-Fi, so the banner still reads network_unavailable even though
		// the cloud reaches the kettle.
		assertEquals(list.getString(R.string.network_unavailable), ((TextView) list.findViewById(R.id.network_tv)).getText().toString());
	}

	@Test
	public void aNetworkChangeScansAgain() throws Exception {
		Home.start(false);
		// The broadcast is sticky, so the receiver the list registers gets it at once.
		KettleApp.getInstance().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ListView lv = Home.list().findViewById(R.id.kettle_lv);
		Home.until(10, () -> Home.cloud.calls.contains("setUserMachineCloudIp"));
		Thread.sleep(300);
		// The 6 s of main-thread time let the search and bind run to their end with nothing found.
		Home.idle(6000); // the list has searched and bound what it found: nothing
		assertEquals("", Home.rows(lv));
		// Once the phone joins the kettle's network, a second connectivity broadcast should make
		// the list search again, find the kettle and bind it.
		PhoneWifi.join("HomeNet");
		KettleApp.getInstance().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Home.until(20, () -> Home.bound().contains(Kettles.ID));
		assertEquals("01A1B2 local\n", Home.rows(lv));
	}

	/** A long press on the row, then the delete button of the menu it opens. */
	private static void delete(ListView lv, int row) {
		// The row view and its position are passed in the same way the ListView would pass them
		// for a real long press.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
		// The menu is the latest dialog. The first child of its content's first child is the
		// delete button.
		ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
	}
}
