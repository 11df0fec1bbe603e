/*
 * Shows the user's kettles as a swipeable list and connects to one, either when the user taps it
 * or automatically once a scan ends. On API 23 and later, onCreate asks for location permission
 * and init runs from the permission result; on older versions init runs at once. init builds the
 * list and its footer and starts a 7-second scan. onResume fetches the server's bound-machine
 * list, which replaces both mList and mRecordList, then starts DeviceProbeHelper on mRecordList;
 * each probe callback overwrites mList on the main thread. A tap on an online row copies its JSON
 * AP name into KettleApp globals and polls AcrossGetTool every 500 ms until connected, then
 * enterHome opens either the main screen or the rename screen. Delayed runnables and HTTP
 * callbacks check isDestroy before they touch views.
 */
package com.calvenex.appkettle.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.BindMachineData;
import com.calvenex.appkettle.bean.BindMachineInfo;
import com.calvenex.appkettle.bean.KettleInfo;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.UnBindMachineInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.NetChangeHelper;
import com.calvenex.appkettle.common.utils.ObjectUtil;
import com.calvenex.appkettle.common.utils.PackageUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.WifiMan;
import com.calvenex.appkettle.common.widget.GifImageView;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.db.dao.DeviceRecordDao;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.ui.BaseActivity;
import com.calvenex.appkettle.ui.KettleApp;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Network changes from NetChangeHelper and pull-to-refresh gestures both arrive here, and both
 * restart probing through delayScan or startProbe.
 */
