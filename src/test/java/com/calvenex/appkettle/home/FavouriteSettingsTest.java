/*
 * Checks two ways the home screen picks up new settings. A favourite delivered through onNewIntent
 * sets the mode name and temperature, its boil command carries its mode, target and brew time, and
 * pouring starts a brewTimer alarm whose firing shows the end dialog. A unit change saved in
 * General settings while the home screen is stopped shows in °F and fl oz after the screen
 * restarts.
 */
package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.dialogText;
import static com.calvenex.appkettle.home.Kitchen.kettle;
import static com.calvenex.appkettle.home.Kitchen.kettleIs;
import static com.calvenex.appkettle.home.Kitchen.text;
import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.kettle.Kettles;

/** A favourite chosen on the favourites screen (onNewIntent), and the refresh after a settings change. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteSettingsTest {

	@Test
	public void favouriteBoilsWithItsSettingsThenTheBrewTimerEnds() throws Exception {
		Kitchen.signIn();
		// Added before open() so the home screen and the favourites list fetch it.
		Kitchen.call("addUserFavourites", new JSONObject().put("type", "1").put("name", "Green tea").put("temperature", "80")
				.put("brewTimer", "3").put("favouritesSwitch", "1"));
		MainActivity home = Kitchen.open();
		// What the favourites list does when its switch is turned on.
		KettleApp.goManualModeStatus = true;
		// The list's first favourite is converted to FavoritesData and passed as the extra;
		// newIntent runs onNewIntent on the screen already running.
		Kitchen.screen.newIntent(new Intent(home, MainActivity.class).putExtra("favoritedata", JsonUtil.fromJson(Kitchen
				.call("getUserFavouritesList", new JSONObject()).getJSONArray("data").get(0).toString(), FavoritesData.class)));
		Kitchen.idle(100);
		assertEquals("Green tea|80°C", text(home, R.id.mode_name_tv) + "|" + text(home, R.id.temperature_tv));

		home.findViewById(R.id.switch_iv).performClick();
		// The favourite's boil is status 4, with mode 1, target 80 and brew 3 taken from the
		// favourite.
		kettleIs("status", 4);
		assertEquals("1,80,3", Kettles.state().getInt("boilMode") + "," + Kettles.state().getInt("target") + ","
				+ Kettles.state().getInt("brew"));
		until(10, () -> home.findViewById(R.id.brewtimer_iv).getVisibility() == View.VISIBLE);

		// The jug is taken off to pour: the brew timer runs as an alarm; when it rings the app is in front.
		kettle("volume", 0);
		// Volume 0 and then status 0 mark the jug as lifted, which starts the brew timer as an
		// alarm.
		kettle("status", 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// Firing the alarm with the screen in front shows the dialog and hides the brew-timer
		// icon.
		until(5, () -> Kitchen.alarm(alarms, "brewTimer") != null);
		alarms.fireAlarm(Kitchen.alarm(alarms, "brewTimer"));
		until(5, () -> dialogText(R.id.heating_tv).equals("Timer complete"));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.brewtimer_iv).getVisibility());
	}

	/**
	 * The unit row opens General settings; the saved change is reflected when the home screen
	 * comes back.
	 */
	@Test
	public void unitsChangedInGeneralSettings() throws Exception {
		MainActivity home = Kitchen.home();
		home.findViewById(R.id.unit_ll).performClick();
		Intent general = shadowOf(home).getNextStartedActivity();
		assertEquals("general", general.getStringExtra("menutype"));
		// Stopped as the system would when settings cover it, so restart().resume() below runs the
		// refresh path.
		Kitchen.screen.pause().stop();
		MenuItemActivity settings = Robolectric.buildActivity(MenuItemActivity.class, general).setup().get();
		settings.findViewById(R.id.temperaturef_tv).performClick();
		settings.findViewById(R.id.capacityfl_tv).performClick();
		settings.findViewById(R.id.edit_btn).performClick();
		// Resuming before editUserInfo has reached the cloud could refresh from the old profile.
		until(10, () -> Kitchen.cloud.calls.contains("editUserInfo"));
		Kitchen.screen.restart().resume();
		until(5, () -> text(home, R.id.temperature_tv).equals("68°F") && text(home, R.id.ml_tv).equals("34 fl oz"));
	}
}
