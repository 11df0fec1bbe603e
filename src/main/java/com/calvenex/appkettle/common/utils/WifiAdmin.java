/*
 * Wraps WifiManager for finding and joining networks. The constructor and updateWifiStatues fetch
 * the manager from the application context and cache connection info, which getSSID and
 * getNetworkId refresh on each call. For scanning, openWifi and startScan come first, then
 * setWifiList snapshots the results that getScanResult reads, while getWifiList always reads fresh
 * results. Joining either enables a saved network by name or builds a configuration with
 * CreateWifiInfo, using the type from getCipherType, and passes it to addNetwork.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * WifiManager 的简单封装：打开WiFi、扫描、添加并连接网络
 */
public class WifiAdmin {

	/** 加密方式：无密码 */
	private static final int TYPE_NO_PASSWD = 1;
	/** 加密方式：WEP */
	private static final int TYPE_WEP = 2;
	/** 加密方式：WPA/WPA2 */
	private static final int TYPE_WPA = 3;

	/** 水壶热点名前缀 */
	private static final String KETTLE_SSID_PREFIX = "AK_";

	/**
	 * Set in the constructor, so the other methods use it without a null check.
	 */
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	/**
	 * Snapshot taken by setWifiList; until then it is null and getScanResult returns an empty
	 * list.
	 */
	private List<ScanResult> mWifiList;

	public WifiAdmin(Context context) {
		updateWifiStatues(context);
	}

	/** 重新取得 WifiManager 和当前连接信息 */
	public void updateWifiStatues(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		setWifiInfo();
	}

	public void setWifiInfo() {
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	/** 保存当前的扫描结果 */
	public void setWifiList() {
		mWifiList = mWifiManager.getScanResults();
	}

	/** 最新的扫描结果 */
	public List<ScanResult> getWifiList() {
		// Unlike setWifiList, returns the current results without storing them.
		return mWifiManager.getScanResults();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			// Only a request; the radio state changes asynchronously.
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/** 当前连接的 SSID（可能带引号） */
	public String getSSID() {
		setWifiInfo();
		// Empty string when no connection info or SSID is available.
		return mWifiInfo == null || mWifiInfo.getSSID() == null ? "" : mWifiInfo.getSSID();
	}

	public int getNetworkId() {
		setWifiInfo();
		// 0 when no connection info is available.
		return mWifiInfo == null ? 0 : mWifiInfo.getNetworkId();
	}

	public void disconnectWifi(int netId) {
		// Disabling first keeps the system from rejoining that network right after the disconnect.
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	/** 已保存的网络配置 */
	public List<WifiConfiguration> getConfiguration() {
		return mWifiManager.getConfiguredNetworks();
	}

	/** 连接已保存的指定网络 */
	public boolean connectConfiguration(String ssid) {
		List<WifiConfiguration> configs = getConfiguration();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved SSIDs carry quotes, so they are stripped before comparing with a bare
				// name; the first match is enabled with the other networks disabled.
				if (config.SSID != null && config.SSID.replaceAll("\"", "").equals(ssid)) {
					return mWifiManager.enableNetwork(config.networkId, true);
				}
			}
		}
		// False when nothing is saved under that name or the saved list is unavailable.
		return false;
	}

	/** 添加网络并连接 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 on failure; otherwise the new id is enabled and other networks
		// disabled.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	/** 按加密方式生成网络配置 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration takes the SSID and an ASCII key in double quotes.
		config.SSID = "\"" + ssid + "\"";
		if (type == TYPE_WEP) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			// WEP uses key slot 0 with shared-key authentication and no key management.
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == TYPE_WPA) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			// Type 1, or any value other than 2 and 3, gives an open network.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/** 扫描列表中指定 SSID 的加密方式，找不到时按无密码 */
	public static int getCipherType(String ssid, List<ScanResult> list) {
		if (list != null) {
			for (ScanResult result : list) {
				// Quotes are stripped from the wanted name because scan results hold bare SSIDs;
				// the first result with that name decides the type.
				if (result.SSID != null && result.SSID.equals(ssid.replaceAll("\"", ""))) {
					String cap = result.capabilities == null ? "" : result.capabilities;
					// WPA is checked first, so capabilities naming WPA2, or both WPA and WEP, give
					// 3.
					if (cap.contains("WPA")) {
						return TYPE_WPA;
					} else if (cap.contains("WEP")) {
						return TYPE_WEP;
					}
					return TYPE_NO_PASSWD;
				}
			}
		}
		// A name absent from the list, or a null list, counts as open (1).
		return TYPE_NO_PASSWD;
	}

	/**
	 * setWifiList 保存的扫描结果，每项的 "ssid" 为网络名，同名只取一次。
	 * type 为 1 时只取水壶热点（"AK_" 开头），其他值取全部。
	 */
	public ArrayList<HashMap<String, String>> getScanResult(int type) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		if (mWifiList == null) {
			return data;
		}
		List<String> names = new ArrayList<String>();
		for (ScanResult result : mWifiList) {
			String ssid = result.SSID;
			// Empty names and repeated names are skipped, keeping first-seen order.
			if (ssid == null || ssid.length() == 0 || names.contains(ssid)) {
				continue;
			}
			// Example: scanned names AK_01, Home, AK_01 give [AK_01] for type 1 and [AK_01, Home]
			// for type 0.
			if (type == 1 && !ssid.startsWith(KETTLE_SSID_PREFIX)) {
				continue;
			}
			names.add(ssid);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ssid", ssid);
			data.add(map);
		}
		return data;
	}
}
