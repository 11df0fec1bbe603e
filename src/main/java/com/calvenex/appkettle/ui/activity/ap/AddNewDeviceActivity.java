/*
 * Screen where the user picks how a new device joins the network. The smartconfig button opens
 * KettleConnect01Activity, the AP button opens DevicePairingActy, and features_btn closes the
 * screen. The activity adds itself to AppManager after its listeners are set and removes itself
 * before the platform teardown in onDestroy. So AppManager holds it only while it is alive.
 */
package com.calvenex.appkettle.ui.activity.ap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.ui.activity.KettleConnect01Activity;

/**
 * 添加新设备:选择配网方式,路由器配网(smart config)或热点配网(AP)。
 */
public class AddNewDeviceActivity extends Activity {

    private Button features_btn;
    private Button smartconfig_btn;
    private Button ap_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_device);
        features_btn = (Button) findViewById(R.id.features_btn);
        smartconfig_btn = (Button) findViewById(R.id.smartconfig_btn);
        ap_btn = (Button) findViewById(R.id.ap_btn);

        smartconfig_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the package in the Intent. startActivity is
                // called on this activity, so the new screen opens above this one and this one
                // stays underneath.
                startActivity(new Intent(getApplicationContext(), KettleConnect01Activity.class));
            }
        });
        ap_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DevicePairingActy.class));
            }
        });
        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen and goes back to the screen below it.
                finish();
            }
        });
        AppManager.add(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.remove(this);
        super.onDestroy();
    }
}
