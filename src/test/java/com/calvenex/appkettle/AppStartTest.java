/*
 * Robolectric tests of where the splash screen leads. With fresh preferences it opens the login
 * screen. With the versioned isLogin flag set it opens the kettle list, and with passCodeIsOpen
 * also set it opens the number lock.
 */
package com.calvenex.appkettle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.EnterNumberLockActivity;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the splash's three routes. `mvn -q test -Dtest=AppStartTest#start` prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void start() {
		// Host.launch runs the splash with 2 s of main-looper time, and follow then opens
		// whichever activity the splash started.
		Activity screen = Host.follow(Host.launch());
		System.out.println(Host.describe(screen));
		assertTrue(screen instanceof LoginActivity);
	}

	@Test
	public void storedLoginGoesToKettleList() {
		// The key includes APP_VERSION_LOCAL, so a flag stored under another version's key would
		// not count as signed in.
		SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance()).writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
		assertEquals(KettleConnectListActivity.class.getName(), nextScreen());
	}

	@Test
	public void passcodeGoesToLock() {
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
		sp.writeBoolean("passCodeIsOpen", true);
		assertEquals(EnterNumberLockActivity.class.getName(), nextScreen());
	}

	private static String nextScreen() {
		// getNextStartedActivity returns the intent without opening it, so this only names the
		// next screen. It throws a NullPointerException if the splash started nothing.
		return shadowOf(Host.launch()).getNextStartedActivity().getComponent().getClassName();
	}
}
