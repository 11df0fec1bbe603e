package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.dialogText;
import static com.calvenex.appkettle.home.Kitchen.kettle;
import static com.calvenex.appkettle.home.Kitchen.kettleIs;
import static com.calvenex.appkettle.home.Kitchen.text;
import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.widget.VerticalSeekBar;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;

/** Job 2: the power button turns the kettle on (41) and boils it (39), after the code's guards. */
@RunWith(RobolectricTestRunner.class)
public class BoilTest {

	@Test
	public void turnOnThenBoilRecordsEnergyAndIfttt() throws Exception {
		MainActivity home = Kitchen.home();
		kettle("status", 2);
		until(5, () -> text(home, R.id.switch_tv).equals("OFF"));
		home.findViewById(R.id.switch_iv).performClick();
		kettleIs("status", 3);
		until(5, () -> text(home, R.id.switch_tv).equals("ON"));
		home.findViewById(R.id.switch_iv).performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("BOILING"));
		assertEquals("0,100,4", Kettles.state().getInt("boilMode") + "," + Kettles.state().getInt("target") + ","
				+ Kettles.state().getInt("status"));
		until(10, () -> Kitchen.cloud.calls.contains("addEnergyRecord") && Kitchen.cloud.calls.contains("addifttt"));
	}

	@Test
	public void guardsGiveTheirDialogs() throws Exception {
		MainActivity home = Kitchen.home();
		kettle("status", 1);
		until(5, () -> dialogText(R.id.heating_tv).equals("Set up the scale"));
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("Set up the scale", press(home, R.id.heating_tv));

		kettle("volume", 200);
		kettle("status", 3);
		until(5, () -> text(home, R.id.ml_tv).equals("200 ml"));
		assertEquals("The kettle is empty", press(home, R.id.heating_tv));
		kettle("volume", 1800);
		until(5, () -> text(home, R.id.ml_tv).equals("1800 ml"));
		assertEquals("The kettle is too full", press(home, R.id.heating_tv));
		kettle("volume", 0);
		kettle("status", 0);
		until(5, () -> text(home, R.id.ml_tv).equals("0 ml"));
		assertEquals("Please put the jug back on the base.", press(home, R.id.heating_tv));
		assertFalse(Kettles.state().getString("received").contains("39"));

		// The 60 °C rule: a lower temperature on the bar is raised to 60 °C, which then boils.
		kettle("volume", 1000);
		kettle("status", 3);
		until(5, () -> text(home, R.id.ml_tv).equals("1000 ml"));
		VerticalSeekBar bar = home.findViewById(R.id.ltemperature_vsb);
		Kitchen.slide(bar, 50);
		assertEquals("50°C", text(home, R.id.temperature_tv));
		assertEquals("Please choose 60°C or above.", press(home, R.id.tips_tv));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals("60°C", text(home, R.id.temperature_tv));
		home.findViewById(R.id.switch_iv).performClick();
		kettleIs("target", 60);
	}

	/** Presses the power button; the text the dialog it opens shows. */
	private static String press(MainActivity home, int id) {
		ShadowDialog.reset();
		home.findViewById(R.id.switch_iv).performClick();
		return dialogText(id);
	}
}
