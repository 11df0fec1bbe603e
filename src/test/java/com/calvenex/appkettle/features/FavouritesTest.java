/*
 * Covers the Favourites screens with two favourites added at the cloud before each test. The tests
 * check the list and delete in edit mode, and the cached list once offline. They add a favourite
 * through the type picker, whose result is fed back through the screen's lifecycle, and edit an
 * existing one. They also check the water-temperature guard before a boil and the hand-off to
 * MainActivity. Each result is checked on screen and in the cloud's list.
 */
package com.calvenex.appkettle.features;

import static com.calvenex.appkettle.features.Signed.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.FavoritesTypeActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Favourites: the list from the cloud, edit mode and delete, the cache offline, add and edit, a boil from a row. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void signIn() throws Exception {
		in();
		// Both favourites are type 1 at 80 °C with a 3-minute brew timer switched on. Green tea is
		// row 0 and Coffee is row 1.
		for (String n : new String[] { "Green tea", "Coffee" })
			call("addUserFavourites", new JSONObject().put("type", "1").put("name", n).put("temperature", "80")
					.put("brewTimer", "3").put("favouritesSwitch", "1"));
	}

	@After
	public void tearDown() {
		reset();
	}

	@Test
	public void listEditDeleteThenOfflineFromCache() throws Exception {
		ListView lv = list(open("favorites"));
		assertEquals(2, lv.getCount());
		// Edit mode first, then the row's pitch icon reveals its delete button.
		lv.getRootView().findViewById(R.id.edit_btn).performClick();
		View row = row(lv, 0);
		row.findViewById(R.id.pitch_iv).performClick();
		row.findViewById(R.id.delete_tv).performClick();
		assertEquals(1, lv.getCount());
		until(() -> dialogText(R.id.title_tv).equals("Favourite deleted"));
		assertEquals("Coffee", favourites().getJSONObject(0).getString("name"));

		// After the switch to offline, the list can only come from what the earlier visit cached,
		// which is Coffee alone.
		offline();
		ListView cached = list(open("favorites"));
		assertEquals(1, cached.getCount());
		assertEquals("Coffee", ((TextView) row(cached, 0).findViewById(R.id.tea_tv)).getText().toString());
	}

	@Test
	public void addWithTypeThenEdit() throws Exception {
		MenuItemActivity add = open("favorites");
		list(add);
		click(add, R.id.addnew_rl);
		// The controller is kept so the test can move the screen through stop, restart and resume
		// around the picker.
		ActivityController<MenuItemActivity> screen = Robolectric.buildActivity(MenuItemActivity.class,
				shadowOf(add).getNextStartedActivity()).setup();
		MenuItemActivity detail = screen.get();
		type(detail, R.id.tea_name_et, "Flat white");
		((NumberSeekBar) detail.findViewById(R.id.temperature_nsb)).setProgress(30);
		click(detail, R.id.type_tv);
		Intent pick = shadowOf(detail).getNextStartedActivity();
		// The order matches a real return: cover, pick, restart, then the result, then resume.
		// Delivering the result out of this order would not mirror what the system does.
		screen.pause().stop(); // the type picker covers the screen, then returns to it
		Activity types = Robolectric.buildActivity(FavoritesTypeActivity.class, pick).setup().get();
		((ListView) types.findViewById(R.id.type_lv)).performItemClick(null, 2, 2);
		screen.restart();
		shadowOf(detail).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		screen.resume();
		click(detail, R.id.edit_btn);
		until(() -> favourites().length() == 3);
		JSONObject f = favourites().getJSONObject(2);
		assertEquals("Flat white 2 90", f.getString("name") + " " + f.getString("type") + " " + f.getString("temperature"));

		MenuItemActivity a = open("favorites");
		ListView lv = list(a);
		// Row 1 opens Coffee in the edit screen. Only its name is changed.
		lv.performItemClick(row(lv, 1), 1, 1);
		MenuItemActivity edit = next(a);
		assertEquals("Coffee", text(edit, R.id.tea_name_et));
		type(edit, R.id.tea_name_et, "Mocha");
		click(edit, R.id.edit_btn);
		until(() -> favourites().getJSONObject(1).getString("name").equals("Mocha"));
		JSONObject mocha = favourites().getJSONObject(1);
		assertEquals("80 1", mocha.getString("temperature") + " " + mocha.getString("favouritesSwitch")); // its brew timer stays on
	}

	@Test
	public void boilFromFavouriteAfterGuards() throws Exception {
		MenuItemActivity a = open("favorites");
		ListView lv = list(a);
		// At 90 °C the water is already hotter than the 80 °C favourite, so the switch only shows
		// a tip and starts nothing.
		KettleApp.currentWaterTemperature = 90;
		row(lv, 0).findViewById(R.id.favorites_switch_iv).performClick();
		assertEquals("The water is already 90°C.", dialogText(R.id.tips_tv));
		assertNull(shadowOf(a).getNextStartedActivity());

		// At 20 °C the favourite goes to MainActivity as the "favoritedata" extra. The list
		// finishes itself and manual-mode status is set.
		KettleApp.currentWaterTemperature = 20;
		row(lv, 0).findViewById(R.id.favorites_switch_iv).performClick();
		Intent boil = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), boil.getComponent().getClassName());
		assertEquals("Green tea", ((FavoritesData) boil.getSerializableExtra("favoritedata")).getName());
		assertTrue(a.isFinishing() && KettleApp.goManualModeStatus);
	}

	private static ListView list(MenuItemActivity a) throws Exception {
		ListView lv = a.findViewById(R.id.favorites_lv);
		// The list counts as ready only once it has an adapter and is visible.
		until(() -> lv.getAdapter() != null && lv.getVisibility() == View.VISIBLE);
		return lv;
	}

	private static JSONArray favourites() throws Exception {
		return new JSONObject(call("getUserFavouritesList", new JSONObject())).getJSONArray("data");
	}
}
