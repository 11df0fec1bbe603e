/*
 * Fills a version screen for the app: it sets the title, hides the shared edit button, shows the
 * local version and, when the server version differs, reveals the update panel with that version
 * and its release notes. The annotated views are assigned by the matching _ViewBinding class, and
 * the update button passes the fragment's context to BaseUtil.updateApp.
 */
package com.calvenex.appkettle.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;

public class AboutAppVersionFragment extends BaseFragment {
	
	@BindView(R.id.title_tv)
	TextView title_tv;
	@BindView(R.id.edit_btn)
	Button edit_btn;
	@BindView(R.id.tv_app_version)
	TextView tv_app_version;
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
		return R.layout.about_app_version;
	}
	
	@Override
	public void initView() {
		
	}
	
	@Override
	public void initData() {
		title_tv.setText(R.string.about_title);
		edit_btn.setVisibility(View.GONE);
		tv_app_version.setText(getString(R.string.version_app) + " " + KettleApp.APP_VERSION_LOCAL);
		// The check is plain string equality, so any mismatch counts, including a server value
		// lower than the local one. A null server value also shows the panel, with "null" appended
		// to the text.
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
				BaseUtil.updateApp(mContext);
			}
		});
	}
}
