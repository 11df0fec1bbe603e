/*
 * Tests the home screen's two sliding menus and its share board. Each menu is opened by its
 * button, its fragment's view is found, and open() taps items one by one, collecting the menutype
 * of each started screen. The left-menu test adds a schedule at the cloud before opening and waits
 * for the fetched state to show. The right-menu test ends by signing out. Another test ends the
 * session at the cloud and checks that destroying the screen clears isLogout. The share test uses
 * checkActivities and installed packages to make targets unavailable or available and reads the
 * intent each target starts.
 */
package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.kettle.Kettles;

/** The left menu (with the schedule state it fetches), the right menu, and the share board. */
@RunWith(RobolectricTestRunner.class)
public class MenusShareTest {

	/**
	 * A type 2 schedule shows as On in the baby row while the schedule row stays Off, and its
	 * volume 500 is stored in babyBottleWaterRequestML.
	 */
	@Test
	public void leftMenu() throws Exception {
		Kitchen.signIn();
		Kitchen.call("addScheduleInfo", new JSONObject().put("serialNumber", Kettles.ID).put("type", "2").put("scheduleSwitch", "1")
				.put("time", "600").put("volume", "500"));
		MainActivity home = Kitchen.open();
		home.findViewById(R.id.features_btn).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		View menu = home.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		// The state is fetched after the menu appears, so the test waits for it.
		until(5, () -> state(menu, R.id.baby_siv).equals("On"));
		assertEquals("Off 500", state(menu, R.id.schedule_siv) + " " + (int) KettleApp.babyBottleWaterRequestML);
		// The returned menutypes are in the same order as the tapped items.
		assertEquals("schedule favorites reminder energy baby manage_devices", open(home, menu, R.id.schedule_siv,
				R.id.favorites_siv, R.id.reminder_siv, R.id.energy_siv, R.id.baby_siv, R.id.alexa_siv));
		menu.findViewById(R.id.serial_siv).performClick();
		assertEquals(".ui.activity.SetSerialActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		menu.findViewById(R.id.mode_siv).performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void rightMenuThenChangeKettleAndSignOut() throws Exception {
		MainActivity home = Kitchen.home();
		home.findViewById(R.id.setting_btn).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		View menu = home.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView();
		assertEquals("myaccount about general helpmenu language", open(home, menu, R.id.myaccount_siv, R.id.about_siv,
				R.id.general_siv, R.id.help_siv, R.id.language_siv));
		menu.findViewById(R.id.change_device_siv).performClick();
		assertEquals(".ui.activity.KettleConnectListActivity", shadowOf(home).getNextStartedActivity().getComponent()
				.getShortClassName());
		// Changing kettles sets this flag before the list opens.
		assertTrue(KettleApp.isChangeKettleDevice);

		// Sign out needs the dialog's OK; it then clears the login and pass-code flags, finishes
		// the screen and starts LoginActivity.
		menu.findViewById(R.id.signout_siv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals(".ui.activity.LoginActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		assertFalse(SPUtil.getInstance().readBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL)
				|| SPUtil.getInstance().readBoolean("passCodeIsOpen"));
		assertTrue(home.isFinishing() && KettleApp.isLogout);
		// isLogout is set here, so destroying the screen does not end the process.
		Kitchen.screen.pause().stop().destroy();
	}

	/** The session ends at the cloud: the left menu's next poll opens the login screen, and the process goes on. */
	@Test
	public void endedSessionOpensLoginAndKeepsTheProcess() throws Exception {
		MainActivity home = Kitchen.home();
		Kitchen.cloud.endSessions();
		// Long idling lets the left menu's poll run and receive the ended session.
		Kitchen.idle(10000);
		until(15, home::isFinishing);
		assertEquals(".ui.activity.LoginActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		assertTrue(KettleApp.isLogout);
		Kitchen.screen.pause().stop().destroy(); // exits the process unless isLogout is set
		// Destroying the screen clears the flag that kept the process running.
		assertFalse(KettleApp.isLogout);
	}

	@Test
	public void shareTheApp() throws Exception {
		MainActivity home = Kitchen.home();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app on the phone takes smsto:
		// With no receiver for smsto:, the message target starts nothing and shows a toast.
		assertNull(share(home, R.id.iv_share_message));
		assertEquals(home.getString(R.string.share_not_install_app), ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		Intent sms = share(home, R.id.iv_share_message);
		// No share message is saved yet, so the default body is used.
		assertEquals(Intent.ACTION_SENDTO + " smsto: I just boiled water with my Wi-Fi kettle.",
				sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));
		// The saved per-user message is used by the app targets, but these still need their
		// packages installed.
		SPUtil.getInstance().writeString("shareMessage" + Kitchen.userId, "Tea at Ann's");
		assertNull(share(home, R.id.iv_share_whatsapp));
		assertEquals(home.getString(R.string.share_not_install_app), ShadowToast.getTextOfLatestToast());
		// Installing the three packages makes their targets start intents aimed at those packages.
		for (String app : new String[] { "com.whatsapp", "com.facebook.orca", "com.twitter.android" }) {
			PackageInfo p = new PackageInfo();
			p.packageName = app;
			shadowOf(home.getPackageManager()).installPackage(p);
		}
		Intent whatsApp = share(home, R.id.iv_share_whatsapp);
		// The content scheme shows an image is attached through a content URI.
		assertEquals("com.whatsapp Tea at Ann's content", whatsApp.getPackage() + " " + whatsApp.getStringExtra(Intent.EXTRA_TEXT)
				+ " " + ((Uri) whatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		Intent messenger = share(home, R.id.iv_share_facebook);
		assertEquals("com.facebook.orca", messenger.getPackage());
		// The attached file's path points to a non-empty file.
		assertTrue(new File(((Uri) messenger.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// An account of the login button's type with a user_id lets the third target start its
		// intent.
		AccountManager accounts = AccountManager.get(home);
		Account ann = new Account("ann", TwitterLoginButton.ACCOUNT_TYPE);
		shadowOf(accounts).addAccount(ann);
		accounts.setUserData(ann, "user_id", "4711");
		Intent tweet = share(home, R.id.iv_share_twitter);
		assertEquals("com.twitter.android Tea at Ann's", tweet.getPackage() + " " + tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Opens the share board from the home screen and taps the target; the screen the home screen then starts. */
	private static Intent share(MainActivity home, int target) {
		// The board is a PopupWindow, so its targets are found through the application's latest
		// popup rather than the activity.
		home.findViewById(R.id.share_btn).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(target).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static String state(View menu, int item) {
		// Each menu item holds its own state_tv, so it is looked up inside the item.
		return ((TextView) menu.findViewById(item).findViewById(R.id.state_tv)).getText().toString();
	}

	/** Taps each item; the menutype of each screen it opens. */
	private static String open(MainActivity home, View menu, int... items) {
		// Each tap consumes its started intent, so the next getNextStartedActivity call belongs to
		// the next item; names are space-separated.
		StringBuilder types = new StringBuilder();
		for (int item : items) {
			menu.findViewById(item).performClick();
			types.append(types.length() == 0 ? "" : " ").append(shadowOf(home).getNextStartedActivity().getStringExtra("menutype"));
		}
		return types.toString();
	}
}
