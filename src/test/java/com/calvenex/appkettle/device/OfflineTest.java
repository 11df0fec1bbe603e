package com.calvenex.appkettle.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.service.CoreService;
import com.calvenex.appkettle.ui.KettleApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.kettle.Kettles;

/**
 * The kettle goes silent: the 10-second liveness check counts, asks for the status, then posts KettleOfflineEvent;
 * home shows its dialog; the app reconnects and the dialog goes once the kettle is heard again. The count here
 * starts at 3, as if 30 silent seconds had passed. Before that, the CoreService heartbeat (31, started from the
 * service's own entry: nothing in the app starts it) keeps the count at 0.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@After
	public void stop() {
		Home.stop();
	}

	@Test
	public void silenceShowsTheOfflineDialogAndTheKettlesReturnClosesIt() throws Exception {
		com.telbevan.telbevan.common.Config.SOCKET_ENABLED = true;
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Home.start(true);
		Kettles.set("apSsid", "AK_Tea");
		Intent main = Home.opened(Home.list());
		Home.until(10, () -> Kettles.state().getInt("status") == 3);
		Home.open(main);
		Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
		Home.until(25, () -> Kettles.state().getString("received").contains("31"));
		Home.until(5, () -> AcrossGetTool.TimeOut_Count == 0);

		Kettles.set("online", false);
		AcrossGetTool.TimeOut_Count = 3;
		Home.until(25, () -> offlineDialogShowing());
		assertTrue(KettleApp.isKettleOffline);

		Kettles.set("online", true);
		Kettles.set("temp", 90); // the kettle, back, reports each degree it cools
		Home.until(15, () -> !offlineDialogShowing() && AcrossGetTool.isConnected());
		assertFalse(KettleApp.isKettleOffline);
	}

	private static boolean offlineDialogShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tips1_tv);
		return t != null && t.getText().toString().equals(KettleApp.getInstance().getString(R.string.main_dialog_kettle_offline_tips1));
	}
}
