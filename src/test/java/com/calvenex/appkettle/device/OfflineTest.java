package com.calvenex.appkettle.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.ui.KettleApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;

/**
 * The kettle goes silent: the 10-second liveness check counts, asks for the status, then posts KettleOfflineEvent;
 * home shows its dialog; the app reconnects and the dialog goes once the kettle is heard again. The count here
 * starts at 3, as if 30 silent seconds had passed.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@After
	public void stop() {
		Home.stop();
	}

	@Test
	public void silenceShowsTheOfflineDialogAndTheKettlesReturnClosesIt() throws Exception {
		Home.start(true);
		Kettles.set("apSsid", "AK_Tea");
		Intent main = Home.tap(Home.list(), "Tea local");
		Home.until(10, () -> Kettles.state().getInt("status") == 3);
		Home.open(main);
		AcrossGetTool.TimeOut_Count = 3;
		Kettles.set("target", 95); // the kettle reports its new status: any message resets the count
		// Proves any message resets the count, so only true silence below can reach the dialog.
		Home.until(5, () -> AcrossGetTool.TimeOut_Count == 0);

		Kettles.set("online", false);
		// Lets a message already under way arrive first; it would otherwise reset the count set
		// below.
		Thread.sleep(300);
		AcrossGetTool.TimeOut_Count = 3;
		Home.until(30, () -> offlineDialogShowing());
		assertTrue(KettleApp.isKettleOffline);

		Kettles.set("online", true);
		Kettles.set("temp", 90); // back, it reports each degree it cools
		// The dialog must be gone and the link back up.
		Home.until(15, () -> !offlineDialogShowing() && AcrossGetTool.isConnected());
		assertFalse(KettleApp.isKettleOffline);
	}

	private static boolean offlineDialogShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tips1_tv);
		return t != null && t.getText().toString().equals(KettleApp.getInstance().getString(R.string.main_dialog_kettle_offline_tips1));
	}
}
