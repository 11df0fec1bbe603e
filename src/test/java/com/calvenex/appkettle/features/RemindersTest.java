package com.calvenex.appkettle.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.Reminders;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.db.dao.RemindersDao;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** Reminders: a new one with weekdays, stored and armed; its alarm fires a dialog or a notification; switch, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private KettleApp app;
	private ShadowAlarmManager alarms;

	@Before
	public void signIn() throws Exception {
		Signed.in();
		app = KettleApp.getInstance();
		alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	}

	@Test
	public void createOnWeekdaysArmsAndFires() throws Exception {
		MenuItemActivity list = Signed.open("reminder");
		list.findViewById(R.id.addnew_rl).performClick();
		MenuItemActivity detail = Signed.open(shadowOf(list).getNextStartedActivity());
		detail.findViewById(R.id.weekdays_rl).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		MenuItemActivity days = Signed.open(pick);
		for (int id : new int[] { R.id.monday_wiv, R.id.tuesday_wiv, R.id.wednesday_wiv, R.id.thursday_wiv, R.id.friday_wiv })
			days.findViewById(id).performClick();
		shadowOf(detail).receiveResult(pick, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
		Signed.idle();
		assertEquals("Weekdays", ((TextView) detail.findViewById(R.id.weekdays_tv)).getText().toString());
		((TextView) detail.findViewById(R.id.reminder_name_et)).setText("Drink water");
		((LoopView) detail.findViewById(R.id.hours_lv)).setInitPosition(7);
		((LoopView) detail.findViewById(R.id.min_lv)).setInitPosition(5);
		detail.findViewById(R.id.edit_btn).performClick();
		Reminders r = mine().get(0);
		assertEquals("Drink water|07|05|1,2,3,4,5,|1", r.getRemindersName() + "|" + r.getHour() + "|" + r.getMin() + "|" + r.getWeekdays() + "|" + r.getReminderSwitch());

		ListView lv = Signed.open("reminder").findViewById(R.id.reminders_lv);
		shadowOf(lv).populateItems();
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(5, set.size());
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(set.get(0).getTriggerAtMs());
		assertEquals(7 * 60 + 5, when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE));
		assertEquals(7L * 24 * 3600 * 1000, set.get(0).getIntervalMs());

		PendingIntent fire = set.get(0).operation;
		fire.send();
		Signed.idle();
		assertTrue(Signed.dialogText(R.id.tips_tv).startsWith("Reminder: Drink water"));
		KettleApp.isInBackground = true;
		fire.send();
		Signed.idle();
		KettleApp.isInBackground = false;
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void switchEditDelete() throws Exception {
		RemindersDao.getInstance(app).insert(Integer.parseInt(Signed.userId), "Tea", "16", "30", "", 1);
		RemindersDao.getInstance(app).insert(Integer.parseInt(Signed.userId), "Pills", "08", "00", "", 1);
		MenuItemActivity list = Signed.open("reminder");
		ListView lv = list.findViewById(R.id.reminders_lv);
		shadowOf(lv).populateItems();
		assertEquals(2, alarms.getScheduledAlarms().size());
		lv.getChildAt(0).findViewById(R.id.reminders_switch_iv).performClick();
		assertEquals(0, mine().get(0).getReminderSwitch());
		assertEquals(1, alarms.getScheduledAlarms().size());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		MenuItemActivity edit = Signed.open(shadowOf(list).getNextStartedActivity());
		assertEquals("Tea", ((TextView) edit.findViewById(R.id.reminder_name_et)).getText().toString());
		assertEquals(16, ((LoopView) edit.findViewById(R.id.hours_lv)).getSelectedItem());
		((TextView) edit.findViewById(R.id.reminder_name_et)).setText("Green tea");
		edit.findViewById(R.id.edit_btn).performClick();
		assertEquals("Green tea", mine().get(0).getRemindersName());

		list.findViewById(R.id.edit_btn).performClick();
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(0);
		row.findViewById(R.id.pitch_iv).performClick();
		row.findViewById(R.id.delete_tv).performClick();
		assertEquals("Pills", mine().get(0).getRemindersName());
	}

	private List<Reminders> mine() {
		return RemindersDao.getInstance(app).getRemindersList(Integer.parseInt(Signed.userId));
	}
}
