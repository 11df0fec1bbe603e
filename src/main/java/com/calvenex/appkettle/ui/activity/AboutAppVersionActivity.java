/*
 * Shows the installed app version and, when it differs from the version recorded for the server,
 * reveals an update panel whose button starts the update through BaseUtil. onCreate inflates the
 * layout, binds the views with ButterKnife, fills in the text and only then attaches the click
 * listener. onDestroy unbinds those views.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.ui.KettleApp;

/**
 * 关于版本界面
 * 
 */
public class AboutAppVersionActivity extends Activity {

	/**
	 * ButterKnife.bind in onCreate fills these fields. They must not be read before that call or
	 * after unbind in onDestroy.
	 */
	@BindView(R.id.title_tv) TextView title_tv;
	@BindView(R.id.edit_btn) Button edit_btn;
	@BindView(R.id.tv_app_version) TextView tv_app_version;
	@BindView(R.id.ly_update) LinearLayout ly;
	@BindView(R.id.btn_update) FontButton btn_update;
	@BindView(R.id.tv_update) FontTextView tv_update;
	@BindView(R.id.tv_update_msg) FontTextView tv_update_msg;
	
	private Unbinder mUnbinder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app_version);
		
		mUnbinder= ButterKnife.bind(this);
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onDestroy() {
		AppManager.remove(this);
		if (mUnbinder!= null){
			mUnbinder.unbind();
		}
		super.onDestroy();
	}
	
	private void initView() {

	}
	
	private void initData(){
		title_tv.setText(R.string.about_title);
		edit_btn.setVisibility(View.GONE);
		tv_app_version.setText(getString(R.string.version_app)+" "+KettleApp.APP_VERSION_LOCAL);
		
		// The check is a plain string inequality, so any difference shows the panel, including a
		// server version lower than the local one. When the two versions are equal, the panel
		// keeps the visibility set in the layout.
		if (!KettleApp.APP_VERSION_LOCAL.equals(KettleApp.APP_VERSION_SERVER)){
			ly.setVisibility(View.VISIBLE);
			tv_update.setText(getString(R.string.update_available)+ " " + KettleApp.APP_VERSION_SERVER);
			tv_update_msg.setText(KettleApp.APP_version_desc);
		}

	}

	private void initListener() {
		btn_update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				BaseUtil.updateApp(AboutAppVersionActivity.this);
			}
		});
	}

}
