/*
 * Reads the current Wi-Fi name, fills the password from the intent or from the key saved for that
 * network, and shows a failure notice when a failure count came in. Next passes ssid, key and the
 * count (plus one after a failure) to KettleConnect04Activity and closes this screen. Views are
 * looked up in initView, which must run before initData and initListener touch them.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.WifiMan;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

/**
 * Pairing step that takes the router password for the network the phone is on and hands ssid,
 * key and the failure count to KettleConnect04Activity. KettleConnect04Activity opens it again
 * after a failed attempt, with "key" and "failed_cout".
 */
public class KettleConnect05Activity extends Activity {
    private FontButton features_btn;
    private FontTextView title_tv;
    private FontButton setting_btn;
    private FontTextView next_tv;
    private TextView ssid_tv;
    private EditText key_et;
    private TextView failed_tv;

    /**
     * Read once in initData and sent unchanged with the next step.
     */
    private String ssid;
    //配对失败计数
    private int pair_failed_cout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect05);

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
        features_btn = (FontButton) findViewById(R.id.features_btn);
        title_tv = (FontTextView) findViewById(R.id.title_tv);
        setting_btn = (FontButton) findViewById(R.id.setting_btn);
        next_tv = (FontTextView) findViewById(R.id.next_tv);
        ssid_tv = (TextView) findViewById(R.id.ssid_tv);
        key_et = (EditText) findViewById(R.id.key_et);
        failed_tv = (TextView) findViewById(R.id.failed_tv);
    }

    private void initData() {
        setting_btn.setVisibility(View.GONE);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setText(R.string.connect_title_startpairing);
        WifiManager mWifiService = (WifiManager) getSystemService(Service.WIFI_SERVICE);
        // Taken when the screen opens, so changing networks afterwards is not picked up.
        ssid = new WifiMan(mWifiService).wifi_ssid();
        ssid_tv.setText(ssid);
        key_et.setHint(R.string.pair_enter_wifi_pwd);

        // KettleConnect04Activity stores the key of a paired network under its ssid.
        String key = getIntent().getStringExtra("key");
        // A key in the intent wins; only when none was passed is the saved key for this ssid used.
        if (key == null) {
            key = SPUtil.getInstance().initSharedPreferences(this).readString(ssid);
        }
        key_et.setText(key);

        // Comes in as a string: "2" gives a count of 3, and no extra leaves 0 and hides the
        // notice.
        String failed = getIntent().getStringExtra("failed_cout");
        if (failed != null) {
            // parseInt throws on text that is not a number.
            pair_failed_cout = Integer.parseInt(failed) + 1;
            failed_tv.setVisibility(View.VISIBLE);
        } else {
            failed_tv.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), KettleConnect04Activity.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("key", key_et.getText().toString());
                // Sent as a string, the form initData reads back with getStringExtra when this
                // screen is opened again.
                intent.putExtra("failed_cout", "" + pair_failed_cout);
                startActivity(intent);
                // Finished so that back from the next step does not return to this screen.
                finish();
            }
        });

        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves pairing at this step with nothing sent on.
                finish();
            }
        });
    }
}
