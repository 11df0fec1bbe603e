package com.calvenex.appkettle.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.EnergyItemView;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Energy: the kettle's and the user's use from the cloud, the cost from the saved price and currency, and the reset. */
@RunWith(RobolectricTestRunner.class)
public class EnergyTest {

	@Before
	public void signIn() throws Exception {
		Signed.in();
		Signed.kettle();
		Signed.call("addEnergyRecord", new JSONObject().put("serialNumber", "AK0001").put("totalUsageTime", "5400"));
	}

	@Test
	public void usagePriceCurrencyReset() throws Exception {
		MenuItemActivity a = Signed.open("energy");
		Signed.until(() -> value(a, R.id.energy_udate_eiv).equals("3.60kW"));
		assertEquals("01:30:00", value(a, R.id.energy_totaltime_eiv));
		assertEquals("2.4kW", value(a, R.id.energy_power_eiv));
		((EditText) a.findViewById(R.id.energy_price_eiv).findViewById(R.id.energy_value_et)).setText("0.20");
		a.findViewById(R.id.edit_btn).performClick();
		assertEquals("0.72", value(a, R.id.energy_ucdate_eiv));
		a.findViewById(R.id.energy_unit_eiv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("0.2|3", SPUtil.getInstance().readString("Price") + "|" + SPUtil.getInstance().readString("Unit"));

		MenuItemActivity b = Signed.open("energy");
		Signed.until(() -> value(b, R.id.energy_totalcdate_eiv).equals("0.72"));
		assertEquals("￡", value(b, R.id.energy_unit_eiv));
		b.findViewById(R.id.reset_tbtn).performClick();
		b.findViewById(R.id.edit_btn).performClick();
		Signed.until(() -> Signed.dialogText(R.id.title_tv).equals("Energy record reset"));
		JSONObject left = new JSONObject(Signed.call("getEnergyRecord", new JSONObject().put("serialNumber", "AK0001")));
		assertEquals("0|5400", left.getJSONObject("data").getString("user") + "|" + left.getJSONObject("data").getString("mach"));
	}

	@Test
	public void priceNotANumber() throws Exception {
		SPUtil.getInstance().writeString("Price", "0.3");
		MenuItemActivity a = Signed.open("energy");
		((EditText) a.findViewById(R.id.energy_price_eiv).findViewById(R.id.energy_value_et)).setText("0,3x");
		a.findViewById(R.id.edit_btn).performClick();
		assertEquals("Please enter a valid number.", Signed.dialogText(R.id.tips_tv));
		assertEquals("0.3", SPUtil.getInstance().readString("Price"));
	}

	private static String value(MenuItemActivity a, int id) {
		return ((EnergyItemView) a.findViewById(id)).getEnergyValueText();
	}
}
