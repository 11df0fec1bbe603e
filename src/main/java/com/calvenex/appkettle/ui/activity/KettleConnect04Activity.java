/*
 * Runs a pairing attempt. Tapping next starts ConfigureHelper with the ssid and key from the
 * intent, shows a pairing dialog and posts two timers on the dialog's image view. At 6 s the
 * dialog is replaced by a second animated one; at 60 s the attempt is stopped and
 * KettleConnect05Activity opens with the key and the failure count. If mConfigureListener reports
 * success first, the device's ip, id and key are saved through SPUtil and
 * KettleConnectListActivity opens. The isdestroy flag, set in onDestroy, stops the timers from
 * touching dialogs or starting screens once the activity is destroyed.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.KettleBoilStatusDialogUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.GifImageView;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;

public class KettleConnect04Activity extends Activity {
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
    @BindView(R.id.question_tv)
    FontTextView question_tv;
    @BindView(R.id.img)
    GifImageView mv_giv;
    /**
     * Kept from bind so that onDestroy can null the view fields.
     */
    private Unbinder mUnbinder;
    /**
     * Assigned at the end of onCreate, after initData, so only click handlers and the runnables
     * use it to inflate dialogs.
     */
    private Context mContext;
    /**
     * ssid and key come from the starting intent. On success, key is saved under ssid as the
     * preference name, and key is also passed on to the failure screen.
     */
    private String ssid;
    private String key;

    //状态标志位。
    private boolean isdestroy = false;
    /**
     * Set on the first tap and never reset, so every later tap stops the running configuration
     * before starting a new one.
     */
    private boolean isConfigure = false;
    /**
     * Read from the intent and passed out again unchanged; nothing in this class increments it.
     */
    private int pair_failed_cout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect04);
        mUnbinder = ButterKnife.bind(this);

        initView();
        initData();
        initListener();

        AppManager.add(this);
        mContext = this;
    }

    private void initView() {
    }

    private void initData() {
        setting_btn.setVisibility(View.GONE);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setText(R.string.connect_title_startpairing);
        mv_giv.setMovieResource(R.raw.momento);
        ssid = getIntent().getStringExtra("ssid");
        // The failed_cout extra read next must be a decimal string: parseInt throws
        // NumberFormatException on a null or non-numeric value, which would crash onCreate.
        key = getIntent().getStringExtra("key");
        //配对失败计数
        pair_failed_cout = Integer.parseInt(getIntent().getStringExtra("failed_cout"));
    }

    private void initListener() {
        next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果已经在配置 停止
                if (isConfigure) {
                    ConfigureHelper.getInstance().stopConfigure();
                }
                // The flag is set before startConfigure so that any later tap knows to stop this
                // run first.
                isConfigure = true;
                ConfigureHelper.getInstance().startConfigure(KettleConnect04Activity.this, ssid, key, mConfigureListener);

                //渲染视图
                View view = View.inflate(mContext, R.layout.dialog_pairing_msg, null);
                ImageView iv = (ImageView) view.findViewById(R.id.kettle_pair_iv);
                iv.setImageResource(R.anim.anim_list_kettle_pairing);
                // The cast holds only if the resource is an animation-list drawable. Starting it
                // inside post defers start until the view is attached.
                final AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                });

                //设置倒计时
                iv.postDelayed(new PairRunnable(), 6000);

                //启动Dialog
                pDialog = new MyDialog(mContext, view, R.style.dialog);
                // The 6 s timer was posted before pDialog is assigned here; that works because it
                // runs later on the same UI thread, after this handler returns. Non-cancelable
                // means back does not close the dialog while pairing runs.
                pDialog.setCancelable(false);
                pDialog.show();

                // 60 000 ms from the tap, the attempt is abandoned and handed to the next screen.
                iv.postDelayed(new PairFailedRunnable(), 60000);

            }

        });

        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        question_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KettleBoilStatusDialogUtil.contactSupport(KettleConnect04Activity.this);
            }
        });
    }

    //在6s时出现弹窗的流程

    class PairRunnable implements Runnable {
        @Override
        public void run() {
            // The guard keeps a delayed post that runs after onDestroy from showing a dialog for a
            // destroyed activity.
            if (!isdestroy) {
                //刷新视图

                pDialog.dismiss();
                // pDialog is reassigned to the new dialog, so the 60 s timer dismisses this one
                // rather than the first.
                View view = View.inflate(mContext, R.layout.dialog_pairing_msg2, null);
                GifImageView gifImageView = (GifImageView) view.findViewById(R.id.img);
                gifImageView.setMovieResource(R.drawable.ak_link_catoon);
                pDialog = new MyDialog(mContext, view, R.style.dialog);
                pDialog.show();
                pDialog.setCancelable(false);


            }
        }
    }

    class PairFailedRunnable implements Runnable {
        @Override
        public void run() {
            // Dismisses whichever dialog is current and stops the configuration before handing
            // over to the failure screen.
            if (!isdestroy) {
                pDialog.dismiss();
                ConfigureHelper.getInstance().stopConfigure();
                Intent intent = new Intent(getApplicationContext(), KettleConnect05Activity.class);
                intent.putExtra("key", key);
                // The count leaves as a string, matching how this screen reads failed_cout; for
                // example 2 becomes "2".
                intent.putExtra("failed_cout", "" + pair_failed_cout);
                startActivity(intent);
                // Finishing here means back from the failure screen does not return to a stopped
                // attempt.
                finish();
            }
        }
    }


    private MyDialog pDialog;


    private ConfigureListener mConfigureListener = new ConfigureListener() {
        @Override
        public void onSuccess(DeviceItemBean deviceItemBean) {
            //存储设备信息
            //IP#ID#key#
            StringBuffer sb = new StringBuffer();
            // The value has a trailing #, so String.split("#") yields three parts, because
            // trailing empty strings are dropped.
            String temp = sb.append(deviceItemBean.getIp()).
                    append("#").
                    append(deviceItemBean.getDeviceId()).
                    append("#").
                    append(deviceItemBean.getKey()).append("#").
                    toString();
            SPUtil.getInstance().writeString("info", temp);
            // The Wi-Fi key is saved under the network name itself as its preference name.
            SPUtil.getInstance().writeString(ssid, key);
            String str = deviceItemBean.toString();
            LogHelper.i("test", "mConfigureListener onSuccess:" + str);
            Intent intent = new Intent(getApplicationContext(), KettleConnectListActivity.class);
            intent.putExtra("paringPage", true);
            startActivity(intent);
            finish();
            // finish() only requests closing, so the rest of this method still runs on the live
            // activity before firstSettingFinish is written.
            SPUtil.getInstance().initSharedPreferences(KettleConnect04Activity.this);
            SPUtil.getInstance().writeBoolean("firstSettingFinish", true);
        }

        @Override
        public void onFailed(Exception e) {
        }
    };

    @Override
    protected void onDestroy() {
        // The flag is set first so that any timer still queued on the image view does nothing.
        // stopConfigure is called whether or not next was ever tapped.
        isdestroy = true;
        ConfigureHelper.getInstance().stopConfigure();
        super.onDestroy();
        AppManager.remove(this);
        // unbind nulls the bound fields and throws if called twice, so it must stay a single call
        // here.
        mUnbinder.unbind();
    }
}
