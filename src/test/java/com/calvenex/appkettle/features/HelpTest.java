package com.calvenex.appkettle.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.GuideActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help: the rows open their pages in the app's WebView screens, the Alexa skill page, and the guide from help. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void rowsOpenPagesAndTheGuide() {
		MenuItemActivity menu = Signed.open("helpmenu");
		menu.findViewById(R.id.favorites_siv).performClick();
		WebView wv = Signed.open(shadowOf(menu).getNextStartedActivity()).findViewById(R.id.help_wv);
		assertEquals("https://www.vendor-support.example/wifi-troubleshooting", shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled() && wv.getSettings().getDomStorageEnabled());
		WebView alexa = Signed.open("alexa_skill").findViewById(R.id.help_wv);
		assertEquals("https://www.vendor-site.example/alexa", shadowOf(alexa).getLastLoadedUrl());

		menu.findViewById(R.id.new_siv).performClick();
		MenuItemActivity news = Signed.open(shadowOf(menu).getNextStartedActivity());
		news.findViewById(R.id.new_siv).performClick();
		Intent guide = shadowOf(news).getNextStartedActivity();
		assertTrue(guide.getBooleanExtra("from_help", false));
		Activity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.start_btn).performClick();
		assertTrue(g.isFinishing());
		assertNull(shadowOf(g).getNextStartedActivity());
	}
}
