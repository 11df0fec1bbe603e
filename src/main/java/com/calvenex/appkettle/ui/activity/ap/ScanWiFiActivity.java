/*
 * Base class for the AP pairing screens. In onCreate it registers one receiver for Wi-Fi scan
 * results and connectivity changes, and onDestroy removes it. It reports through three volatile
 * flags and two abstract callbacks. WIFI_CONNECT is read from NetUtil before the receiver is
 * registered and is refreshed on every connectivity broadcast. WIFI_SCAN_DONE is set on any scan
 * result, but netWorkChange(1) fires only while a subclass has set SCANING.
 */
package com.calvenex.appkettle.ui.activity.ap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.calvenex.appkettle.common.utils.NetUtil;

/**
 *@classDesc AP配对页面的父类:监听wifi扫描结果和网络连接变化,子类通过标志位和回调得到状态
 */
public abstract class ScanWiFiActivity extends Activity {

	/**
	 * Set to this activity in onCreate and null before then.
	 */
	protected Context mContext;
	/** wifi已连接 (由广播更新,工作线程轮询) */
	protected volatile boolean WIFI_CONNECT = false;
	/** 一次扫描已完成 */
	protected volatile boolean WIFI_SCAN_DONE = false;
	/** 正在等待扫描结果 */
	protected volatile boolean SCANING = false;

	/** 1 = 扫描结果已就绪 */
	protected abstract void netWorkChange(int netState);

	/** 1 = wifi已连接, 0 = 未连接 */
	protected abstract void contectNetWorkChange(int contectNet);

	public abstract void onTitleClick(String indexStr);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		WIFI_CONNECT = NetUtil.IsWiFiConnected(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(wifiReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wifiReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than scan results is treated as a connectivity change, because the
			// filter registers only these two actions.
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				WIFI_SCAN_DONE = true;
				// Scan results that arrive while SCANING is false still set WIFI_SCAN_DONE, but no
				// callback is made.
				if (SCANING) {
					netWorkChange(1);
				}
			} else {
				WIFI_CONNECT = NetUtil.IsWiFiConnected(context);
				contectNetWorkChange(WIFI_CONNECT ? 1 : 0);
			}
		}
	};
}
