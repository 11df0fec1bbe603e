/*
 * Drives the reminder screens of MenuItemActivity for a signed-in user. A reminder is created or
 * edited on the detail screen and stored through RemindersDao. It is armed as AlarmManager alarms
 * when the list is shown, and ShadowAlarmManager records those alarms. Tests seed rows with
 * RemindersDao.insert, read them back with mine(), and check the alarms through the "reminders"
 * extra that armed() collects.
 */
package com.calvenex.appkettle.features;

import static com.calvenex.appkettle.features.Signed.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.Reminders;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.db.dao.RemindersDao;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/** Reminders: a new one on weekdays, stored and armed; its alarm fires a dialog or a notification; switch, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private KettleApp app;
	private ShadowAlarmManager alarms;

	@Before
	public void signIn() throws Exception {
		in();
		app = KettleApp.getInstance();
		// The shadow keeps every alarm the app sets, so the tests can read back trigger times,
		// intervals and PendingIntents.
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
	}

	@Test
	public void createOnWeekdaysArmsAndFires() throws Exception {
		MenuItemActivity list = open("reminder");
		click(list, R.id.addnew_rl);
		// A controller is kept so the detail screen can be taken through stop and restart while
		// the weekday picker covers it.
		ActivityController<MenuItemActivity> screen = Robolectric.buildActivity(MenuItemActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		MenuItemActivity detail = screen.get();
		type(detail, R.id.reminder_name_et, "Drink water");
		((LoopView) detail.findViewById(R.id.hours_lv)).setInitPosition(7);
		((LoopView) detail.findViewById(R.id.min_lv)).setInitPosition(5);
		click(detail, R.id.weekdays_rl);
		Intent pick = shadowOf(detail).getNextStartedActivity();
		screen.pause().stop(); // the weekday picker covers the screen, then returns to it
		MenuItemActivity days = open(pick);
		for (int id : new int[] { R.id.monday_wiv, R.id.tuesday_wiv, R.id.wednesday_wiv, R.id.thursday_wiv, R.id.friday_wiv })
			click(days, id);
		screen.restart();
		// The picker's result is delivered after restart and before resume, the order a real
		// return to the screen takes.
		shadowOf(detail).receiveResult(pick, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
		screen.resume();
		idle();
		assertEquals("Weekdays", text(detail, R.id.weekdays_tv));
		click(detail, R.id.edit_btn);
		Reminders r = mine().get(0);
		// The weekdays are stored as day numbers, each followed by a comma ("1,2,3,4,5,"), and the
		// switch value 1 means on.
		assertEquals("Drink water 07:05 1,2,3,4,5, 1", r.getRemindersName() + " " + r.getHour() + ":" + r.getMin() + " " + r.getWeekdays() + " " + r.getReminderSwitch());

		shadowOf((ListView) open("reminder").findViewById(R.id.reminders_lv)).populateItems();
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		// One weekly alarm is set for each of the five days picked.
		assertEquals(5, set.size());
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(set.get(0).getTriggerAtMs());
		assertEquals(7 * 60 + 5, when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE));
		// 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week.
		assertEquals(7L * 24 * 3600 * 1000, set.get(0).getIntervalMs());

		PendingIntent fire = set.get(0).operation;
		fire.send();
		idle();
		// In the foreground the alarm shows a dialog.
		assertTrue(dialogText(R.id.tips_tv).startsWith("Reminder: Drink water"));
		// With the app flagged as in the background, the same alarm posts a notification instead.
		// The flag is static, so it is reset at once.
		KettleApp.isInBackground = true;
		fire.send();
		idle();
		KettleApp.isInBackground = false;
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
	}

	/** A renamed reminder rings with its new name; switched off or deleted, it rings no more. */
	@Test
	public void editSwitchDelete() throws Exception {
		// The arguments are user, name, hour, minute, an empty weekday string and switch 1 (on):
		// Tea at 16:30, then Pills at 08:00.
		RemindersDao.getInstance(app).insert(Integer.parseInt(userId), "Tea", "16", "30", "", 1);
		RemindersDao.getInstance(app).insert(Integer.parseInt(userId), "Pills", "08", "00", "", 1);
		MenuItemActivity list = open("reminder");
		ListView lv = list.findViewById(R.id.reminders_lv);
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals("Pills, Tea", armed());
		MenuItemActivity edit = next(list);
		// Hour 16 shows that row 0 is Tea.
		assertEquals(16, ((LoopView) edit.findViewById(R.id.hours_lv)).getSelectedItem());
		type(edit, R.id.reminder_name_et, "Green tea");
		click(edit, R.id.edit_btn);
		assertEquals("Green tea", mine().get(0).getRemindersName());

		list = open("reminder"); // the list shown again arms its reminders anew
		lv = list.findViewById(R.id.reminders_lv);
		// Turning the switch off stores 0 and cancels only that reminder's alarm.
		row(lv, 0).findViewById(R.id.reminders_switch_iv).performClick();
		assertEquals(0, mine().get(0).getReminderSwitch());
		assertEquals("Pills", armed());
		row(lv, 0).findViewById(R.id.reminders_switch_iv).performClick();
		// Turned back on, it is armed under its new name.
		assertEquals("Green tea, Pills", armed());

		// The list's edit button exposes each row's pitch control, which must be tapped before its
		// delete control removes row 1, Pills.
		click(list, R.id.edit_btn);
		View row = row(lv, 1);
		row.findViewById(R.id.pitch_iv).performClick();
		row.findViewById(R.id.delete_tv).performClick();
		assertEquals("Green tea", mine().get(0).getRemindersName());
		assertEquals("Green tea", armed());
	}

	/** The last reminder deleted elsewhere while the list is covered: shown again, the list has no row. */
	@Test
	public void deletedElsewhereLeavesNoRow() throws Exception {
		RemindersDao.getInstance(app).insert(Integer.parseInt(userId), "Tea", "16", "30", "", 1);
		Host.noHomeKeyReceivers();
		ActivityController<MenuItemActivity> screen = Robolectric.buildActivity(MenuItemActivity.class,
				new Intent(app, MenuItemActivity.class).putExtra("menutype", "reminder")).setup();
		screen.pause().stop();
		RemindersDao.getInstance(app).delete(mine().get(0).getId());
		// Restarting reloads the list from the database, so the row deleted while stopped is gone.
		screen.restart().resume();
		assertEquals(0, ((ListView) screen.get().findViewById(R.id.reminders_lv)).getCount());
	}

	/** The names the armed reminder alarms will show, sorted. */
	private String armed() {
		// The TreeSet sorts the names and drops repeats, so five weekday alarms for one reminder
		// give a single name.
		TreeSet<String> names = new TreeSet<>();
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			names.add(shadowOf(a.operation).getSavedIntent().getStringExtra("reminders"));
		return String.join(", ", names);
	}

	private List<Reminders> mine() {
		// The String userId from Signed is parsed to the int key the DAO expects.
		return RemindersDao.getInstance(app).getRemindersList(Integer.parseInt(userId));
	}
}
