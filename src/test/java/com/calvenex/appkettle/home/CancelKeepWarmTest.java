package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.dialogText;
import static com.calvenex.appkettle.home.Kitchen.kettle;
import static com.calvenex.appkettle.home.Kitchen.kettleIs;
import static com.calvenex.appkettle.home.Kitchen.text;
import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: cancel a boil (3A), keep warm on and off (4A), standby from keep-warm (42). */
@RunWith(RobolectricTestRunner.class)
public class CancelKeepWarmTest {

	@Test
	public void cancelBoil() throws Exception {
		MainActivity home = Kitchen.home();
		home.findViewById(R.id.switch_iv).performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("BOILING"));
		home.findViewById(R.id.switch_iv).performClick();
		kettleIs("status", 3);
		until(5, () -> dialogText(R.id.title_tv).equals("Heating cancelled"));
		assertEquals("ON", text(home, R.id.switch_tv));
	}

	@Test
	public void keepWarmOnOffThenStandby() throws Exception {
		MainActivity home = Kitchen.home("heatSwitch", "1", "heatTime", "10");
		View keepWarm = home.findViewById(R.id.keepwarm_iv);
		kettle("temp", 80);
		until(5, () -> keepWarm.getVisibility() == View.VISIBLE);
		keepWarm.performClick();
		kettleIs("keepWarm", 10);
		until(5, () -> text(home, R.id.switch_tv).equals("KEEP WARM"));
		keepWarm.performClick();
		kettleIs("status", 3);
		until(5, () -> text(home, R.id.switch_tv).equals("ON"));
		keepWarm.performClick();
		until(5, () -> text(home, R.id.switch_tv).equals("KEEP WARM"));
		home.findViewById(R.id.switch_iv).performClick();
		kettleIs("status", 2);
		until(5, () -> text(home, R.id.switch_tv).equals("OFF"));
	}

	@Test
	public void noKeepWarmTimeOpensGeneralSettings() throws Exception {
		MainActivity home = Kitchen.home();
		kettle("temp", 80);
		until(5, () -> home.findViewById(R.id.keepwarm_iv).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.keepwarm_iv).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MenuItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("general", next.getStringExtra("menutype"));
		assertEquals("firstSetKeepWarm", next.getStringExtra("firstSetKeepWarm"));
	}
}
