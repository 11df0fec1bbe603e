package com.calvenex.appkettle.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.NetChangeHelper;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.network.socket.SocketManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import standin.cloud.CloudServer;
import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** The phone's and the user's part in the device tests: a signed-in start, the kettle list, the clock, waiting. */
final class Home extends Host {

	static CloudServer cloud;
	private static String userId, token;
	/**
	 * Each screen opened through open(), keyed by its activity, so opened() and stop() can take
	 * down the right controller.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	private Home() {
	}

	/** Stand-ins fresh, the SDK's kettle link from an earlier test closed, a user signed in who allowed location; the phone on the kettle's link or not. */
	static void start(boolean onLink) throws Exception {
		fresh();
		Kettles.start();
		cloud = CloudServer.start();
		cloud.addAccount("ann@home.example", "secret1", true);
		// Without a token, call() sends the login below bare, with no stale userId or token of an
		// earlier test.
		token = null;
		String res = call("loginTripartite", new JSONObject().put("IdentificationCode", "ann@home.example")
				.put("passWord", "secret1").put("type", "1").put("loginType", "1"));
		userId = new JSONObject(res).getJSONObject("data").getString("userId");
		token = new JSONObject(res).getJSONObject("data").getString("token");
		// The stored login reply and the versioned isLogin flag make the app start as this user,
		// without a sign-in screen.
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
		sp.writeString("responseUserInfo", res);
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
		shadowOf(KettleApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (onLink)
			PhoneWifi.join("HomeNet");
		else // off Wi-Fi a phone reports an empty DhcpInfo (Robolectric's default is none)
			shadowOf((WifiManager) KettleApp.getInstance().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
	}

	/**
	 * Robolectric keeps the app's static fields from test to test, where a phone would start a new process: those
	 * the device jobs meet start afresh (the SDK's link and probe closed, no pending commands, no receiver or
	 * awaited reply of an earlier test's app).
	 */
	private static void fresh() throws Exception {
		AcrossGetTool.stopConnect();
		DeviceProbeHelper.getInstance().stopProbe();
		screens.clear();
		// Nulls the helper's static instance, so this test's app builds a new one instead of
		// reusing an earlier test's.
		field(NetChangeHelper.class, "sCheckNetChangeHelper").set(null, null);
		((Map<?, ?>) field(AcrossGetTool.class, "MsgList").get(null)).clear();
		// An earlier test's unanswered send would otherwise keep this flag set.
		field(SocketManager.class, "isSending").set(SocketManager.getInstance(), false);
		// The liveness count starts from zero, so no silence carries over from an earlier test.
		AcrossGetTool.TimeOut_Count = 0;
		KettleApp.isChangeKettleDevice = false;
		KettleApp.isKettleOffline = false;
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Closes what the test opened (home stays: its end ends the process), and lets the socket's reply timer run out. */
	static void stop() {
		for (ActivityController<? extends Activity> c : screens.values())
			if (!(c.get() instanceof MainActivity))
				c.pause().stop().destroy();
		screens.clear();
		AcrossGetTool.stopConnect();
		DeviceProbeHelper.getInstance().stopProbe();
		idle(2500);
	}

	/** A call of the signed-in user to the cloud stand-in, as another phone of hers would make it; the decrypted reply. */
	static String call(String name, JSONObject req) throws Exception {
		// Only the login in start() goes out while the token is null; every later call carries the
		// user's credentials.
		if (token != null)
			req.put("token", token).put("userId", userId);
		return cloud(name, req);
	}

	/** The user's kettles at the cloud: "serialNumber SSID" a line. */
	static String bound() throws Exception {
		JSONArray list = new JSONObject(call("getUserMachineList", new JSONObject())).optJSONArray("data");
		StringBuilder sb = new StringBuilder();
		// An account with no kettles may have no data array; the result is then "".
		for (int i = 0; list != null && i < list.length(); i++)
			sb.append(list.getJSONObject(i).getString("serialNumber")).append(' ')
					.append(list.getJSONObject(i).getString("SSID")).append('\n');
		return sb.toString();
	}

	/** From the app's start to the kettle list. */
	static Activity list() {
		// The launcher screen starts the list; the list is built from the intent it started.
		return open(shadowOf(Host.launch()).getNextStartedActivity());
	}

	/** Opens the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent i) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
			screens.put(c.get(), c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The kettle rows as shown: "name how" a line, how = local, cloud or offline (by the row's icon). */
	static String rows(ListView lv) {
		// Lays out the rows, so getChildAt finds them.
		shadowOf(lv).populateItems();
		StringBuilder sb = new StringBuilder();
		// Footer views follow the rows and are left out.
		for (int i = 0; i < lv.getChildCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getChildAt(i);
			int icon = shadowOf(((ImageView) row.findViewById(R.id.kettle_iv)).getDrawable()).getCreatedFromResId();
			sb.append(((TextView) row.findViewById(R.id.kettle_tv)).getText()).append(' ')
					.append(icon == R.drawable.icon_wifi_wifi ? "local" : icon == R.drawable.link_mode_cloud ? "cloud"
							: icon == R.drawable.icon_wifi_nonn ? "offline" : "?").append('\n');
		}
		return sb.toString();
	}

	/** Waits for the row, taps it, and waits for the screen the app opens once connected. */
	static Intent tap(Activity list, String row) throws Exception {
		ListView lv = list.findViewById(R.id.kettle_lv);
		// The "\n" makes the row end where the wanted text ends.
		until(20, () -> rows(lv).contains(row + "\n"));
		// The row's place among the shown lines is its list position; the wait above ensures it is
		// found.
		lv.performItemClick(null, java.util.Arrays.asList(rows(lv).split("\n")).indexOf(row), 0);
		return opened(list);
	}

	/** Waits for the screen the activity opens next; the system ends the activity if it finished itself. */
	static Intent opened(Activity a) throws Exception {
		// peek, not get, leaves the intent for getNextStartedActivity below.
		until(20, () -> shadowOf(a).peekNextStartedActivity() != null);
		// Removing the controller keeps stop() from tearing the screen down a second time.
		if (a.isFinishing() && screens.containsKey(a))
			screens.remove(a).pause().stop().destroy();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The text of the tip dialog showing last, or "". */
	static String tip() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none.
		TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tips_tv);
		return t == null ? "" : t.getText().toString();
	}

}
