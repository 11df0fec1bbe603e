/*
 * Shows nearby wifi networks in a list to start pairing. onCreate binds the views and then
 * initData sets the title, gets the wifi manager, creates the adapter and a handler on the main
 * thread. initData then either lists networks at once or first switches wifi on and lists them
 * after a delay. wifiListShow turns scan results into rows of level icon, name and capabilities,
 * drops repeated names, and hands the rows, the wifi manager and the handler to the adapter.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.adater.WifiListAdapter;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示wifi列表
 *
 */

public class KettleConnectNetworkActivity extends Activity{
    private List<ScanResult> wifiList;
    private WifiManager wifiManager;
    private Handler handler;

    /**
     * Filled by the generated binding inside ButterKnife.bind and set back to null by unbind.
     */
    @BindView(R.id.features_btn) FontButton features_btn;
    @BindView(R.id.title_tv) FontTextView title_tv;
    @BindView(R.id.logo_center_ll) RelativeLayout logo_center_ll;
    @BindView(R.id.setting_btn) FontButton setting_btn;
    @BindView(R.id.wifilist_lv) ListView wifilist_lv;

    private Unbinder mUnbinder;

    private WifiInfo info;
    private WifiListAdapter wifiListAdapter;
    /**
     * Rows built by wifiListShow, one map per network; the list is never cleared, so each rescan
     * appends to it before repeated names are removed.
     */
    ArrayList<HashMap<String,Object>> lists=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifilist);
        // Must run before initData, which reads the bound views.
        mUnbinder = ButterKnife.bind(this);

        initView();
        initData();
        initListener();

        AppManager.add(KettleConnectNetworkActivity.this);
    }

    @Override
    protected void onDestroy() {
        AppManager.remove(KettleConnectNetworkActivity.this);
        // Drops pending messages and the delayed rescan, so wifiListShow cannot run against views
        // that unbind on the next line clears.
        handler.removeCallbacksAndMessages(null);
        mUnbinder.unbind();
        super.onDestroy();
    }

    private void initView() {
    }

    private void initData() {
        setting_btn.setVisibility(View.GONE);

        title_tv.setTextColor(0xFF000000);
        title_tv.setText(R.string.connect_title_startpairing);

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiListAdapter = new WifiListAdapter(this);
        // Message codes: 0x113 rebuilds the list, 0x114 only refreshes the adapter, 0x115
        // refreshes and shows a long toast, and 0x116 sends 0x113 after 3000 ms.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0x113){
                    wifiListShow();
                } else if(msg.what == 0x114){
                    wifiListAdapter.notifyDataSetChanged();
                }else if(msg.what == 0x115){
                    wifiListAdapter.notifyDataSetChanged();

                    String wifi_mes="亲,无线设置成功！";
                    Toast msgs = Toast.makeText(KettleConnectNetworkActivity.this,wifi_mes,Toast.LENGTH_LONG);
                    // Places the toast at the top of the screen, with half the default x and y
                    // offsets.
                    msgs.setGravity(Gravity.TOP, msgs.getXOffset()/2,msgs.getYOffset()/2);
                    msgs.show();
                }else if(msg.what == 0x116){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0x113);
                        }
                    }, 3000);

                }
            }
        };

        // With wifi off, it is switched on and the list is built through 0x116, about 3 seconds
        // later; with wifi on, the list is built straight away.
        if (!wifiManager.isWifiEnabled()) {// Turn on wifi
            wifiManager.setWifiEnabled(true);
            handler.sendEmptyMessage(0x116);
        } else {// if wifi is on,list the wifi
            handler.sendEmptyMessage(0x113);
        }

    }

    private void initListener() {
        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KettleConnectNetworkActivity.this.finish();
            }
        });
    }

    //显示Wifi列表
    public void wifiListShow(){

        wifiManager.startScan();
        wifiList = wifiManager.getScanResults();
        for (ScanResult scanResult : wifiList) {
            HashMap<String,Object> wifi=new HashMap<>();
            wifi.put("wifilevel", wifiLevel(scanResult.level));
            wifi.put("wifiname",scanResult.SSID);
            wifi.put("wifiencrypt",scanResult.capabilities);
            lists.add(wifi);
        }
        //去重名
        if (lists.size() > 0) {
            // Keeps the first row for each name: for each i, j walks down from the end, so
            // removing index j never shifts an index still to be checked. For names A,B,A,C,B, i=0
            // removes index 2, giving A,B,C,B, and i=1 removes index 3, giving A,B,C.
            for (int i = 0; i < lists.size(); i++) {
                for (int j = lists.size() - 1; j > i; j--) {
                    if (lists.get(j).get("wifiname").equals(lists.get(i).get("wifiname"))) {
                        lists.remove(j);
                    }
                }
            }
        }
        wifiListAdapter.setmData(lists);
        wifilist_lv.setAdapter(wifiListAdapter);
        wifiListAdapter.setWifiManager(wifiManager);
        // Because the adapter gets this handler, any message it sends is handled by handleMessage
        // above.
        wifiListAdapter.setListHandler(handler);

    }
    //强度等级
    public String wifi_dengji(int leveldengji){
        // Uses the same dBm bands as wifiLevel, but returns a text label instead of an icon.
        if(leveldengji>=-60){
            return "很强";
        } else if((-70<=leveldengji)&&(leveldengji<-60)){
            return "强";
        }else if((-80<=leveldengji)&&(leveldengji<-70)){
            return "较好";
        }else return "很差";
    }
    //等级图
    public int wifiLevel(int leveld){
        // Maps signal level in dBm to an icon: -55 gives wifi_3, -65 gives wifi_2, -75 gives
        // wifi_1, and -85 gives wifi_0. The bounds -60, -70 and -80 belong to the stronger band.
        if(leveld>=-60){
            return  R.drawable.wifi_3;
        } else if((-70<=leveld)&&(leveld<-60)){
            return  R.drawable.wifi_2;
        }else if((-80<=leveld)&&(leveld<-70)){
            return  R.drawable.wifi_1;
        }else
            return  R.drawable.wifi_0;
    }

}
