package com.calvenex.appkettle.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.KettleStatusEvent;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.db.dao.GeneralDao;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** General settings: units and values saved locally and to the profile, the home screen told; the keep-warm guide; the share message. */
@RunWith(RobolectricTestRunner.class)
public class GeneralTest {

	private final List<Integer> events = new ArrayList<>();

	@Before
	public void signIn() throws Exception {
		Signed.in();
	}

	public void onEventMainThread(KettleStatusEvent e) {
		events.add(e.getMsg());
	}

	@Test
	public void unitsAndValuesSaved() throws Exception {
		MenuItemActivity a = Signed.open("general");
		NumberSeekBar temp = a.findViewById(R.id.temperature_nsb), cup = a.findViewById(R.id.capacity_nsb);
		a.findViewById(R.id.temperaturef_tv).performClick();
		assertEquals(212.0, temp.getTrueProgress(), 0);
		temp.setProgress(185 - 140);
		a.findViewById(R.id.capacityfl_tv).performClick();
		assertEquals(8.44, cup.getTrueProgress(), 0);
		a.findViewById(R.id.add_btn).performClick();
		a.findViewById(R.id.keepwarm_tbtn).performClick();
		((NumberSeekBar) a.findViewById(R.id.keepwarm_nsb)).setProgress(20);
		((NumberSeekBar) a.findViewById(R.id.delay_nsb)).setProgress(3);
		EventBus.getDefault().register(this);
		try {
			a.findViewById(R.id.edit_btn).performClick();
			Signed.until(() -> events.contains(3741968));
		} finally {
			EventBus.getDefault().unregister(this);
		}
		JSONObject p = new JSONObject(Signed.call("editUserInfo", new JSONObject())).getJSONObject("data");
		assertEquals("℉|85.0|fl oz|279.17|20.0|1|3.0", p.getString("temperatureUnit") + "|" + p.getString("temperatureValue") + "|"
				+ p.getString("volumeUnit") + "|" + p.getString("cupValue") + "|" + p.getString("heatTime") + "|"
				+ p.getString("heatSwitch") + "|" + p.getString("brewDelayTime"));
		assertEquals("℉", GetUserDataUtil.getUserInfo(KettleApp.getInstance()).getData().getTemperatureUnit());
		assertEquals(1, GeneralDao.getInstance(a).getGeneral(Integer.parseInt(Signed.userId)).getTempCTag());

		MenuItemActivity b = Signed.open("general");
		assertEquals(185.0, ((NumberSeekBar) b.findViewById(R.id.temperature_nsb)).getTrueProgress(), 0);
		assertEquals(9.44, ((NumberSeekBar) b.findViewById(R.id.capacity_nsb)).getTrueProgress(), 0);
	}

	@Test
	public void keepWarmGuideOnce() throws Exception {
		Intent first = new Intent(KettleApp.getInstance(), MenuItemActivity.class).putExtra("menutype", "general")
				.putExtra("firstSetKeepWarm", "firstSetKeepWarm");
		Signed.open(first);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.general_rl).performClick();
		guide.findViewById(R.id.general_rl).performClick();
		assertFalse(guide.isShowing());
		assertTrue(SPUtil.getInstance().readBoolean("FirstSetKeepWarm" + Signed.userId));
		Signed.open(first);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareMessage() throws Exception {
		MenuItemActivity g = Signed.open("general");
		g.findViewById(R.id.sharemessage_rl).performClick();
		MenuItemActivity s = Signed.open(shadowOf(g).getNextStartedActivity());
		EditText et = s.findViewById(R.id.message_et);
		assertEquals(s.getString(R.string.share_default_msg), et.getText().toString());
		et.setText("Tea is ready ");
		s.findViewById(R.id.edit_btn).performClick();
		assertTrue(s.isFinishing());
		assertEquals("Tea is ready", SPUtil.getInstance().readString("shareMessage" + Signed.userId));
	}
}
