/*
 * Shows the next pairing step and, when next is tapped, routes the user by Wi-Fi state. If NetUtil
 * reports a Wi-Fi connection the user goes to KettleConnect05Activity; otherwise the system Wi-Fi
 * settings screen opens. Setup runs in the same order as the other connect screens: layout,
 * binding, text, listeners, then AppManager registration, which onDestroy removes.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.NetUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.MyDialog;

public class KettleConnect03Activity extends Activity {
    @BindView(R.id.features_btn)
    FontButton features_btn;
    @BindView(R.id.title_tv)
    FontTextView title_tv;
    @BindView(R.id.logo_center_ll)
    RelativeLayout logo_center_ll;
    @BindView(R.id.setting_btn)
    FontButton setting_btn;
    @BindView(R.id.next_tv)
    FontTextView next_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect03);
        ButterKnife.bind(this);

        initView();
        initData();
        initListener();
        AppManager.add(this);
    }

    private void initView() {
    }

    private void initData() {
        setting_btn.setVisibility(View.GONE);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setText(R.string.connect_title_startpairing);
    }

    private void initListener() {
        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check runs at tap time, not at creation, so a connection made after the
                // screen opened is seen.
                if (NetUtil.IsWiFiConnected(getApplicationContext())) {
                    startActivity(new Intent(getApplicationContext(), KettleConnect05Activity.class));
                } else {
                    // Returning from settings does not re-check anything; the user must tap next
                    // again to run the connection test.
                    if (Build.VERSION.SDK_INT > 10) {  //3.0以上打开WiFi设置界面
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
            }
        });

        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private MyDialog mDailog;

    @Override
    protected void onDestroy() {
        AppManager.remove(this);
        super.onDestroy();
    }
}
