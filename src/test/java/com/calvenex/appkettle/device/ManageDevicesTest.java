/*
 * Drives the manage-devices screen end to end. A second kettle is bound straight through the cloud
 * call, and the local kettle is connected by tapping its entry, so the list holds one kettle that
 * is not connected and one that is. Renames then go through the rename screen that the list
 * starts. Home.start and Home.stop bracket each test.
 */
package com.calvenex.appkettle.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.kettle.Kettles;

/** Manage devices: the account's kettles from the cloud; the connected one is renamed there (45, then setMachineInfo), or the rename is refused. */
@RunWith(RobolectricTestRunner.class)
public class ManageDevicesTest {

	@After
	public void stop() {
		Home.stop();
	}

	@Test
	public void listsTheAccountsKettlesAndRenamesTheConnectedOne() throws Exception {
		Home.start(true);
		// The row shows this name without its "AK_" prefix ("Tea"), and a rename writes the prefix
		// back, so "Kitchen" becomes "AK_Kitchen".
		Kettles.set("apSsid", "AK_Tea");
		// Binds a kettle that is never connected, named "Garage", to the account.
		Home.call("setUserMachineBinding", new JSONObject().put("serialNumber", "KT-190001-0FF1")
				.put("macAddress", "KT-190001-0FF1").put("SSID", "Garage").put("power", "2.4"));
		Home.tap(Home.list(), "Tea local");
		Home.until(10, () -> Home.bound().contains(Kettles.ID));
		MenuItemActivity manage = open(new Intent().putExtra("menutype", "manage_devices"));
		ListView lv = manage.findViewById(R.id.manage_lv);
		// The adapter fills in the background, so both rows must arrive before populateItems;
		// otherwise getChildAt returns null.
		Home.until(10, () -> lv.getAdapter() != null && lv.getCount() == 2);
		// Robolectric lays out no list children, so the rows are built here before getChildAt can
		// reach them.
		shadowOf(lv).populateItems();
		assertEquals("Garage", name(lv, 0));
		assertEquals("Tea", name(lv, 1));
		// Row 0 is the kettle that is not connected, so the rename is refused with a tip instead
		// of a new screen.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(KettleApp.getInstance().getString(R.string.manage_devices_tips), Home.tip());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		MenuItemActivity rename = open(shadowOf(manage).getNextStartedActivity());
		((TextView) rename.findViewById(R.id.num_value_et)).setText("Kitchen");
		rename.findViewById(R.id.edit_btn).performClick();
		Home.until(10, () -> Home.tip().equals(KettleApp.getInstance().getString(R.string.modify_Kettle_name_success)));
		assertEquals("AK_Kitchen", Kettles.state().getString("apSsid"));
		// Each binding is one "id name" line, and only the renamed kettle's line changes.
		assertEquals("KT-190001-0FF1 Garage\n" + Kettles.ID + " Kitchen\n", Home.bound());

		lv.performItemClick(lv.getChildAt(1), 1, 1); // renamed again once the session has ended: the cloud refuses it
		MenuItemActivity again = open(shadowOf(manage).getNextStartedActivity());
		((TextView) again.findViewById(R.id.num_value_et)).setText("Study");
		// Ending the sessions between opening the screen and pressing the button makes the cloud
		// refuse the rename.
		Home.cloud.endSessions();
		again.findViewById(R.id.edit_btn).performClick();
		Home.until(10, () -> Home.tip().equals(KettleApp.getInstance().getString(R.string.modify_Kettle_name_failed)));
	}

	/**
	 * The started intents carry no usable class, so it is set here. The idle lets the new screen's
	 * posted work run before it is used.
	 */
	private static MenuItemActivity open(Intent i) {
		i.setClass(KettleApp.getInstance(), MenuItemActivity.class);
		MenuItemActivity a = (MenuItemActivity) Home.open(i);
		Home.idle(50);
		return a;
	}

	private static String name(ListView lv, int row) {
		return ((TextView) lv.getChildAt(row).findViewById(R.id.name_tv)).getText().toString();
	}
}
