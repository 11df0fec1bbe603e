/*
 * Drives the menu's settings screens under Robolectric with a signed-in account, then checks what
 * each screen saves locally, sends to the cloud and shows when opened again. Each test that needs
 * an account calls in() first so that userId and token are set for call(). The general-settings
 * test registers the instance on the default EventBus only while saving. The save's reply arrives
 * on another thread, so until() idles the main looper until the handler has collected its message
 * code. The language test leaves the app's locale and Accept_Language changed.
 */
package com.calvenex.appkettle.features;

import static com.calvenex.appkettle.features.Signed.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.KettleStatusEvent;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.db.dao.GeneralDao;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.GuideActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/** General settings (units and values to the table, the profile and the home screen; keep-warm guide; share message), language, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Message codes posted while this instance is registered; filled on the main thread as until()
	 * idles the looper.
	 */
	private final List<Integer> events = new ArrayList<>();

	/**
	 * EventBus finds this subscriber method by its name; it only receives events between the
	 * register and unregister around the save.
	 */
	public void onEventMainThread(KettleStatusEvent e) {
		events.add(e.getMsg());
	}

	/**
	 * Switching to °F and fl oz converts both bars, and saving sends every field in editUserInfo
	 * and also updates the cached profile and the local General row.
	 */
	@Test
	public void generalUnitsAndValuesSaved() throws Exception {
		in();
		MenuItemActivity a = open("general");
		NumberSeekBar temp = a.findViewById(R.id.temperature_nsb), cup = a.findViewById(R.id.capacity_nsb);
		// After switching to °F the bar reads 212.0, so the temperature is converted rather than
		// reset.
		click(a, R.id.temperaturef_tv);
		assertEquals(212.0, temp.getTrueProgress(), 0);
		// The progress is written as an offset from 140, so 45 gives the 185 that the reopened
		// screen shows.
		temp.setProgress(185 - 140);
		click(a, R.id.capacityfl_tv);
		// The capacity reads 8.44 once in fl oz; add_btn then raises it by one step, giving the
		// 9.44 checked after reopening.
		assertEquals(8.44, cup.getTrueProgress(), 0);
		click(a, R.id.add_btn);
		((NumberSeekBar) a.findViewById(R.id.keepwarm_nsb)).setProgress(20);
		((NumberSeekBar) a.findViewById(R.id.delay_nsb)).setProgress(3);
		// Registered only around the save, so events from other steps are not collected; the
		// finally block unregisters even if until() times out.
		EventBus.getDefault().register(this);
		try {
			click(a, R.id.edit_btn);
			until(() -> events.contains(3741968));
		} finally {
			EventBus.getDefault().unregister(this);
		}
		// An empty editUserInfo request (call adds token and userId) returns the profile as the
		// cloud now stores it.
		JSONObject p = new JSONObject(call("editUserInfo", new JSONObject())).getJSONObject("data");
		// One joined string checks all seven fields together, so a failure shows each value; keep
		// warm 20 and delay 3 come from the bars, heatSwitch from add_btn's screen.
		assertEquals("℉ 85.0 fl oz 279.17 20.0 1 3.0", p.getString("temperatureUnit") + " " + p.getString("temperatureValue") + " "
				+ p.getString("volumeUnit") + " " + p.getString("cupValue") + " " + p.getString("heatTime") + " "
				+ p.getString("heatSwitch") + " " + p.getString("brewDelayTime"));
		assertEquals("℉", GetUserDataUtil.getUserInfo(a).getData().getTemperatureUnit());
		assertEquals(1, GeneralDao.getInstance(a).getGeneral(Integer.parseInt(userId)).getTempCTag());
		// A freshly built screen reads the saved values back instead of keeping the first screen's
		// views.
		MenuItemActivity b = open("general");
		assertEquals(185.0, ((NumberSeekBar) b.findViewById(R.id.temperature_nsb)).getTrueProgress(), 0);
		assertEquals(9.44, ((NumberSeekBar) b.findViewById(R.id.capacity_nsb)).getTrueProgress(), 0);
	}

	/**
	 * The keep-warm guide appears only on the first open with the firstSetKeepWarm extra, and the
	 * share message is saved trimmed under a per-user key.
	 */
	@Test
	public void keepWarmGuideOnceAndShareMessage() throws Exception {
		in();
		Intent first = new Intent(KettleApp.getInstance(), MenuItemActivity.class).putExtra("menutype", "general")
				.putExtra("firstSetKeepWarm", "firstSetKeepWarm");
		MenuItemActivity g = open(first);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		// The first tap does not close the guide; it closes only after the second.
		guide.findViewById(R.id.general_rl).performClick();
		guide.findViewById(R.id.general_rl).performClick();
		assertFalse(guide.isShowing());
		// The same intent again: the guide is no longer showing.
		open(first);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The share-message row starts another MenuItemActivity, which next() builds from the
		// started intent.
		click(g, R.id.sharemessage_rl);
		MenuItemActivity s = next(g);
		assertEquals(s.getString(R.string.share_default_msg), text(s, R.id.message_et));
		// The trailing space checks that saving trims the message.
		type(s, R.id.message_et, "Tea is ready ");
		click(s, R.id.edit_btn);
		assertEquals("Tea is ready", SPUtil.getInstance().readString("shareMessage" + userId));
	}

	/**
	 * Choosing the second language and confirming restarts MainActivity with setlanguage, finishes
	 * this screen, and sets both Accept_Language and the resource locale.
	 */
	@Test
	public void languageRestartsScreensAndIsKept() throws Exception {
		in();
		MenuItemActivity a = open("language");
		((ListView) a.findViewById(R.id.language_lv)).performItemClick(null, 1, 1);
		click(a, R.id.edit_btn);
		// Confirmation dialog; nothing restarts without its OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("setlanguage", false) && a.isFinishing());
		assertEquals("de " + Locale.GERMANY, KettleApp.Accept_Language + " " + locale());
		// Both the locale and the static are forced to English, yet settingLanguage still ends
		// with German, so it takes the choice from what the screen saved.
		BaseUtil.settingAppLanguage(Locale.ENGLISH, KettleApp.getInstance());
		KettleApp.Accept_Language = "en";
		KettleApp.getInstance().settingLanguage();
		assertEquals("de " + Locale.GERMANY, KettleApp.Accept_Language + " " + locale());
	}

	/**
	 * Needs no sign-in: help rows load pages into a WebView with JavaScript and DOM storage on,
	 * and the guide opened from help finishes on start without opening another screen.
	 */
	@Test
	public void helpPagesAndGuide() {
		MenuItemActivity menu = open("helpmenu");
		click(menu, R.id.favorites_siv);
		WebView wv = next(menu).findViewById(R.id.help_wv);
		assertEquals("https://www.vendor-support.example/wifi-troubleshooting", shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled() && wv.getSettings().getDomStorageEnabled());
		// Another help menutype opened directly shows its own page in the same WebView id.
		WebView alexa = open("alexa_skill").findViewById(R.id.help_wv);
		assertEquals("https://www.vendor-site.example/alexa", shadowOf(alexa).getLastLoadedUrl());
		click(menu, R.id.new_siv);
		MenuItemActivity news = next(menu);
		click(news, R.id.new_siv);
		// The news screen starts GuideActivity with from_help, which changes what its start button
		// does.
		Intent guide = shadowOf(news).getNextStartedActivity();
		assertTrue(guide.getBooleanExtra("from_help", false));
		Activity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		click(g, R.id.start_btn);
		assertTrue(g.isFinishing());
		// From help, start only finishes; no next screen is started.
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	/**
	 * The first locale of the app's current resource configuration, the one settingAppLanguage
	 * changes.
	 */
	private static Locale locale() {
		return KettleApp.getInstance().getResources().getConfiguration().getLocales().get(0);
	}
}
