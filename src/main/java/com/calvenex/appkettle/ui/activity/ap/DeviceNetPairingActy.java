/*
 * Walks the user through handing a home router's credentials to a kettle and then moving the phone
 * onto that router. On start it records the phone's current SSID and searches the local network
 * for a device. When one answers, the device is stored in KettleApp and persisted, AcrossGetTool
 * is reset, and the device's list of visible Wi-Fi networks fills the pull-to-refresh list.
 * Tapping a network sends its ESSID and password through setUpperWifi; on success
 * MobileConnectUpperWifi joins the phone to that router on a worker thread, then searches again
 * with mISearchCallBack to open KettleConnectListActivity. Delayed runnables on the main-thread
 * handler show a retry dialog on timeout, and isOndestroy stops them after onDestroy.
 */
package com.calvenex.appkettle.ui.activity.ap;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.adater.WifiAdapter;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.SearchWifiInfo;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.NetUtil;
import com.calvenex.appkettle.common.utils.ObjectUtil;
import com.calvenex.appkettle.common.utils.WifiAdmin;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.SearchLocalDevice;
import com.telbevan.telbevan.listener.ISearchCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DeviceNetPairingActy extends ScanWiFiActivity{

	public static int WIFI_PWD_TYPE = 1;
	private PullToRefreshListView listView;
	private WifiAdapter adapter;
	private boolean isFindDevice;
	private Button features_btn;
	/**
	 * SSID the phone was joined to when init ran, quotes stripped; mISearchCallBack compares it to
	 * the AP_ssid that a found device reports.
	 */
	private String kettle_ssid;
	private WifiAdmin wifiAdmin;
	/**
	 * Rows shown by the adapter, one map per network with keys quality, ssid, enctype (NONE or
	 * PSK) and essid; filled by sychandler, cleared on pull-down, and indexed by list position
	 * minus one on click.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private Map<String, String> wifiData;
	private MyDialog failed;

	private SweetAlertDialogSmall progressDialog;
	/**
	 * How long, in milliseconds (15 s), the pull-to-refresh spinner stays up before it is closed,
	 * whether or not a list arrived.
	 */
	private long RefreshTime=15*1000;
	private MyDialog dialogWifi;
	private LinkedList<DeviceItemBean> recordList=new LinkedList<DeviceItemBean>();
	/**
	 * Set in onDestroy and cleared in onResume; the delayed timeouts and the sychandler retry
	 * check it so they do nothing once the activity is gone.
	 */
	private boolean isOndestroy=false;
	/**
	 * Router chosen in the list, quotes stripped; used by the password dialog title,
	 * MobileConnectUpperWifi and openWifiSetting.
	 */
	private String wifi_ssid;
	/**
	 * Trimmed password from the dialog, reused by MobileConnectUpperWifi when it adds the router
	 * as a new network on the phone.
	 */
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_router_pairing);
		bindViews();
		bindListener();
		init();
	}
	
	protected void bindViews() {
		TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.connect_title_startpairing_AP));
		features_btn = (Button) findViewById(R.id.features_btn);
		Button setting_btn = (Button) findViewById(R.id.setting_btn);
		setting_btn.setVisibility(View.INVISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.mListView);
	}

	protected void bindListener() {
		/**
		 * 下拉刷新
		 */
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first means a refresh starts empty and sychandler appends a fresh list;
				// the list is only requested after deviceCallBack has found a device.
				data.clear();
				adapter.setData(data);
				if (isFindDevice) {
					AcrossGetTool.getInstance().getSearchWifiLists(sychandler);
					
				}
				
				// The spinner is closed by timer rather than by the reply, so it spins the full 15
				// s even when the list arrives sooner.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, RefreshTime);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});

		listView.setOnItemClickListener(lvItemClick);

		features_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}

		});
	}

	protected void init() {
		isFindDevice = false;
		adapter = new WifiAdapter(mContext);
		adapter.setData(data);
		listView.setAdapter(adapter);
		listView.setRefreshing();
		wifiAdmin = new WifiAdmin(mContext);
		// Read before any pairing switches networks, so it holds the network the phone started on;
		// if null, the equals in mISearchCallBack throws and is caught there.
		kettle_ssid=wifiAdmin.getSSID();
		if (kettle_ssid!=null) {
			kettle_ssid = kettle_ssid.replaceAll("\"", "");
		}
		SearchLocalDevice.getInstance().startSearch(mContext, deviceCallBack);
		
	}
	
	/**列表点击事件*/
	private AdapterView.OnItemClickListener lvItemClick = new	AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position 0 is the pull-to-refresh header
			final int index = position-1;
			wifiData = data.get(index);
			wifi_ssid = wifiData.get("ssid");
			wifi_ssid=wifi_ssid.replaceAll("\"", "");
			// Open networks skip the password dialog and send an empty password at once; any other
			// network goes through showEnterWifiPwdDialog, whose OK button sends the same request.
			if("NONE".equals(wifiData.get("enctype"))){//wifi密码
				progressDialog = DialogUtil.createLoadingDialog(mContext, false,getString(R.string.connect05_connect_wait));
				SearchWifiInfo searchWifiInfo=new SearchWifiInfo();
				// The device is given the essid value, while the phone later matches wifi_ssid,
				// taken from the ssid value, against its own configurations.
				searchWifiInfo.setESSID(wifiData.get("essid"));
				searchWifiInfo.setWifiPwd("");
				AcrossGetTool.getInstance().setUpperWifi(wifihandler, searchWifiInfo);
			}else{
				showEnterWifiPwdDialog();
			}
		}
	};
	
	/**
	 * Reply to setUpperWifi. On success the phone starts joining the router on a worker thread and
	 * a 40 s timeout begins; the timeout shows the retry dialog unless the activity is destroyed
	 * or openWifiSetting's dialog is already showing, since that dialog has taken over the flow.
	 */
	AcrossResponseHandler wifihandler=new AcrossResponseHandler() {
		@Override
		public void onSucceed(int statusCode, byte[] headers,Object response, List list) {
			LogHelper.i("ccccc", "wifi success");
			new Thread(new MobileConnectUpperWifi()).start();//mobile连接wifi/路由
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isOndestroy) {
						if (dialogWifi==null||!dialogWifi.isShowing()) {
							progressDialog.dismiss();
							showPairFailedDialog();
						}
					}
				}
			},40*1000);
		}
		
		@Override
		public void onFailured(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			LogHelper.i("ccccc", "wifi onFailured");
			progressDialog.dismiss();
			DialogUtil.showTextTipsDialog(DeviceNetPairingActy.this, getString(R.string.network_error));
		}
	};

	/**
	 * Turns the device's scan results into rows; an encrypt type of "00" becomes NONE and any
	 * other value PSK, which decides at click time whether a password is asked.
	 */
	AcrossResponseHandler<SearchWifiInfo> sychandler=new AcrossResponseHandler<SearchWifiInfo>() {
		@Override
		public void onSucceed(int statusCode, byte[] headers,SearchWifiInfo response, List<SearchWifiInfo> list) {
			for (SearchWifiInfo searchWifiInfo:list) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quality", String.valueOf(searchWifiInfo.getSignal()));
				map.put("ssid", searchWifiInfo.getSSID());
				String enctype="NONE";
				if (!"00".equals(searchWifiInfo.getEncryptType())) {
					enctype="PSK";
				}
				map.put("enctype",enctype);
				map.put("essid", searchWifiInfo.getESSID());
				data.add(map);
			}
			adapter.setData(data);
			
		}
		
		@Override
		public void onFailured(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			// Retries only while nothing has been loaded and the activity lives, so each failure
			// triggers another request until one succeeds.
			if(data.size()<=0&&!isOndestroy){
				AcrossGetTool.getInstance().getSearchWifiLists(sychandler);
			}
		}
	};
	
	private void showEnterWifiPwdDialog() {
		View view = View.inflate(mContext, R.layout.dialog_enter_wifipwd, null);
		final MyDialog dialog = new MyDialog(mContext, 0, 0, view, R.style.dialog);
		dialog.show();
		final Button ok_btn = (Button) view.findViewById(R.id.yes_btn);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		ok_btn.setText(getString(R.string.dialog_ok));
		cancel_btn.setText(getString(R.string.dialog_cancel));
		TextView tv_name = (TextView) view.findViewById(R.id.tv_title);
		tv_name.setText(getString(R.string.pair_enter_pwd_for) + " \"" + wifi_ssid + "\"");
		final EditText et_pwd = (EditText) view.findViewById(R.id.loginpwd_et);
		et_pwd.setHint(getString(R.string.pair_enter_wifi_pwd));
		et_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
		// OK stays disabled and at half opacity until the watcher below sees non-empty text; the
		// text is trimmed only when OK is pressed.
		ok_btn.setEnabled(false);
		ok_btn.setAlpha(0.5f);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				progressDialog = DialogUtil.createLoadingDialog(mContext, false,getString(R.string.connect05_connect_wait));
				SearchWifiInfo searchWifiInfo=new SearchWifiInfo();
				searchWifiInfo.setESSID(wifiData.get("essid"));
				// Kept in the field as well as sent, because MobileConnectUpperWifi needs it to
				// add the network on the phone.
				pwd = et_pwd.getText().toString().trim();
				searchWifiInfo.setWifiPwd(pwd);
				AcrossGetTool.getInstance().setUpperWifi(wifihandler, searchWifiInfo);

			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					ok_btn.setEnabled(false);
					ok_btn.setAlpha(0.5f);
				}else{
					ok_btn.setEnabled(true);
					ok_btn.setAlpha(1f);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Retry dialog shown after a timeout. The first button restarts the device search with
	 * mISearchCallBack and arms a 20 s timeout that shows this dialog again, so it repeats until a
	 * device leads on or the second button opens DevicePairingActy; it cannot be cancelled.
	 */
	private void showPairFailedDialog() {
		failed = DialogUtil.showComfirmDialog(
				mContext,
				getString(R.string.connect05_try_conn),
				getString(R.string.connect05_try_conn_msg), 
				getString(R.string.connect05_try_scan),
				getString(R.string.connect05_try_back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						failed.dismiss();
						progressDialog = DialogUtil.createLoadingDialog(mContext, false,getString(R.string.connect05_connect_wait));
						SearchLocalDevice.getInstance().startSearch(getApplicationContext(), mISearchCallBack);
						
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isOndestroy){
									progressDialog.dismiss();
									showPairFailedDialog();
								}
							}
						},20*1000);
					}
				}, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						failed.dismiss();
						startActivity( new Intent(mContext,DevicePairingActy.class));
					}
				});
		failed.setCancelable(false);
		failed.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag lets the timeouts act again after the activity returns to the front;
		// Wi-Fi is then switched on and a scan started off the main thread.
		isOndestroy = false;
		wifiAdmin = new WifiAdmin(mContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				wifiAdmin.openWifi();
				wifiAdmin.startScan();
			}
		}).start();
	}
	
	@Override
	protected void netWorkChange(int netState) {
		
	}
	
	@Override
	protected void contectNetWorkChange(int contectNet) {
		
	}

	@Override
	public void onTitleClick(String indexStr) {
		
	}
	

	@Override
	protected void onDestroy() {
		// Set first so handler runnables still queued see it; the device search and the
		// AcrossGetTool connection are then stopped.
		isOndestroy = true;
		SearchLocalDevice.getInstance().stopSearch();
		AcrossGetTool.stopConnect();
		super.onDestroy();
	}
	
	/**
	 * Runs on a worker thread and blocks with sleeps. It drops any current Wi-Fi, tries a saved
	 * configuration for wifi_ssid, and otherwise scans and adds the network with pwd; if the phone
	 * ends up on wifi_ssid it searches for the device, else it posts openWifiSetting to the main
	 * thread.
	 */
	private class MobileConnectUpperWifi implements Runnable{

		@Override
		public void run() {
			
			wifiAdmin = new WifiAdmin(mContext);
			try {
					wifiAdmin = new WifiAdmin(mContext);
					if (NetUtil.IsWiFiConnected(mContext)) {
						// A network id of 0 is treated as nothing to disconnect.
						if (wifiAdmin.getNetworkId()!=0) {
							wifiAdmin.disconnectWifi(wifiAdmin.getNetworkId());
						}
					}
					List<WifiConfiguration>	configs = wifiAdmin.getConfiguration();
					boolean isconnect=false;
					if (configs!=null) {
						for (WifiConfiguration cf : configs) {
							// Saved SSIDs carry quotes, so they are stripped before comparing; if
							// several configurations match, isconnect keeps the result of the last
							// attempt.
							if (wifi_ssid.equals(cf.SSID.replaceAll("\"", ""))) {
								if (wifiAdmin.getNetworkId()!=0) {
									wifiAdmin.disconnectWifi(wifiAdmin.getNetworkId());
								}
								isconnect=wifiAdmin.connectConfiguration(wifi_ssid);
							}
						}
					}
					
					if (isconnect) {
						int net = 0;
						// WIFI_CONNECT is not declared here, so it comes from the superclass; this
						// loop only reads it and ends when it turns true or on the count. With
						// ++net > 7 the break comes when net reaches 8: at most 8 sleeps of 2 s,
						// about 16 s.
						WIFI_CONNECT = false;
						while(!WIFI_CONNECT){
							LogHelper.i("ccccc", "configs wifiConnecting...");
							try {
								Thread.sleep(2*1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (++net > 7){
								break;
							}
						}
						LogHelper.i("ccccc", "configs WIFI_CONNECT break==");
						wifiAdmin.updateWifiStatues(mContext);
						// Success counts only if the reported SSID, without quotes, is the chosen
						// router and Wi-Fi is connected; otherwise the phone falls back to adding
						// the network itself.
						if (wifiAdmin.getSSID().replaceAll("\"", "").equals(wifi_ssid)&&NetUtil.IsWiFiConnected(mContext)) {
							SearchLocalDevice.getInstance().startSearch(getApplicationContext(), mISearchCallBack);
						}else{
							wifiAdmin.openWifi();
							
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// A 3 s pause after openWifi before the scan starts.
										Thread.sleep(3*1000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									 // The flags are reset before startScan so the loop waits for
									 // a fresh result; i rises after each 1 s sleep and the break
									 // comes at i = 21, so the wait is at most about 21 s.
									 WIFI_SCAN_DONE = false;
									 SCANING = true;
									 wifiAdmin.startScan();
									 int i=0;
									 while(!WIFI_SCAN_DONE){
									 try {
									 Thread.sleep(1*1000);
									 LogHelper.i("ccccc", "WIFI_SCANING==");
									 } catch (InterruptedException e) {
									 e.printStackTrace();
									 }
									 i++;
									 if (i>20) {
										break;
									 }
									 }
									 LogHelper.i("ccccc", "addNetwork=="+wifi_ssid);
									 // The cipher type is looked up by SSID in WifiAdmin's current
									 // Wi-Fi list, and pwd is the password last entered in the
									 // dialog.
									 wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifi_ssid,pwd,WifiAdmin.getCipherType(wifi_ssid, wifiAdmin.getWifiList())));
									 int net=0;
									 WIFI_CONNECT=false;
									 while(!WIFI_CONNECT){
										 LogHelper.i("ccccc", "wifiConnecting...");
										 try {
											Thread.sleep(2*1000);
										 } catch (InterruptedException e) {
											 e.printStackTrace();
										 }
										 // Breaks when net reaches 11: at most 11 sleeps of 2 s,
										 // about 22 s.
										 if (++net > 10){
											break;
										 }
									 }
									 LogHelper.i("ccccc", "WIFI_CONNECT break==");
									 wifiAdmin.updateWifiStatues(mContext);
									 if (wifiAdmin.getSSID().replaceAll("\"", "").equals(wifi_ssid.replaceAll("\"", ""))&&NetUtil.IsWiFiConnected(mContext)) {
											SearchLocalDevice.getInstance().startSearch(getApplicationContext(), mISearchCallBack);
									 }else{
											// openWifiSetting shows a dialog, so it is posted to
											// the main thread rather than called from this worker.
											handler.post(new Runnable() {
												public void run() {
													openWifiSetting();
												}
											});
									 }
									 
								}
							}).start();
							
							
						}
					}else{
						// No saved configuration matched, or connecting it failed, so the same
						// scan, add and wait sequence runs as in the branch above.
						wifiAdmin.openWifi();
						
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(3*1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
								 WIFI_SCAN_DONE = false;
								 SCANING = true;
								 int i=0;
								 wifiAdmin.startScan();
								 while(!WIFI_SCAN_DONE){
								 try {
								 Thread.sleep(1*1000);
								 LogHelper.i("ccccc", "WIFI_SCANING==");
								 } catch (InterruptedException e) {
								 e.printStackTrace();
								 }
								 i++;
								 if (i>20) {
									break;
								 }
								 }
								 LogHelper.i("ccccc", "addNetwork=="+wifi_ssid);
								 wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifi_ssid,pwd,WifiAdmin.getCipherType(wifi_ssid, wifiAdmin.getWifiList())));
								 int net=0;
								 WIFI_CONNECT=false;
								 while(!WIFI_CONNECT){
									 LogHelper.i("ccccc", "wifiConnecting...");
									 try {
										Thread.sleep(2*1000);
									 } catch (InterruptedException e) {
										 e.printStackTrace();
									 }
									 if (++net > 10){
										break;
									 }
								 }
								 LogHelper.i("ccccc", "WIFI_CONNECT break==");
								 wifiAdmin.updateWifiStatues(mContext);
								 if (wifiAdmin.getSSID().replaceAll("\"", "").equals(wifi_ssid.replaceAll("\"", ""))&&NetUtil.IsWiFiConnected(mContext)) {
										SearchLocalDevice.getInstance().startSearch(getApplicationContext(), mISearchCallBack);
								 }else{
										handler.post(new Runnable() {
											public void run() {
												openWifiSetting();
											}
										});
								 }
							}
						}).start();
					}
			} catch (Exception e) {
				// An exception in this outer sequence ends the thread after printing it, with no
				// dialog; the 40 s timeout in wifihandler then shows the retry dialog.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Last step when the phone could not join the router itself: asks the user to join wifi_ssid
	 * by hand. The dialog cannot be cancelled; its button either confirms the phone is now on
	 * wifi_ssid and searches with a 20 s timeout, or opens system settings without dismissing the
	 * dialog here.
	 */
	private void openWifiSetting() {
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		String msg = String.format(getString(R.string.pair_open_wifi_setting), wifi_ssid);
		dialogWifi = DialogUtil.showTextTipsDialog(mContext, msg, getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiAdmin = new WifiAdmin(mContext);
				if (wifiAdmin.getSSID().replaceAll("\"", "").equals(wifi_ssid.replaceAll("\"", "")) && NetUtil.IsWiFiConnected(mContext)) {// 用户确定连接了制定wifi
					dialogWifi.dismiss();
					SearchLocalDevice.getInstance().startSearch(getApplicationContext(), mISearchCallBack);
					
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isOndestroy){
								progressDialog.dismiss();
								showPairFailedDialog();
							}
						}
					},20*1000);
				} else {
					// API levels above 10 open the main settings screen; older ones open the
					// wireless settings screen.
					if (Build.VERSION.SDK_INT > 10) {
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}
			}
		});
		dialogWifi.setCancelable(false);
	}

	  /**
	   * Used after the credentials are sent. The device's AP name holds a JSON object from its
	   * first '{' to its last '}', e.g. x{"AP_ssid":"K1"}y gives {"AP_ssid":"K1"} and ssid K1. It
	   * moves on only when that SSID equals kettle_ssid and the phone is now on another network; a
	   * missing brace or key is caught and the result ignored.
	   */
	  private ISearchCallBack mISearchCallBack=new ISearchCallBack() {
		
		@Override
		public void onSuccess(DeviceItemBean deviceItemBean) {
			if (deviceItemBean!=null) {
				try {
					String dev = deviceItemBean.getDeviceApName();
					dev = dev.substring(dev.indexOf("{"), dev.lastIndexOf("}")+1);
					String ssid= new JSONObject(dev).getString("AP_ssid");
					String wifi = wifiAdmin.getSSID();
					if (kettle_ssid.equals(ssid)) {
						if (wifi!=null&&!wifi.replaceAll("\"", "").equals(ssid)) {
							handler.post(new Runnable() {
								public void run() {
									// Posted to the main-thread handler so the activity switch and
									// finish run there.
									startActivity(new Intent(mContext,KettleConnectListActivity.class));
									finish();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		@Override
		public void onFailed(Exception e) {
			
		}
	};
	
	/**
	 * First search, started in init. The found device, its AP name cut to the JSON part, is marked
	 * online, kept in KettleApp.deviceBean and written to storage; the search then stops,
	 * AcrossGetTool's connection is dropped and the instance fetched again on the main thread, and
	 * 1.5 s later the Wi-Fi list is requested.
	 */
	private ISearchCallBack deviceCallBack = new ISearchCallBack() {

		@Override
		public void onSuccess(DeviceItemBean deviceItemBean) {
			if (deviceItemBean!=null){
				// From here on a pull-down refresh also asks the device for its list.
				isFindDevice = true;
				LogHelper.i("ccccc","deviceCallBack");
				String dev = deviceItemBean.getDeviceApName();
				dev = dev.substring(dev.indexOf("{"), dev.lastIndexOf("}")+1);
				deviceItemBean.setDeviceApName(dev);
				deviceItemBean.setLocalOnline(true);
				deviceItemBean.setOnline(true);
				KettleApp.deviceBean = deviceItemBean;
				ObjectUtil.writeDeviceItemBean(KettleApp.deviceBean, getApplicationContext());
				
				SearchLocalDevice.getInstance().stopSearch();
				handler.post(new Runnable() {
					public void run() {
						AcrossGetTool.stopConnect();
						AcrossGetTool.getInstance();
						
					}
				});
				
				// The 1500 ms delay puts this request after the reset posted just above, so it
				// goes through the renewed AcrossGetTool instance.
				handler.postDelayed(new Runnable() {
					public void run() {
					AcrossGetTool.getInstance().getSearchWifiLists(sychandler);
				}
				}, 1500);
				
			}
		}

		@Override
		public void onFailed(Exception e) {
			
		}
	};
	
	/**
	 * Created while the activity object is built, on the main thread, so it binds to the main
	 * looper; the delayed timeouts and the posts from worker threads all run there.
	 */
	private final Handler handler = new Handler();

}
