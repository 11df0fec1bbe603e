package com.calvenex.appkettle.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Alexa users: from my account on the kettle's Wi-Fi, the kettle's bound users; one removed by its swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class AlexaUsersTest {

	@Test
	public void boundUsersRemoveOne() throws Exception {
		Signed.in();
		Signed.kettle();
		String bind = new JSONObject().put("serialNumber", "AK0001").put("SSID", "kettle1").put("power", "2.4").toString();
		Signed.call("setUserMachineBinding", new JSONObject(bind));
		JSONObject bob = new JSONObject(Signed.login("bob@home.example")).getJSONObject("data");
		Signed.call(bob.getString("userId"), bob.getString("token"), "setUserMachineBinding", new JSONObject(bind));
		KettleApp app = KettleApp.getInstance();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("\"home\"");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

		MenuItemActivity account = Signed.open("myaccount");
		account.findViewById(R.id.manage_user_rl).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals("alexa_users", next.getStringExtra("menutype"));
		SwipeMenuListView lv = Signed.open(next).findViewById(R.id.manage_alexa_lv);
		Signed.until(() -> lv.getAdapter() != null && lv.getCount() == 2);
		shadowOf(lv).populateItems();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		lv.getSwipeMenuLayout().getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		Signed.until(() -> lv.getCount() == 1);
		assertEquals("User access removed.", Signed.dialogText(R.id.tips_tv));
		JSONArray left = new JSONObject(Signed.call("getMachineUserList", new JSONObject().put("serialNumber", "AK0001"))).getJSONArray("data");
		assertEquals("ann@home.example", left.getJSONObject(0).getString("account") + (left.length() == 1 ? "" : "+"));
	}
}
