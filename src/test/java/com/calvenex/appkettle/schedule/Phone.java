package com.calvenex.appkettle.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import standin.cloud.CloudServer;
import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** The phone and its user in the schedule tests: signed in, the app connected to the kettle stand-in, the clock. */
final class Phone {

	static CloudServer cloud;
	private static ActivityController<MainActivity> home;
	static String userId;
	private static String token;
	/**
	 * The zone at class load, before clockAt moves it. signIn restores it for every test.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	private Phone() {
	}

	/** Fresh cloud (and kettle) stand-ins; a user signed in as LoginActivity stores one; the phone on the kettle's router. */
	static void signIn(boolean kettle) throws Exception {
		TimeZone.setDefault(ZONE);
		Host.freshProcess(); // also no reply still awaited by the socket of an earlier test: its timer died with that test
		if (kettle) {
			Kettles.start();
			Kettles.set("apSsid", "AK_Kitchen");
			// The phone joins the kettle's router, so the kettle list can find the kettle.
			PhoneWifi.join(Kettles.state().getString("router"));
			shadowOf(KettleApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		cloud = CloudServer.start();
		// Null so that call() adds no token or userId of an earlier test to the login.
		token = null;
		String res = login("ann@home.example");
		userId = new JSONObject(res).getJSONObject("data").getString("userId");
		token = new JSONObject(res).getJSONObject("data").getString("token");
		// This is the reply LoginActivity would store, so the app starts signed in.
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
		sp.writeString("responseUserInfo", res);
		// The login flag is keyed by the app version.
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
	}

	/** A new account signed in (on another phone); the reply with its userId and token. */
	static String login(String account) throws Exception {
		cloud.addAccount(account, "secret1", true);
		return call("loginTripartite", new JSONObject().put("IdentificationCode", account).put("passWord", "secret1")
				.put("type", "1").put("loginType", "1").put("token", ""));
	}

	/** From the app's start to the home screen: the kettle list connects to the one kettle it finds, and is closed. */
	static MainActivity home() throws Exception {
		// The launch screen goes on to the kettle list, and that start intent is replayed here.
		Intent toList = shadowOf(Host.launch()).getNextStartedActivity();
		ActivityController<KettleConnectListActivity> list = Robolectric.buildActivity(KettleConnectListActivity.class, toList).setup();
		Intent[] main = new Intent[1];
		// Each pass drains every started intent and keeps the one for MainActivity, since other
		// screens may start before it.
		until(() -> {
			for (Intent i; (i = shadowOf(list.get()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName()))
					main[0] = i;
			return main[0] != null;
		});
		list.pause().stop().destroy();
		home = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
		return home.get();
	}

	/** Closes the home screen, so that it holds the kettle's status frames no more (flagged, its close ends no process). */
	static void end() {
		if (home != null) {
			KettleApp.isChangeKettleDevice = true;
			home.pause().stop().destroy();
		}
		home = null;
	}

	/** The app goes to the background and comes back to the front on its home screen. */
	static void toFront() {
		// Pause and stop, then restart and resume. saveAndPush uses this to make the app push its
		// schedule again.
		home.pause().stop();
		home.restart().resume();
	}

	/** The screen the left menu opens for this menutype. */
	static ActivityController<MenuItemActivity> open(String menutype) {
		return open(new Intent(KettleApp.getInstance(), MenuItemActivity.class).putExtra("menutype", menutype));
	}

	static ActivityController<MenuItemActivity> open(Intent i) {
		return Robolectric.buildActivity(MenuItemActivity.class, i).setup();
	}

	/** Opens the screen and waits for the schedule it asks the cloud for. */
	static ActivityController<MenuItemActivity> ready(String menutype) throws Exception {
		// Counts the dialogs before opening, so the loading dialog is the first one shown after
		// that count.
		int shown = ShadowDialog.getShownDialogs().size();
		ActivityController<MenuItemActivity> c = open(menutype);
		Dialog loading = ShadowDialog.getShownDialogs().get(shown);
		until(() -> !loading.isShowing());
		return c;
	}

	/** Turns the time wheels to this time. */
	static void time(Activity a, int hour, int min) {
		((LoopView) a.findViewById(R.id.hour_lv)).setInitPosition(hour);
		((LoopView) a.findViewById(R.id.min_lv)).setInitPosition(min);
	}

	/** Picks weekdays as the user does: the picker covers the screen, then returns its result to it. */
	static void pickDays(ActivityController<MenuItemActivity> screen, int... days) {
		screen.get().findViewById(R.id.weekdays_rl).performClick();
		Intent pick = shadowOf(screen.get()).getNextStartedActivity();
		// The screen stops while the picker covers it. Its result arrives after restart and before
		// resume, in the lifecycle order of a returning activity.
		screen.pause().stop();
		MenuItemActivity picker = open(pick).get();
		for (int id : days)
			picker.findViewById(id).performClick();
		screen.restart();
		shadowOf(screen.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		screen.resume();
		idle(50);
	}

	/** A call of the user (or, with another token, of someone else) to the cloud stand-in; the decrypted reply. */
	static String call(String name, JSONObject req) throws Exception {
		// A token already in the request is kept, whether someone else's or the empty one of a
		// login. Otherwise the signed-in user's token and userId are added.
		if (token != null && !req.has("token"))
			req.put("token", token).put("userId", userId);
		return Host.cloud(name, req);
	}

	/** The kettle's schedule as the cloud holds it. */
	static JSONObject cloudSchedule() throws Exception {
		return new JSONObject(call("getScheduleInfo", new JSONObject().put("serialNumber", Kettles.ID))).getJSONObject("data");
	}

	/** The phone's time zone is set so that its clock reads this time of day now, to the minute (weekday as it falls). */
	static Calendar clockAt(int hour, int min) {
		// Wanted minute of the day less the current UTC minute, wrapped into -720..719. UTC 10:00
		// (600) and 07:00 wanted (420): (420-600+720) mod 1440 = 540, and 540-720 = -180, so
		// UTC-3.
		long minutes = Math.floorMod(hour * 60 + min - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) minutes * 60)));
		// Now, in the new default zone.
		return Calendar.getInstance();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) KettleApp.getInstance().getSystemService(AlarmManager.class));
	}

	static void idle(long ms) {
		// Advances the looper clock and runs the tasks due in that time. No real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	interface Cond {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds (replies of the cloud and the kettle come on other threads). */
	static void until(Cond c) throws Exception {
		// Allows 30 s of real time, while the looper clock moves 50 ms each pass.
		for (long end = System.currentTimeMillis() + 30000; !c.holds();) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle(50);
			// The real sleep lets other threads deliver their replies.
			Thread.sleep(20);
		}
	}

	/** Whether a dialog showing has a text view with this text. */
	static boolean showing(String text) {
		// The shown dialogs include dismissed ones, so isShowing is checked.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && has(d.getWindow().getDecorView(), text))
				return true;
		return false;
	}

	/**
	 * Searches the view tree depth first for an exact text match.
	 */
	private static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (has(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}
}
