/*
 * Checks timed boils end to end. Most tests sign in, reach the home screen, open the schedule
 * screen with Phone.ready, change its widgets and press edit_btn. They then wait on the kettle's
 * received frames or schedule string before comparing the cloud's getScheduleInfo reply and the
 * shadow AlarmManager. The static helpers alarms, next and triggers read the scheduled alarms, and
 * BabyBottleTest uses alarms and next too. Time-zone changes from Phone.clockAt or
 * TimeZone.setDefault decide which day each alarm falls on.
 */
package com.calvenex.appkettle.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.ScheduleKettle;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import standin.kettle.Kettles;

/** Timed boil: set and reopened, cancelled, blocked by another user's; its alarm times across midnight. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@After
	public void end() {
		Phone.end();
	}

	@Test
	public void setTimedBoil() throws Exception {
		Phone.signIn(true);
		Phone.home();
		// At 07:00, 08:30 is later today, so the first alarm is the next Monday or Wednesday at
		// that time.
		Phone.clockAt(7, 0);
		ActivityController<MenuItemActivity> c = Phone.ready("schedule");
		MenuItemActivity a = c.get();
		Phone.time(a, 8, 30);
		Phone.pickDays(c, R.id.monday_wiv, R.id.wednesday_wiv);
		a.findViewById(R.id.manual_tbtn).performClick();
		((NumberSeekBar) a.findViewById(R.id.temperature_nsb)).setProgress(30);
		a.findViewById(R.id.brew_tbtn).performClick();
		((NumberSeekBar) a.findViewById(R.id.brewtimer_nsb)).setProgress(3);
		long saved = System.currentTimeMillis();
		a.findViewById(R.id.edit_btn).performClick();
		Phone.until(() -> Kettles.state().getString("received").matches(".*(?<!44,)44,43.*"));

		JSONObject sc = Phone.cloudSchedule();
		assertEquals("1 1 1,3, 90 3", sc.get("scheduleSwitch") + " " + sc.get("type") + " " + sc.get("performDate") + " "
				+ (int) sc.getDouble("temperature") + " " + (int) sc.getDouble("brewTimer"));
		assertEquals("Mon 08:30 weekly, Wed 08:30 weekly", alarms());
		// Unlike the baby-bottle case, 5 more seconds are taken off. For example, a first alarm
		// 5400 s after the save with brewExpectTimer 300 expects 5095, within 2.
		assertEquals((next() - saved) / 1000 - sc.getInt("brewExpectTimer") - 5, sc.getInt("countdown"), 2);
		// The kettle's string is "025A" followed by the countdown as six uppercase hex digits; a
		// countdown of 5095 gives "025A0013E7".
		assertEquals(String.format("025A%06X", sc.getInt("countdown")), Kettles.state().getString("schedule").substring(0, 10));

		MenuItemActivity b = Phone.ready("schedule").get();
		assertEquals("8:30 Mon Wed 90 3", ((LoopView) b.findViewById(R.id.hour_lv)).getSelectedItem() + ":"
				+ ((LoopView) b.findViewById(R.id.min_lv)).getSelectedItem() + " "
				+ ((TextView) b.findViewById(R.id.weekdays_tv)).getText().toString().trim() + " "
				+ (int) ((NumberSeekBar) b.findViewById(R.id.temperature_nsb)).getTrueProgress() + " "
				+ (int) ((NumberSeekBar) b.findViewById(R.id.brewtimer_nsb)).getTrueProgress());
	}

	/** A weekly boil saved with brew on, then off, then made a one-off with a favourite (brew 3), then cancelled. */
	@Test
	public void weeklyThenFavouriteOnceThenCancel() throws Exception {
		Phone.signIn(true);
		// Each temperature is ten times the name's length: "Green tea" gets 90 and "Coffee" gets
		// 60, both with brew timer 3.
		for (String n : new String[] { "Green tea", "Coffee" })
			Phone.call("addUserFavourites", new JSONObject().put("type", "1").put("name", n).put("temperature", n.length() * 10)
					.put("brewTimer", "3").put("favouritesSwitch", "1"));
		Phone.home();
		Phone.clockAt(7, 0);
		ActivityController<MenuItemActivity> w = Phone.ready("schedule");
		Phone.time(w.get(), 9, 0);
		Phone.pickDays(w, R.id.tuesday_wiv, R.id.saturday_wiv);
		w.get().findViewById(R.id.manual_tbtn).performClick();
		w.get().findViewById(R.id.brew_tbtn).performClick();
		((NumberSeekBar) w.get().findViewById(R.id.brewtimer_nsb)).setProgress(4);
		// The brew byte is 04 on both the save and the return to the front, matching the brew
		// timer of 4.
		assertEquals("04 04", saveAndPush(w.get(), "02"));
		assertEquals("Sat 09:00 weekly, Tue 09:00 weekly", alarms());

		MenuItemActivity off = Phone.ready("schedule").get();
		off.findViewById(R.id.brew_tbtn).performClick();
		// With brew turned off, both pushes carry 00, and the cloud stores switch 0 and timer 0.
		assertEquals("00 00", saveAndPush(off, "02"));
		assertEquals("0 0", Phone.cloudSchedule().getString("brewSwitch") + " " + (int) Phone.cloudSchedule().getDouble("brewTimer"));

		ActivityController<MenuItemActivity> c = Phone.ready("schedule");
		MenuItemActivity a = c.get();
		assertFalse(((ToggleButton) a.findViewById(R.id.brew_tbtn)).isChecked());
		Phone.pickDays(c, R.id.tuesday_wiv, R.id.saturday_wiv); // both off again: once
		a.findViewById(R.id.favorite_tbtn).performClick();
		((LoopView) a.findViewById(R.id.favorite_lv)).setInitPosition(1);
		assertEquals("03 03", saveAndPush(a, "033C"));
		// With no weekday picked, a single one-off 09:00 alarm is left.
		assertTrue(alarms(), alarms().matches("\\w+ 09:00 once"));

		MenuItemActivity b = Phone.ready("schedule").get();
		assertEquals("Coffee", ((LoopView) b.findViewById(R.id.favorite_lv)).getSelectedItemValue());
		b.findViewById(R.id.cancel_tbtn).performClick();
		b.findViewById(R.id.edit_btn).performClick();
		Phone.until(() -> Kettles.state().getString("schedule").startsWith("0000000000"));
		assertEquals("0", Phone.cloudSchedule().getString("scheduleSwitch"));
		assertEquals("", alarms());
	}

	/** Saves the screen's schedule, then the app goes to the background and back; the kettle's brew time both times. */
	private static String saveAndPush(MenuItemActivity screen, String start) throws Exception {
		String[] brew = new String[2];
		for (int i = 0; i < 2; i++) {
			// The kettle's schedule is cleared before each round, so the wait sees only this
			// round's push and not the previous one.
			Kettles.set("schedule", "");
			if (i == 0)
				screen.findViewById(R.id.edit_btn).performClick();
			else
				Phone.toFront();
			Phone.until(() -> Kettles.state().getString("schedule").startsWith(start));
			// Characters 14 to 16 are the brew byte in hex.
			brew[i] = Kettles.state().getString("schedule").substring(14, 16);
		}
		return brew[0] + " " + brew[1];
	}

	@Test
	public void anotherUsersScheduleBlocksEditing() throws Exception {
		Phone.signIn(true);
		Phone.home();
		JSONObject bob = new JSONObject(Phone.login("bob@home.example")).getJSONObject("data");
		// Bob's token is already in the request, so Phone.call adds neither ann's token nor her
		// userId.
		Phone.call("addScheduleInfo", new JSONObject().put("token", bob.get("token")).put("userId", bob.get("userId"))
				.put("serialNumber", Kettles.ID).put("type", "1").put("scheduleType", "1").put("scheduleSwitch", "1")
				.put("time", "600").put("temperature", "100").put("scheUserName", "bob@home.example"));
		MenuItemActivity a = Phone.ready("schedule").get();
		// The dialog's text view holds bob's name followed by a space, which is matched exactly.
		assertTrue(Phone.showing("bob@home.example "));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void alarmTimesAcrossMidnight() throws Exception {
		Phone.signIn(true);
		Phone.home();
		// At 23:50, a time of 00:10 can only fall on the next day.
		Calendar at = Phone.clockAt(23, 50);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index into DAYS.
		int today = at.get(Calendar.DAY_OF_WEEK) - 1;
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 10);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// midnight10 is today's 00:10, which has already passed, so the one-off alarm is expected
		// one day later.
		long midnight10 = at.getTimeInMillis(), day = 86400000L;
		MenuItemActivity a = Phone.ready("schedule").get();
		Phone.time(a, 0, 10);
		a.findViewById(R.id.manual_tbtn).performClick();
		long saved = System.currentTimeMillis();
		a.findViewById(R.id.edit_btn).performClick();
		Phone.until(() -> Kettles.state().getString("received").matches(".*(?<!44,)44,43.*"));
		// triggers(0) picks only alarms with no repeat interval, that is, the one-off alarm.
		assertEquals("[" + (midnight10 + day) + "]", triggers(0));
		JSONObject sc = Phone.cloudSchedule();
		int left = (int) ((midnight10 + day - saved) / 1000) - sc.getInt("brewExpectTimer") - 5;
		assertEquals(left, sc.getInt("countdown"), 3);

		ActivityController<MenuItemActivity> c = Phone.ready("schedule");
		assertEquals(10, ((LoopView) c.get().findViewById(R.id.hour_lv)).getSelectedItem() * 60
				+ ((LoopView) c.get().findViewById(R.id.min_lv)).getSelectedItem());
		// For today and tomorrow, tomorrow's 00:10 is one day away, while today's has passed and
		// next comes seven days after midnight10.
		Phone.pickDays(c, DAYS[today], DAYS[(today + 1) % 7]);
		saved = System.currentTimeMillis();
		c.get().findViewById(R.id.edit_btn).performClick();
		// This save has no frame wait, so the test polls the cloud until the weekdays appear.
		Phone.until(() -> !Phone.cloudSchedule().getString("performDate").isEmpty());
		assertEquals("[" + (midnight10 + day) + ", " + (midnight10 + 7 * day) + "]", triggers(7 * day));
		sc = Phone.cloudSchedule();
		left = (int) ((midnight10 + day - saved) / 1000) - sc.getInt("brewExpectTimer") - 5;
		assertEquals(left, sc.getInt("countdown"), 3);
	}

	/** A one-off boil's date is the GMT+8 day it falls on: 06:00 at GMT-10 is midnight GMT+8, the next GMT+8 day. */
	@Test
	public void oneOffDateOnTheGmt8Calendar() throws Exception {
		Phone.signIn(true);
		Phone.home();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
		Calendar china = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// china is the current GMT+8 date plus one day, the day that 06:00 at GMT-10 falls on.
		china.add(Calendar.DAY_OF_MONTH, 1);
		MenuItemActivity a = Phone.ready("schedule").get();
		Phone.time(a, 6, 0);
		a.findViewById(R.id.manual_tbtn).performClick();
		a.findViewById(R.id.edit_btn).performClick();
		Phone.until(() -> Kettles.state().getString("received").matches(".*(?<!44,)44,43.*"));
		// Calendar.MONTH counts from 0, so 1 is added, and the expected date has no zero padding.
		assertEquals(china.get(Calendar.YEAR) + "-" + (china.get(Calendar.MONTH) + 1) + "-" + china.get(Calendar.DAY_OF_MONTH),
				Phone.cloudSchedule().getString("brewDate"));
	}

	@Test
	public void startPushesTheCloudsScheduleToTheKettle() throws Exception {
		Phone.signIn(true);
		Phone.call("addScheduleInfo", new JSONObject().put("serialNumber", Kettles.ID).put("type", "2").put("scheduleType", "2")
				.put("scheduleSwitch", "1").put("temperature", "70").put("countdown", "5400").put("scheUserName", "ann"));
		Phone.home();
		Phone.until(() -> Kettles.state().getString("schedule").startsWith("0446"));
		// A tolerance of 30 s allows for the countdown running between the cloud save and the
		// push.
		assertEquals(5400, Integer.parseInt(Kettles.state().getString("schedule").substring(4, 10), 16), 30);
	}

	/** Frames 44 and 43 with bytes that need escaping (AA) and a name in UTF-8. */
	@Test
	public void scheduleFrame() throws Exception {
		Phone.signIn(true);
		Phone.home();
		ScheduleKettle s = new ScheduleKettle(), got[] = new ScheduleKettle[1];
		s.setScheduleType(3);
		s.setTargetTemperature(85);
		// 43690 is 0xAAAA, so the time field, and the userId below, carry bytes that must be
		// escaped in the frame.
		s.setScheduleTime(43690);
		s.setBoilTime(170);
		s.setBrewTime(5);
		s.setDelayTime(10);
		s.setKeepWarmTime(30);
		s.setUserName("Zoë");
		s.setUserId("43690");
		AcrossResponseHandler<ScheduleKettle> reply = new AcrossResponseHandler<ScheduleKettle>() {
			public void onSucceed(int code, byte[] b, ScheduleKettle t, List<ScheduleKettle> l) {
				got[0] = t;
			}

			public void onFailured(int code, Header[] h, byte[] b, Throwable e) {
			}
		};
		AcrossGetTool.getInstance().setKettleSchedule(reply, s);
		Phone.until(() -> Kettles.state().getString("schedule").startsWith("03"));
		// The whole stored string is compared, so escaping and the UTF-8 name bytes must both be
		// exact.
		assertEquals("035500AAAA00AA050A1E045A6FC3AB00AAAA", Kettles.state().getString("schedule"));
		AcrossGetTool.getInstance().getKettleSchedule(reply);
		Phone.until(() -> got[0] != null);
		assertEquals("3 85 170 5 10 30 Zoë 43690", got[0].getScheduleType() + " " + got[0].getTargetTemperature() + " "
				+ got[0].getBoilTime() + " " + got[0].getBrewTime() + " " + got[0].getDelayTime() + " "
				+ got[0].getKeepWarmTime() + " " + got[0].getUserName() + " " + got[0].getUserId());
		// Every other field must round-trip exactly; only the schedule time, which runs down, gets
		// a 600 s tolerance.
		assertEquals(43690, got[0].getScheduleTime(), 600);
	}

	private static final int[] DAYS = { R.id.sunday_wiv, R.id.monday_wiv, R.id.tuesday_wiv, R.id.wednesday_wiv,
			R.id.thursday_wiv, R.id.friday_wiv, R.id.saturday_wiv };

	/** The trigger times of the alarms set with this interval, sorted. */
	static String triggers(long interval) {
		TreeSet<Long> set = new TreeSet<>();
		// Times are cut to whole seconds, and the TreeSet sorts them and merges equal ones.
		for (ScheduledAlarm al : Phone.alarms().getScheduledAlarms())
			if (al.getIntervalMs() == interval)
				set.add(al.getTriggerAtMs() / 1000 * 1000);
		return set.toString();
	}

	/** When the first alarm goes off. */
	static long next() {
		// With no alarms set, Long.MAX_VALUE is returned.
		long next = Long.MAX_VALUE;
		for (ScheduledAlarm al : Phone.alarms().getScheduledAlarms())
			next = Math.min(next, al.getTriggerAtMs());
		return next;
	}

	/** The alarms set, sorted: "weekday HH:mm weekly|once". */
	static String alarms() {
		TreeSet<String> set = new TreeSet<>();
		// The format uses the default time zone, so after clockAt each alarm shows in the phone's
		// local time.
		SimpleDateFormat f = new SimpleDateFormat("EEE HH:mm");
		for (ScheduledAlarm al : Phone.alarms().getScheduledAlarms())
			set.add(f.format(al.getTriggerAtMs()) + (al.getIntervalMs() == 7 * 86400000L ? " weekly" : " once"));
		// With no alarms, the result is an empty string.
		return String.join(", ", set);
	}
}
