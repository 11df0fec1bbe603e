/*
 * Robolectric tests that drive the account screens against a CloudServer started before each test.
 * Setup adds a Twitter account and a Facebook account to the phone's AccountManager, each with a
 * user_id in its extras. Teardown clears both SDKs' current sessions so no sign-in carries into
 * the next test. Each test reaches the account management screen through the menu and reads its
 * three toggles as a string of 1s and 0s to see which sign-ins are linked.
 */
package com.calvenex.appkettle.account;

import static com.calvenex.appkettle.account.Phone.dialog;
import static com.calvenex.appkettle.account.Phone.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ToggleButton;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.GuideActivity;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/** Linking sign-ins to the account (AccountManageThirdActivity), and signing in with Twitter. */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountsTest {

	/**
	 * Created fresh for each test, so accounts added with addAccount exist only within that test.
	 */
	private CloudServer cloud;

	@Before
	public void phoneHasTwitterAndFacebook() throws Exception {
		cloud = CloudServer.start();
		signedInOnPhone(TwitterLoginButton.ACCOUNT_TYPE, "ann_t", "42");
		signedInOnPhone(LoginButton.ACCOUNT_TYPE, "Ann F", "77");
	}

	@After
	public void signOutOfServices() {
		TwitterCore.getInstance().getSessionManager().setActiveSession(null);
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * Adds the account with a null password; only the name, the type and the user_id extra are
	 * set.
	 */
	private static void signedInOnPhone(String type, String name, String id) {
		Bundle b = new Bundle();
		b.putString("user_id", id);
		AccountManager.get(KettleApp.getInstance()).addAccountExplicitly(new Account(name, type), null, b);
	}

	private static Activity manageScreen() {
		// Opens the menu at its myaccount item, taps account manage and opens the screen that tap
		// started. The idle lets that screen load before its toggles are read.
		Activity menu = Phone.menu("myaccount");
		Phone.tap(menu, R.id.account_manage_aiv);
		Activity manage = Host.follow(menu);
		Phone.idle();
		return manage;
	}

	/** The three toggles (app account, Facebook, Twitter), e.g. "101". */
	private static String linked(Activity manage) {
		String s = "";
		for (int id : new int[] { R.id.tbtn_appkettle, R.id.tbtn_facebook, R.id.tbtn_twitter })
			s += ((ToggleButton) manage.findViewById(id)).isChecked() ? "1" : "0";
		return s;
	}

	private static void toggle(Activity manage, int id, int tip) throws Exception {
		Phone.tap(manage, id);
		// Waits until the dialog shows the given tip text, then confirms with the dialog's OK
		// button.
		Phone.until(() -> dialog().contains(str(tip)));
		Phone.tapDialog(R.id.ok_btn);
	}

	@Test
	public void appAccountLinksAndUnlinksTwitterAndFacebook() throws Exception {
		cloud.addAccount("ann", "secret1", true);
		Phone.signIn("ann", "secret1");
		Activity manage = manageScreen();
		// Right after a password sign-in, only the app account toggle is on.
		assertEquals("100", linked(manage));
		toggle(manage, R.id.tbtn_twitter, R.string.account_bind_success);
		toggle(manage, R.id.tbtn_facebook, R.string.account_bind_success);
		assertEquals("111", linked(manage));
		toggle(manage, R.id.tbtn_twitter, R.string.account_unbund_success);
		assertEquals("110", linked(manage));
		// Tripartite entry 1 still holds the Facebook link after Twitter is removed. Its code ends
		// with the Facebook account's user_id from setup.
		assertEquals("F_77", GetUserDataUtil.getUserInfo(manage).getData().tripartite.get(1).IdentificationCode);
	}

	@Test
	public void twitterSignInThenLinksAnAppAccount() throws Exception {
		Activity login = Host.follow(Host.launch());
		Phone.tap(login, R.id.iv_twitter);
		// The login screen finishing marks the end of the Twitter sign-in. A first sign-in through
		// Twitter leads to the guide screen.
		Phone.until(() -> login.isFinishing());
		assertEquals(GuideActivity.class.getName(), Phone.next(login));
		Activity manage = manageScreen();
		assertEquals("001", linked(manage));
		// With no app account linked, Facebook linking shows account_bind_tips instead of
		// succeeding, and the toggles stay at 001.
		toggle(manage, R.id.tbtn_facebook, R.string.account_bind_tips);
		assertEquals("001", linked(manage));
		// Tapping the app toggle opens a sign-in dialog. Signing in there links that app account
		// to the current Twitter user.
		Phone.tap(manage, R.id.tbtn_appkettle);
		Phone.typeDialog(R.id.username_et, "bob");
		Phone.typeDialog(R.id.pwd_et, "secret1");
		Phone.tapDialog(R.id.login_btn);
		Phone.until(() -> dialog().contains(str(R.string.account_bind_success)));
		assertEquals("101", linked(manage));
		// signed out, the same user now signs in with the linked account and its password
		String id = GetUserDataUtil.getUserInfo(manage).getData().getUserId();
		// Clearing the versioned isLogin flag makes the next sign-in go through the username and
		// password path.
		Phone.sp().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, false);
		assertTrue(Phone.signIn("bob", "secret1").isFinishing());
		// The same user id after the password sign-in shows that both sign-ins reach one account.
		assertEquals(id, GetUserDataUtil.getUserInfo(manage).getData().getUserId());
	}

	@Test
	public void twitterSignInOnRegisterScreen() throws Exception {
		Activity login = Host.follow(Host.launch());
		Phone.tap(login, R.id.register_ll);
		Activity register = Host.follow(login);
		Phone.tap(register, R.id.iv_twitter);
		Phone.until(() -> register.isFinishing());
		// A Twitter sign-in from the register screen goes straight to the kettle list instead of
		// the guide. The stored user type is checked to be 3.
		assertEquals(KettleConnectListActivity.class.getName(), Phone.next(register));
		assertEquals(3, GetUserDataUtil.getUserInfo(register).getData().type);
	}
}
