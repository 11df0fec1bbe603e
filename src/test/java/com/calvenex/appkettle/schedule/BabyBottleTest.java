/*
 * Checks the baby-bottle schedule screen. setAndCancel sets the size with the plus button, a held
 * minus and a one-item wheel drag, and expects 741 water required. It then saves 08:00 on Saturday
 * and Sunday and checks the cloud's fields, two weekly alarms, the kettle's schedule string, its
 * countdown and the preferences. It reopens the screen to see the values restored, then cancels
 * the schedule. ownTimedBoilBlocksIt first stores the user's own type-1 schedule in the cloud and
 * expects a tips dialog and a disabled save button.
 */
package com.calvenex.appkettle.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;

/** Baby bottle: size by plus and a held minus, three bottles, weekends at 08:00; saved, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BabyBottleTest {

	@After
	public void end() {
		Phone.end();
	}

	@Test
	public void setAndCancel() throws Exception {
		Phone.signIn(true);
		Phone.home();
		Phone.clockAt(7, 0);
		ActivityController<MenuItemActivity> c = Phone.ready("baby");
		MenuItemActivity a = c.get();
		a.findViewById(R.id.add_btn).performClick();
		View minus = a.findViewById(R.id.minus_btn);
		// The minus stays pressed for 250 ms of looper time after its long click, as a held finger
		// would; the 200 ms after release lets posted work run before the wheel moves.
		minus.setPressed(true);
		minus.performLongClick();
		Phone.idle(250);
		minus.setPressed(false);
		Phone.idle(200);
		drag(a.findViewById(R.id.number_of_bottles_loopview));
		Phone.idle(400);
		// The combined effect of plus, held minus and three bottles is read only through this
		// text.
		assertEquals("741", ((TextView) a.findViewById(R.id.water_required_value_tv)).getText().toString());
		Phone.time(a, 8, 0);
		Phone.pickDays(c, R.id.saturday_wiv, R.id.sunday_wiv);
		// The same toggle is clicked again before the second save below; after this save the
		// cloud's switch reads 1, and after that one it reads 0.
		a.findViewById(R.id.cancel_tbtn).performClick();
		// The time is taken just before the save, so the expected countdown below is measured from
		// here.
		long saved = System.currentTimeMillis();
		a.findViewById(R.id.edit_btn).performClick();
		// This waits for frame 44 directly followed by 43 in the kettle's received list; the
		// lookbehind rejects a 44 that itself follows another 44.
		Phone.until(() -> Kettles.state().getString("received").matches(".*(?<!44,)44,43.*"));
		JSONObject sc = Phone.cloudSchedule();
		// All fields are joined into one string, so a mismatch shows every value at once;
		// performDate "6,0," numbers Saturday 6 and Sunday 0, the order of ScheduleTest.DAYS.
		assertEquals("2 2 1 70 741 247 6,0,", sc.get("type") + " " + sc.get("scheduleType") + " " + sc.get("scheduleSwitch") + " "
				+ sc.get("temperature") + " " + (int) sc.getDouble("volume") + " " + (int) sc.getDouble("capacity") + " " + sc.get("performDate"));
		assertEquals("Sat 08:00 weekly, Sun 08:00 weekly", ScheduleTest.alarms());
		String k = Kettles.state().getString("schedule");
		assertEquals("0446", k.substring(0, 4));
		// Characters 4 to 10 are six hex digits of seconds. For example, a first alarm 90000 s
		// after the save with brewExpectTimer 600 expects about 89400, within 3 s.
		assertEquals((ScheduleTest.next() - saved) / 1000 - sc.getInt("brewExpectTimer"), Integer.parseInt(k.substring(4, 10), 16), 3);
		// The cloud's countdown must equal the kettle's exactly, not just within a tolerance.
		assertEquals(Integer.parseInt(k.substring(4, 10), 16), sc.getInt("countdown"));
		assertEquals(sc.getString("time"), SPUtil.getInstance().readString("scheduletime" + Kettles.ID));
		// Both the preference flag and the static status field must have been set by the save.
		assertTrue(SPUtil.getInstance().readBoolean("isBabybottle" + Kettles.ID) && BaseFragment.mKettleScheduleStatus == 2);

		// The reopened screen has to restore its values from the cloud, not from the first screen.
		MenuItemActivity b = Phone.ready("baby").get();
		Phone.idle(200);
		assertEquals("741 Weekends", ((TextView) b.findViewById(R.id.water_required_value_tv)).getText() + " "
				+ ((TextView) b.findViewById(R.id.weekdays_tv)).getText());
		b.findViewById(R.id.cancel_tbtn).performClick();
		b.findViewById(R.id.edit_btn).performClick();
		// The cancel is done once the kettle's schedule string begins with ten zeros.
		Phone.until(() -> Kettles.state().getString("schedule").startsWith("0000000000"));
		assertEquals("0", Phone.cloudSchedule().getString("scheduleSwitch"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// After the dialog is confirmed, no alarm may remain.
		assertEquals("", ScheduleTest.alarms());
	}

	/** The user's own timed boil is set on the kettle: the baby bottle screen says so and saves nothing. */
	@Test
	public void ownTimedBoilBlocksIt() throws Exception {
		Phone.signIn(true);
		Phone.home();
		// scheUserId is this user's own id, so the block comes from the user's own schedule rather
		// than another user's.
		Phone.call("addScheduleInfo", new JSONObject().put("serialNumber", Kettles.ID).put("type", "1").put("scheduleType", "1")
				.put("scheduleSwitch", "1").put("time", "600").put("scheUserId", Phone.userId).put("scheUserName", "ann"));
		MenuItemActivity b = Phone.ready("baby").get();
		assertTrue(Phone.showing(b.getString(R.string.dialog_schedule_tips)));
		assertFalse(b.findViewById(R.id.edit_btn).isEnabled());
	}

	/** The user turns the wheel on by one item. */
	private static void drag(View wheel) {
		// Down at y 200, a move to y 130 after 50 ms and up there after 100 ms: a 70-pixel upward
		// drag.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 130, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 130, 0));
	}
}
