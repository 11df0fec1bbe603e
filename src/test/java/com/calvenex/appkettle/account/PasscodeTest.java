/*
 * Tests the four-digit passcode lock: setting it from My account by entering it twice, the lock at
 * start, the lock on return after a Home key broadcast, the lock-out after five wrong codes, and
 * the fallback to the account password. lockedStart writes the preferences of a signed-in user
 * with passcode 1234 switched on, so the screen followed after launch is the lock. Digits are
 * entered through Phone.keys as touches on the keypad. The lock-out is driven by "LockTime", an
 * absolute time in milliseconds that tests move to end it.
 */
package com.calvenex.appkettle.account;

import static com.calvenex.appkettle.account.Phone.dialog;
import static com.calvenex.appkettle.account.Phone.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.EnterNumberLockActivity;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServer;

/** The passcode lock: set and cleared in My account, asked at start and on return from Home. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

	/**
	 * Class name compared with the screen the lock asks for after unlocking.
	 */
	private static final String KETTLES = KettleConnectListActivity.class.getName();

	/** Signed in earlier with the passcode 1234 on; the app starts to the lock screen. */
	private static Activity lockedStart() {
		SPUtil sp = Phone.sp();
		// The login flag is set so the launch goes to the lock instead of the login screen.
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
		// The account password that the forgotten-passcode dialog checks against.
		sp.writeString("userPassword", "secret1");
		sp.writeString("passCode", "1234");
		sp.writeBoolean("passCodeIsOpen", true);
		return Host.follow(Host.launch());
	}

	@Test
	public void setTwiceInMyAccountThenCleared() throws Exception {
		CloudServer.start().addAccount("ann", "secret1", true);
		Phone.signIn("ann", "secret1");
		Activity menu = Phone.menu("myaccount");
		Phone.tap(menu, R.id.passcode_aiv);
		// Peeked before Host.follow so the same intent can be given back with the set screen's
		// result below.
		Intent asked = shadowOf(menu).peekNextStartedActivity();
		Activity set = Host.follow(menu);
		Phone.keys(set, "12341243"); // the second entry differs: start again
		Phone.keys(set, "43214321");
		// Closes the confirmation dialog after the matching pair 4321.
		Phone.tapDialog(R.id.ok_btn);
		// Hands the set screen's result code and intent back to menu, so its row takes the new
		// state.
		shadowOf(menu).receiveResult(asked, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		View on = menu.findViewById(R.id.passcode_aiv).findViewById(R.id.passcode_tbtn);
		assertEquals(R.drawable.switch_on, shadowOf(on.getBackground()).getCreatedFromResId());
		assertEquals("4321 true", Phone.sp().readString("passCode") + " " + Phone.sp().readBoolean("passCodeIsOpen"));
		// A second tap turns the lock off without asking for the code.
		Phone.tap(menu, R.id.passcode_aiv);
		assertEquals(R.drawable.switch_off, shadowOf(on.getBackground()).getCreatedFromResId());
		assertFalse(Phone.sp().readBoolean("passCodeIsOpen"));
	}

	@Test
	public void unlocksAtStartAndOnReturnFromHome() throws Exception {
		Activity lock = lockedStart();
		Phone.keys(lock, "1234");
		assertEquals(KETTLES, shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		// Any screen opened after unlocking; here the menu with menutype "sendmail".
		ActivityController<MenuItemActivity> menu = Robolectric.buildActivity(MenuItemActivity.class,
				new Intent(lock, MenuItemActivity.class).putExtra("menutype", "sendmail")).setup();
		// The broadcast sent on a Home press, with reason "homekey".
		lock.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Phone.idle();
		// Runs the menu through the lifecycle of leaving and returning; on resume it asks for the
		// lock screen with isPressHomeKey true.
		menu.pause().stop().restart().start().resume();
		Intent ask = shadowOf(menu.get()).getNextStartedActivity();
		assertTrue(ask.getBooleanExtra("isPressHomeKey", false));
		Activity again = Robolectric.buildActivity(EnterNumberLockActivity.class, ask).setup().get();
		Phone.keys(again, "1234");
		assertTrue(again.isFinishing());
		// Unlocked after a return from Home, the lock only finishes and starts no new screen.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void fiveWrongTriesLockForFiveMinutes() throws Exception {
		Activity lock = lockedStart();
		// Five wrong codes; the fifth shows the lock-out tip, not the incorrect dialog.
		for (int i = 0; i < 5; i++) {
			Phone.keys(lock, "0000");
			if (i < 4)
				Phone.tapDialog(R.id.ok_btn); // "Passcode incorrect", closed
		}
		long left = Phone.sp().readLong("LockTime") - System.currentTimeMillis();
		// Within ten seconds short of five minutes, e.g. 299950 passes and 289000 fails.
		assertTrue(left > 290000 && left <= 300000);
		// The tip formatted with 5 and 0, as shown when the lock-out starts.
		assertTrue(dialog().contains(String.format(str(R.string.dialog_lock_tips), 5, 0)));
		Phone.keys(lock, "1234"); // the mask covers the keypad
		assertEquals("", Phone.next(lock));
		Phone.sp().writeLong("LockTime", 0); // the five minutes pass
		// The mask's next tick sees the time passed and closes the tip.
		Phone.until(() -> dialog().isEmpty());
		Phone.keys(lock, "1234");
		assertEquals(KETTLES, Phone.next(lock));
	}

	@Test
	public void reopenedInTheLockOutTakesNoCode() throws Exception {
		// The lock-out is already running when the app opens.
		Phone.sp().writeLong("LockTime", System.currentTimeMillis() + 300000);
		Activity lock = lockedStart();
		Phone.keys(lock, "1234"); // before the mask's first tick
		// No screen was asked for.
		assertEquals("", Phone.next(lock));
		Phone.sp().writeLong("LockTime", 0);
		Phone.until(() -> dialog().isEmpty());
	}

	@Test
	public void forgottenPasscodeGivesWayToTheAccountPassword() throws Exception {
		Activity lock = lockedStart();
		// First a wrong account password, then the right one, each through the forgot dialog.
		for (String password : new String[] { "wrong12", "secret1" }) {
			Phone.tap(lock, R.id.forgot_tv);
			Phone.typeDialog(R.id.loginpwd_et, password);
			Phone.tapDialog(R.id.yes_btn);
			// Only the wrong password shows authentication_failed.
			assertEquals(password.startsWith("w"), dialog().contains(str(R.string.dialog_authentication_failed)));
		}
		// The right password turns the passcode off and goes on to the kettle list.
		assertFalse(Phone.sp().readBoolean("passCodeIsOpen"));
		assertEquals(KETTLES, Phone.next(lock));
	}
}
