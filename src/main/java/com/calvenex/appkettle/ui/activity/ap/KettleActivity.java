/*
 * Lists Wi-Fi networks from repeated scans, joins the one the user taps, then opens
 * DeviceNetPairingActy once the phone is on it. Scans start on a worker thread; their results come
 * back through netWorkChange and are merged into scanInfo by SSID. A tap runs connectiKettle on a
 * worker thread, which either connects through a saved configuration or posts CONNECT_NO_WIFI. The
 * main-thread handler drives the rest: adding a network, polling in checkConnectStatus, one retry
 * on failure, then a dialog pointing to system settings. refreshRunnable rescans while the
 * activity is between onResume and onStop.
 */
package com.calvenex.appkettle.ui.activity.ap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.adater.DeviceSelectAdapter;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.NetUtil;
import com.calvenex.appkettle.common.utils.WifiAdmin;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.ui.KettleApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 *@classDesc 这个类主要用来扫描kettle发射出的wifi信号并进行连接操作,包括列表的刷新
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class KettleActivity extends ScanWiFiActivity  {
	/**
	 * Public and static, so the last cipher type computed is shared by every instance. A value of
	 * 1 makes the CONNECT_NO_WIFI handler add the network with an empty password.
	 */
	public static int WIFI_PWD_TYPE = 1;

	 private SweetAlertDialogSmall progressDialog;
	
	private static final int CONNECT_NO_WIFI = 1101;
	private static final int CONNECT_SUCCESS = 1102;
	private static final int CONNECT_FAIL = 1103;

	private Button features_btn;

	private DeviceSelectAdapter adapter;
	private PullToRefreshListView lv_devices;
	
	/**
	 * Holds the merged scan list the adapter shows; a tapped row is read from here by its
	 * position.
	 */
	private ArrayList<HashMap<String, String>> scanInfo = new ArrayList<HashMap<String, String>>();
	
	private String SELECT_SSID = "";
	private WifiAdmin wifiAdmin;
	private MyDialog dialogWifi;

	private KettleApp app;

	/**
	 * Allows one retry: the first CONNECT_FAIL sets it and retries, and the second opens the
	 * settings dialog.
	 */
	private boolean IS_NEED_GO_WIFI_SETTING = false;
	boolean isDestroyed;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_pairing);
		bindView();
		bindListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first automatic rescan comes 10 s after the screen resumes; RefreshRunnable then
		// repeats every 30 s until onStop removes it.
		handler.postDelayed(refreshRunnable, 10000L);
	}

	private void init() {
		adapter = new DeviceSelectAdapter(this);
		lv_devices.setAdapter(adapter);
		
		app = (KettleApp) getApplication();
		IS_NEED_GO_WIFI_SETTING = false;
		wifiAdmin = new WifiAdmin(this);
		startScan();
		
	}

	private void bindView() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.connect_title_startpairing_AP));
		features_btn = (Button) findViewById(R.id.features_btn);
		Button setting_btn = (Button) findViewById(R.id.setting_btn);
		setting_btn.setVisibility(Button.INVISIBLE);
		lv_devices = (PullToRefreshListView) findViewById(R.id.lv_devices);
	}

	private void bindListener() {
		lv_devices.setOnItemClickListener(lvItemClick);
	     lv_devices.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			lv_devices.setRefreshing();
			// Empties the list before rescanning so the merged results start fresh. The spinner is
			// stopped after 8 s whether or not results arrived.
			scanInfo.clear();
			adapter.setData(scanInfo);
			startScan();
			handler.postDelayed(new Runnable() {
				public void run() {
					lv_devices.onRefreshComplete();
				}

			}, 8000);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
	});
		features_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
}

	@Override
	public void onStart() {
		super.onStart();
		isDestroyed = false;
		wifiAdmin = new WifiAdmin(this);
	}
	
	private void startScan() {
		lv_devices.setRefreshing();
		// Marks a scan in progress until netWorkChange reports results. Turning Wi-Fi on and
		// starting the scan run off the main thread.
		SCANING = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				 wifiAdmin.openWifi();
				 wifiAdmin.startScan();
			}
		}).start();
	}
	
	AdapterView.OnItemClickListener lvItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			 progressDialog =  DialogUtil.createLoadingDialog(KettleActivity.this,false, getString(R.string.connect05_pairing));
			// Click positions count one row ahead of scanInfo, so position 1 reads index 0.
			HashMap<String, String> map = scanInfo.get(arg2-1);
			SELECT_SSID = map.get("ssid");
			 connectiKettle();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(refreshRunnable);
	}

	@Override
	protected void netWorkChange(int index) {
		Log.i("test", "index=="+index);
		// Only index 1 is handled: it ends the scan and merges the new results.
		switch (index) { 
		case 1: // wifi状态
			SCANING = false;
			getWiFiListsResult();
			break;
		}

	}

	@Override
	protected void contectNetWorkChange(int index) {
		
	}

	@Override
	public void onTitleClick(String action) {
		
	}

	private void getWiFiListsResult(){
		wifiAdmin.updateWifiStatues(mContext);
		wifiAdmin.setWifiList();
		ArrayList<HashMap<String, String>> data = wifiAdmin.getScanResult(1);
		if (data != null) {
			if (scanInfo == null) {
				scanInfo =  wifiAdmin.getScanResult(1);
			} else {
				// Adds only networks whose SSID is not listed yet. For example, scanInfo {A} with
				// data {A, B} gains just B, so repeated scans never duplicate a row.
				for(int i=0;i<data.size();i++) {
					boolean flag = true;
					for(int j=0;j<scanInfo.size();j++) {
						if(data.get(i).get("ssid").equals(scanInfo.get(j).get("ssid"))) {
							flag = false;
						}
					}
					if(flag) {
						scanInfo.add(data.get(i));
					}
				}
			}
		}
		if(scanInfo.size()<=0) {
			
			
		}
		adapter.setData(scanInfo);
		lv_devices.onRefreshComplete();
	}
	
	RefreshRunnable refreshRunnable = new RefreshRunnable();
	class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			// Starts a new scan and empties the list so the next results repopulate it, then
			// reschedules itself 30 s later.
			startScan();
			scanInfo.clear();
			adapter.notifyDataSetChanged();
			lv_devices.setRefreshing();
			handler.postDelayed(this, 30000L);
		}
	};
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_NO_WIFI:
				// arg1 holds the cipher type. For 1, a configuration with an empty password is
				// added on a worker thread and then polled; for any other value, the user is sent
				// to the settings dialog.
				if (msg.arg1 == 1) {
					new Thread() {
						public void run() {
							// Drops the current network first so the phone can switch to
							// SELECT_SSID.
							if (wifiAdmin.getNetworkId() != 0) {
								wifiAdmin.disconnectWifi(wifiAdmin
										.getNetworkId());
							}
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(SELECT_SSID, "",
									WIFI_PWD_TYPE));
							checkConnectStatus();
						};
					}.start();
				} else {
					progressDialog.dismiss();
					openWifiSetting();
				}
				break;
			case CONNECT_SUCCESS:
					progressDialog.dismiss();
					startActivity(new Intent(getApplicationContext(), DeviceNetPairingActy.class));
				break;
			case CONNECT_FAIL:
				progressDialog.dismiss();
				// A second failure for the same selection gives up and offers system settings.
				if (IS_NEED_GO_WIFI_SETTING) {
					openWifiSetting();
				} else {
					// On the first failure, the cipher type is recomputed from the scan list, and
					// the join is retried through CONNECT_NO_WIFI only when that type is 1.
					IS_NEED_GO_WIFI_SETTING = true;
					WIFI_PWD_TYPE = WifiAdmin.getCipherType(
							SELECT_SSID, wifiAdmin.getWifiList());
					if (WIFI_PWD_TYPE == 1) {
						Message mg = new Message();
						mg.what = CONNECT_NO_WIFI;
						mg.arg1 = WIFI_PWD_TYPE;
						handler.sendMessage(mg);
					}
				}
				break;
			}
		}
	};
	
	
	/**
	 * Runs on a worker thread because it sleeps. It waits 3 s, then polls WIFI_CONNECT once a
	 * second. With i counting from 0 to 15, that adds 16 more seconds, about 19 s in all, before
	 * CONNECT_FAIL is sent.
	 */
	private void checkConnectStatus() {
		int i = 0;
		try {
			Thread.sleep(3000);
			while (!WIFI_CONNECT) {
				if (i > 15) {
					handler.sendEmptyMessage(CONNECT_FAIL);
					return;
				}
				Thread.sleep(1000);
				i++;
			}
			// Being connected is not enough: the SSID, with quotes removed on both sides, must be
			// the selected one, or the attempt counts as a failure.
			String check = wifiAdmin.getSSID();
			if (check.replaceAll("\"", "").equals(
							SELECT_SSID.replaceAll("\"", ""))) {
				handler.sendEmptyMessage(CONNECT_SUCCESS);
			} else {
				handler.sendEmptyMessage(CONNECT_FAIL);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void openWifiSetting() {
		String msg = String.format(getString(R.string.pair_open_wifi_setting),
				SELECT_SSID);
		dialogWifi = DialogUtil.showComfirmDialog(mContext,
				getString(R.string.app_name), msg,
				getString(R.string.dialog_yes),
				getString(R.string.dialog_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Confirming checks the network again. If the phone already sits on
						// SELECT_SSID, the dialog just closes; otherwise system settings open
						// (general wireless settings at API 10 and below).
						wifiAdmin = new WifiAdmin(mContext);
						if (wifiAdmin.getSSID().replaceAll("\"", "").equals(SELECT_SSID) && NetUtil.IsWiFiConnected(mContext)) {
								dialogWifi.dismiss();
						} else {
							if (android.os.Build.VERSION.SDK_INT > 10) {
								startActivity(new Intent(Settings.ACTION_SETTINGS));
							} else {
								startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						}
					}
				}, null);
	}
	
	
	private void connectiKettle() {
			// 选中的值
			wifiAdmin = new WifiAdmin(this);
			// Looks up the tapped SSID in the adapter; with no match, the method does nothing
			// further.
			Map<String, String> item = adapter.getItem(SELECT_SSID);
			if (item != null) {
				// 当选中的热点与上次不同
				if (!item.get("ssid").replaceAll("\"", "").equals(SELECT_SSID)) {
					// Reached when the adapter's SSID, with quotes removed, differs from
					// SELECT_SSID; clearing the retry flag lets this selection's first failure be
					// retried.
					IS_NEED_GO_WIFI_SETTING = false;
				}
				SELECT_SSID = item.get("ssid").replaceAll("\"", "");
				new Thread() {
					@Override
					public void run() {
						wifiAdmin.setWifiInfo();
						String wifissid = wifiAdmin.getSSID();
						// If the phone is already on the selected network, or is connected while
						// no SSID is reported, joining is skipped and DeviceNetPairingActy opens
						// directly.
						if (WIFI_CONNECT
								&& (wifissid == null || wifissid
										.replaceAll("\"", "").equals(SELECT_SSID))) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progressDialog.dismiss();
									startActivity(new Intent(getApplicationContext(), DeviceNetPairingActy.class));
								}
							});
						} else {
								boolean isconnect = false;
								List<WifiConfiguration> configs = wifiAdmin
										.getConfiguration();
								if (configs != null) {
									// Searches saved configurations for the SSID; a match
									// disconnects the current network and connects to the saved
									// one.
									for (WifiConfiguration cf : configs) {
										if (SELECT_SSID.replaceAll("\"", "")
												.equals(cf.SSID.replaceAll("\"", ""))) {
											if (wifiAdmin.getNetworkId() != 0) {
												wifiAdmin.disconnectWifi(wifiAdmin
														.getNetworkId());
											}
											isconnect = wifiAdmin
													.connectConfiguration(SELECT_SSID
															.replaceAll("\"", ""));
										}
									}
								}
								// When no saved configuration could be used, the handler decides
								// by cipher type how to join.
								if (!isconnect) {
									WIFI_PWD_TYPE = WifiAdmin.getCipherType(
											SELECT_SSID, wifiAdmin.getWifiList());
									Message msg = new Message();
									msg.what = CONNECT_NO_WIFI;
									msg.arg1 = WIFI_PWD_TYPE;
									handler.sendMessage(msg);
								} else {
									checkConnectStatus();
								}
						}
					}
				}.start();
			}
	}

}
