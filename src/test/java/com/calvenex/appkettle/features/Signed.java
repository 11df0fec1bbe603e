package com.calvenex.appkettle.features;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.NetChangeHelper;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.sun.net.httpserver.HttpServer;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.DeviceProbeHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.cloud.CloudServer;
import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** The user's and the phone's part: Ann signed in on the cloud stand-in, the kettle she chose, the menu's screens, waiting. */
final class Signed {

	/**
	 * Static so that the helpers and the tests share one signed-in user. Each in() replaces them.
	 */
	static CloudServer cloud;
	static String userId, token;

	private Signed() {
	}

	/** Ann signed in, stored as LoginActivity stores her after loginTripartite. */
	static void in() throws Exception {
		Host.noHomeKeyReceivers();
		// Started again on every in(), which is what brings it back after offline().
		cloud = CloudServer.start();
		String res = login("ann@home.example");
		JSONObject data = new JSONObject(res).getJSONObject("data");
		userId = data.getString("userId");
		token = data.getString("token");
		// The preferences must be initialised with the app before the writes below.
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
		sp.writeString("responseUserInfo", res);
		sp.writeString("userName", "ann@home.example");
		sp.writeString("userPassword", "secret1");
		// The login flag's key includes KettleApp.APP_VERSION_LOCAL and must be built the same way
		// the app builds it.
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
	}

	/** A new account signed in; the decrypted loginTripartite reply. */
	static String login(String account) throws Exception {
		// Every account gets the same password, the one sent below.
		cloud.addAccount(account, "secret1", true);
		// There is no user id or token yet; call() adds them only when a token is given.
		return call(null, null, "loginTripartite", new JSONObject().put("IdentificationCode", account)
				.put("passWord", "secret1").put("type", "1").put("loginType", "1"));
	}

	/** From the app's start on the kettle's router: the list connects to the one kettle by itself; the home screen. */
	static Activity home() throws Exception {
		// A fresh process: no net watcher left registered by an earlier test's kettle list.
		Field watcher = NetChangeHelper.class.getDeclaredField("sCheckNetChangeHelper");
		watcher.setAccessible(true);
		watcher.set(null, null);
		// Connections and probing left from an earlier test are stopped before the kettle starts.
		AcrossGetTool.stopConnect();
		DeviceProbeHelper.getInstance().stopProbe();
		Kettles.start();
		in();
		// Location is granted before the list starts.
		shadowOf(KettleApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		PhoneWifi.join("KettleLab");
		Kettles.set("apSsid", "AK_Kitchen");
		ActivityController<KettleConnectListActivity> list = Robolectric.buildActivity(KettleConnectListActivity.class,
				shadowOf(Host.launch()).getNextStartedActivity()).setup();
		// The list moves on by itself; wait until it has started the next screen.
		until(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
		Activity home = Host.follow(list.get());
		// The list is taken down once the home screen is up.
		list.pause().stop().destroy();
		return home;
	}

	/** What a test left in the app's statics, cleared for the tests after it. */
	static void reset() {
		AcrossGetTool.stopConnect();
		DeviceProbeHelper.getInstance().stopProbe();
		// 2.5 s of looper time lets pending posts and timeouts run before the statics are cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		KettleApp.deviceBean = null;
		KettleApp.APP_DOWNLOADURL = null;
		KettleApp.goManualModeStatus = false;
		KettleApp.currentWaterTemperature = 0;
	}

	/** The kettle chosen on the kettle list, as the list keeps it. */
	static DeviceItemBean kettle() {
		DeviceItemBean bean = new DeviceItemBean();
		bean.setDeviceId("AK0001");
		// The AP name is a JSON string whose AP_ssid and devRouter match the two statics set
		// below.
		bean.setDeviceApName("{\"power\":\"2400\",\"AP_ssid\":\"AK_kettle1\",\"devRouter\":\"home\"}");
		KettleApp.deviceBean = bean;
		KettleApp.Ssid = "AK_kettle1";
		KettleApp.KettleDevRouter = "home";
		return bean;
	}

	/** A call of Ann's to the cloud stand-in from another phone of hers; the decrypted reply. */
	static String call(String name, JSONObject req) throws Exception {
		return call(userId, token, name, req);
	}

	static String call(String userId, String token, String name, JSONObject req) throws Exception {
		if (token != null)
			req.put("token", token).put("userId", req.optString("userId", userId));
		return Host.cloud(name, req);
	}

	/** The phone loses the network: the cloud stops answering until the next in(). */
	static void offline() throws Exception {
		Field running = CloudServer.class.getDeclaredField("running"), server = CloudServer.class.getDeclaredField("server");
		running.setAccessible(true);
		server.setAccessible(true);
		((HttpServer) server.get(running.get(null))).stop(0);
		running.set(null, null);
	}

	/** The screen the menu opens for this menutype. */
	static MenuItemActivity open(String menutype) {
		return open(new Intent(KettleApp.getInstance(), MenuItemActivity.class).putExtra("menutype", menutype));
	}

	static MenuItemActivity open(Intent i) {
		Host.noHomeKeyReceivers();
		MenuItemActivity a = Robolectric.buildActivity(MenuItemActivity.class, i).setup().get();
		idle();
		return a;
	}

	/** The screen the activity opened last. */
	static MenuItemActivity next(Activity a) {
		return open(shadowOf(a).getNextStartedActivity());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View row(ListView lv, int i) {
		// Rows exist only after the items are populated. getChildAt gives null for an index past
		// them.
		shadowOf(lv).populateItems();
		return lv.getChildAt(i);
	}

	/** The text of a view in the dialog shown last, or "". */
	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// No dialog, or no such text view in it, gives "" rather than an exception.
		View v = d == null ? null : d.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	static void idle() {
		// Runs only tasks due within the next 200 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	interface Cond {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds (network replies come on other threads). */
	static void until(Cond c) throws Exception {
		// At most 600 rounds of 200 ms looper time and a 20 ms real sleep, so about 12 s of wall
		// clock.
		for (int i = 0; i < 600 && !c.holds(); i++) {
			idle();
			Thread.sleep(20);
		}
		// Checked once more, so a condition that came true in the last round still passes.
		if (!c.holds())
			throw new AssertionError("timed out");
	}
}
