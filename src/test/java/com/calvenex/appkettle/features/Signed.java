package com.calvenex.appkettle.features;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvenex.appkettle.Host;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.ObjectUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.DeviceProbeHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;

import com.sun.net.httpserver.HttpServer;

import standin.cloud.CloudServer;
import standin.kettle.Kettles;
import standin.kettle.PhoneWifi;

/** A user signed in against the cloud stand-in and stored as LoginActivity stores it; the menu's intents. */
final class Signed {

	static CloudServer cloud;
	static String userId, token;

	private Signed() {
	}

	static void in() throws Exception {
		cloud = CloudServer.start();
		String res = login("ann@home.example");
		JSONObject data = new JSONObject(res).getJSONObject("data");
		userId = data.getString("userId");
		token = data.getString("token");
		SPUtil sp = SPUtil.getInstance().initSharedPreferences(KettleApp.getInstance());
		sp.writeString("responseUserInfo", res);
		sp.writeString("userName", "ann@home.example");
		sp.writeString("userPassword", "secret1");
		sp.writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);
	}

	/** Makes the account and signs it in on the cloud stand-in; the decrypted loginTripartite reply. */
	static String login(String account) throws Exception {
		cloud.addAccount(account, "secret1", true);
		return call(null, null, "loginTripartite", new JSONObject().put("IdentificationCode", account)
				.put("passWord", "secret1").put("type", "1").put("loginType", "1"));
	}

	/** From the app's start on the kettle's router: the list connects to the one kettle by itself; the home screen. */
	static Activity home() throws Exception {
		AcrossGetTool.stopConnect();
		DeviceProbeHelper.getInstance().stopProbe();
		Kettles.start();
		in();
		shadowOf(KettleApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		PhoneWifi.join("KettleLab");
		Kettles.set("apSsid", "AK_Kitchen");
		Activity list = Host.follow(Host.launch());
		until(() -> shadowOf(list).peekNextStartedActivity() != null);
		return Host.follow(list);
	}

	/** The kettle chosen in the kettle list, stored as KettleConnectListActivity stores it. */
	static DeviceItemBean kettle() {
		DeviceItemBean bean = new DeviceItemBean();
		bean.setDeviceId("AK0001");
		bean.setDeviceApName("{\"power\":\"2400\",\"AP_ssid\":\"AK_kettle1\",\"devRouter\":\"home\"}");
		bean.setVersion("1.0.2");
		KettleApp.deviceBean = bean;
		KettleApp.Ssid = "AK_kettle1";
		KettleApp.KettleDevRouter = "home";
		KettleApp.KettleInfo.setSsid("AK_kettle1");
		ObjectUtil.writeDeviceItemBean(bean, KettleApp.getInstance());
		return bean;
	}

	/** A call of the signed-in user to the cloud stand-in, as another phone of hers would make it; the decrypted reply. */
	static String call(String name, JSONObject req) throws Exception {
		return call(userId, token, name, req);
	}

	static String call(String userId, String token, String name, JSONObject req) throws Exception {
		if (token != null)
			req.put("token", token).put("userId", req.optString("userId", userId));
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://ak.teapot.example/v3/api/app/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("data=" + URLEncoder.encode(AES.Encrypt(req.toString()), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return AES.Decrypt(new JSONObject(body).getString("data"), MD5.getMD5Key());
	}

	/** The screen the menu opens for this menutype. */
	static MenuItemActivity open(String menutype) {
		return open(new Intent(KettleApp.getInstance(), MenuItemActivity.class).putExtra("menutype", menutype));
	}

	static MenuItemActivity open(Intent i) {
		MenuItemActivity a = Robolectric.buildActivity(MenuItemActivity.class, i).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	interface Cond {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds (network replies come on other threads). */
	static void until(Cond c) throws Exception {
		for (int i = 0; i < 600 && !c.holds(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		if (!c.holds())
			throw new AssertionError("timed out");
	}

	/** The text of a view in the dialog shown last, or "". */
	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null ? null : d.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** The phone loses the network: the cloud stops answering until the next in(). */
	static void offline() throws Exception {
		Field running = CloudServer.class.getDeclaredField("running"), server = CloudServer.class.getDeclaredField("server");
		running.setAccessible(true);
		server.setAccessible(true);
		((HttpServer) server.get(running.get(null))).stop(0);
		running.set(null, null);
	}
}
