package com.calvenex.appkettle.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.ui.activity.KettleConnect01Activity;
import com.calvenex.appkettle.ui.activity.KettleConnect02Activity;
import com.calvenex.appkettle.ui.activity.KettleConnect03Activity;
import com.calvenex.appkettle.ui.activity.KettleConnect04Activity;
import com.calvenex.appkettle.ui.activity.KettleConnect05Activity;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.sdk.core.SmartConfigEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** Smart-config pairing: list -> 01 -> 02 -> 03 -> 05 -> 04, the kettle takes the router and answers, back to the list. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {

	private static final String ROUTER = "Café 5G", PASSWORD = "p#ss wörd";

	@Test
	public void pairsAndTheKettleAppearsOnTheList() throws Exception {
		Home.start(ROUTER);
		Kettles.set("router", "");
		Activity list = Home.list();
		ListView lv = list.findViewById(R.id.kettle_lv);
		Kettles.set("online", false);
		Home.idle(8000); // the list's first search finds nothing
		Kettles.set("online", true);
		assertFalse(Home.rows(lv).contains("01A1B2"));
		lv.findViewById(R.id.add_new_device_ll).performClick();
		Activity s05 = Home.tapNext(Home.tapNext(Home.tapNext(Home.next(list, KettleConnect01Activity.class),
				KettleConnect02Activity.class), KettleConnect03Activity.class), KettleConnect05Activity.class);
		assertEquals(ROUTER, ((TextView) s05.findViewById(R.id.ssid_tv)).getText().toString());
		((TextView) s05.findViewById(R.id.key_et)).setText(PASSWORD);
		Activity s04 = Home.tapNext(s05, KettleConnect04Activity.class);

		s04.findViewById(R.id.next_tv).performClick();
		Home.until(30, () -> shadowOf(s04).peekNextStartedActivity() != null);
		JSONObject kettle = Kettles.state();
		assertEquals(ROUTER, kettle.getString("router"));
		assertEquals(PASSWORD, kettle.getString("routerPwd"));
		Intent back = shadowOf(s04).peekNextStartedActivity();
		assertTrue(back.getBooleanExtra("paringPage", false));
		Activity again = Home.next(s04, KettleConnectListActivity.class);
		ListView lv2 = again.findViewById(R.id.kettle_lv);
		Home.until(15, () -> Home.rows(lv2).contains("01A1B2"));
	}

	@Test
	public void noAnswerInSixtySecondsCountsAFailure() throws Exception {
		Home.start("HomeNet");
		Kettles.set("online", false);
		Intent i = new Intent().putExtra("ssid", "HomeNet").putExtra("key", "pw").putExtra("failed_cout", "0");
		Activity s04 = Robolectric.buildActivity(KettleConnect04Activity.class, i).setup().get();
		s04.findViewById(R.id.next_tv).performClick();
		Home.idle(59000);
		assertEquals(null, shadowOf(s04).peekNextStartedActivity());
		Home.idle(1000);
		Activity s05 = Home.next(s04, KettleConnect05Activity.class);
		assertTrue(s04.isFinishing());
		assertEquals(View.VISIBLE, s05.findViewById(R.id.failed_tv).getVisibility());
		assertEquals("pw", ((TextView) s05.findViewById(R.id.key_et)).getText().toString());
		s05.findViewById(R.id.next_tv).performClick();
		assertEquals("1", shadowOf(s05).getNextStartedActivity().getStringExtra("failed_cout"));
	}

	@Test
	public void blockedOnTheKettleHotspotOrWithoutWifi() throws Exception {
		Home.start("KETTLE_01A1B2");
		Activity s02 = Robolectric.buildActivity(KettleConnect02Activity.class).setup().get();
		assertFalse(s02.findViewById(R.id.next_tv).isEnabled());

		PhoneWifi.join("HomeNet");
		Activity s03 = Robolectric.buildActivity(KettleConnect03Activity.class).setup().get();
		Home.wifiOff(s03);
		Home.wifiOff(s03.getApplicationContext());
		s03.findViewById(R.id.next_tv).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(s03).getNextStartedActivity().getAction());
	}

	/** Both halves of the code carry the same payload [ssid length][ssid][password length][password][sum]. */
	@Test
	public void encodingRoundTrip() throws Exception {
		List<Integer> body = SmartConfigEncoder.encodeBody(ROUTER, PASSWORD);
		List<String> head = SmartConfigEncoder.encodeHead(ROUTER, PASSWORD);
		assertEquals(SmartConfigEncoder.MARK, (int) body.get(0));
		byte[] p = new byte[body.size() - 1];
		for (int i = 1; i < body.size(); i++)
			p[i - 1] = (byte) (body.get(i) - SmartConfigEncoder.OFFSET);
		for (int i = 0; i < p.length; i++)
			assertEquals(p[i] & 0xFF, Integer.parseInt(head.get(i / 2).split("\\.")[2 + i % 2]));
		byte[] s = ROUTER.getBytes("UTF-8"), k = PASSWORD.getBytes("UTF-8");
		assertEquals(s.length, p[0]);
		assertEquals(ROUTER, new String(p, 1, s.length, "UTF-8"));
		assertEquals(PASSWORD, new String(p, s.length + 2, p[s.length + 1], "UTF-8"));
		int sum = 0;
		for (int i = 0; i < p.length - 1; i++)
			sum += p[i] & 0xFF;
		assertEquals((byte) sum, p[p.length - 1]);
		assertEquals(k.length, p[s.length + 1]);
	}
}
