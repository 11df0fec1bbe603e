/*
 * Tests tapping a kettle in the list: one on the local network is connected at Kettles.KETTLE_IP,
 * one away from home at Kettles.CLOUD_IP through the relay, and one still carrying its default
 * name opens the rename screen before home. The tests pair Home.start(true) with a "local" list
 * entry and Home.start(false) with a "cloud" one. Bindings are written to the cloud with
 * Home.call, and each connection test waits until the kettle's state reports status 3.
 */
package com.calvenex.appkettle.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.ChangeKettleNameActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.telbevan.telbevan.network.socket.SocketState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.kettle.Kettles;

/** Connecting from the list: straight to the kettle or through the cloud relay, then home or the rename screen first. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@After
	public void stop() {
		// Runs after every test, so each one starts from a fresh Home.start.
		Home.stop();
	}

	@Test
	public void aTappedLocalKettleIsConnectedOnTheLinkAndTurnedOn() throws Exception {
		Home.start(true);
		Kettles.set("apSsid", "AK_Tea");
		Home.call("setUserMachineBinding", new JSONObject().put("serialNumber", "KT-190001-0FF1")
				.put("macAddress", "KT-190001-0FF1").put("SSID", "Garage").put("power", "2.4"));
		Intent home = Home.tap(Home.list(), "Tea local");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The socket's host is the kettle's own address.
		assertEquals(Kettles.KETTLE_IP, SocketState.getInstance().getHost());
		// Waits for the kettle's state to report status 3.
		Home.until(10, () -> Kettles.state().getInt("status") == 3);
	}

	@Test
	public void aKettleAwayFromHomeIsConnectedThroughTheRelay() throws Exception {
		Home.start(false);
		Kettles.set("apSsid", "AK_Tea");
		Home.call("setUserMachineBinding", new JSONObject().put("serialNumber", Kettles.ID).put("macAddress", Kettles.ID)
				.put("SSID", "Tea").put("power", "2.4"));
		Intent home = Home.tap(Home.list(), "Tea cloud");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Away from home the socket's host is the relay address.
		assertEquals(Kettles.CLOUD_IP, SocketState.getInstance().getHost());
		Home.until(10, () -> Kettles.state().getInt("status") == 3);
	}

	@Test
	public void aKettleWithItsDefaultNameIsRenamedFirst() throws Exception {
		Home.start(true);
		Intent next = Home.tap(Home.list(), "01A1B2 local");
		assertEquals(ChangeKettleNameActivity.class.getName(), next.getComponent().getClassName());
		Activity rename = Home.open(next);
		// The rename field starts with the default name from the list entry.
		assertEquals("01A1B2", ((TextView) rename.findViewById(R.id.kettlename_et)).getText().toString());
		((TextView) rename.findViewById(R.id.kettlename_et)).setText("Tea");
		// The binding must be recorded before the name is saved.
		Home.until(10, () -> Home.bound().contains(Kettles.ID));
		rename.findViewById(R.id.save_btn).performClick();
		// Save leads to the home screen, and the kettle's apSsid becomes AK_Tea.
		assertEquals(MainActivity.class.getName(), Home.opened(rename).getComponent().getClassName());
		assertEquals("AK_Tea", Kettles.state().getString("apSsid"));
		// bound() lists each binding as id, a space, the name and a newline, so only this kettle
		// is left, now named Tea.
		Home.until(10, () -> Home.bound().equals(Kettles.ID + " Tea\n"));
	}
}
