package com.calvenex.appkettle.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.db.dao.DeviceRecordDao;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;

/** Kettle firmware update: the version check offers it, the update command runs, the kettle comes back with the new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@After
	public void stop() throws Exception {
		Home.stop();
	}

	@Test
	public void updatesFromTheHomePrompt() throws Exception {
		Activity main = Home.main();
		Home.until(15, () -> Home.dialogText(R.id.kettle_wersion_tv).equals("1.0.2"));
		Home.dialogView(R.id.upgrade_btn).performClick();
		Home.until(15, () -> Kettles.state().getString("version").equals("1.0.2"));
		Home.idle(25000);
		Home.until(30, () -> Home.dialogText(R.id.tips_tv).equals(main.getString(R.string.main_wifi_upgrade)));
		Thread.sleep(500);
		Home.idle(5000); // a second report of the same finish would store no version
		assertEquals("1.0.2", KettleApp.getDeviceBean().getVersion());
		assertEquals("1.0.2", new DeviceRecordDao(main).getAllDeviceRecord().get(0).getVersion());
	}

	/** Signed out while the kettle updates: the finish reaches a closed home screen and nothing fails. */
	@Test
	public void signedOutDuringTheUpdate() throws Exception {
		Home.main();
		Home.until(15, () -> Home.dialogText(R.id.kettle_wersion_tv).equals("1.0.2"));
		Home.dialogView(R.id.upgrade_btn).performClick();
		KettleApp.isLogout = true; // the right menu's sign-out closes the home screen, and the process stays
		Home.opened.pause().stop().destroy();
		Home.until(15, () -> Kettles.state().getString("version").equals("1.0.2"));
		Home.idle(25000);
		Thread.sleep(500);
		Home.idle(5000); // the update's end is reported to the closed home screen
		KettleApp.isLogout = false;
	}

	/** The kettle is gone when the command goes: the device server refuses it, nothing is stored. */
	@Test
	public void refusedUpdateStoresNothing() throws Exception {
		Home.main();
		Home.until(15, () -> Home.dialogText(R.id.kettle_wersion_tv).equals("1.0.2"));
		Kettles.set("online", false);
		Home.dialogView(R.id.upgrade_btn).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		Home.until(15, () -> !waiting.isShowing());
		assertEquals("1.0.1", KettleApp.getDeviceBean().getVersion());
		assertFalse(new DeviceRecordDao(waiting.getContext()).getAllDeviceRecord().size() > 0);
	}

	/** From the About screen; the kettle takes the command but never comes back: after 25 s and 2 min the wait ends, nothing stored. */
	@Test
	public void aboutScreenUpdateTimesOut() throws Exception {
		Activity main = Home.main();
		main.findViewById(R.id.about_siv).performClick();
		Activity about = Home.next(main, MenuItemActivity.class);
		Home.until(15, () -> about.findViewById(R.id.new_kettle_iv).getVisibility() == View.VISIBLE);
		assertEquals("1.0.1", ((TextView) about.findViewById(R.id.kettle_version_num_tv)).getText().toString());
		about.findViewById(R.id.ly_about_kettle).performClick();
		Home.dialogView(R.id.upgrade_btn).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		long sent = SystemClock.uptimeMillis();
		Home.until(15, () -> Kettles.state().getString("version").equals("1.0.2"));
		Kettles.set("online", false);
		Home.idle(sent + 25000 + 115000 - SystemClock.uptimeMillis());
		assertTrue(waiting.isShowing());
		Home.idle(10000);
		assertFalse(waiting.isShowing());
		assertEquals("1.0.1", ((TextView) about.findViewById(R.id.kettle_version_num_tv)).getText().toString());
		assertEquals("1.0.1", KettleApp.getDeviceBean().getVersion());
		assertFalse(new DeviceRecordDao(main).getAllDeviceRecord().size() > 0);
	}

	/** The About screen is left while the kettle updates: its success reaches a closed screen and nothing fails. */
	@Test
	public void aboutScreenLeftDuringTheUpdate() throws Exception {
		Activity main = Home.main();
		main.findViewById(R.id.about_siv).performClick();
		Activity about = Home.next(main, MenuItemActivity.class);
		Home.until(15, () -> about.findViewById(R.id.new_kettle_iv).getVisibility() == View.VISIBLE);
		about.findViewById(R.id.ly_about_kettle).performClick();
		Home.dialogView(R.id.upgrade_btn).performClick();
		Home.opened.pause().stop().destroy(); // Back
		Home.until(15, () -> Kettles.state().getString("version").equals("1.0.2"));
		Home.idle(25000);
		Thread.sleep(500);
		Home.idle(5000); // the probe finds the new version and the success is posted
	}
}
