package com.calvenex.appkettle.home;

import static org.junit.Assert.assertEquals;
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

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 8: the share board: SMS and WhatsApp by intent, Messenger and Twitter through their SDKs, with the text from SP. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareTheApp() throws Exception {
		MainActivity home = Kitchen.home();
		tap(home, R.id.iv_share_message);
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto: I just boiled water with my Wi-Fi kettle.",
				sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));

		SPUtil.getInstance().writeString("shareMessage" + Kitchen.userId, "Tea at Ann's");
		tap(home, R.id.iv_share_whatsapp);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.share_not_install_app), ShadowToast.getTextOfLatestToast());
		for (String app : new String[] { "com.whatsapp", "com.facebook.orca", "com.twitter.android" }) {
			PackageInfo p = new PackageInfo();
			p.packageName = app;
			shadowOf(home.getPackageManager()).installPackage(p);
		}
		tap(home, R.id.iv_share_whatsapp);
		Intent whatsApp = shadowOf(home).getNextStartedActivity();
		assertEquals("com.whatsapp Tea at Ann's content", whatsApp.getPackage() + " " + whatsApp.getStringExtra(Intent.EXTRA_TEXT)
				+ " " + ((Uri) whatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		tap(home, R.id.iv_share_facebook);
		Intent messenger = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.facebook.orca", messenger.getPackage());
		assertTrue(new File(((Uri) messenger.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		AccountManager accounts = AccountManager.get(home);
		Account ann = new Account("ann", TwitterLoginButton.ACCOUNT_TYPE);
		shadowOf(accounts).addAccount(ann);
		accounts.setUserData(ann, "user_id", "4711");
		tap(home, R.id.iv_share_twitter);
		Intent tweet = shadowOf(home).getNextStartedActivity();
		assertEquals("com.twitter.android Tea at Ann's", tweet.getPackage() + " " + tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Opens the share board from the home screen and taps one of its targets. */
	private static void tap(MainActivity home, int target) {
		home.findViewById(R.id.share_btn).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		View v = board.getContentView().findViewById(target);
		v.performClick();
	}
}
