package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.LoginActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.SetSerialActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;

/** Job 6: the left menu (features, with the schedule / baby-bottle state it fetches) and the right menu (settings). */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Test
	public void leftMenu() throws Exception {
		Kitchen.signIn();
		Kitchen.call("addScheduleInfo", new JSONObject().put("serialNumber", Kettles.ID).put("type", "2").put("scheduleSwitch", "1")
				.put("time", "600").put("volume", "500"));
		MainActivity home = Kitchen.open();
		home.findViewById(R.id.features_btn).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		View menu = home.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		until(5, () -> state(menu, R.id.baby_siv).equals("On"));
		assertEquals("Off", state(menu, R.id.schedule_siv));
		assertEquals(500, (int) KettleApp.babyBottleWaterRequestML);

		assertEquals("schedule favorites reminder energy baby manage_devices", open(home, menu, R.id.schedule_siv,
				R.id.favorites_siv, R.id.reminder_siv, R.id.energy_siv, R.id.baby_siv, R.id.alexa_siv));
		menu.findViewById(R.id.serial_siv).performClick();
		assertEquals(SetSerialActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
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
		assertEquals(KettleConnectListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(KettleApp.isChangeKettleDevice);

		menu.findViewById(R.id.signout_siv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		SPUtil sp = SPUtil.getInstance();
		assertFalse(sp.readBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL) || sp.readBoolean("passCodeIsOpen"));
		assertTrue(home.isFinishing() && KettleApp.isLogout);
		Kitchen.screen.pause().stop().destroy();
	}

	private static String state(View menu, int item) {
		return ((TextView) menu.findViewById(item).findViewById(R.id.state_tv)).getText().toString();
	}

	/** Taps each item; the menutype of each screen it opens. */
	private static String open(MainActivity home, View menu, int... items) {
		StringBuilder types = new StringBuilder();
		for (int item : items) {
			menu.findViewById(item).performClick();
			types.append(types.length() == 0 ? "" : " ").append(shadowOf(home).getNextStartedActivity().getStringExtra("menutype"));
		}
		return types.toString();
	}
}
