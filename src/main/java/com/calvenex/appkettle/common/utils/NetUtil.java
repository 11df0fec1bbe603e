/*
 * Reports connectivity through ConnectivityManager and the current WiFi name through WifiManager;
 * IsSameWiFiConnected combines both, needing a WiFi connection whose SSID matches the given name.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 网络状态工具
 */
public class NetUtil {

	private static final int NET_NONE = 0;
	private static final int NET_WIFI = 1;
	private static final int NET_MOBILE = 2;

	/** 当前网络：0 无网络，1 WiFi，2 移动数据等其他网络 */
	public static int checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as none.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Any connected type other than WiFi, not only mobile data, yields 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	public static boolean IsWiFiConnected(Context context) {
		return checkNet(context) == NET_WIFI;
	}

	/** 手机当前连接的 WiFi 名称（去掉引号） */
	public static String getMobileWiFiNAme(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wm.getConnectionInfo().getSSID();
		// Android reports the SSID in double quotes; stripping them allows comparison with a bare
		// name.
		return ssid == null ? "" : ssid.replace("\"", "");
	}

	/** 手机是否连在指定的 WiFi 上 */
	public static boolean IsSameWiFiConnected(Context context, String ssid) {
		// Exact, case-sensitive match; TextUtils.equals also accepts a null ssid.
		return IsWiFiConnected(context) && TextUtils.equals(getMobileWiFiNAme(context), ssid);
	}
}
