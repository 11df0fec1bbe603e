/*
 * Shows a full-screen splash for two seconds, then picks the next screen from stored flags. If
 * login has been recorded for the current app version, the lock screen opens when the pass code is
 * on and the kettle list opens otherwise. Without that record, enterHome opens either the lock
 * screen or the login screen. An ssid passed in the starting intent is forwarded to the kettle
 * list or the lock screen.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.KettleApp;

public class SplashActivity extends Activity {

	protected static final int CODE_UPDATE_DIALOG = 0;
	protected static final int CODE_ENTER_HOME = 1;
	private String ssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initView();
		initData();
		initListener();
		// This runs after the message is queued but before it can be handled, since the handler
		// waits 2000 ms and runs on this thread.
		ssid = getIntent().getStringExtra("ssid");
	}

	private void initView() {

	}

	private void initData() {
		mHandler.sendEmptyMessageDelayed(CODE_ENTER_HOME, 2000);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void initListener() {

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_ENTER_HOME:
				if(SPUtil.getInstance() == null){
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
				}else{
				SPUtil.getInstance().initSharedPreferences(SplashActivity.this);
				// The key includes KettleApp.APP_VERSION_LOCAL, so the flag is tracked per app
				// version.
				boolean firstSettingFinish = SPUtil.getInstance().readBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL);
				if (firstSettingFinish) {
					SPUtil.getInstance().initSharedPreferences(SplashActivity.this);
					boolean passCodeIsOpen = SPUtil.getInstance().readBoolean("passCodeIsOpen");
					if (passCodeIsOpen) {
						startActivity(new Intent(getApplicationContext(), EnterNumberLockActivity.class));
						finish();
					} else {
						Intent intent = new Intent(getApplicationContext(), KettleConnectListActivity.class);
						if(!TextUtils.isEmpty(ssid))
							intent.putExtra("ssid", ssid);
						startActivity(intent);
						finish();
					}
				} else {
					enterHome();
				}
				}
				break;
			}
		};
	};

	/**
	 * Opens login when the pass code is off, and the lock screen, with any ssid, when it is on.
	 */
	private void enterHome() {
		SPUtil.getInstance().initSharedPreferences(this);
		boolean passCodeIsOpen = SPUtil.getInstance().readBoolean("passCodeIsOpen");
		if (!passCodeIsOpen) {
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));

		} else {
			Intent intent = new Intent(getApplicationContext(), EnterNumberLockActivity.class);
			if(!TextUtils.isEmpty(ssid))
				intent.putExtra("ssid", ssid);
			startActivity(intent);
		}
		// Finishing removes the splash from the back stack.
		this.finish();
	}

}
