package com.calvenex.appkettle.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.VerticalSeekBar;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import standin.cloud.CloudServer;
import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** The phone's and the user's part: a signed-in start that connects to the kettle and opens the home screen. */
final class Kitchen extends Host {

	/**
	 * Shared by every step of a test; fresh() clears only the token, so call() sends no session
	 * until signIn() sets one.
	 */
	static CloudServer cloud;
	static String userId, token;
	/** The home screen, run as the system runs it. */
	static ActivityController<MainActivity> screen;

	private Kitchen() {
	}

	/** Fresh stand-ins, a user signed in as LoginActivity stores one (profile fields as given), the phone on the router. */
	static void signIn(String... profile) throws Exception {
		fresh();
		Kettles.start();
		cloud = CloudServer.start();
		cloud.addAccount("ann@home.example", "secret1", true);
		JSONObject res = call("loginTripartite", new JSONObject().put("IdentificationCode", "ann@home.example")
				.put("passWord", "secret1").put("type", "1").put("loginType", "1"));
		// The profile arguments come in name/value pairs; an odd count throws on the missing
		// value. They go into the reply before it is stored, so the app reads them as the user's
		// own fields.
		for (int i = 0; i < profile.length; i += 2)
			res.getJSONObject("data").put(profile[i], profile[i + 1]);
		// Read after the profile fields are merged, so a "userId" or "token" pair given as profile
		// overrides the cloud's.
		userId = res.getJSONObject("data").getString("userId");
		token = res.getJSONObject("data").getString("token");
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
		sp.writeString("responseUserInfo", res.toString());
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
		// True means the first-login guide counts as seen, so open() shows no guide; StatusTest
		// writes false to get it.
		sp.writeBoolean("fristLogin" + userId, true);
		PhoneWifi.join("KettleLab");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * From the app's start: the kettle list connects to the one kettle it finds (renamed "Kitchen" before, so no
	 * rename screen) and opens the home screen, which shows the kettle's first status.
	 */
	static MainActivity home(String... profile) throws Exception {
		signIn(profile);
		return open();
	}

	static MainActivity open() throws Exception {
		kettle("apSsid", "AK_Kitchen");
		kettle("newVersion", "1.0.1");
		Intent toList = shadowOf(Host.launch()).getNextStartedActivity();
		ActivityController<KettleConnectListActivity> list = Robolectric.buildActivity(KettleConnectListActivity.class, toList)
				.setup();
		// The list starts the home screen only after it has found and connected to the kettle.
		until(45, () -> shadowOf(list.get()).peekNextStartedActivity() != null);
		Intent toHome = shadowOf(list.get()).getNextStartedActivity();
		// The list is torn down before the home screen is built, so only one screen is running.
		list.pause().stop().destroy();
		screen = Robolectric.buildActivity(MainActivity.class, toHome).setup();
		// Matches only a positive volume, so it waits for the kettle's first status; "0 ml" and
		// "--" do not match.
		until(15, () -> text(screen.get(), R.id.ml_tv).matches("[1-9]\\d* (ml|fl oz)"));
		return screen.get();
	}

	/** A call of the user to the cloud stand-in, as another phone of hers would make it; the decrypted reply. */
	static JSONObject call(String name, JSONObject req) throws Exception {
		// Before sign-in there is no token, so loginTripartite goes out without a session.
		if (token != null)
			req.put("token", token).put("userId", userId);
		return new JSONObject(cloud(name, req));
	}

	/** A new process: the app's static state as it starts, no link or probe to a kettle, no pending command. */
	static void fresh() throws Exception {
		token = null;
		Host.freshProcess();
	}

	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Gives "" if the view is missing or is not a TextView, so waits can keep polling without
		// throwing.
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** The text of a view in the dialog shown last, or "". */
	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null || !d.isShowing() ? null : d.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/**
	 * Taken once when the class loads, before any clockAt(), so zoneBack() restores the zone the
	 * tests started with.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	/** The phone's clock shows the given hour: its time zone is chosen so (at most maxEast hours east of UTC). */
	static void clockAt(int hour, int maxEast) {
		// The difference from the UTC hour is taken twice mod 24 because Java's % keeps the sign.
		// For hour 10 at UTC 20: (-10 % 24 + 24) % 24 = 14. With maxEast 6, 14 becomes 14 - 24 =
		// -10, so the zone is GMT-10.
		int h = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		// Only whole hours shift, so the minutes stay as in UTC.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d:00", h > maxEast ? h - 24 : h)));
	}

	static void zoneBack() {
		TimeZone.setDefault(ZONE);
	}

	/** The user drags the vertical bar to the value (a touch down and up at its height). */
	static void slide(VerticalSeekBar bar, int value) {
		// The bar's top is max and its bottom is 0, and +0.5 aims at the middle of a step. With
		// max 10, height 100 and value 7: (3.5) * 100 / 10 = 35 px from the top.
		float y = (bar.getMax() - value + 0.5f) * bar.getHeight() / bar.getMax();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, y, 0));
	}

	/** Waits until the kettle's state field has the value. */
	static void kettleIs(String field, Object value) throws Exception {
		// Compares as strings so 85, 85L and "85" all match; a missing field reads as "null".
		until(10, () -> String.valueOf(value).equals(String.valueOf(Kettles.state().get(field))));
	}

	/** The alarm set for ReminderReceiver with this extra, or null. */
	static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String extra) {
		// Returns the first alarm whose saved intent carries the extra, even if several do.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().hasExtra(extra))
				return a;
		return null;
	}

	/** The person at the kettle changes its state. */
	static void kettle(String field, Object value) throws Exception {
		Kettles.set(field, value);
	}
}
