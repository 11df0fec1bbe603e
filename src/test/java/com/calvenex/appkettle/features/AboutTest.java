package com.calvenex.appkettle.features;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.service.UpdateServer;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import standin.kettle.Kettles;

/** About: versions; the app-update check, its page and the package download; a kettle upgrade the kettle refuses. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void appUpdateCheckPageAndDownload() throws Exception {
		byte[] apk = new byte[40000];
		new Random(1).nextBytes(apk);
		HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + store.getAddress().getPort();
		serve(store, "/update.json", new JSONObject().put("latestVersion", "1.1.0").put("releaseNotes", "Faster boils")
				.put("urlToDownload", base + "/kettle.apk").toString().getBytes("UTF-8"));
		serve(store, "/kettle.apk", apk);
		store.start();
		System.setProperty("appupdater.url", base + "/update.json");
		try {
			Activity main = Signed.home();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			Signed.until(() -> Signed.dialogText(R.id.dialog_title).equals("Update available: 1.1.0"));
			ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
			MenuItemActivity page = Signed.open(shadowOf(main).getNextStartedActivity());
			assertEquals("Faster boils", ((TextView) page.findViewById(R.id.tv_update_msg)).getText().toString());
			page.findViewById(R.id.btn_update).performClick();
			Intent start = shadowOf(page).getNextStartedService();
			while (!start.getComponent().getClassName().equals(UpdateServer.class.getName()))
				start = shadowOf(page).getNextStartedService();
			Service svc = Robolectric.buildService(UpdateServer.class, start).create().startCommand(0, 1).get();
			Signed.until(() -> shadowOf(svc).isStoppedBySelf());
			Intent install = shadowOf(svc).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(svc.getFilesDir(), "appkettle/appkettle_download/Kettle_1.1.0.apk").toPath()));

			MenuItemActivity about = Signed.open("about");
			assertEquals("1.0.0", text(about, R.id.app_version_num_tv));
			assertEquals(View.VISIBLE, about.findViewById(R.id.new_app_iv).getVisibility());
			about.findViewById(R.id.ly_about_app).performClick();
			assertEquals("Version_App", shadowOf(about).getNextStartedActivity().getStringExtra("menutype"));
		} finally {
			store.stop(0);
			System.clearProperty("appupdater.url");
		}
	}

	@Test
	public void kettleUpgradeRefusedLeavesVersion() throws Exception {
		Kettles.start();
		Signed.in();
		Signed.kettle().setDeviceId(Kettles.ID);
		KettleApp.getDeviceBean().setServerIp("http://" + Kettles.CLOUD_IP + ":6001");
		KettleApp.getDeviceBean().setVersion("1.0.1");
		MenuItemActivity about = Signed.open("about");
		Signed.until(() -> about.findViewById(R.id.new_kettle_iv).getVisibility() == View.VISIBLE);
		assertEquals("1.0.1", text(about, R.id.kettle_version_num_tv));
		about.findViewById(R.id.ly_about_kettle).performClick();
		Kettles.set("online", false);
		ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_btn).performClick();
		Signed.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1.0.1", text(about, R.id.kettle_version_num_tv));
		assertEquals("1.0.1", KettleApp.getDeviceBean().getVersion());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void serve(HttpServer s, String path, byte[] body) {
		s.createContext(path, ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}
}
