package com.calvenex.appkettle.pairing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.db.dao.DeviceRecordDao;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.helper.DeviceProbeHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.cloud.CloudServer;
import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** The phone's and the user's part in the pairing tests: a signed-in start on the kettle list, the clock, waiting. */
final class Home extends Host {

	private Home() {
	}

	/** Stand-ins fresh, the SDK's links of an earlier test closed, a user signed in who allowed location, the phone on the network. */
	static void start(String ssid) throws Exception {
		stop();
		new DeviceRecordDao(KettleApp.getInstance()).delete(Kettles.ID); // the SDK's database outlives a test
		Kettles.start();
		CloudServer.start().addAccount("ann@home.example", "secret1", true);
		// Signs in at the cloud directly and stores the reply as the login screen would.
		String res = cloud("loginTripartite", new JSONObject().put("IdentificationCode", "ann@home.example")
				.put("passWord", "secret1").put("type", "1").put("loginType", "1"));
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
		sp.writeString("responseUserInfo", res);
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
		shadowOf(KettleApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		PhoneWifi.join(ssid);
	}

	/** Closes the kettle link, the searches and the smart-config threads a test opened, and lets the socket's reply timer run out (the looper's queue does not outlive a test). */
	static void stop() throws Exception {
		AcrossGetTool.stopConnect();
		DeviceProbeHelper.getInstance().stopProbe();
		ConfigureHelper.getInstance().stopConfigure();
		// Runs after every link and thread is closed, so nothing new gets queued while the timers
		// run out.
		idle(2500);
		// requests left unanswered on the closed link would time out into the next test's handlers
		Field pending = AcrossGetTool.class.getDeclaredField("MsgList");
		pending.setAccessible(true);
		((Map<?, ?>) pending.get(null)).clear();
		// Otherwise the next test would start partway toward the offline state.
		AcrossGetTool.TimeOut_Count = 0;
	}

	/** From the app's start to the kettle list. */
	static Activity list() throws Exception {
		return Host.follow(Host.launch());
	}

	/** From the app's start: the list finds the one kettle on the router and connects to it by itself; the home screen. */
	static Activity main() throws Exception {
		start("KettleLab");
		Kettles.set("apSsid", "AK_Kitchen");
		Activity list = list();
		// The list starts the next screen only after connecting.
		until(30, () -> shadowOf(list).peekNextStartedActivity() != null);
		return next(list, MainActivity.class);
	}

	/** The controller of the screen next() opened last, for the system's part in its life. */
	static ActivityController<? extends Activity> opened;

	/** Opens the screen the activity started last, after checking its class. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// A wrong or missing start fails with the intent actually started, or null.
		if (i == null || !i.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError(expected.getSimpleName() + " expected, started: " + i);
		// Replaced on every call; only the last screen's controller is kept.
		opened = Robolectric.buildActivity(expected, i).setup();
		return opened.get();
	}

	static Activity tapNext(Activity a, Class<? extends Activity> expected) {
		a.findViewById(R.id.next_tv).performClick();
		return next(a, expected);
	}

	/** The names on the kettle list's rows, one a line. */
	static String rows(ListView lv) {
		// Rows exist as children only once populated; only the rows created are counted.
		shadowOf(lv).populateItems();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(R.id.kettle_tv);
			// Rows without a name view are skipped.
			if (t != null)
				sb.append(t.getText()).append('\n');
		}
		return sb.toString();
	}

	static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The text of a view in the dialog shown last, or "". */
	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null || !d.isShowing() ? null : d.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** The phone drops Wi-Fi (no active network). */
	static void wifiOff() {
		// A null network info means the phone has no active connection.
		shadowOf((ConnectivityManager) KettleApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}
}
