/*
 * Shows the start of pairing in the kettle connection flow and moves to KettleConnect03Activity
 * when next is tapped. onCreate inflates the layout, binds the views through ButterKnife, fills
 * the title and reads the current Wi-Fi network name, then wires the buttons. Last it registers
 * with AppManager, and onDestroy removes it again. If the phone is already on a network whose name
 * starts with KETTLE, in any case, next is dimmed and disabled, so the flow cannot go on from this
 * screen.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.WifiMan;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

public class KettleConnect02Activity extends Activity {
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
        setContentView(R.layout.activity_connect02);
        // Binding must follow setContentView, because it searches the inflated layout, and must
        // come before initData, which uses the bound fields.
        ButterKnife.bind(this);

        initView();
        initData();
        initListener();

        AppManager.add(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.remove(this);
        super.onDestroy();
    }

    private void initView() {
    }

    private void initData() {
        setting_btn.setVisibility(View.GONE);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setText(R.string.connect_title_startpairing);
        WifiManager mWifiService = (WifiManager) getSystemService(Service.WIFI_SERVICE);
        WifiMan mWifiMan = new WifiMan(mWifiService);
        String ssid = mWifiMan.wifi_ssid();
        // toUpperCase makes the prefix test ignore case, so "kettle_1A" matches. A null ssid
        // leaves next enabled.
        if (ssid != null && ssid.toUpperCase().startsWith("KETTLE")) {
            next_tv.setAlpha((float) 0.4);
            next_tv.setEnabled(false);
        }
    }

    private void initListener() {
        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), KettleConnect03Activity.class));
            }
        });

        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes only this screen.
                finish();
            }
        });
    }
}
