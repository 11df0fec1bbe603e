package com.calvenex.appkettle.account;

import static com.calvenex.appkettle.account.Phone.dialog;
import static com.calvenex.appkettle.account.Phone.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/** Creating an account (RegisterActivity) and the automatic sign-in it leads to. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private CloudServer cloud;
	private Activity register;

	@Before
	public void registerScreen() throws Exception {
		cloud = CloudServer.start();
		Activity login = Host.follow(Host.launch());
		Phone.tap(login, R.id.register_ll);
		register = Host.follow(login);
	}

	private void create(String account, String email, String password) throws Exception {
		Phone.type(register, R.id.username_et, account);
		Phone.type(register, R.id.email_et, email);
		Phone.type(register, R.id.pwd_et, password);
		Phone.tap(register, R.id.create_account_btn);
		Phone.until(() -> !dialog().isEmpty());
	}

	@Test
	public void createdAccountSignsInByItself() throws Exception {
		create("cat", "cat@home.example", "secret1");
		assertTrue(dialog().contains(str(R.string.activity_account_register_success)));
		Phone.tapDialog(R.id.ok_btn);
		Activity login = Host.follow(register);
		Phone.until(() -> login.isFinishing());
		assertEquals(GuideActivity.class.getName(), Phone.next(login));
		// the stored name and password let the app sign in silently at its next start
		assertEquals("cat@home.example", Phone.sp().readString("userName"));
		assertEquals("secret1", Phone.sp().readString("userPassword"));
	}

	@Test
	public void existingAccountOrBadEmailIsRefused() throws Exception {
		cloud.addAccount("cat", "secret1", true);
		create("dog", "dog.home.example", "secret1");
		assertTrue(dialog().contains(str(R.string.email_error)));
		create("cat", "cat@home.example", "secret2");
		assertTrue(dialog().contains(str(R.string.activity_account_exists)));
		assertEquals("[registerTripartite]", cloud.calls.toString());
	}
}
