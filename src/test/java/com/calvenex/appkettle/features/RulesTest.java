/*
 * Checks, without any screen, the helpers that the settings, reminder and energy screens use. The
 * DAOs' inserts and updates must touch only the rows keyed by the id given. The EnergyFragment
 * time and energy sums must hold for ordinary, negative, empty and null input. The unit
 * conversions must round or truncate as shown.
 */
package com.calvenex.appkettle.features;

import static org.junit.Assert.*;

import com.calvenex.appkettle.bean.EnergyPrice;
import com.calvenex.appkettle.bean.Reminders;
import com.calvenex.appkettle.common.utils.KettleVolUnitUtils;
import com.calvenex.appkettle.common.utils.ValueChangeByUnitUtil;
import com.calvenex.appkettle.db.dao.EnergyDao;
import com.calvenex.appkettle.db.dao.GeneralDao;
import com.calvenex.appkettle.db.dao.RemindersDao;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.fragment.EnergyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** What the settings, reminder and energy screens rest on: the tables' keys, the energy sums, the unit conversions. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void tablesKeyedAsTheScreensUseThem() {
		KettleApp app = KettleApp.getInstance();
		GeneralDao general = GeneralDao.getInstance(app);
		// An id not yet inserted reads back as null.
		assertNull(general.getGeneral(9101));
		general.insert(9101, 15, 0, 0, 100.0, 0.0, 250.0, 0.0);
		general.insert(9102, 15, 0, 0, 90.0, 0.0, 300.0, 0.0);
		// The update changes only 9101, so its tempCTag becomes 1 while 9102 keeps 0.
		general.update(9101, 15, 1, 1, 185.0, 20.0, 9.44, 3.0);
		assertEquals("1 0", general.getGeneral(9101).getTempCTag() + " " + general.getGeneral(9102).getTempCTag());

		RemindersDao reminders = RemindersDao.getInstance(app);
		reminders.insert(9101, "Tea", "07", "05", "1,2,", 1);
		reminders.insert(9102, "Pills", "08", "00", "", 1);
		int id = reminders.getRemindersList(9101).get(0).getId();
		// The switch is turned off first. The later update of name, time and weekdays must leave
		// it off.
		reminders.update(id, 0);
		reminders.update(id, "Green tea", "09", "30", "6,0,");
		Reminders r = reminders.getReminders(id);
		assertEquals("Green tea 09:30 6,0, 0", r.getRemindersName() + " " + r.getHour() + ":" + r.getMin() + " " + r.getWeekdays() + " " + r.getReminderSwitch());
		// The reminders are keyed by the first insert argument, so 9102 still has its one
		// reminder.
		assertEquals(1, reminders.getRemindersList(9102).size());

		EnergyDao energy = EnergyDao.getInstance(app);
		energy.insert(9101, 0.2);
		List<EnergyPrice> prices = energy.getEnergyList();
		// The test takes the last row of the list as the price just inserted.
		int pid = prices.get(prices.size() - 1).getId();
		energy.update(pid, 0.35);
		assertEquals(0.35, energy.getEnergy(pid).getPrice(), 0);
	}

	@Test
	public void energyAndUnitConversions() {
		EnergyFragment f = new EnergyFragment();
		// 3725 s is 1 h 2 min 5 s. 360000 s is 100 h, so the hours are not wrapped. Negative and
		// null input both give zero.
		assertEquals("01:02:05 100:00:00 00:00:00 00:00:00", f.secondsToTime("3725") + " " + f.secondsToTime("360000") + " "
				+ f.secondsToTime("-5") + " " + f.secondsToTime(null));
		assertEquals("5405", f.timeToSeconds("01:30:05"));
		// 1800 s is 0.5 h, and 0.5 h × 2.4 kW = 1.2. Empty and negative times add nothing.
		assertEquals(1.2, f.totalEnergy(2.4, "1800"), 1e-9);
		assertEquals(0, f.totalEnergy(2.4, "") + f.totalEnergy(2.4, "-60"), 0);

		assertEquals(212.0, KettleVolUnitUtils.doC2F(100), 0);
		// (160 − 32) × 5 / 9 = 71.11 to two places. A round trip through 8.45 fl oz gives 249.9
		// ml, not 250.
		assertEquals(71.11, KettleVolUnitUtils.doF2C(160), 0);
		assertEquals(8.45, KettleVolUnitUtils.doMl2Fl_zo(250), 0);
		assertEquals(249.9, KettleVolUnitUtils.doFl_zo2ml(8.45), 0);
		// 37 °C is 98.6 °F and 100 °F is 37.8 °C, so the "98" and "37" expected here show the
		// fraction dropped.
		assertEquals("176 98 80 37", ValueChangeByUnitUtil.cTof(80) + " " + ValueChangeByUnitUtil.cTof(37) + " "
				+ ValueChangeByUnitUtil.fToc(176) + " " + ValueChangeByUnitUtil.fToc(100));
	}
}
