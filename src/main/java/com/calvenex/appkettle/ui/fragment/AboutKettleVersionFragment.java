/*
 * Fills a version screen from the app's version values: the title, the hidden edit button, the
 * local app version and, when the server version string differs, the update panel with that
 * version and its notes. The update button starts UpdateServer to download the file at
 * KettleApp.APP_DOWNLOADURL. If that service is already running, the button only shows a toast.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.service.UpdateServer;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;

public class AboutKettleVersionFragment extends BaseFragment {
	
	@BindView(R.id.title_tv)
	TextView title_tv;
	@BindView(R.id.edit_btn)
	Button edit_btn;
	@BindView(R.id.tv_app_version)
	FontTextView tv_app_version;
	@BindView(R.id.ly_update)
	LinearLayout ly;
	@BindView(R.id.btn_update)
	FontButton btn_update;
	@BindView(R.id.tv_update)
	FontTextView  tv_update;
	@BindView(R.id.tv_update_msg)
	FontTextView  tv_update_msg;
	
	@Override
	public int getLayoutResID() {
		return R.layout.about_kettle_version;
	}
	
	@Override
	public void initView() {
		
	}
	
	@Override
	public void initData() {
		title_tv.setText(R.string.about_title);
		edit_btn.setVisibility(View.GONE);
		tv_app_version.setText(getString(R.string.version_app) + " " + KettleApp.APP_VERSION_LOCAL);
		// Any string mismatch counts, whichever side is newer.
		if(!KettleApp.APP_VERSION_LOCAL.equals(KettleApp.APP_VERSION_SERVER)){
			ly.setVisibility(View.VISIBLE);
			tv_update.setText(getString(R.string.update_available) + " " + KettleApp.APP_VERSION_SERVER);
			tv_update_msg.setText(KettleApp.APP_version_desc);
		}
	}
	
	@Override
	public void initListener() {
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While the service is running, a press only shows a toast, so a second download
				// is not started from here.
				if (BaseUtil.isServiceRunning(getActivity(), UpdateServer.class.getName())) {
					DialogUtil.showTextToast(getString(R.string.app_download_in_progress), getActivity());
				} else {
					final Intent up = new Intent();
					up.putExtra("URL", KettleApp.APP_DOWNLOADURL);
					// The file name follows the server version; for example, "1.0.3" gives
					// "Kettle_1.0.3.apk".
					up.putExtra("FILE", "Kettle_" + KettleApp.APP_VERSION_SERVER + ".apk");
					up.setClass(getActivity(), UpdateServer.class);
					getActivity().startService(up);
				}
			}
		});
	}
	
}
