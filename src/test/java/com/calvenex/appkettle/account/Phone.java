package com.calvenex.appkettle.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.NumericKeyboard;
import com.calvenex.appkettle.common.widget.PasswordTextView;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

import java.time.Duration;

/** The user's part: typing, tapping, reading dialogs, and waiting for the cloud's replies. */
final class Phone {

	private Phone() {
	}

	static void idle() {
		// Runs the main-looper tasks that fall due within 50 ms of the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	interface Cond {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds (network replies come on other threads). */
	static void until(Cond c) throws Exception {
		// At most 500 rounds of 20 ms real sleep, about 10 s, each also advancing the looper by 50
		// ms.
		for (int i = 0; i < 500 && !c.holds(); i++) {
			idle();
			Thread.sleep(20);
		}
		// Checked once more so the final state decides. The error shows the last dialog for
		// diagnosis.
		if (!c.holds())
			throw new AssertionError("timed out; last dialog: " + dialog());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted before the caller checks anything.
		idle();
	}

	static void typeDialog(int id, String text) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
	}

	static void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** The texts of the dialog shown last, or "" when none shows. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		// The latest dialog may already be dismissed, and then this returns "".
		if (d != null && d.isShowing())
			texts(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden views and all their children are skipped, as are empty TextViews. Each text ends
		// with '\n'.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	static String str(int id) {
		return KettleApp.getInstance().getString(id);
	}

	/** The class name of the screen the activity asked for last, or "". */
	static String next(Activity a) {
		// Peek leaves the intent queued, so repeated calls return the same screen.
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i == null ? "" : i.getComponent().getClassName();
	}

	static SPUtil sp() {
		return SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
	}

	/** From the app's start to the login screen, and signs in there; returns the login screen. */
	static Activity signIn(String account, String password) throws Exception {
		return signIn(Host.follow(Host.launch()), account, password);
	}

	/** Signs in and waits for where it leads: the next screen or a dialog. */
	static Activity signIn(Activity login, String account, String password) throws Exception {
		type(login, R.id.username_et, account);
		type(login, R.id.pwd_et, password);
		tap(login, R.id.login_btn);
		until(() -> login.isFinishing() || !dialog().isEmpty());
		return login;
	}

	/** The menu screen with this menutype, as the app's menus open it. */
	static Activity menu(String menutype) {
		Host.noHomeKeyReceivers();
		Intent i = new Intent(KettleApp.getInstance(), MenuItemActivity.class).putExtra("menutype", menutype);
		// setup takes the activity through create, start and resume.
		Activity a = Robolectric.buildActivity(MenuItemActivity.class, i).setup().get();
		idle();
		return a;
	}

	/** Presses the digits on the keypad, as fingers would: the screen gives each touch to the window on top there. */
	static void keys(Activity a, String digits) throws Exception {
		NumericKeyboard nk = a.findViewById(R.id.nk);
		int[] at = new int[2];
		nk.getLocationOnScreen(at);
		for (char c : digits.toCharArray()) {
			// A 3-by-4 keypad in row order: '1' to '9' fill cells 0 to 8, and '0' is cell 10,
			// bottom middle. For example '5' is cell 4, column 1 of row 1.
			int key = c == '0' ? 10 : c - '1';
			// The centre of the cell, e.g. x = left + (column + 0.5) * width / 3.
			float x = at[0] + (key % 3 + 0.5f) * nk.getWidth() / 3, y = at[1] + (key / 3 + 0.5f) * nk.getHeight() / 4;
			long t = SystemClock.uptimeMillis();
			// A down and an up at the same spot and time make one tap. Because it is injected by
			// position, an overlay such as the lock mask receives it.
			ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			idle();
			// the fourth box reports the whole code 100 ms later, from a thread of its own
			if (!((PasswordTextView) a.findViewById(R.id.pwd4_et)).getTextContent().isEmpty()) {
				// 150 ms covers the 100 ms delay before the code is reported.
				Thread.sleep(150);
				idle();
			}
		}
	}
}
