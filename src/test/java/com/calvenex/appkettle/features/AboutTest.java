/*
 * Runs the About screen and the app-update flow end to end. For the update, a local HttpServer
 * serves a JSON description and a random package. The test drives the check, the update dialog,
 * the update page and the UpdateServer download, and compares the saved file byte for byte. For
 * the kettle, the Signed helpers sign the user in with a known kettle. The tests check that a
 * refused upgrade leaves the version as it was, and that closing About before the kettle's answer
 * comes does not fail.
 */
package com.calvenex.appkettle.features;

import static com.calvenex.appkettle.features.Signed.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.service.UpdateServer;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import standin.kettle.Kettles;

/** About: the versions; the app-update check, its page and the package download; a kettle upgrade the kettle refuses. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Runs after every test, so that sign-in and kettle state from one test do not leak into the
	 * next.
	 */
	@After
	public void tearDown() {
		reset();
	}

	@Test
	public void appUpdateCheckPageAndDownload() throws Exception {
		// A fixed seed makes the same 40000 bytes on every run. The file check below compares
		// against exactly these bytes.
		byte[] apk = new byte[40000];
		new java.util.Random(1).nextBytes(apk);
		// Port 0 lets the system pick a free port, and base takes the real port from the bound
		// address.
		HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + store.getAddress().getPort();
		serve(store, "/update.json", new JSONObject().put("latestVersion", "1.1.0").put("releaseNotes", "Faster boils")
				.put("urlToDownload", base + "/kettle.apk").toString().getBytes("UTF-8"));
		serve(store, "/kettle.apk", apk);
		store.start();
		// Points the app-update check at the local server. The finally block clears it again.
		System.setProperty("appupdater.url", base + "/update.json");
		try {
			Activity main = home();
			// Five minutes of main-looper time let a delayed update check run without waiting in
			// real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			until(() -> dialogText(R.id.dialog_title).equals("Update available: 1.1.0"));
			ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
			MenuItemActivity page = next(main);
			assertEquals("Faster boils", text(page, R.id.tv_update_msg));
			click(page, R.id.btn_update);
			// Other services may have been started first, so the loop skips them until it reaches
			// UpdateServer.
			Intent start = shadowOf(page).getNextStartedService();
			while (!start.getComponent().getClassName().equals(UpdateServer.class.getName()))
				start = shadowOf(page).getNextStartedService();
			// Robolectric does not run a started service by itself, so the test builds
			// UpdateServer from the recorded intent and delivers the start command.
			Service svc = Robolectric.buildService(UpdateServer.class, start).create().startCommand(0, 1).get();
			// The service stops itself once the download ends, so this wait covers the whole
			// transfer.
			until(() -> shadowOf(svc).isStoppedBySelf());
			assertEquals("application/vnd.android.package-archive", shadowOf(svc).getNextStartedActivity().getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(svc.getFilesDir(), "appkettle/appkettle_download/Kettle_1.1.0.apk").toPath()));

			MenuItemActivity about = open("about");
			assertEquals("1.0.0", text(about, R.id.app_version_num_tv));
			// The server offered 1.1.0, and the installed version is 1.0.0, so About marks that a
			// newer app exists.
			assertEquals(View.VISIBLE, about.findViewById(R.id.new_app_iv).getVisibility());
			click(about, R.id.ly_about_app);
			assertEquals("Version_App", shadowOf(about).getNextStartedActivity().getStringExtra("menutype"));
		} finally {
			// Stopping the server and clearing the property in finally holds even when an
			// assertion fails, so later tests see neither.
			store.stop(0);
			System.clearProperty("appupdater.url");
		}
	}

	@Test
	public void kettleUpgradeRefusedLeavesVersion() throws Exception {
		signedInWithKettle();
		// The lines that follow set an older version than the kettle reports, so About shows the
		// upgrade marker. The kettle then goes silent just before the upgrade is asked for.
		KettleApp.getDeviceBean().setVersion("1.0.1");
		MenuItemActivity about = open("about");
		until(() -> about.findViewById(R.id.new_kettle_iv).getVisibility() == View.VISIBLE);
		click(about, R.id.ly_about_kettle);
		Kettles.set("online", false);
		ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_btn).performClick();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Both the text on screen and the stored version must still read 1.0.1 after the refused
		// upgrade.
		assertEquals("1.0.1 1.0.1", text(about, R.id.kettle_version_num_tv) + " " + KettleApp.getDeviceBean().getVersion());
	}

	@Test
	public void closedBeforeTheKettleVersionArrives() throws Exception {
		signedInWithKettle();
		// The kettle's reply is delayed by 1000 ms, so it arrives only after the screen below is
		// gone.
		Kettles.set("lag", 1000);
		Robolectric.buildActivity(MenuItemActivity.class, new Intent(KettleApp.getInstance(), MenuItemActivity.class)
				.putExtra("menutype", "about")).setup().pause().stop().destroy(); // Back at once
		// These 25 rounds of 200 ms, in real time and in looper time, let the late answer be
		// delivered to a destroyed screen. The test passes if nothing throws.
		for (int i = 0; i < 25; i++) { // the device cloud's answer arrives
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/** The kettle stand-in started, the user signed in, the app knowing the kettle and its device cloud. */
	private static void signedInWithKettle() throws Exception {
		Kettles.start();
		in();
		// The app must know the kettle's device id and the address of its device cloud before the
		// About screen can ask for the kettle's version.
		kettle().setDeviceId(Kettles.ID);
		KettleApp.getDeviceBean().setServerIp("http://" + Kettles.CLOUD_IP + ":6001");
	}

	private static void serve(HttpServer s, String path, byte[] body) {
		s.createContext(path, ex -> {
			// The length must be sent in the headers before the body is written. Closing the
			// exchange ends the response.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}
}
