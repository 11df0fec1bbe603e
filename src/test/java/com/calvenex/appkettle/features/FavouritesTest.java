package com.calvenex.appkettle.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.FavoritesTypeActivity;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Favourites: the list from the cloud, edit mode and delete, add and edit, a boil from a row, and the cache offline. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void signIn() throws Exception {
		Signed.in();
		for (String n : new String[] { "Green tea", "Coffee" })
			Signed.call("addUserFavourites", new JSONObject().put("type", "1").put("name", n).put("temperature", "80")
					.put("brewTimer", "3").put("favouritesSwitch", "1"));
	}

	@Test
	public void listEditDelete() throws Exception {
		ListView lv = list(Signed.open("favorites"));
		assertEquals(2, lv.getCount());
		lv.getRootView().findViewById(R.id.edit_btn).performClick();
		View row = row(lv, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.pitch_iv).getVisibility());
		row.findViewById(R.id.pitch_iv).performClick();
		row.findViewById(R.id.delete_tv).performClick();
		assertEquals(1, lv.getCount());
		Signed.until(() -> Signed.dialogText(R.id.title_tv).equals("Favourite deleted"));
		assertEquals("Coffee", favourites().getJSONObject(0).getString("name"));
	}

	@Test
	public void addWithTypeThenEdit() throws Exception {
		MenuItemActivity add = Signed.open("favorites");
		list(add);
		add.findViewById(R.id.addnew_rl).performClick();
		MenuItemActivity detail = Signed.open(shadowOf(add).getNextStartedActivity());
		((TextView) detail.findViewById(R.id.tea_name_et)).setText("Flat white");
		detail.findViewById(R.id.type_tv).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(FavoritesTypeActivity.class.getName(), pick.getComponent().getClassName());
		Activity types = Robolectric.buildActivity(FavoritesTypeActivity.class, pick).setup().get();
		ListView tl = types.findViewById(R.id.type_lv);
		tl.performItemClick(null, 2, 2);
		shadowOf(detail).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		detail.findViewById(R.id.edit_btn).performClick();
		Signed.until(() -> favourites().length() == 3);
		JSONObject f = favourites().getJSONObject(2);
		assertEquals("Flat white", f.getString("name"));
		assertEquals("2", f.getString("type"));
		assertEquals("100", f.getString("temperature"));

		ListView lv = list(Signed.open("favorites"));
		lv.performItemClick(row(lv, 1), 1, 1);
		MenuItemActivity edit = Signed.open(shadowOf((Activity) lv.getContext()).getNextStartedActivity());
		assertEquals("Coffee", ((TextView) edit.findViewById(R.id.tea_name_et)).getText().toString());
		((TextView) edit.findViewById(R.id.tea_name_et)).setText("Mocha");
		edit.findViewById(R.id.edit_btn).performClick();
		Signed.until(() -> favourites().getJSONObject(1).getString("name").equals("Mocha"));
		assertEquals("80", favourites().getJSONObject(1).getString("temperature"));
	}

	@Test
	public void boilFromFavouriteAfterGuards() throws Exception {
		MenuItemActivity a = Signed.open("favorites");
		ListView lv = list(a);
		KettleApp.currentWaterTemperature = 90;
		row(lv, 0).findViewById(R.id.favorites_switch_iv).performClick();
		assertEquals("The water is already 90°C.", Signed.dialogText(R.id.tips_tv));
		assertNull(shadowOf(a).getNextStartedActivity());

		KettleApp.currentWaterTemperature = 20;
		row(lv, 0).findViewById(R.id.favorites_switch_iv).performClick();
		Intent boil = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), boil.getComponent().getClassName());
		assertEquals("Green tea", ((FavoritesData) boil.getSerializableExtra("favoritedata")).getName());
		assertTrue(a.isFinishing() && KettleApp.goManualModeStatus);
	}

	@Test
	public void offlineListFromCache() throws Exception {
		list(Signed.open("favorites"));
		Signed.offline();
		ListView lv = list(Signed.open("favorites"));
		assertEquals(2, lv.getCount());
		assertEquals("Green tea", ((TextView) row(lv, 0).findViewById(R.id.tea_tv)).getText().toString());
	}

	private static ListView list(MenuItemActivity a) throws Exception {
		ListView lv = a.findViewById(R.id.favorites_lv);
		Signed.until(() -> lv.getAdapter() != null && lv.getVisibility() == View.VISIBLE);
		return lv;
	}

	private static View row(ListView lv, int i) {
		shadowOf(lv).populateItems();
		return lv.getChildAt(i);
	}

	private static JSONArray favourites() throws Exception {
		return new JSONObject(Signed.call("getUserFavouritesList", new JSONObject())).getJSONArray("data");
	}
}
