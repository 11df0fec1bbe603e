package com.calvenex.appkettle.home;

import static com.calvenex.appkettle.home.Kitchen.kettle;
import static com.calvenex.appkettle.home.Kitchen.text;
import static com.calvenex.appkettle.home.Kitchen.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the guide on the first home screen of a user, and the home screen while the kettle is unreachable. */
@RunWith(RobolectricTestRunner.class)
public class GuideOfflineTest {

	@Test
	public void firstLoginGuide() throws Exception {
		Kitchen.signIn();
		SPUtil.getInstance().writeBoolean("fristLogin" + Kitchen.userId, false);
		Kitchen.open();
		until(5, () -> guide() != null);
		Dialog guide = guide();
		for (int step : new int[] { R.id.temperature_guide_iv, R.id.button_guide_iv, R.id.finish_guide_iv })
			guide.findViewById(step).performClick();
		assertFalse(guide.isShowing());
		assertTrue(SPUtil.getInstance().readBoolean("fristLogin" + Kitchen.userId));
	}

	@Test
	public void offlineDisplay() throws Exception {
		MainActivity home = Kitchen.home();
		kettle("temp", 85);
		until(5, () -> text(home, R.id.temperature_tv).matches("8\\d°C"));
		kettle("online", false);
		Thread.sleep(300);
		AcrossGetTool.TimeOut_Count = 3; // as if 30 silent seconds had passed
		until(30, () -> text(home, R.id.temperature_tv).equals("--°C"));
		assertTrue((text(home, R.id.ml_tv) + text(home, R.id.switch_tv)).equals("-- mlOFF")
				&& home.findViewById(R.id.keepwarm_iv).getVisibility() == View.GONE);
	}

	private static Dialog guide() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.temperature_guide_iv) != null ? d : null;
	}
}
