/*
 * Routes the app's HTTP calls through one shared loopj AsyncHttpClient, created on first use with
 * a persistent cookie store, fixed headers and timeouts. Every request method calls InitClient
 * first, while getClient, setCookie and setUserAgent use the client directly and so need it built
 * already. post packs device fields, the cached user's login data and the caller's map into one
 * JSON object, AES-encrypts it and sends it as the single form field "data". shutdownClient closes
 * the connection manager on a background thread and clears the field, so the next request builds a
 * fresh client.
 */
package com.calvenex.appkettle.common.utils;

import com.calvenex.appkettle.api.ApiHttpClient;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.Tripartite;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import io.netty.handler.codec.http.HttpVersion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpUtil {

	public final static int SUCCESS_CODE = 200;

	/**
	 * Shared by all callers; null until the first request and again once shutdownClient has run.
	 */
	private static AsyncHttpClient client;

	private static final int TIME_OUT = 50000;

	private static SSLSocketFactory socketFactory;

	private static void InitClient() {
		if (client == null) {
			synchronized (HttpUtil.class) {
				client = new AsyncHttpClient();
				PersistentCookieStore myCookieStore = new PersistentCookieStore(KettleApp.getInstance());
				client.setCookieStore(myCookieStore);
				setHttpClient(client);
				setCookie(ApiHttpClient.getCookie(KettleApp
						.getInstance()));
			}
		}
	}

	public static void get(String urlString, AsyncHttpResponseHandler res) {
		InitClient();
		// Issues a POST to urlString with no body parameters; each get overload below also posts.
		client.post(urlString, res);
	}

	public static HashMap<String,String> getHashMap(){
		HashMap<String,String> paraHashMap = new HashMap<String,String>();
		return paraHashMap;
	}

	public static void post(String urlString,HashMap<String,String> paramsMap, AsyncHttpResponseHandler res) {
		InitClient();
		try{
			Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet().iterator();
			JSONObject obj = new JSONObject();
			MD5.getMD5Key();
			RequestParams params = new RequestParams();
			obj.put("lang",KettleApp.Accept_Language);
			obj.put("OS_TYPE","android");
			obj.put("OS_VERSION",KettleApp.MOBILE_OS_VERSION);
			obj.put("OS_MODEL",KettleApp.MOBILE_OS_MODEL);
			// Login fields are added only when a user record is cached; without one the body
			// carries just the device fields and the caller's map.
			ResponseUserInfo userInfo = GetUserDataUtil.getUserInfo(KettleApp
					.getInstance());
			if(userInfo != null){
				obj.put("token",userInfo.getData().getToken());
				obj.put("akloginType",userInfo.getData().type);
				// For each linked account whose type matches the current login type its code is
				// written, so if several match the last one wins, and with none the key is absent.
				for (Tripartite t : userInfo.getData().tripartite) {
					if(t.type == userInfo.getData().type){
						obj.put("akloginIdentificationCode", t.IdentificationCode);
					}
				}
			}

			// Caller entries are written after the standard fields, so a caller key such as
			// "token" replaces the value set above, because JSONObject.put overwrites.
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				obj.put(key, val);
			}

	        params.put("data",AES.Encrypt(obj.toString()));
			client.post(urlString, params, res);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void get(String urlString, JsonHttpResponseHandler res)
	{
		InitClient();
		client.post(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res)
	{
		InitClient();
		// Adds lang to the caller's own params object, so that object is changed.
		params.add("lang",KettleApp.Accept_Language);
		client.post(urlString, params, res);
	}

	public static void get(String uString, BinaryHttpResponseHandler bHandler) // 下载数据使用，会返回byte数据
	{
		InitClient();
		client.post(uString, bHandler);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void setHttpClient(AsyncHttpClient c) {
		client = c;
		client.addHeader("Accept-Language", KettleApp.Accept_Language);
		client.addHeader("Connection", "Keep-Alive");
		client.getHttpClient()
				.getParams()
				.setParameter("http.protocol.allow-circular-redirects",
						Boolean.valueOf(true));
		client.setTimeout(TIME_OUT);
		client.setConnectTimeout(TIME_OUT);
		client.setResponseTimeout(40000);
		// Up to 3 retries, waiting TIME_OUT ms between attempts.
		client.setMaxRetriesAndTimeout(3, TIME_OUT);
		// This system property applies to the whole process, not only to this client.
		System.setProperty("java.net.preferIPv4Stack", "true");
	}

	public static void setUserAgent(String userAgent) {
		client.getHttpClient().getParams()
				.setParameter("http.socket.timeout", 120000);
		client.getHttpClient().getParams()
				.setParameter("http.tcp.nodelay", true);
		client.getHttpClient()
				.getParams()
				.setParameter("http.protocol.content-charset",
						HttpVersion.HTTP_1_1);
	}

	public static void setCookie(String cookie) {
		client.addHeader("Cookie", cookie);
	}

	public static void shutdownClient() {
		if (client != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the calling thread; until it completes, client still refers to the
					// old instance.
					client.getHttpClient().getConnectionManager().shutdown();
					client = null;
				}
			}).start();
		}
	}

}