public class KettleConnectListActivity extends BaseActivity implements
        NetChangeHelper.OnNetChangedListener,
        SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    /**
     * SSID of the phone's current Wi-Fi, read once in init. Each kettle's AP_ssid is compared with
     * it to pick the access-point icon and to set KettleApp.isUpperWifiConnect.
     */
    private String wifiName;
    private SwipeMenuListView kettle_lv;
    /**
     * Rows behind the adapter, with the footer at position mList.size(). The server list,
     * onNewIntent and every probe callback replace the contents wholesale, so a position is only
     * meaningful against the list as it is at that moment.
     */
    private ArrayList<DeviceItemBean> mList = new ArrayList<>();
    private Dialog pDialog;
    private Dialog scanDialog;
    private Handler mHandler = new Handler();
    /**
     * Number of 500 ms connection-poll ticks so far. It is reset in onResume and again when a poll
     * gives up after 20 ticks.
     */
    private int conn_count = 0;
    private SwipeRefreshLayout mSwipeLayout; // 下拉刷新控件
    /**
     * Parsed reply to the last bound-machine request; a status of 200 lets its data replace the
     * lists.
     */
    private BindMachineInfo bindMachineInfo = null;
    private List<BindMachineData> mBindMachineList;
    /**
     * Logged-in user, loaded in init. Every server call sends its userId and token, and does
     * nothing while this or its data is null.
     */
    private ResponseUserInfo responseUserInfo;
    private ArrayList<DeviceItemBean> mBindDevicesList = new ArrayList<>();
    private MyDialog dialog;//安装引擎确认dialog
    @BindView(R.id.features_btn)
    Button features_btn;
    @BindView(R.id.setting_btn)
    Button setting_btn;
    @BindView(R.id.title_tv)
    TextView title_tv;
    /**
     * Same view as mSwipeLayout, which bindViews looks up by id.
     */
    @BindView(R.id.refresh_srl)
    SwipeRefreshLayout refresh_srl;
    private Unbinder mUnbinder;
    /**
     * Devices handed to DeviceProbeHelper. The bound-machine list rebuilds it, and the delete
     * action prunes it; readers always go through the field, so each probe uses its current value.
     */
    private LinkedList<DeviceItemBean> mRecordList = new LinkedList<>();//设备历史记录本地搜索
    @BindView(R.id.network_tv)
    TextView network_tv;
    /**
     * 0 means no pull-to-refresh is in flight. onRefresh sets it to 1 and the refresh paths set it
     * back to 0, so pulls made while a request is pending are ignored.
     */
    private int pullToRefreshCount = 0;//下拉刷新count
    private KettleAdapter mAdapter;
    /**
     * Read from the "ssid" extra. When set, the scan auto-connects only to the device whose
     * AP_ssid without "AK_" equals it, and enterHome forwards it to the next screen.
     */
    private String ssid;//要自动连接的设备ssid
    private boolean isFromParingPage;//是否是paring页面跳转过来的
    /**
     * Makes enterHome start the rename screen at most once per activity instance.
     */
    private int mStartIntentCount = 0;//跳转记录次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_appkettle_connectlist);
        // Must run before bindListener, which sets a click listener on the bound features_btn.
        mUnbinder = ButterKnife.bind(this);
        bindViews();
        bindListener();
        // Request code 100 is the one onRequestPermissionsResult answers with init, so on these
        // versions the list is set up only after the permission result arrives.
        if (Build.VERSION.SDK_INT >= 23) {
            // 请求定位权限
            EasyPermissions.requestPermissions(this,
                    "Need to apply for permission(access coarse location).",
                    100,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            init();
        }
        Intent intent = getIntent();
        // On older versions init has already run by this point, but the scan reads ssid only after
        // its 7000 ms delay, so the value read here is the one it sees.
        ssid = intent.getStringExtra("ssid");
        isFromParingPage = intent.getBooleanExtra("paringPage",false);

        LogHelper.i(mContext.getFilesDir().getAbsolutePath());
    }

    /**
     * Acts only when the engine package is missing. It requests storage permission with the same
     * request code 100, so that result also runs init, and it shows a confirm dialog whose OK
     * button calls BaseUtil.updateApp for the package.
     */
    private void installEngine() {
        if (!PackageUtil.isInstalled(mContext, "com.kettle.akengine")) {
            EasyPermissions.requestPermissions(this, "",
                    100,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dialog = DialogUtil.showComfirmDialog(mContext, getString(R.string.app_install_title),
                    getString(R.string.app_install_msg),
                    getString(R.string.dialog_ok), getString(R.string.dialog_cancel),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // dialog is a field, so the scan's auto-connect can see while this
                            // dialog is showing and hold back.
                            dialog.dismiss();
                            BaseUtil.updateApp(KettleConnectListActivity.this, "com.kettle.akengine");
                        }
                    }, null);
        }
    }

    @Override
    protected void bindViews() {
        kettle_lv = (SwipeMenuListView) findViewById(R.id.kettle_lv);

        // 下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_srl);
    }

    @Override
    protected void init() {
        setting_btn.setVisibility(View.GONE);
        title_tv.setTextColor(Color.BLACK);
        title_tv.setText(R.string.connect_title_startpairing);
        mAdapter = new KettleAdapter();
        kettle_lv.setAdapter(mAdapter);
        WifiManager wifiMgr = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiMan wifiman = new WifiMan(wifiMgr);
        wifiName = wifiman.wifi_ssid();

        // Footer row with the "add device" and "device not shown" entries. The ListView places it
        // at position mList.size(), which is why the item listener and getItem test for that
        // position.
        View v = View.inflate(getApplicationContext(), R.layout.device_notshown, null);
        TextView tv = (TextView) v.findViewById(R.id.kettle_tv);
        LinearLayout add_new_device_ll = (LinearLayout) v.findViewById(R.id.add_new_device_ll);
        LinearLayout device_notshown_ll = (LinearLayout) v.findViewById(R.id.device_notshown_ll);
        TextView device_tv = (TextView) v.findViewById(R.id.device_tv);

        ImageView iv = (ImageView) v.findViewById(R.id.kettle_iv);
        ImageView info_iv = (ImageView) v.findViewById(R.id.info_iv);
        info_iv.setImageResource(R.drawable.information);
        iv.setImageResource(R.drawable.icon_wifi_add);
        tv.setText(getString(R.string.appkettle_add_device));
        device_tv.setText(R.string.appkettle_device_notshown);

        add_new_device_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), KettleConnect01Activity.class));
            }
        });

        /*设备未显示*/
        device_notshown_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("https://www.vendor.example/wifi-troubleshooting");
            }
        });

        kettle_lv.addFooterView(v);
        // Registers this activity for onNetChanged callbacks; onDestroy calls unCheck.
        NetChangeHelper.getInstance(mContext).doCheck(this);
        // Loaded here rather than in onResume, so server calls made by an onResume that runs
        // before init find it null and skip.
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
        scanDevice();
    }

    /**
     * 搜索设备
     */
    private void scanDevice() {
        // Shows a searching dialog that the back key cannot cancel for 7000 ms, then decides
        // whether to auto-connect from whatever mList holds at that moment.
        scanDialog = KettleConnectListActivity.this.createScanDialog(
                mContext, getString(R.string.connect05_searching), false);
        scanDialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be gone after 7 s; without this check the dismiss and list
                // calls below would run on a destroyed screen.
                if (isDestroy) {
                    return;
                }
                scanDialog.dismiss();
                kettle_lv.setVisibility(View.VISIBLE);
                // While switching kettles the current AcrossGetTool connection is stopped and no
                // automatic connection is attempted.
                if (KettleApp.isChangeKettleDevice) {
                    AcrossGetTool.stopConnect();
                } else {
                    //自动连接
                    ArrayList<DeviceItemBean> beans = new ArrayList<DeviceItemBean>();
                    // Collects every device that is reachable on the local network or through the
                    // cloud.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isLocalOnline() || (mList.get(i).isRemoteOnline())) {
                            beans.add(mList.get(i));
                        }
                    }
                    //如果只有一个在线或远程设备
                    if (beans.size() == 1 && TextUtils.isEmpty(ssid)) {

                        if (dialog == null || !dialog.isShowing()) {
                            DeviceRecordDao dao = new DeviceRecordDao(mContext);
                            dao.getAllDeviceRecord();
                            //如果历史记录里只有一个设备就连接 历史记录里有多个 搜出一个设备也不连接
                            if (mRecordList.size() == 1 && mRecordList.get(0).getDeviceId().equals(beans.get(0).getDeviceId())) {
                                // Goes through the same item listener as a tap, at that device's
                                // index in mList.
                                kettle_lv.performItemClick(null, mList.indexOf(beans.get(0)), 0);
                            } else if (mRecordList.size() == 0) {
                                kettle_lv.performItemClick(null, mList.indexOf(beans.get(0)), 0);
                            }
                        }
                    } else if (beans.size() > 0 && !TextUtils.isEmpty(ssid)) {
                        boolean isNoMatch = true;
                        for (int i = 0; i < beans.size(); i++) {
                            String dev = beans.get(i).getDeviceApName();
                            // The AP name can carry text around the JSON object; this keeps from
                            // the first "{" through the last "}". For example, "x{...}y" becomes
                            // "{...}".
                            dev = dev.substring(dev.indexOf("{"), dev.lastIndexOf("}") + 1);
                            try {
                                JSONObject obj = new JSONObject(dev);
                                // For example, AP_ssid "AK_123456" becomes "123456" and is
                                // compared with the ssid extra.
                                String currentSsid = obj.getString("AP_ssid").replace("AK_", "");
                                if (currentSsid.equals(ssid)) {
                                    kettle_lv.performItemClick(null, mList.indexOf(beans.get(i)), 0);
                                    isNoMatch = false;
                                    break;
                                } else {
                                    isNoMatch = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached when no device matched or every parse failed, and shows the
                        // offline tip.
                        if (isNoMatch) {
                            //dialog   kettle offline
                            DialogUtil.showTextTipsDialog(KettleConnectListActivity.this, getString(R.string.kettle_offline), true);
                        }
                    }
                }

            }
        }, 7000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting isDestroy here lets callbacks run again after onStop. Note that only onDestroy
        // sets it to true.
        conn_count = 0;
        isDestroy = false;
        getBindMachineInfoList();//获取绑定列表
        //绑定(长连接使用，防推送用)
        setUserMachineCloudIp();
        // Binds the devices in mList as it stands 5000 ms later; by then probe callbacks may have
        // replaced its contents.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //绑定当前所处的设备
                bindLocalOnlineDevice(mList);
            }
        }, 5000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops probe states and shows the recorded devices again. The ssid field is read only in
        // onCreate, so the new extras merged below don't change it.
        mList.clear();
        mList.addAll(mRecordList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        //intent设置为最新的
        getIntent().putExtras(intent);
    }

    @Override
    protected void bindListener() {

        // Outside kettle switching it shows a logout confirmation. While switching, it clears the
        // flag and finishes; the dialog's buttons get listeners either way.
        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate((Activity) mContext, R.layout.dialog_logout, null);
                final MyDialog logOutDialog = new MyDialog((Activity) mContext, 0, 0, view, R.style.dialog);
                //退出登录操作,如果是切换水壶操作则关闭当前页面即可
                if (!KettleApp.isChangeKettleDevice) {
                    logOutDialog.show();
                } else {
                    KettleApp.isChangeKettleDevice = false;
                    finish();
                }
                Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
                Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
                //初始化弹出框
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // SPUtil needs its context set before writing. The login flag key includes
                        // KettleApp.APP_VERSION_LOCAL, so each app version keeps its own flag.
                        SPUtil.getInstance().initSharedPreferences(mContext);
                        SPUtil.getInstance().writeBoolean("isLogin"+KettleApp.APP_VERSION_LOCAL, false);
                        logOutDialog.dismiss();
                        startActivity(new Intent(mContext, LoginActivity.class));
                        finish();
                    }
                });
                cancel_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logOutDialog.dismiss();
                    }
                });
            }
        });

        kettle_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Position mList.size() is the footer row, which has its own click listeners.
                if (position == mList.size()) {
                    return;
                }
                // Assigned before the online check, so tapping an offline row still replaces
                // KettleApp.deviceBean without connecting.
                KettleApp.deviceBean = mList.get(position);

                try {
                    // Only online devices connect. A missing "{" or "}", or a JSON key that isn't
                    // there, throws, and the catch below ends the tap after whatever steps already
                    // ran.
                    if (mList.get(position).isOnline()) {
                        String dev = mList.get(position).getDeviceApName();
                        dev = dev.substring(dev.indexOf("{"), dev.lastIndexOf("}") + 1);
                        KettleApp.deviceBean.setDeviceApName(dev);
                        // The bean's AP name is replaced with the trimmed JSON before it is saved,
                        // so later reads parse it without trimming.
                        ObjectUtil.writeDeviceItemBean(KettleApp.deviceBean, getApplicationContext());
                        JSONObject obj = new JSONObject(dev);
                        KettleInfo info = KettleApp.getInstance().getKettleInfo();
                        info.setPower(obj.getInt("power"));
                        info.setSsid(obj.getString("AP_ssid"));
                        KettleApp.Ssid = obj.getString("AP_ssid");
                        KettleApp.KettleDevRouter = obj.getString("devRouter");
                        // false when the phone is on the kettle's own access point; true
                        // otherwise, including when wifiName is null.
                        if (wifiName != null && wifiName.equals(KettleApp.Ssid)) {
                            KettleApp.isUpperWifiConnect = false;
                        } else {
                            KettleApp.isUpperWifiConnect = true;
                        }
                        AcrossGetTool.getInstance();
                        pDialog = DialogUtil.createScanDialog(mContext);
                        pDialog.show();
                        // Polls every 500 ms, and each tick reschedules itself before checking the
                        // connection. The count reaches 20 on the tick at about 10 s; the next
                        // tick dismisses the dialog, stops the connection and resets the count. A
                        // tick that finds a connection calls enterHome.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (isDestroy) {
                                    return;
                                }
                                if (conn_count < 20) {
                                    conn_count++;
                                    mHandler.postDelayed(this, 500);
                                    if (AcrossGetTool.isConnected()) {
                                        pDialog.dismiss();
                                        enterHome();
                                    }
                                } else {
                                    pDialog.dismiss();
                                    AcrossGetTool.stopConnect();
                                    conn_count = 0;
                                }

                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Every row gets one red 80 dp delete item, which is menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(BaseUtil.Dp2Px(mContext, 80));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        kettle_lv.setMenuCreator(creator);
        // step 2. listener item click event

        kettle_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 is ever created; index 1 has no item and does nothing.
                switch (index) {
                    case 0:
                        // delete
                        if (mList.get(position).isOnline()) {
                            DialogUtil.showTextTipsDialog(mContext, getString(R.string.appkettle_cannot_del));
                            break;
                        }
                        // The local record and the server binding are removed first. The row
                        // itself leaves mList only when the server confirms the unbind.
                        DeviceRecordDao dao = new DeviceRecordDao(mContext);
                        dao.delete(mList.get(position).getDeviceId());
                        //解除绑定设备
                        unBindMachine(position);
                        // Probing is stopped and restarted 3000 ms later with the known kettles as
                        // they are now. The deleted device is left out of that probe and of later ones.
                        DeviceProbeHelper.getInstance().stopProbe();
                        // delay
                        final LinkedList<DeviceItemBean> searchList = new LinkedList<DeviceItemBean>();
                        // A new list is built instead of removing in place; every record with the
                        // deleted device's id is dropped. The field is reassigned before the
                        // delayed start, so any delayScan that runs meanwhile also uses the pruned
                        // list.
                        for (DeviceItemBean record : mRecordList)
                            if (!record.getDeviceId().equals(mList.get(position).getDeviceId())) searchList.add(record);
                        mRecordList = searchList;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DeviceProbeHelper.getInstance().startProbe(mContext, searchList, mIProbeCallBack);

                            }
                        }, 3000);
                        break;
                    case 1:
                        break;
                }
            }
        });
        mSwipeLayout.setOnRefreshListener(this);
    }

    /**
     * Each failure immediately sends setKettleOn again with this same handler, until a call
     * succeeds or this activity is destroyed.
     */
    AcrossResponseHandler setKettleOnHandler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBody, Object kettleInfo,
                              List responseHeaders) {
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBody,
                               Throwable error) {
            //try again
            if (!isDestroy) {
                AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
            }
        }
    };

    /**
     * called if connected
     */
    private void enterHome() {

        if (pDialog != null)
            pDialog.dismiss();
        // changeKettlename decides the route: true opens ChangeKettleNameActivity once; false
        // finishes the other activities through AppManager, sends setKettleOn with its retrying
        // handler, sets "isNotBack" and opens MainActivity.
        if (!changeKettlename()) {
            AppManager.finishActyWithoutMain();
            AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
            SPUtil.getInstance().writeBoolean("isNotBack",true);
            Intent intent = new Intent(mContext, MainActivity.class);
            if (!TextUtils.isEmpty(ssid)) {
                intent.putExtra("ssid", ssid);
            }
            startActivity(intent);
        }else {
            if (mStartIntentCount == 0) {
                mStartIntentCount++;
                //去修改名字的页面
                Intent intent = new Intent(mContext, ChangeKettleNameActivity.class);
                if (!TextUtils.isEmpty(ssid)) {
                    intent.putExtra("ssid", ssid);
                }
                startActivity(intent);
            }
        }

        // Only a connection made without a target ssid clears these three KettleApp flags.
        if (TextUtils.isEmpty(ssid)) {//没有指定ssid时重置状态
            KettleApp.isBabyBottle = false;
            KettleApp.isSchedule = false;
            KettleApp.isBoiling = false;
        }
        // Runs on both routes; after a repeat rename call it only finishes this screen.
        finish();//释放ConnectListActivity
    }

    /**
     * True when KettleApp.Ssid without "AK_" has 6 characters and equals the serial digits taken
     * from the device id. Example: id "XXXX12-3456" has its last "-" at index 6, so the substring
     * starts at index 4, "12-3456" becomes "123456", and Ssid "AK_123456" matches. The id needs a
     * "-" at index 2 or later, or substring throws.
     */
    private boolean changeKettlename() {
        boolean result = false;
        if (!TextUtils.isEmpty(KettleApp.Ssid) && !TextUtils.isEmpty(KettleApp.deviceBean.getDeviceId())) {
            String ssid = KettleApp.Ssid.replace("AK_", "");
            String serialnum = KettleApp.deviceBean.getDeviceId().substring(KettleApp.deviceBean.getDeviceId().lastIndexOf("-") - 2, KettleApp.deviceBean.getDeviceId().length()).replace("-", "");
            if (ssid.length() == 6 && TextUtils.equals(ssid, serialnum)) {
                result = true;
            } else {
                result = false;
            }

        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Probing stops whenever the screen leaves the foreground. It restarts through onResume,
        // whose bound-list request starts delayScan on both success and failure.
        DeviceProbeHelper.getInstance().stopProbe();
    }

    /**
     * Set true only in onDestroy and false in onResume. Delayed runnables and HTTP callbacks
     * return early while it is true.
     */
    boolean isDestroy = false;

    @Override
    protected void onDestroy() {
        // Set first, so callbacks already queued see it before the dialogs and views go away.
        isDestroy = true;
        KettleApp.isChangeKettleDevice = false;
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (scanDialog != null) {
            scanDialog.dismiss();
        }
        if (dialog != null) {//安装引擎确认dialog
            dialog.dismiss();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // After this, mIProbeCallBack's null check stops it from posting further list updates.
        mHandler = null;
        NetChangeHelper.getInstance(mContext).unCheck();
        super.onDestroy();
    }


    /**
     * 创建正在搜索dialog
     */
    public static Dialog createScanDialog(Context context, String msg, boolean Cancelable) {
        Dialog loadingDialog = null;
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            //得到加载view
            View v = inflater.inflate(R.layout.scanprogressdialog, null);
            //加载布局
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
            GifImageView img = (GifImageView) v.findViewById(R.id.img);
            img.setMovieResource(R.raw.waiting_s);
            TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
            //设置加载信息
            tipTextView.setText(msg);
            //创建自定义样式dialog
            loadingDialog = new Dialog(context, R.style.loading_dialog);
            //是否可以用“返回键”取消
            loadingDialog.setCancelable(Cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));//设置布局
        }
        return loadingDialog;
    }


    /**
     * Renders mList. The footer is added by the ListView itself, so getCount excludes it and
     * getItem returns null for position mList.size().
     */
    class KettleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position != mList.size() ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.kettle_item, null);
            }
            TextView kettle_tv = (TextView) convertView.findViewById(R.id.kettle_tv);
            ImageView kettle_iv = (ImageView) convertView.findViewById(R.id.kettle_iv);
            if (position != mList.size()) {
                try {
                    // Parses the stored AP name as it is, with no trimming. If parsing fails the
                    // name text isn't set, but the row's icon and alpha are still chosen below.
                    JSONObject obj = new JSONObject(mList.get(position).getDeviceApName());
                    String mySSID = obj.getString("AP_ssid");
                    kettle_tv.setText(mySSID.replace("AK_", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Icon priority: the phone is on this kettle's access point and the kettle is
                // online, then local, then remote, else the offline icon at 40% alpha. For
                // example, a kettle that is both locally and remotely online gets the Wi-Fi icon.
                if (wifiName != null && wifiName.equals(kettle_tv.getText().toString()) && mList.get(position).isOnline()) {
                    kettle_iv.setImageResource(R.drawable.icon_wifi_ap);
                    convertView.setAlpha(1.0f);
                } else if (mList.get(position).isLocalOnline()) {
                    kettle_iv.setImageResource(R.drawable.icon_wifi_wifi);
                    convertView.setAlpha(1.0f);
                } else if (mList.get(position).isRemoteOnline()) {
                    kettle_iv.setImageResource(R.drawable.link_mode_cloud);
                    convertView.setAlpha(1.0f);
                } else {
                    kettle_iv.setImageResource(R.drawable.icon_wifi_nonn);
                    convertView.setAlpha(0.4f);
                }
            }
            return convertView;
        }

    }

    /**
     * Probe results arriving while a row's swipe menu is open are dropped, so the rows under the
     * open menu stay as they are. Otherwise the results are copied into mList on the main thread
     * through mHandler.
     */
    private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {
        @Override
        public void onCallBack(final List<DeviceItemBean> beans) {
            if (kettle_lv.getSwipeMenuLayout() == null || !kettle_lv.getSwipeMenuLayout().isOpen()) {
                // The lock covers only the post; the copy runs later on the main thread, outside
                // it.
                synchronized (beans) {

                    if (mHandler != null) {

                        mHandler.post(new Runnable() {
                            public void run() {
                                mList.clear();
                                mList.addAll(beans);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public void onNetChanged() {
        if (isDestroy) {
            return;
        }
        delayScan(0);
        //绑定当前所处的设备
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                bindLocalOnlineDevice(mList);
            }
        }, 5000);
        //绑定当前所处的设备
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                bindLocalOnlineDevice(mList);
            }
        }, 5000);
        if (mList.size() > 0) {
            network_tv.setVisibility(View.GONE);

        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Only one refresh at a time. With records present, probing restarts and the spinner ends
        // at once; otherwise the bound list is fetched again, and its callbacks end the spinner
        // and reset the count.
        if (pullToRefreshCount == 0) {
            pullToRefreshCount++;
            //先隐藏掉，下拉刷新失败再显示
            network_tv.setVisibility(View.GONE);


            //获取本地保存的各设备信息，启动local搜索
            if (mRecordList.size() > 0) {
                DeviceProbeHelper.getInstance().startProbe(mContext, mRecordList, mIProbeCallBack);
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                    pullToRefreshCount = 0;
                }
            } else {
                //再获取一次服务器绑定列表
                mHandler.post(new Runnable() {
                    public void run() {
                        getBindMachineInfoList();
                    }
                });
            }
        }
    }

    /**
     * 获取绑定列表
     */
    private void getBindMachineInfoList() {
        // Both callbacks return early once destroyed, reset the refresh state, and start probing
        // after 1000 ms whether or not the list arrived.
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            HashMap<String, String> paramMap = HttpUtil.getHashMap();
            paramMap.put("userId", responseUserInfo.getData().getUserId());
            paramMap.put("token", responseUserInfo.getData().getToken());
            HttpUtil.post("https://api.vendor.example/v3/api/app/getUserMachineList", paramMap, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    if (isDestroy) {
                        return;
                    }
                    network_tv.setVisibility(View.VISIBLE);
                    pullToRefreshCount = 0;
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    // 开始搜索设备
                    delayScan(1000);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (isDestroy) {
                        return;
                    }
                    pullToRefreshCount = 0;
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                    }


                    //解密
                    try {
                        // The reply's "data" field is AES-decrypted with MD5.getMD5Key. If any
                        // step throws, response keeps the raw body and is parsed as it is.
                        JSONObject jsonObject = new JSONObject(response);
                        String mResult = jsonObject.getString("data");
                        String keys = MD5.getMD5Key();
                        response = AES.Decrypt(mResult, keys);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogHelper.i("============" + response);

                    bindMachineInfo = JsonUtil.fromJson(
                            response, BindMachineInfo.class);

                    // This status code sends the user back to login with the "logout" extra and
                    // clears the login flag, the passcode switch and the passcode; the code below
                    // still runs.
                    if (bindMachineInfo != null && TextUtils.equals(bindMachineInfo.getStatusCode(), "UTE0002")) {//userId or token错误
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("logout", true);
                        startActivity(intent);
                        finish();
                        SPUtil.getInstance().writeBoolean("isLogin"+KettleApp.APP_VERSION_LOCAL, false);
                        SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("passCodeIsOpen", false);//退出时清掉密码开关设置
                        SPUtil.getInstance().initSharedPreferences(mContext).writeString("passCode", "");//退出时清掉密码
                    }

                    // On status 200 with non-null data, both lists are replaced by the records
                    // built from the server list. A null data list leaves them unchanged, and any
                    // other status shows the network tip.
                    if (bindMachineInfo != null && bindMachineInfo.getStatus() == 200) {
                        // 获取设备列表
                        mBindMachineList = bindMachineInfo.getData();

                        if (mBindMachineList != null) {
                            mList.clear();
                            mRecordList = addBindingMachineData();
                            mList.addAll(mRecordList);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        network_tv.setVisibility(View.VISIBLE);
                    }

                    // 开始搜索设备
                    delayScan(1000);
                }
            });
        }
    }

    /**
     * 将云端绑定列表转换为设备记录
     */
    private LinkedList<DeviceItemBean> addBindingMachineData() {
        LinkedList<DeviceItemBean> recordList = new LinkedList<>();
        if (mBindMachineList != null && mBindMachineList.size() > 0) {
            for (int i = 0; i < mBindMachineList.size(); i++) {
                BindMachineData bindMachineData = mBindMachineList.get(i);
                if (!TextUtils.isEmpty(bindMachineData.getSerialNumber()) && !TextUtils.isEmpty(bindMachineData.getSSID())) {
                    DeviceItemBean deviceItemBean = new DeviceItemBean();
                    deviceItemBean.setData("0000");
                    deviceItemBean.setDeviceApName("{devRouter:IF_TP-LINK2.4GHz,AP_ssid:\"" + bindMachineData.getSSID() + "\",serialNumber:0,power:2400,deviceStatus:02020000396406A40005}");
                    deviceItemBean.setDeviceId(bindMachineData.getSerialNumber());
                    deviceItemBean.setIp("192.168.40.5");
                    deviceItemBean.setKey("123456");
                    deviceItemBean.setMcutypeName("");
                    deviceItemBean.setMcuVersion("&&1");
                    deviceItemBean.setIsEncrypt(true);
                    recordList.add(deviceItemBean);
                }
            }
        }
        return recordList;
    }

    /**
     * 绑定当前所处的设备
     */
    private void bindLocalOnlineDevice(ArrayList<DeviceItemBean> deviceItemBeanList) {
        if (deviceItemBeanList != null && deviceItemBeanList.size() != 0) {

            for (int i = 0; i < deviceItemBeanList.size(); i++) {
                if (i == deviceItemBeanList.size()) {
                    break;
                }
                if (deviceItemBeanList.get(i).isLocalOnline() == true) {
                    bindMachine(i, deviceItemBeanList);
                }
            }
        }
    }

    /**
     * 绑定设备
     */
    private void bindMachine(final int i, ArrayList<DeviceItemBean> deviceItemBeanList) {
        try {
            if (responseUserInfo != null && responseUserInfo.getData() != null) {
                String serialNumber = deviceItemBeanList.get(i).getDeviceId();
                HashMap<String, String> paramMap = HttpUtil.getHashMap();
                paramMap.put("userId", responseUserInfo.getData().getUserId());
                paramMap.put("token", responseUserInfo.getData().getToken());
                paramMap.put("serialNumber", serialNumber);
                paramMap.put("macAddress", serialNumber);
                paramMap.put("power", "2.4");
                JSONObject obj = new JSONObject(deviceItemBeanList.get(i).getDeviceApName());
                String ssid = obj.getString("AP_ssid").replace("AK_", "");
                paramMap.put("SSID", ssid);
                HttpUtil.post("https://api.vendor.example/v3/api/app/setUserMachineBinding", paramMap, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogHelper.i("=================" + response);
                        //解密
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String mResult = jsonObject.getString("data");
                            String keys = MD5.getMD5Key();
                            response = AES.Decrypt(mResult, keys);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑设备
     */
    private void unBindMachine(int position) {
        try {
            if (responseUserInfo != null && responseUserInfo.getData() != null) {
                JSONObject obj = new JSONObject(mList.get(position).getDeviceApName());
                String ssid = obj.getString("AP_ssid").replace("AK_", "");
                HashMap<String, String> paramMap = HttpUtil.getHashMap();
                String serialNumber = mList.get(position).getDeviceId();
                paramMap.put("serialNumber", serialNumber);
                paramMap.put("SSID", ssid);
                paramMap.put("userId", responseUserInfo.getData().getUserId());
                paramMap.put("token", responseUserInfo.getData().getToken());
                HttpUtil.post("https://api.vendor.example/v3/api/app/setUserMachineUnBinding", paramMap, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {

                        //解密
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String mResult = jsonObject.getString("data");
                            String keys = MD5.getMD5Key();
                            response = AES.Decrypt(mResult, keys);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        UnBindMachineInfo unBindMachineInfo = JsonUtil.fromJson(
                                response, UnBindMachineInfo.class);
                        if (unBindMachineInfo != null && unBindMachineInfo.getStatus() == 200) {
                            DialogUtil.showTextTipsDialog(mContext, "Deleted success");
                            //设置数据内容
                            if (position != mList.size()) {
                                mList.remove(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定(长连接使用，防推送用)
     */
    public void setUserMachineCloudIp() {
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            HashMap<String, String> paramMap = HttpUtil.getHashMap();
            paramMap.put("userId", responseUserInfo.getData().getUserId());
            paramMap.put("token", responseUserInfo.getData().getToken());
            HttpUtil.post("https://api.vendor.example/v3/api/app/setUserMachineCloudIp", paramMap, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    //解密
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String mResult = jsonObject.getString("data");
                        String keys = MD5.getMD5Key();
                        response = AES.Decrypt(mResult, keys);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 延时搜索
    public void delayScan(int time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceProbeHelper.getInstance().startProbe(mContext, mRecordList, mIProbeCallBack);
            }
        }, time);
    }

    /**
     * Opens MenuItemActivity with menutype "help" and the given page address.
     */
    private void startMenuItemActivity(String url) {
        Intent intent = new Intent(mContext, MenuItemActivity.class);
        intent.putExtra("menutype", "help");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs init for request code 100 whatever grantResults hold; the location and storage
        // requests both use this code.
        if (requestCode == 100) {
            init();
        }
    }

}
