/*
 * Shows the start-pairing screen and decides where the next tap leads. If the phone is already on
 * Wi-Fi whose SSID, with quotes removed, begins with "AK_", it opens DeviceNetPairingActy.
 * Otherwise it opens the system Wi-Fi settings so the user can join that network first. AppManager
 * tracks the activity from onCreate until onDestroy.
 */
package com.calvenex.appkettle.ui.activity.ap;

import android.app.Activity;
import android.content.Context;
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
import com.calvenex.appkettle.common.utils.WifiAdmin;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.MyDialog;

/**
 * 功能    AP连接页面
 */
public class DevicePairingActy extends Activity {

    WifiAdmin wifiAdmin;
    private MyDialog dialog = null;

    @BindView(R.id.features_btn) FontButton features_btn;
    @BindView(R.id.title_tv) FontTextView title_tv;
    @BindView(R.id.logo_center_ll) RelativeLayout logo_center_ll;
    @BindView(R.id.setting_btn) FontButton setting_btn;
    @BindView(R.id.next_tv) FontTextView next_tv;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ap);
        // Must run before initData and initListener, because both use the bound view fields.
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
        AppManager.add(this);
        // Assigned after the listeners are installed, which works because they read mContext only
        // when clicked, after onCreate has returned.
        mContext = this;

    }

    private void initView() {
    }


    /**
     * 功能    初始化数据
     */
    private void initData() {
        setting_btn.setVisibility(View.GONE);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setText(R.string.connect_title_startpairing);
    }



    /**
     * 功能    初始化监听
     */
    private void initListener() {
        next_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new WifiAdmin is built on each tap so getSSID reflects a network joined since
                // the screen opened. Quotes are stripped so an SSID reported with surrounding
                // quotes still matches the prefix.
                wifiAdmin = new WifiAdmin(mContext);
                if(wifiAdmin.getSSID().replaceAll("\"", "").startsWith("AK_")&&NetUtil.IsWiFiConnected(mContext)){
                    startActivity(new Intent(getApplicationContext(), DeviceNetPairingActy.class));
                } else {
                    // API levels above 10 open the dedicated Wi-Fi settings screen; older ones
                    // fall back to the general wireless settings.
                    if (Build.VERSION.SDK_INT > 10) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }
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
    protected void onDestroy() {
        // Unregisters from AppManager before the superclass tears the activity down, matching the
        // add in onCreate.
        AppManager.remove(this);
        super.onDestroy();
    }
}
