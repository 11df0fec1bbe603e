package com.calvenex.appkettle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.NetChangeHelper;
import com.calvenex.appkettle.service.HomeWatcherReceiver;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.calvenex.appkettle.ui.activity.SplashActivity;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.network.socket.SocketManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import standin.kettle.Kettles;

/** The phone's part: starts the launcher, runs the clock, and opens the screens the app asks for. */
public class Host {

	protected Host() {
	}

	/** Starts the launcher and lets the splash delay pass; returns the splash. */
	public static Activity launch() {
		// Must run before the splash is built, or a receiver left by an earlier test stays set.
		noHomeKeyReceivers();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper 2000 ms so the splash's delayed start has run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return splash;
	}

	/** Opens the screen that the given activity last started, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// null when the activity started nothing, e.g. it only finished.
		if (next == null)
			return null;
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The started intent is passed on, so the new screen sees its extras.
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A call to the cloud stand-in, as another phone would make it; the decrypted reply. */
	public static String cloud(String name, JSONObject req) throws Exception {
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://ak.teapot.example/v3/api/app/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// The encrypted request is sent as the form field data, URL-encoded so its text
			// survives form decoding.
			o.write(("data=" + URLEncoder.encode(AES.Encrypt(req.toString()), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, so a failed call fails the test.
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The reply's data field is decrypted with MD5.getMD5Key().
		return AES.Decrypt(new JSONObject(body).getString("data"), MD5.getMD5Key());
	}

	public static void idle(long ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public interface Cond {
		boolean holds() throws Exception;
	}

	/** Runs the main looper (50 ms a step) until the condition holds, for at most about the given seconds. */
	public static void until(int seconds, Cond c) throws Exception {
		// The condition is checked first, so one that already holds returns without running the
		// looper. The limit is wall-clock time; each step advances looper time 50 ms.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !c.holds();) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; kettle " + Kettles.state());
			idle(50);
			// The real sleep gives background threads time to run between looper steps.
			Thread.sleep(20);
		}
	}

	/**
	 * Robolectric keeps the app's statics from test to test, where a phone would start a new process: the app's
	 * flags as it starts, no link or probe to a kettle, no pending command or awaited reply of an earlier test.
	 */
	public static void freshProcess() throws Exception {
		noHomeKeyReceivers();
		ShadowChoreographer.setPaused(true); // frames run as the clock is advanced, so endless animations don't run the clock on
		// Links and probes stop first, so no background work changes the statics while they are
		// reset.
		AcrossGetTool.stopConnect();
		DeviceProbeHelper.getInstance().stopProbe();
		AcrossGetTool.TimeOut_Count = 0;
		// getFields lists public fields only, so private flags keep their values; each listed
		// boolean must be static, as setBoolean(null, ...) on an instance field throws.
		for (Field f : KettleApp.class.getFields())
			if (f.getType() == boolean.class && !Modifier.isFinal(f.getModifiers()))
				f.setBoolean(null, false);
		HomeWatcherReceiver.isPressHomeKey = false;
		BaseFragment.mKettleScheduleStatus = 0;
		((List<?>) field(AppManager.class, "activityList").get(null)).clear();
		((Map<?, ?>) field(AcrossGetTool.class, "MsgList").get(null)).clear();
		field(NetChangeHelper.class, "sCheckNetChangeHelper").set(null, null);
		// isSending belongs to the singleton instance, so it is set on getInstance(), not as a
		// static.
		field(SocketManager.class, "isSending").set(SocketManager.getInstance(), false);
	}

	/** A new process: no home-key receiver left by an earlier test's screens. */
	public static void noHomeKeyReceivers() {
		// These statics outlive a test's activities, since Robolectric keeps class state between
		// tests.
		ReflectionHelpers.setStaticField(MainActivity.class, "mHomeKeyReceiver", null);
		ReflectionHelpers.setStaticField(MenuItemActivity.class, "mHomeKeyReceiver", null);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// setAccessible lets private fields be read and set; a renamed field throws
		// NoSuchFieldException.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The activity and the texts it shows, one a line. */
	public static String describe(Activity a) {
		StringBuilder sb = new StringBuilder("Screen: " + a.getClass().getSimpleName() + "\n");
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden views and their children are skipped; isShown also needs every parent to be
		// visible.
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty text falls back to the hint, so an empty input field shows its hint.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0)
				sb.append("  ").append(v.getClass().getSimpleName()).append(": ").append(s).append('\n');
		}
		// Children are visited depth-first in layout order, so lines follow the view tree.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
