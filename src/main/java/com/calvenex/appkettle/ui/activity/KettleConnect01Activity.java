/*
 * Shows the first pairing screen and moves to KettleConnect02Activity. Views are bound by
 * ButterKnife after the layout is set. The settings button is hidden and the title is set in
 * initData. The activity registers with AppManager on create and removes itself on destroy.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

/**
 * First pairing step: tells the user to put the kettle into pairing mode.
 */
public class KettleConnect01Activity extends Activity {
    /**
     * ButterKnife fills these fields in bind, which must come after setContentView or the views
     * would not be found.
     */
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
        setContentView(R.layout.activity_connect01);
        ButterKnife.bind(this);

        initData();
        initListener();

        // Added after setup; onDestroy removes it again, so each add has a matching remove.
        AppManager.add(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.remove(this);
        super.onDestroy();
    }

    private void initData() {
        // GONE rather than INVISIBLE, so the button takes no room in the title bar.
        setting_btn.setVisibility(View.GONE);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setText(R.string.connect_title_startpairing);
    }

    private void initListener() {
        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so back from step two returns here.
                startActivity(new Intent(getApplicationContext(), KettleConnect02Activity.class));
            }
        });

        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action of this button here.
                finish();
            }
        });
    }
}
