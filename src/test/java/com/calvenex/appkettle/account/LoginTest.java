package com.calvenex.appkettle.account;

import static com.calvenex.appkettle.account.Phone.dialog;
import static com.calvenex.appkettle.account.Phone.str;
import static org.junit.Assert.assertEquals;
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

/** Sign-in with account and password (LoginActivity), and the first-run guide it leads to. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private CloudServer cloud;

	@Before
	public void cloud() throws Exception {
		cloud = CloudServer.start();
	}

	@Test
	public void signInStoresUserAndShowsGuideOnlyFirstTime() throws Exception {
		JSONObject ann = cloud.addAccount("ann@home.example", "secret1", true);
		Activity login = Phone.signIn("ann@home.example", "secret1");
		assertEquals(GuideActivity.class.getName(), Phone.next(login));
		assertEquals(ann.getString("token"), GetUserDataUtil.getUserInfo(login).getData().getToken());
		assertEquals("secret1", Phone.sp().readString("userPassword"));
		Activity guide = Host.follow(login);
		Phone.tap(guide, R.id.start_btn);
		assertEquals(KettleConnectListActivity.class.getName(), Phone.next(guide));
		// signed out (SecondMenuFragment clears the flag): the guide is not shown again
		Phone.sp().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, false);
		assertEquals(KettleConnectListActivity.class.getName(), Phone.next(Phone.signIn("ann@home.example", "secret1")));
	}

	@Test
	public void appStartSignsInSilentlyWithStoredNameAndPassword() throws Exception {
		JSONObject ann = cloud.addAccount("ann", "secret1", true);
		Phone.sp().writeString("userName", "ann");
		Phone.sp().writeString("userPassword", "secret1");
		KettleApp.getInstance().onCreate(); // the process starts again
		Phone.until(() -> !Phone.sp().readString("responseUserInfo").isEmpty());
		assertEquals(ann.getString("token"), GetUserDataUtil.getUserInfo(KettleApp.getInstance()).getData().getToken());
	}

	@Test
	public void unknownWrongPasswordAndNotActivatedShowTheirDialogs() throws Exception {
		cloud.addAccount("bob@home.example", "secret1", false);
		Activity login = Phone.signIn("eve@home.example", "secret1");
		assertTrue(dialog().contains(str(R.string.activity_login_login_not_register)));
		Phone.signIn(login, "bob@home.example", "wrong12");
		assertTrue(dialog().contains(str(R.string.dialog_passcode_tryagain)));
		Phone.tapDialog(R.id.cancel_btn);
		assertEquals("sendmail", shadowOf(login).getNextStartedActivity().getStringExtra("menutype"));
		Phone.signIn(login, "bob@home.example", "secret1");
		assertTrue(dialog().contains(str(R.string.activity_login_send_email)));
		Phone.tapDialog(R.id.cancel_btn);
		Phone.until(() -> cloud.outbox.containsKey("bob@home.example") && dialog().contains(str(R.string.activity_login_activate_tips)));
		assertEquals("", Phone.next(login));
	}

	@Test
	public void emptyOrShortFieldsSendNothing() throws Exception {
		Activity login = Host.follow(Host.launch());
		String[][] cases = { { "", "secret1" }, { "ann", "" }, { "ann", "abc" } };
		int[] tips = { R.string.username_empty, R.string.password_empty, R.string.activity_login_password_need_longer };
		for (int i = 0; i < tips.length; i++) {
			Phone.signIn(login, cases[i][0], cases[i][1]);
			assertTrue(dialog().contains(str(tips[i])));
		}
		Thread.sleep(300);
		Phone.idle();
		assertTrue(cloud.calls.isEmpty());
	}
}
