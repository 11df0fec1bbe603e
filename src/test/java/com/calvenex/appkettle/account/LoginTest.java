/*
 * Drives sign-up, sign-in, the first-run guide and the password reset end to end under
 * Robolectric, against a CloudServer started before each test. Each test launches the app through
 * Host and fills fields and taps buttons through Phone. It then waits with Phone.until for the
 * cloud's reply to show a dialog or to ask for the next screen. Assertions read the shown dialog's
 * text, the class of the next requested activity, the values held by SPUtil, and what the
 * CloudServer recorded in its accounts, calls and outbox.
 */
package com.calvenex.appkettle.account;

import static com.calvenex.appkettle.account.Phone.dialog;
import static com.calvenex.appkettle.account.Phone.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.GuideActivity;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/** Creating an account, signing in (by hand and at start), the first-run guide, and a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Class names compared with Phone.next, which gives the class name of the screen an activity
	 * asked for last.
	 */
	private static final String GUIDE = GuideActivity.class.getName(), KETTLES = KettleConnectListActivity.class.getName();
	private CloudServer cloud;

	@Before
	public void cloud() throws Exception {
		// Replaced before every test, so each test's addAccount calls and its checks on calls and
		// outbox go to the server this field holds.
		cloud = CloudServer.start();
	}

	/**
	 * Goes from launch to the login screen, then to the registration screen, fills the three
	 * fields and submits. Any dialog ends the wait, success or error alike, so callers check its
	 * text.
	 */
	private Activity register(String account, String email, String password) throws Exception {
		Activity login = Host.follow(Host.launch());
		Phone.tap(login, R.id.register_ll);
		Activity register = Host.follow(login);
		Phone.type(register, R.id.username_et, account);
		Phone.type(register, R.id.email_et, email);
		Phone.type(register, R.id.pwd_et, password);
		Phone.tap(register, R.id.create_account_btn);
		// The cloud's reply comes on another thread, so the main looper is run until a dialog
		// appears.
		Phone.until(() -> !dialog().isEmpty());
		return register;
	}

	@Test
	public void newAccountSignsInByItselfThenGuideThenKettleList() throws Exception {
		Activity register = register("cat", "cat@home.example", "secret1");
		assertTrue(dialog().contains(str(R.string.activity_account_register_success)));
		Phone.tapDialog(R.id.ok_btn);
		// OK on the success dialog leads back to the login screen, which signs in without a tap
		// and finishes.
		Activity login = Host.follow(register);
		Phone.until(login::isFinishing);
		// This first sign-in goes to the guide, not the kettle list.
		assertEquals(GUIDE, Phone.next(login));
		// The server holds exactly one account, and it is the one named in the stored user info.
		assertEquals(cloud.accounts().toString(), "[" + GetUserDataUtil.getUserInfo(login).getData().getAccount() + "]");
		// what the silent sign-in at the next start and the passcode's "forgot" use
		assertEquals("cat@home.example secret1", Phone.sp().readString("userName") + " " + Phone.sp().readString("userPassword"));
		Activity guide = Host.follow(login);
		Phone.tap(guide, R.id.start_btn);
		assertEquals(KETTLES, Phone.next(guide));
		// signed out (SecondMenuFragment clears the flag), the next sign-in skips the guide
		Phone.sp().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, false);
		assertEquals(KETTLES, Phone.next(Phone.signIn("cat", "secret1")));
	}

	@Test
	public void existingAccountOrBadEmailIsRefused() throws Exception {
		// Activated account "cat", so the second registration below collides with an existing
		// name.
		cloud.addAccount("cat", "secret1", true);
		// The address has no "@", so it is refused by the email check.
		register("dog", "dog.home.example", "secret1");
		assertTrue(dialog().contains(str(R.string.email_error)));
		register("cat", "cat@home.example", "secret2");
		assertTrue(dialog().contains(str(R.string.activity_account_exists)));
		// Only one request reached the cloud, so the bad email was refused before sending.
		assertEquals("[registerTripartite]", cloud.calls.toString());
	}

	@Test
	public void guideFromHelpOnlyCloses() {
		// The guide is opened from the help menu here, not after a sign-in.
		Activity help = Phone.menu("new_app");
		Phone.tap(help, R.id.new_siv);
		Activity guide = Host.follow(help);
		Phone.tap(guide, R.id.start_btn);
		assertTrue(guide.isFinishing());
		// From there, start only finishes the guide and asks for no other screen.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void appStartSignsInSilentlyWithStoredNameAndPassword() throws Exception {
		// The server's record for ann; its token is what the stored user info must hold after the
		// silent sign-in.
		JSONObject ann = cloud.addAccount("ann", "secret1", true);
		Phone.sp().writeString("userName", "ann");
		Phone.sp().writeString("userPassword", "secret1");
		KettleApp.getInstance().onCreate(); // the process starts again
		// "responseUserInfo" stays empty until the sign-in reply is stored, so a non-empty value
		// marks its arrival.
		Phone.until(() -> !Phone.sp().readString("responseUserInfo").isEmpty());
		assertEquals(ann.getString("token"), GetUserDataUtil.getUserInfo(KettleApp.getInstance()).getData().getToken());
	}

	@Test
	public void unknownWrongPasswordAndNotActivatedShowTheirDialogs() throws Exception {
		// Account bob is created with false as the third argument, the case that later asks for
		// activation.
		cloud.addAccount("bob@home.example", "secret1", false);
		// eve has no account.
		Activity login = Phone.signIn("eve@home.example", "secret1");
		assertTrue(dialog().contains(str(R.string.activity_login_login_not_register)));
		Phone.signIn(login, "bob@home.example", "wrong12");
		assertTrue(dialog().contains(str(R.string.dialog_passcode_tryagain)));
		Phone.tapDialog(R.id.cancel_btn);
		// Cancelling the wrong-password dialog asks for the menu screen with menutype "sendmail".
		assertEquals("sendmail", shadowOf(login).getNextStartedActivity().getStringExtra("menutype"));
		Phone.signIn(login, "bob@home.example", "secret1");
		// The right password on bob's account gives the send-email dialog, and its cancel button
		// is what gets the mail to the outbox.
		assertTrue(dialog().contains(str(R.string.activity_login_send_email)));
		Phone.tapDialog(R.id.cancel_btn);
		Phone.until(() -> cloud.outbox.containsKey("bob@home.example") && dialog().contains(str(R.string.activity_login_activate_tips)));
		// No screen was asked for, so the user stays on login.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyOrShortFieldsSendNothing() throws Exception {
		Activity login = Host.follow(Host.launch());
		// Read two at a time as account and password: ("", "secret1"), ("ann", ""), ("ann",
		// "abc"); tips[i] is the dialog expected for pair i.
		String[] cases = { "", "secret1", "ann", "", "ann", "abc" };
		int[] tips = { R.string.username_empty, R.string.password_empty, R.string.activity_login_password_need_longer };
		for (int i = 0; i < tips.length; i++) {
			Phone.signIn(login, cases[2 * i], cases[2 * i + 1]);
			assertTrue(dialog().contains(str(tips[i])));
		}
		// Gives any stray request time to reach the server before checking that none did.
		Thread.sleep(300);
		assertTrue(cloud.calls.isEmpty());
	}

	@Test
	public void mailedCodeResetsThePassword() throws Exception {
		cloud.addAccount("ann@home.example", "secret1", true);
		Activity login = Host.follow(Host.launch());
		Phone.tap(login, R.id.forgotpwd_tv);
		Activity mail = Host.follow(login);
		Phone.tap(mail, R.id.send_btn);
		// Sending with the field empty shows the email error.
		assertTrue(dialog().contains(str(R.string.email_error)));
		Phone.type(mail, R.id.sendemail_et, "ann@home.example");
		Phone.tap(mail, R.id.send_btn);
		Phone.until(() -> dialog().contains(str(R.string.send_email_link_sent)));
		Phone.tapDialog(R.id.ok_btn);
		Activity reset = Host.follow(mail);
		Phone.type(reset, R.id.newpwd_et, "secret2");
		Phone.type(reset, R.id.confirmpwd_et, "secret2");
		// "1" is not the mailed code, so the server answers "Wrong code".
		Phone.type(reset, R.id.code_et, "1");
		Phone.tap(reset, R.id.edit_btn);
		Phone.until(() -> dialog().contains("Wrong code"));
		// The outbox maps each address to the code mailed to it.
		Phone.type(reset, R.id.code_et, cloud.outbox.get("ann@home.example"));
		Phone.tap(reset, R.id.edit_btn);
		Phone.until(() -> !Phone.next(reset).isEmpty());
		// Signing in with the new password reaches the guide, since it is the first sign-in in
		// this test.
		assertEquals(GUIDE, Phone.next(Phone.signIn(Host.follow(reset), "ann@home.example", "secret2")));
	}
}
