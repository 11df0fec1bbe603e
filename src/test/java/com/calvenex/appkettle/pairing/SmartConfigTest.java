/*
 * Drives smart-config pairing through its screens and checks the encoder's packet layout.
 * Home.start joins the router. Screens are opened either by tapping through from the kettle list
 * or directly, with the extras a screen reads, and Kettles.state() shows what the kettle received.
 * The success test destroys screen 04 and idles past its 60 s timer to show that no failure screen
 * follows. The failure test idles up to that timer. The encoder test needs no screens.
 */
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** Smart-config pairing: list -> 01 -> 02 -> 03 -> 05 -> 04, the kettle takes the router and answers, back to the list. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {

	@After
	public void stop() throws Exception {
		Home.stop();
	}

	/**
	 * Non-ASCII letters, a space and '#' in both values test the encoding on awkward input.
	 */
	private static final String ROUTER = "Café 5G", PASSWORD = "p#ss wörd";

	@Test
	public void pairsAndTheKettleAppearsOnTheList() throws Exception {
		Home.start(ROUTER);
		// Clears the kettle's router so it starts unpaired.
		Kettles.set("router", "");
		Activity list = Home.list();
		ListView lv = list.findViewById(R.id.kettle_lv);
		// Offline for the first search so the list starts without the kettle, then back online
		// before pairing.
		Kettles.set("online", false);
		Home.idle(8000); // the list's first search finds nothing
		Kettles.set("online", true);
		assertFalse(Home.rows(lv).contains("01A1B2"));
		lv.findViewById(R.id.add_new_device_ll).performClick();
		// Taps next_tv through 01, 02, 03 and 05; next() checks each screen's class on the way.
		Activity s05 = Home.tapNext(Home.tapNext(Home.tapNext(Home.next(list, KettleConnect01Activity.class),
				KettleConnect02Activity.class), KettleConnect03Activity.class), KettleConnect05Activity.class);
		// Screen 05 must prefill the phone's current network name.
		assertEquals(ROUTER, ((TextView) s05.findViewById(R.id.ssid_tv)).getText().toString());
		((TextView) s05.findViewById(R.id.key_et)).setText(PASSWORD);
		Activity s04 = Home.tapNext(s05, KettleConnect04Activity.class);
		// Kept before later next() calls replace Home.opened.
		ActivityController<?> c04 = Home.opened;
		s04.findViewById(R.id.next_tv).performClick();
		Home.until(30, () -> shadowOf(s04).peekNextStartedActivity() != null);
		JSONObject kettle = Kettles.state();
		assertEquals(ROUTER, kettle.getString("router"));
		assertEquals(PASSWORD, kettle.getString("routerPwd"));
		Intent back = shadowOf(s04).peekNextStartedActivity();
		// The return to the list must carry paringPage=true.
		assertTrue(back.getBooleanExtra("paringPage", false));
		Activity again = Home.next(s04, KettleConnectListActivity.class);
		ListView lv2 = again.findViewById(R.id.kettle_lv);
		Home.until(15, () -> Home.rows(lv2).contains("01A1B2"));
		assertTrue(s04.isFinishing());
		// Screen 04 has only finished; driving its controller to destroyed runs the teardown a
		// real Back would.
		c04.pause().stop().destroy();
		Home.idle(60000); // so its 60 s failure timer opens no 05 after the success
		assertEquals(null, shadowOf(s04).peekNextStartedActivity());
	}

	@Test
	public void noAnswerInSixtySecondsCountsAFailure() throws Exception {
		Home.start("HomeNet");
		Kettles.set("online", false);
		// The extras screen 04 reads, with failed_cout as a string count.
		Intent i = new Intent().putExtra("ssid", "HomeNet").putExtra("key", "pw").putExtra("failed_cout", "0");
		Activity s04 = Robolectric.buildActivity(KettleConnect04Activity.class, i).setup().get();
		s04.findViewById(R.id.next_tv).performClick();
		Home.idle(59000);
		assertEquals(null, shadowOf(s04).peekNextStartedActivity());
		// 59 s opens nothing; one more second reaches the 60 s timer, and 05 opens.
		Home.idle(1000);
		Activity s05 = Home.next(s04, KettleConnect05Activity.class);
		assertTrue(s04.isFinishing());
		assertEquals(View.VISIBLE, s05.findViewById(R.id.failed_tv).getVisibility());
		// The failure note shows and the password is carried over.
		assertEquals("pw", ((TextView) s05.findViewById(R.id.key_et)).getText().toString());
		s05.findViewById(R.id.next_tv).performClick();
		// Retrying from 05 raises the count by one, from "0" to "1".
		assertEquals("1", shadowOf(s05).getNextStartedActivity().getStringExtra("failed_cout"));
	}

	@Test
	public void blockedOnTheKettleHotspotOrWithoutWifi() throws Exception {
		// With the phone on a KETTLE_ network, screen 02 must keep next disabled.
		Home.start("KETTLE_01A1B2");
		Activity s02 = Robolectric.buildActivity(KettleConnect02Activity.class).setup().get();
		assertFalse(s02.findViewById(R.id.next_tv).isEnabled());

		PhoneWifi.join("HomeNet");
		Activity s03 = Robolectric.buildActivity(KettleConnect03Activity.class).setup().get();
		// Wi-Fi drops after 03 opens, so its next button must send the user to the Wi-Fi settings.
		Home.wifiOff();
		s03.findViewById(R.id.next_tv).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(s03).getNextStartedActivity().getAction());
	}

	/** The round trip of the body is the pairing above (UTF-8, '#' and a space arrive intact); the multicast head carries the same payload. */
	@Test
	public void headAndBodyCarryOnePayload() {
		List<Integer> body = SmartConfigEncoder.encodeBody(ROUTER, PASSWORD);
		List<String> head = SmartConfigEncoder.encodeHead(ROUTER, PASSWORD);
		assertEquals(SmartConfigEncoder.MARK, (int) body.get(0));
		assertEquals(body.size() / 2, head.size());
		// After MARK, each two body values share one dotted head string: value i goes to head (i -
		// 1) / 2, in field 2 or 3, minus OFFSET. i = 1 and 2 land in head 0, fields 2 and 3; i = 3
		// lands in head 1, field 2. A body of 1 + 2n values therefore gives n heads.
		for (int i = 1; i < body.size(); i++)
			assertEquals(body.get(i) - SmartConfigEncoder.OFFSET,
					Integer.parseInt(head.get((i - 1) / 2).split("\\.")[2 + (i - 1) % 2]));
	}
}
