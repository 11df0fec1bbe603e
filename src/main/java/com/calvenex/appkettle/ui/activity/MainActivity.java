/*
 * Main screen of the kettle app. It hosts a content fragment and a right-hand sliding menu
 * fragment, and it only sets up when the stored isNotBack flag is true; otherwise it hands off to
 * the splash screen. After setup, one Handler drives the timed work: a one-off app update check
 * against Google Play, a repeating schedule poll that refreshes the cached schedule from the
 * server, and the results of the kettle firmware check and upgrade. The firmware path runs
 * checkKettleVersion, then kettleVersionUpdateShow through the handler, then
 * sendUpdateKettleVersion, whose result the handler saves to the device record. EventBus offline
 * events raise a dialog that sends the user to pick a kettle, and the isDestroy flag stops late
 * callbacks from acting on a finished activity.
 */
package com.calvenex.appkettle.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.KettleOfflineEvent;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.ScheduleInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.ObjectUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.SetKettleScheduleUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.db.dao.DeviceRecordDao;
import com.calvenex.appkettle.interf.MenuCallBack;
import com.calvenex.appkettle.service.HomeWatcherReceiver;
import com.calvenex.appkettle.service.KettleService;
import com.calvenex.appkettle.ui.BaseFragmentActivity;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.fragment.ContentFragment;
import com.calvenex.appkettle.ui.fragment.SecondMenuFragment;
import com.telbevan.telbevan.helper.UpdateHelper;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
	/**
	 * Menu ids passed to MenuCallBack.onMenuClick. onNewIntent picks between them, and callBack
	 * forwards only Mode_Manual.
	 */
	public static final int Mode_Manual = 1;
	public static final int Mode_Favorite = 2;
	/**
	 * Message codes for mHandler. The delays they are queued with are set in onCreate, resetTime,
	 * exit and handleMessage itself.
	 */
	private static final int SHOW_ACCOUNT_LOGOUT = 0;
	private static final int SHOW_CHECK_VERSION = 1;
	private static final int SHOW_CHECK_KETTLE_OFFLINE = 2;
	private static final int SHOW_CHECK_KETTLE_SCHEDULE = 3;
	private final int KETTLE_UPDATE_FAILED = 4;
	private final int KETTLE_UPDATE_SUCCESS = 5;
	private final int CAN_WIFI_UPDATE = 6;
	/**
	 * Posted two seconds after the first back press. When handled, it clears isExit so the next
	 * back press starts the double-press window again.
	 */
	private final int APP_Exit = 668;
	private boolean isPause;
	private boolean isExit;
	/**
	 * Set in onDestroy and checked by mHandler and the schedule request callback, so neither acts
	 * after the activity is gone. onResume clears it again.
	 */
	private boolean isDestroy = false;
	MyDialog dialog;
	private SweetAlertDialogSmall pDialog;
	private ContentFragment mFragment;
	private SecondMenuFragment menuFragment;
    public static TwitterLoginButton loginButton;
    /**
     * Static so the static register and unregister helpers can reach it. onRestart reads its
     * isPressHomeKey flag to decide whether to show the pass code screen.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;
    private MenuCallBack cfCallBack;
    private ResponseUserInfo responseUserInfo;
    private MyDialog mDialog;
    private ScheduleInfo scheduleInfo;
    /**
     * Newest kettle firmware version reported by checkKettleVersion. It is shown in the upgrade
     * dialog, sent with the upgrade command and saved as the device version on success, then reset
     * to null.
     */
    private String kettleVer = null;
    /**
     * Counts open upgrade dialogs so that a second CAN_WIFI_UPDATE message does not show another
     * dialog on top. Either dialog button sets it back to 0.
     */
    private int mdialogShowCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the static Twitter login button, when one has been set, so its
        // login flow can finish.
        if (loginButton != null) {
            loginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.add(this);
		boolean noBack = SPUtil.getInstance().readBoolean("isNotBack");
		// When isNotBack is false, the activity only launches SplashActivity and finishes, so none
		// of the fields below are set; onDestroy relies on mFragment being null in that case.
		if (!noBack) {
			startActivity(new Intent(
					getApplicationContext(), SplashActivity.class));
			finish();
		}else {
			KettleApp.isChangeLanguage = false;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//set screen always light
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.content_frame);

			getSlidingMenu().setMode(2);
			getSlidingMenu().setTouchModeAbove(1);
			getSlidingMenu().setBehindOffset(0);
			menuFragment = new SecondMenuFragment();
			mFragment = new ContentFragment();
			// The content fragment's callback is kept so that onNewIntent and callBack can switch
			// its mode.
			cfCallBack = mFragment.getMenuCallBack();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commit();
			getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_right);
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, menuFragment).commit();
			Intent intent = getIntent();
			if (intent!=null) {
				// A setlanguage extra opens the language menu screen right after the main screen
				// is built.
				boolean boo = intent.getBooleanExtra("setlanguage",false);
				if (boo) {
                    Intent lanIntent = new Intent(this, MenuItemActivity.class);
                    lanIntent.putExtra("menutype", "language");
                    startActivity(lanIntent);
				}
			}
			// Timed work queued at start: the logout message after 10 minutes, the app version
			// check after 5 minutes, the offline message after 2 seconds, and the first schedule
			// poll after 10 seconds, which then requeues itself every 20 seconds.
			Message msg = mHandler.obtainMessage(SHOW_ACCOUNT_LOGOUT);
			mHandler.sendMessageDelayed(msg, 600000L);
			Message msgt = mHandler.obtainMessage(SHOW_CHECK_VERSION);
			mHandler.sendMessageDelayed(msgt, 300000L);
			Message offlineMsg = mHandler.obtainMessage(SHOW_CHECK_KETTLE_OFFLINE);
			mHandler.sendMessageDelayed(offlineMsg, 2000);
			Message scheduleMsg = mHandler.obtainMessage(SHOW_CHECK_KETTLE_SCHEDULE);
			mHandler.sendMessageDelayed(scheduleMsg, 10000);
			LogHelper.i("test","main activity onCreate");
			mFrag.setMenuCallBack(callBack);
			// Registration lets onEventMainThread receive KettleOfflineEvent; onDestroy
			// unregisters it.
			EventBus.getDefault().register(this);
			startService(new Intent(this, KettleService.class));
			SetKettleScheduleUtil.getMachineScheduleInfo();
			// kettleVer is cleared before the firmware check so an older result cannot be offered;
			// the check may set it again.
			kettleVer = null;
			checkKettleVersion();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first keeps a single live home key receiver across repeated resumes, since
		// the static field is replaced on every register.
		unregisterHomeKeyReceiver(getApplicationContext());
		registerHomeKeyReceiver(getApplicationContext());
		isPause = false;
		isDestroy = false;
		// User data is reloaded on every resume. The schedule is fetched only for a logged-in
		// user, and the schedule poll in mHandler also depends on this field.
		responseUserInfo = GetUserDataUtil.getUserInfo(this);
		if (responseUserInfo!=null && responseUserInfo.getData() != null) {
			getScheduleInfo(KettleApp.getInstance().getKettleInfo().getMacAddress());
		}
		KettleApp.isInBackground = false;
	}
	
	/**
	 * get the schedule info
	 */
	private void getScheduleInfo(final String serialNumber) {
		// Both callers pass the kettle MAC address, so serialNumber and macAddress carry the same
		// value. The SSID is sent without its AK_ prefix, so AK_Kitchen becomes Kitchen.
		HashMap<String, String> paramMap = HttpUtil.getHashMap();
		paramMap.put("userId", responseUserInfo.getData().getUserId()); 
		paramMap.put("token", responseUserInfo.getData().getToken());
		paramMap.put("serialNumber", serialNumber);
		paramMap.put("macAddress", KettleApp.getInstance().getKettleInfo().getMacAddress());
		paramMap.put("SSID", KettleApp.getInstance().Ssid.replace("AK_", ""));
		HttpUtil.post("https://api.kettle.example/v3/api/app/getScheduleInfo",paramMap, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				boolean isError = false;
    				// The response can arrive after onDestroy; isDestroy stops it from writing
    				// preferences through a finished activity.
    				if (isDestroy)
    				{
    					return;
    				}
    				try {
    					// The data field is AES text, decrypted with the key from MD5.getMD5Key
    					// and then parsed as ScheduleInfo. Any failure along the way only sets
    					// isError, so nothing is stored.
    					JSONObject json = new JSONObject(response);
    					String data = json.getString("data");
    					String s = AES.Decrypt(data, MD5.getMD5Key());
    					scheduleInfo = JsonUtil.fromJson(s, ScheduleInfo.class);
    				} catch (Exception e) {
    					isError = true;
    				}
    				
    				// Only a status of 200 with a data body updates the cache; other replies leave
    				// the stored time and volume as they were.
    				if (!isError && scheduleInfo!=null && !TextUtils.isEmpty(scheduleInfo.getStatus()) 
    						&& scheduleInfo.getStatus().equals("200")
    						&& scheduleInfo.getData()!=null) {
    					// With the switch on, the time in minutes is stored per device under
    					// scheduletime plus the serial number, which the schedule poll reads back.
    					// With the switch off, the old stored time stays.
    					if (scheduleInfo.getData().getScheduleSwitch().equals("1")) {
    						String timeMin = scheduleInfo.getData().getTime();
    						SPUtil.getInstance().initSharedPreferences(MainActivity.this).writeString("scheduletime"+serialNumber, timeMin);
        				}
    					// Type 2 with the switch on sets the baby bottle volume, type 2 with the
    					// switch off leaves the current volume, and any other type sets it to 0.
    					if (scheduleInfo.getData().getType()!=null) {
    						if (Integer.parseInt(scheduleInfo.getData().getType())==2) {
        						if (scheduleInfo.getData().getScheduleSwitch().equals("1")) {
        							KettleApp.babyBottleWaterRequestML = scheduleInfo.getData().getVolume();
        						}
        					}else {
        						KettleApp.babyBottleWaterRequestML = 0;
        					}
						}
    				}
			}
			
			// A failed request changes nothing; the cached time and volume stay as they were.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

		});
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new extras are merged into the current intent so later getIntent calls see them.
		getIntent().putExtras(intent);
		showContent();
		// goManualModeStatus is a one-shot flag. When set, it is cleared and the content switches
		// to Mode_Favorite; otherwise the content switches to Mode_Manual.
		if (KettleApp.goManualModeStatus) {
			KettleApp.goManualModeStatus = false;
			cfCallBack.onMenuClick(Mode_Favorite);
		}else {
			cfCallBack.onMenuClick(Mode_Manual);
		}
		// The firmware check runs again on every new intent, which can offer the upgrade dialog
		// again.
		checkKettleVersion();
	}
		
	
	/**********************home key********************************/
	 private static void registerHomeKeyReceiver(Context context) {      
	        mHomeKeyReceiver = new HomeWatcherReceiver();      
	        // The receiver is registered on the application context for
	        // ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when system dialogs are asked to
	        // close, for example on a home key press.
	        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);      
	        context.registerReceiver(mHomeKeyReceiver, homeFilter);      
	    }      
	  
	    private static void unregisterHomeKeyReceiver(Context context) {      
	        // After onDestroy the field is null, so a later call does nothing.
	        if (null != mHomeKeyReceiver) {      
	            context.unregisterReceiver(mHomeKeyReceiver);      
	        }      
	    }      
	 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterHomeKeyReceiver(getApplicationContext());
		mHomeKeyReceiver = null;
		// Dropping all queued messages ends the repeating schedule poll and any pending exit,
		// logout or version messages.
		mHandler.removeCallbacksAndMessages(null);
		isDestroy = true;
		AppManager.remove(this);
		AcrossGetTool.stopConnect();
		// Unless the destroy comes from a language change, isNotBack is reset so the next launch
		// goes through SplashActivity first.
		if (!KettleApp.isChangeLanguage)
			SPUtil.getInstance().writeBoolean("isNotBack", false);
		LogHelper.i("test","main activity onDestroy");
		EventBus.getDefault().unregister(this);
		loginButton = null;
		System.gc();
		// The process is ended unless this destroy comes from a logout or a kettle device change,
		// or onCreate went to the splash screen without setting up. The logout flag is cleared afterwards.
		if (mFragment != null && !KettleApp.isLogout && !KettleApp.isChangeKettleDevice) {
			System.exit(0);
		}
		KettleApp.isLogout = false;
	}

	@Override
	protected void onPause() {
		if (mHandler!=null) {
			// Only the logout message is dropped while paused. onResume does not queue it again;
			// only resetTime and onCreate do.
			mHandler.removeMessages(SHOW_ACCOUNT_LOGOUT);
		}
		isPause = true;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true reports every key as handled, so back never finishes the activity
		// directly; it goes through the double-press check in exit.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exit();
				break;
		}
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The lock screen is shown only when the pass code option is on and the receiver saw a
		// home key press. The flag is then cleared, so a later restart without a home press does
		// not lock again.
		boolean passCodeIsOpen = SPUtil.getInstance().readBoolean("passCodeIsOpen");
		if (null!=mHomeKeyReceiver) {
			//home key down pause onresume return
			 if (mHomeKeyReceiver.isPressHomeKey && passCodeIsOpen) {
				  	Intent intent = new Intent(MainActivity.this, EnterNumberLockActivity.class);
				  	intent.putExtra("isPressHomeKey", true);
					startActivity(intent);
					mHomeKeyReceiver.isPressHomeKey = false;
					KettleApp.isInBackground = false;
				}
		}
	}
	
	private void checkVersion() {
		// The check runs on the first call ever, or when 18000000 ms (five hours) have passed
		// since the stored time. lastCheckTime is written only when an update is found, so a check
		// with no update leaves the next call unthrottled.
		final long lastCheckTime = SPUtil.getInstance().readLong("lastCheckTime");
		final long currentTime = System.currentTimeMillis();
		if (lastCheckTime==0 || currentTime - lastCheckTime >= 18000000L) {
			AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
		    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
		    .withListener(new AppUpdaterUtils.UpdateListener() {
		        @Override
		        public void onSuccess(Update update, Boolean isUpdateAvailable) {
		        	if (isUpdateAvailable) {
		        		// The Play Store result is copied into KettleApp statics; a missing
		        		// download URL becomes null.
		        		KettleApp.APP_VERSION_SERVER = update.getLatestVersion()+"";
		        		KettleApp.APP_version_desc = update.getReleaseNotes();
		        		KettleApp.APP_DOWNLOADURL = update.getUrlToDownload() == null ? null : update.getUrlToDownload().toString();
		        		SPUtil.getInstance().writeLong("lastCheckTime", currentTime);
		        		dialog = DialogUtil.showComfirmDialog(MainActivity.this, getString(R.string.update_available)+" "+KettleApp.APP_VERSION_SERVER, 
		        				KettleApp.APP_version_desc, getString(R.string.dialog_yes), getString(R.string.dialog_cancel), new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (dialog!=null)
											dialog.dismiss();
										// Either button restarts the 10-minute logout timer
										// through resetTime.
										resetTime();
										BaseUtil.updateApp(MainActivity.this);
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (dialog!=null)
											dialog.dismiss();
										resetTime();
									}
								});
		        		dialog.show();
					}
		        }

		        @Override
		        public void onFailed(AppUpdaterError error) {
		        }
		    });
		appUpdaterUtils.start();
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each ACTION_DOWN is logged before normal dispatch, and the result of the normal dispatch
		// is returned as is.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogHelper.i("=================Touch=========================");
			break;

		default:
			break;
		}
    	return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so its branches
     * may touch views and dialogs.
     */
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDestroy) {
				mHandler.sendEmptyMessageDelayed(1000, 10000L);
				if (msg.what == SHOW_CHECK_KETTLE_SCHEDULE) {
					if (responseUserInfo != null && responseUserInfo.getData()!=null) {
						String serialNumber = KettleApp.getInstance().getKettleInfo().getMacAddress();
						String timeMin = SPUtil.getInstance().initSharedPreferences(MainActivity.this).readString("scheduletime"+serialNumber);
						if (!TextUtils.isEmpty(timeMin)) {
							// The stored minute of the day is shifted by
							// TimeUtil.getTimeDifferenceWithChina and wrapped into 0 to 1439. For
							// a stored 60 and an offset of 480 this gives (60 - 480 + 1440) % 1440
							// = 1020, so hours is 17 and min is 0.
							timeMin = ((Integer.valueOf(timeMin)-TimeUtil.getTimeDifferenceWithChina()+1440)%1440)+"";
							String hours = (Integer.valueOf(timeMin)/60)+"";
							String min = (Integer.valueOf(timeMin)-Integer.valueOf(hours)*60)+"";
							// When compareCurrentTime returns false, or when no time is stored,
							// the schedule is fetched again from the server.
							boolean canSchedule = TimeUtil.compareCurrentTime(Integer.valueOf(hours), Integer.valueOf(min));
							if (!canSchedule) {
								getScheduleInfo(KettleApp.getInstance().getKettleInfo().getMacAddress());
							}
						}else {
							getScheduleInfo(KettleApp.getInstance().getKettleInfo().getMacAddress());
						}
					}
					// Requeued every 20 seconds whatever the login state, so the poll keeps
					// running until onDestroy clears the queue.
					mHandler.sendEmptyMessageDelayed(SHOW_CHECK_KETTLE_SCHEDULE, 20000);
				}
				LogHelper.i("=================mHandler=========================");
				if (msg.what == APP_Exit) {
		            isExit = false;
		        }
				if (msg.what != SHOW_ACCOUNT_LOGOUT) {
					if (msg.what == SHOW_CHECK_VERSION) {
						if (mHandler!=null) {
							// Any other pending version message is dropped so the check runs once
							// per delivery.
							mHandler.removeMessages(SHOW_CHECK_VERSION);
						}
						checkVersion();
					}else if (msg.what == KETTLE_UPDATE_FAILED) {
						// pDialog is created by the upgrade button before the command is sent, so
						// it exists by the time a result arrives.
						pDialog.dismiss();
					}else if (msg.what == KETTLE_UPDATE_SUCCESS) {
						pDialog.dismiss();
						// On success, the new version is stored in the device bean, written out by
						// ObjectUtil and saved in the device record table before kettleVer is
						// cleared.
						KettleApp.getDeviceBean().setVersion(kettleVer);
						ObjectUtil.writeDeviceItemBean(KettleApp.getDeviceBean(), MainActivity.this);
						DeviceRecordDao dao = new DeviceRecordDao(MainActivity.this);
						dao.save(KettleApp.getDeviceBean());
						DialogUtil.showTextTipsDialog(MainActivity.this, getString(R.string.main_wifi_upgrade));
						kettleVer = null;
					}else if (msg.what == CAN_WIFI_UPDATE) {
						// The dialog is built here rather than in the listener in
						// checkKettleVersion, so it is created on the handler's thread.
						kettleVersionUpdateShow();
					}
				}
			}
		}
	};
	
	private void resetTime() {
		// Removing first keeps a single pending logout message; the new one fires 600000 ms (ten
		// minutes) later.
		mHandler.removeMessages(SHOW_ACCOUNT_LOGOUT);
		Message msg = mHandler.obtainMessage(SHOW_ACCOUNT_LOGOUT);
		mHandler.sendMessageDelayed(msg, 600000L);
	}
	
	//click key time
	private void exit() {
		// Back must be pressed twice within two seconds. The first press shows a toast and queues
		// APP_Exit, which clears isExit; a second press inside that window stops the kettle
		// connection and finishes all activities.
		if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(APP_Exit, 2000);
        } else {
			AcrossGetTool.stopConnect();
            AppManager.finishActivities();
	        KettleApp.isInBackground = true;
	        KettleApp.isHaveFavorite = false;
        }
    }
	
	/**
	 * Shows or hides the kettle offline dialog
	 */
	public void onEventMainThread(KettleOfflineEvent kettleOfflineEvent) {
		LogHelper.i("eventbus======="+kettleOfflineEvent.isKettleOffline());
		// An offline event opens the dialog only if none is showing, so repeated events do not
		// stack dialogs.
		if (kettleOfflineEvent.isKettleOffline()) {
        	//show dialog
			if (mDialog==null || !mDialog.isShowing()) {
				mDialog = DialogUtil.showGifTipsDialog(this, getString(R.string.main_dialog_kettle_offline_tips1), 
						getString(R.string.main_dialog_kettle_offline_tips2), 
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
                        	// Choosing another kettle sets isChangeKettleDevice, which keeps
                        	// onDestroy from ending the process while every activity is finished.
                        	startActivity(new Intent(getApplicationContext(), KettleConnectListActivity.class));
                        	KettleApp.isKettleOffline = false;
                        	KettleApp.isChangeKettleDevice = true;
                        	mHandler.removeMessages(SHOW_CHECK_KETTLE_OFFLINE);
        	        		AppManager.finishActivities();
        	        		mDialog.dismiss();
        	        		AcrossGetTool.stopConnect();
						}
					});
				mDialog.show();
			}
		}else {
			// An online event closes the dialog only when KettleApp.isKettleOffline is also false.
			if (mDialog!=null && !KettleApp.isKettleOffline) {
				mDialog.dismiss();
			}
		}
	}
	
	MenuCallBack callBack = new MenuCallBack() {
		@Override
		public void onMenuClick(int id) {
			// Only Mode_Manual is passed on to the content fragment; other ids are ignored.
			switch (id) {
			case Mode_Manual:
				cfCallBack.onMenuClick(Mode_Manual);
				break;
			default:
				break;
			}
		}
	};
	
	private void kettleVersionUpdateShow() {
		View view = android.view.View.inflate(MainActivity.this, R.layout.dialog_kettle_upgrade, null);
		final MyDialog logOutDialog = new MyDialog(MainActivity.this, 0, 0, view, R.style.dialog);
		// A new dialog is built on every call but shown only when none is open.
		if (mdialogShowCount == 0) {
			logOutDialog.show();
			mdialogShowCount++;
		}
		Button upgrade_btn = (Button) view.findViewById(R.id.upgrade_btn);
		Button ignore_btn = (Button) view.findViewById(R.id.ignore_btn);
		TextView kettle_wersion_tv = (TextView) view.findViewById(R.id.kettle_wersion_tv);
		// The version text is replaced only when kettleVer holds a value.
		if (!TextUtils.isEmpty(kettleVer)) {
			kettle_wersion_tv.setText(kettleVer);
		}
		
		upgrade_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog is stored in pDialog before the command goes out, so the
				// handler can close it on KETTLE_UPDATE_SUCCESS or KETTLE_UPDATE_FAILED.
				pDialog = DialogUtil.createLoadingDialog(MainActivity.this, true, getString(R.string.update));
				logOutDialog.dismiss();
				sendUpdateKettleVersion();
				mdialogShowCount = 0;
			}
		});
		ignore_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logOutDialog.dismiss();
				mdialogShowCount = 0;
			}
		});
	}
	
	private void sendUpdateKettleVersion() {
		// A default server is used unless the device bean carries its own server address.
		String serverIp = "http://203.0.113.10:6001";
		if (!TextUtils.isEmpty(KettleApp.getDeviceBean().getServerIp())) {
			serverIp = KettleApp.getDeviceBean().getServerIp();
		}
		UpdateHelper.getInstance().sendUpdateCpmmand(this, kettleVer, serverIp, KettleApp.getDeviceBean().getDeviceId(), new UpdateChangeListener() {
			
			@Override
			public void onTimeOut() {
				// Listener callbacks post to mHandler so the dialog and storage work runs on the
				// handler's thread; a timeout counts as a failure.
				mHandler.sendEmptyMessage(KETTLE_UPDATE_FAILED);
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish(boolean arg0) {
				// On a finished update, the handler saves kettleVer as the device version and then clears it.
				mHandler.sendEmptyMessage(arg0 ? KETTLE_UPDATE_SUCCESS : KETTLE_UPDATE_FAILED);
			}
		});
	}
	
			private void checkKettleVersion() {
            		// Uses the same default server rule as sendUpdateKettleVersion.
            		String serverIp = "http://203.0.113.10:6001";
            		String deviceId = KettleApp.getDeviceBean().getDeviceId();
            		if (!TextUtils.isEmpty(KettleApp.getDeviceBean().getServerIp())) {
                			serverIp = KettleApp.getDeviceBean().getServerIp();
                		}
            		UpdateHelper.getInstance().updateDeviceVersion(serverIp, KettleApp.getDeviceBean().getDeviceId(), new UpdateVersionListener() {

				@Override
                		public void onNotRequired(String vold, String arg1) {
                			LogHelper.i("ccccc", "onNotRequired"+vold+" "+arg1);
                		}

				@Override
                		public void onNeedUpdate(String vold, String newVersion) {
                			LogHelper.i("ccccc", "onNeedUpdate:"+vold+":"+newVersion);
                			// An update is offered only when the old version is known and differs
                			// from the new one. For an old 1.0 and a new 1.1, kettleVer becomes
                			// 1.1 and CAN_WIFI_UPDATE opens the dialog.
                			if (vold!=null) {
                				if (!vold.equals(newVersion)) {
                					kettleVer = newVersion;
                					mHandler.sendEmptyMessage(CAN_WIFI_UPDATE);
                				}
                    			}
                		}

				@Override
                		public void onFailed(Exception exception) {
                			// Failures are only logged and leave kettleVer unchanged.
                			LogHelper.i("ccccc","onFailed:");
                		}
				
			});
	}
}
