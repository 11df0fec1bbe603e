/*
 * Lets the user rename the kettle's network name and then sends them back to the main screen. The
 * field shows the current global Ssid with its "AK_" prefix removed. Save accepts a non-empty name
 * only when the upper Wi-Fi flag is set, shows a loading dialog, and sends the name with the
 * prefix added back through AcrossGetTool. On success it reports the new name to the server in the
 * background. enterHome then updates the global Ssid, closes other screens, turns the kettle on
 * with retries, starts DaemonService and opens MainActivity. The destroyed flag set in onDestroy
 * is the only thing that stops those retries.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.service.DaemonService;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangeKettleNameActivity extends Activity {
    @BindView(R.id.features_btn)
    FontButton features_btn;
    @BindView(R.id.setting_btn)
    FontButton setting_btn;
    @BindView(R.id.save_btn)
    FontButton save_btn;
    @BindView(R.id.kettlename_et)
    ProximaNovaEditText kettlename_et;

    private ResponseUserInfo responseUserInfo;
    /**
     * Stays null until save creates it. The handler's callbacks only follow that click, so
     * onFailured can dismiss it without a null check.
     */
    private SweetAlertDialogSmall pDialog;
    /**
     * Taken from the launching intent and null when the extra is absent. enterHome does not
     * forward it to MainActivity.
     */
    private String ssid;
    /**
     * Set in onDestroy and read by setKettleOnHandler, which uses it to stop resending after the
     * screen is gone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_kettle_name);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
        // Registers this screen with AppManager. onDestroy removes it again.
        AppManager.add(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so a retry callback that arrives during teardown sees it.
        destroyed = true;
        AppManager.remove(this);
        super.onDestroy();
    }

    private void initView() {

    }

    private void initData() {
        setting_btn.setVisibility(View.GONE);
        ssid = getIntent().getStringExtra("ssid");
        // replace removes every "AK_" in the name, not just a leading one. For example,
        // "AK_Kitchen" shows as "Kitchen", and "AK_AK_Tea" shows as "Tea".
        kettlename_et.setText(KettleApp.Ssid.replace("AK_", ""));
    }

    private void initListener() {
        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The features button only closes this screen and changes nothing.
                finish();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked before the name is read, so an offline user gets the
                // unavailable tip even when the field is empty.
                if (!KettleApp.isUpperWifiConnect) {
                    DialogUtil.showTextTipsDialog(ChangeKettleNameActivity.this, getString(R.string.modify_Kettle_name_unavailable));
                } else {
                    // Trimming means a name of only spaces becomes "" and is rejected below.
                    String name = kettlename_et.getText().toString().trim();

                    if (name.equals("")) {
                        DialogUtil.showTextTipsDialog(ChangeKettleNameActivity.this, getString(R.string.modify_Kettle_name_empty));
                    } else {
                        pDialog = DialogUtil.createLoadingDialog(ChangeKettleNameActivity.this, true, null);
                        // The prefix is added back, so "Kitchen" is sent as "AK_Kitchen". The
                        // result goes to handler.
                        AcrossGetTool.getInstance().setKettleSsid(handler, "AK_" + name, "04");

                    }
                }
            }
        });
    }

    /**
     * On success the server update is only started, because its post is asynchronous, and
     * enterHome runs right away without waiting for it.
     */
    AcrossResponseHandler handler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBody, Object t, List list) {
            updateBindMachineInfo();
            enterHome();
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pDialog.dismiss();
            DialogUtil.showTextTipsDialog(ChangeKettleNameActivity.this, getString(R.string.modify_Kettle_name_failed));
        }
    };

    /**
     * 更新原设备名称
     */
    private void updateBindMachineInfo() {
        // When no stored user info or data exists, the server update is skipped, but the caller
        // still moves on to enterHome.
        responseUserInfo = GetUserDataUtil.getUserInfo(ChangeKettleNameActivity.this);
        if (responseUserInfo != null && responseUserInfo.getData() != null) {

            HashMap<String, String> paramMap =
                    HttpUtil.getHashMap();
            paramMap.put("userId", responseUserInfo.getData().getUserId());
            paramMap.put("token", responseUserInfo.getData().getToken());
            // The same device id fills both serialNumber and macAddress.
            paramMap.put("serialNumber", KettleApp.getDeviceBean().getDeviceId());
            paramMap.put("macAddress", KettleApp.getDeviceBean().getDeviceId());
            // The name is read again from the field and sent without the prefix, unlike the "AK_"
            // form sent to the kettle.
            paramMap.put("SSID", kettlename_et.getText().toString().trim().replace("AK_", ""));
            paramMap.put("power", "2.4");
            HttpUtil.post("https://api.brewhub.example/v3/api/app/setMachineInfo", paramMap,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                // Any parse or decrypt error is only printed, and a failed request
                                // is ignored, so neither affects navigation.
                                JSONObject jsonObject = new JSONObject(s);
                                String data = jsonObject.getString("data");
                                AES.Decrypt(data, MD5.getMD5Key());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }
                    });

        }
    }

    private void showSuccessDialog() {
        pDialog.dismiss();
        DialogUtil.showTextTipsDialog(this, getString(R.string.modify_Kettle_name_success), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KettleApp.Ssid = "AK_" + kettlename_et.getText().toString().trim();
                AppManager.finishActyWithoutMain();
                AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
                startService(new Intent(ChangeKettleNameActivity.this, DaemonService.class));
                SPUtil.getInstance().writeBoolean("isNotBack", true);
                Intent intent = new Intent(ChangeKettleNameActivity.this, MainActivity.class);
                if (!TextUtils.isEmpty(ssid)) {
                    intent.putExtra("ssid", ssid);
                }
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * On failure it resends setKettleOn with this same handler, so it retries with no delay until
     * a call succeeds or this activity is destroyed.
     */
    AcrossResponseHandler setKettleOnHandler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBody, Object t, List list) {

        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (!destroyed) {
                AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
            }
        }
    };

    /**
     * Runs once the kettle accepts the new name. Each step below happens before this screen
     * finishes.
     */
    private void enterHome() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // The global Ssid is updated before MainActivity starts, so the new screen reads "AK_"
        // plus the trimmed name, for example "AK_Kitchen".
        KettleApp.Ssid = "AK_" + kettlename_et.getText().toString().trim();
        // Closes the other tracked screens except the main one, so the back stack no longer holds
        // the screens that led here.
        AppManager.finishActyWithoutMain();
        // Uses setKettleOnHandler, so a failed call is resent until one succeeds or destroyed is
        // set.
        AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
        startService(new Intent(ChangeKettleNameActivity.this, DaemonService.class));
        // Stores isNotBack as true in shared preferences before the new main screen starts.
        SPUtil.getInstance().writeBoolean("isNotBack", true);
        Intent intent = new Intent(ChangeKettleNameActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
