package com.calvenex.appkettle.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ListView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Language: a choice restarts the screens in it and is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void chooseGermanRestartsAndKeepsIt() throws Exception {
		Signed.in();
		MenuItemActivity a = Signed.open("language");
		ListView lv = a.findViewById(R.id.language_lv);
		lv.performItemClick(null, 1, 1);
		a.findViewById(R.id.edit_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("setlanguage", false) && a.isFinishing());
		assertEquals("1", SPUtil.getInstance().readString("languagePosition"));
		assertEquals("de", KettleApp.Accept_Language);
		assertEquals(Locale.GERMANY, locale());

		BaseUtil.settingAppLanguage(Locale.ENGLISH, KettleApp.getInstance());
		KettleApp.Accept_Language = "en";
		KettleApp.getInstance().settingLanguage();
		assertEquals(Locale.GERMANY, locale());
		assertEquals("de", KettleApp.Accept_Language);
	}

	private static Locale locale() {
		Configuration c = KettleApp.getInstance().getResources().getConfiguration();
		return c.getLocales().get(0);
	}
}
