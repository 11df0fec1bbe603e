/*
 * Shows a one-button screen: tapping connect_btn opens KettleConnect01Activity and finishes this
 * activity, so going back from the next screen does not return here.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvenex.appkettle.R;

public class PressConnectActivity extends Activity {

    private Button connect_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_press);
        initView();
        initListener();
    }

    /**
     * Must run after setContentView, because findViewById looks the button up in the inflated
     * activity_connect_press layout, and initListener needs it to be set.
     */
    private void initView() {
        connect_btn = (Button) findViewById(R.id.connect_btn);
    }

    private void initListener() {
        connect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  =new Intent(getApplicationContext(),KettleConnect01Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
