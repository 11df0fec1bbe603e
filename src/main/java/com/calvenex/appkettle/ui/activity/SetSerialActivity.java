/*
 * Writes a serial code to the device and reads it back. A tap on set trims the text field,
 * hex-encodes it and sends it with setUniqueCode. A tap on search requests the device infos and
 * shows the returned unique code, decoded from hex. Both taps show a loading dialog kept in
 * pDialog, which the matching response handler dismisses. The isDestroy flag, set in onDestroy,
 * stops late network callbacks from touching the finished activity, and a Handler keeps ticking a
 * progress view from creation until destroy.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.DeviceInfos;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.HexUtils;
import com.calvenex.appkettle.common.widget.CircleProgress;
import com.calvenex.appkettle.interf.AcrossResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class SetSerialActivity extends Activity {
	private Button set_btn;
	private Button search_btn;
	private EditText serial_et;
	private TextView serial_tv;
	private SweetAlertDialogSmall pDialog;
	private CircleProgress pv;
     /**
      * True once onDestroy has run; every callback checks it before dismissing the dialog or
      * showing a tip.
      */
     private boolean isDestroy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serial);
		initView();
		initData();
		initListener();
	}

	// 从布局文件中找到对应的View
	private void initView() {
		set_btn = (Button) findViewById(R.id.set_btn);
		search_btn = (Button) findViewById(R.id.search_btn);
		serial_et = (EditText) findViewById(R.id.serial_et);
		serial_tv = (TextView) findViewById(R.id.search_tv);
		pv = (CircleProgress) findViewById(R.id.progressview1);
		// Starts a self-repeating tick every 100 ms that drives the progress view; it counts up
		// without bound until onDestroy removes it.
		han.sendEmptyMessageDelayed(1, 100);

	}

	/**
	 * Puts the cursor after any text already in the serial field.
	 */
	private void initData() {
		Selection.setSelection(serial_et.getText(), serial_et.getText()
				.toString().length());
	}

	private void initListener() {
		set_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSetSerial();
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFindSerial();
			}
		});
	}

	/**
	 * msg.what carries the tick count: each message shows its count on pv and posts the next count
	 * 100 ms later, so after one second the value is about 10.
	 */
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pv.setValue(msg.what);
			han.sendEmptyMessageDelayed(msg.what + 1, 100);
		}
	};
	AcrossResponseHandler handler = new AcrossResponseHandler() {

		@Override
		public void onSucceed(int statusCode, byte[] result, Object t,
				List list) {
			if(!isDestroy){
				pDialog.dismiss();
			// Only AcrossGetTool.SUCCESS counts as success; any other status shows the failure
			// tip.
			if (statusCode == AcrossGetTool.SUCCESS) {
				DialogUtil.showTextTipsDialog(SetSerialActivity.this, "设置成功");
			} else
				DialogUtil.showTextTipsDialog(SetSerialActivity.this, "设置失败");
			}

		}

		@Override
		public void onFailured(int statusCode, Header[] headers,
				byte[] responseBody, Throwable e) {
			if(!isDestroy){
			pDialog.dismiss();
			DialogUtil.showTextTipsDialog(SetSerialActivity.this,
					getString(R.string.network_error));
			}
		}
	};

	AcrossResponseHandler<DeviceInfos> findhandler = new AcrossResponseHandler<DeviceInfos>() {

		@Override
		public void onSucceed(int statusCode, byte[] result, DeviceInfos t,
				List<DeviceInfos> list) {
			if(!isDestroy){
			// A null result leaves the previous text in place; the dialog is dismissed either way.
			if (t != null)
				serial_tv.setText(HexUtils.HexStr2String(t.getUniqueCode()));
			pDialog.dismiss();
			}
		}

		@Override
		public void onFailured(int statusCode, Header[] headers,
				byte[] responseBody, Throwable e) {
			if(!isDestroy){
			pDialog.dismiss();
			DialogUtil.showTextTipsDialog(SetSerialActivity.this,
					getString(R.string.network_error));
			}
		}
	};

	@Override
	protected void onResume() {
		isDestroy = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isDestroy = true;
		// Clears pending ticks so the handler stops posting itself after the activity ends.
		han.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void doSetSerial() {
		BaseUtil.hideSoftKeyboard(getApplicationContext(), serial_et);
		// Each tap replaces pDialog, so a callback dismisses only the most recent dialog.
		pDialog = DialogUtil.createLoadingDialog(SetSerialActivity.this, true,
				"正在设置...");
		String serial = serial_et.getText().toString().trim();
		String HexCode = HexUtils.Str2HexString(serial);
		AcrossGetTool.getInstance().setUniqueCode(handler, HexCode);

	}

	private void doFindSerial() {
		BaseUtil.hideSoftKeyboard(getApplicationContext(), serial_et);
		pDialog = DialogUtil.createLoadingDialog(SetSerialActivity.this, true,
				"正在获取...");
		String serial = serial_et.getText().toString().trim();
		HexUtils.Str2HexString(serial);
			// Only the handler is passed; the result arrives in findhandler.
			AcrossGetTool.getInstance().getDevInfos(findhandler);
		
	}
}
