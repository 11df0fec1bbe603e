/*
 * Opens Alexa users from My account and checks the kettle's bound users there. Two accounts, ann
 * and bob, bind the same kettle at the cloud. With the phone on Wi-Fi and location granted, the
 * list shows both. Removing bob through the swipe menu and its confirm dialog leaves only ann, at
 * the cloud as well.
 */
package com.calvenex.appkettle.features;

import static com.calvenex.appkettle.features.Signed.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.PhoneWifi;

/** Alexa users: from my account on the kettle's Wi-Fi, the kettle's bound users; one removed by its swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class AlexaUsersTest {

	@After
	public void tearDown() {
		reset();
	}

	@Test
	public void boundUsersRemoveOne() throws Exception {
		in();
		kettle();
		// The binding is kept as a string, and each account's call gets its own JSONObject parsed
		// from it.
		String bind = new JSONObject().put("serialNumber", "AK0001").put("SSID", "kettle1").put("power", "2.4").toString();
		call("setUserMachineBinding", new JSONObject(bind));
		JSONObject bob = new JSONObject(login("bob@home.example")).getJSONObject("data");
		// Bob binds the same serial with his own id and token, so the kettle has two users.
		call(bob.getString("userId"), bob.getString("token"), "setUserMachineBinding", new JSONObject(bind));
		PhoneWifi.join("home");
		shadowOf(KettleApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

		MenuItemActivity account = open("myaccount");
		click(account, R.id.manage_user_rl);
		Intent users = shadowOf(account).getNextStartedActivity();
		assertEquals("alexa_users", users.getStringExtra("menutype"));
		SwipeMenuListView lv = open(users).findViewById(R.id.manage_alexa_lv);
		until(() -> lv.getAdapter() != null && lv.getCount() == 2);
		// The long press on row 1 opens its swipe menu. The first menu child is remove, and the
		// dialog's OK confirms it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		lv.getSwipeMenuLayout().getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		until(() -> lv.getCount() == 1);
		assertEquals("User access removed.", dialogText(R.id.tips_tv));
		JSONArray left = new JSONObject(call("getMachineUserList", new JSONObject().put("serialNumber", "AK0001"))).getJSONArray("data");
		assertEquals("1 ann@home.example", left.length() + " " + left.getJSONObject(0).getString("account"));
	}
}
