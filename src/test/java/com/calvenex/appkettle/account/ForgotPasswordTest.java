package com.calvenex.appkettle.account;

import static com.calvenex.appkettle.account.Phone.dialog;
import static com.calvenex.appkettle.account.Phone.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/** Forgot password: the mail with a code (NewSendMailFragment), then the reset with it (RestPwdFragment). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	@Test
	public void mailedCodeResetsThePassword() throws Exception {
		CloudServer cloud = CloudServer.start();
		cloud.addAccount("ann@home.example", "secret1", true);
		Activity login = Host.follow(Host.launch());
		Phone.tap(login, R.id.forgotpwd_tv);
		Activity mail = Host.follow(login);
		Phone.tap(mail, R.id.send_btn);
		assertTrue(dialog().contains(str(R.string.email_error)));
		assertTrue(cloud.calls.isEmpty());
		Phone.type(mail, R.id.sendemail_et, "ann@home.example");
		Phone.tap(mail, R.id.send_btn);
		Phone.until(() -> dialog().contains(str(R.string.send_email_link_sent)));
		Phone.tapDialog(R.id.ok_btn);
		Activity reset = Host.follow(mail);
		Phone.type(reset, R.id.code_et, "1");
		Phone.type(reset, R.id.newpwd_et, "secret2");
		Phone.type(reset, R.id.confirmpwd_et, "secret2");
		Phone.tap(reset, R.id.edit_btn);
		Phone.until(() -> dialog().contains("Wrong code"));
		Phone.type(reset, R.id.code_et, cloud.outbox.get("ann@home.example"));
		Phone.tap(reset, R.id.edit_btn);
		Phone.until(() -> !Phone.next(reset).isEmpty());
		Activity again = Phone.signIn(Host.follow(reset), "ann@home.example", "secret2");
		assertEquals(GuideActivity.class.getName(), Phone.next(again));
	}
}
