/*
 * Checks the Energy screen against the cloud's energy record, 5400 seconds of use at the kettle's
 * 3000 W. It covers the use and time shown, the cost from a typed price, and the currency choice.
 * It also checks the saved Price and Unit settings, a reset that clears only the user's part of
 * the record, and a non-numeric price that is refused.
 */
package com.calvenex.appkettle.features;

import static com.calvenex.appkettle.features.Signed.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.EnergyItemView;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Energy: the use from the cloud at the kettle's own power, the cost from the saved price and currency, the reset. */
@RunWith(RobolectricTestRunner.class)
public class EnergyTest {

	@Before
	public void signIn() throws Exception {
		in();
		// The power the screen uses comes from the kettle's AP name JSON, 3000 W, shown as 3.0kW.
		kettle().setDeviceApName("{\"power\":\"3000\",\"AP_ssid\":\"AK_kettle1\",\"devRouter\":\"home\"}");
		// Here 5400 s is 1.5 h, and 1.5 h at 3.0 kW gives the 4.50 shown as use.
		call("addEnergyRecord", new JSONObject().put("serialNumber", "AK0001").put("totalUsageTime", "5400"));
	}

	@After
	public void tearDown() {
		reset();
	}

	@Test
	public void usagePriceCurrencyReset() throws Exception {
		MenuItemActivity a = open("energy");
		until(() -> value(a, R.id.energy_udate_eiv).equals("4.50kW"));
		assertEquals("01:30:00 3.0kW", value(a, R.id.energy_totaltime_eiv) + " " + value(a, R.id.energy_power_eiv));
		type(a.findViewById(R.id.energy_price_eiv), "0.20");
		click(a, R.id.edit_btn);
		// The cost is 4.50 × 0.20 = 0.90.
		assertEquals("0.90", value(a, R.id.energy_ucdate_eiv));
		click(a, R.id.energy_unit_eiv);
		// Item 3 saves Unit "3", which the next screen shows as "￡".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("0.2 3", SPUtil.getInstance().readString("Price") + " " + SPUtil.getInstance().readString("Unit"));

		// A second screen must rebuild the cost from the saved price alone.
		MenuItemActivity b = open("energy");
		until(() -> value(b, R.id.energy_totalcdate_eiv).equals("0.90"));
		assertEquals("￡", value(b, R.id.energy_unit_eiv));
		click(b, R.id.reset_tbtn);
		click(b, R.id.edit_btn);
		until(() -> dialogText(R.id.title_tv).equals("Energy record reset"));
		JSONObject left = new JSONObject(call("getEnergyRecord", new JSONObject().put("serialNumber", "AK0001"))).getJSONObject("data");
		// After the reset, the user's total is 0 while the kettle's total of 5400 s stays.
		assertEquals("0 5400", left.getString("user") + " " + left.getString("mach"));
	}

	@Test
	public void priceNotANumber() throws Exception {
		SPUtil.getInstance().writeString("Price", "0.3");
		MenuItemActivity a = open("energy");
		type(a.findViewById(R.id.energy_price_eiv), "0,3x");
		click(a, R.id.edit_btn);
		assertEquals("Please enter a valid number.", dialogText(R.id.tips_tv));
		// The refused input must leave the saved price untouched.
		assertEquals("0.3", SPUtil.getInstance().readString("Price"));
	}

	private static void type(android.view.View price, String s) {
		((android.widget.EditText) price.findViewById(R.id.energy_value_et)).setText(s);
	}

	private static String value(MenuItemActivity a, int id) {
		return ((EnergyItemView) a.findViewById(id)).getEnergyValueText();
	}
}
