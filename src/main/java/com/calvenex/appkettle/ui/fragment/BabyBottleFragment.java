/*
 * A screen for scheduling the kettle to heat water for baby bottles. The user picks a time on two
 * wheels, optional weekdays, a bottle size on a seek bar and a bottle count; the water volume is
 * size times count. On start it asks the server for the stored schedule, falls back to a cached
 * copy on failure, fills the controls, and shows a blocking mask when another user's or another
 * mode's schedule is on. Saving sets local alarms and posts the schedule. Once the server accepts
 * it, a countdown goes to the kettle on a new thread, and the static mRunnable and
 * mSetScheduleThread let the kettle handlers query and resend until the kettle holds it; switching
 * off sends a cancel instead.
 */
package com.calvenex.appkettle.ui.fragment;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.BabyBottle;
import com.calvenex.appkettle.bean.General;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.ScheduleData;
import com.calvenex.appkettle.bean.ScheduleInfo;
import com.calvenex.appkettle.bean.ScheduleKettle;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.DoubleUtils;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.NumberSeekBarUtils;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.common.utils.ValueChangeByUnitUtil;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.LongClickButton;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.common.widget.LoopView.OnItemSelectedListener;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.service.ReminderReceiver;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BabyBottleFragment extends BaseFragment implements OnClickListener {

    /**
     * One day in milliseconds, 86,400,000, which still fits in an int. It rolls a negative
     * countdown forward by a day and splits milliseconds into whole days.
     */
    private static final int INTERVAL = 1000 * 60 * 60 * 24; //24h

    /**
     * Result code the weekday picker must return; onActivityResult switches on the result code,
     * not the request code, and acts only on this value.
     */
    private static final int WEEKDAYSRESULT_OK = 1;
    /**
     * Static, so it outlives this fragment instance; the kettle handlers set it to null before
     * deciding whether to start the pending command again.
     */
    private static Thread mSetScheduleThread;
    /**
     * Schedule type sent to the kettle for this mode; setScheduleCancel sends 0 instead.
     */
    private static final int MODE_BABYBOTTLE = 4;
    /**
     * Pending kettle command built after a save. While it is non-null the failure and query paths
     * keep resending it; a success from the kettle sets it to null, which ends the loop.
     */
    private static Runnable mRunnable;
    @BindView(R.id.add_btn)
    LongClickButton add_btn;
    @BindView(R.id.minus_btn)
    LongClickButton minus_btn;
    @BindView(R.id.teminformation_btn)
    Button teminformation_btn;
    @BindView(R.id.cancel_tbtn)
    ToggleButton cancel_tbtn;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.hour_lv)
    LoopView hour_lv;
    @BindView(R.id.min_lv)
    LoopView min_lv;
    @BindView(R.id.weekdays_tv)
    TextView weekdays_tv;
    @BindView(R.id.weekdays_rl)
    RelativeLayout weekdays_rl;
    @BindView(R.id.switch_tv)
    TextView switch_tv;
    @BindView(R.id.scroll_sl)
    ScrollView scroll_sl;

    @BindView(R.id.bottle_size_tv)
    TextView bottleSizeTitleTextView;

    @BindView(R.id.water_required_tv)
    TextView waterRequiredTitleTextView;

    @BindView(R.id.number_of_bottles_loopview)
    LoopView numberOfBottlesValueLoopView;

    @BindView(R.id.bottle_size_nsb)
    NumberSeekBar bottleSizeValueNsb;


    @BindView(R.id.water_required_value_tv)
    TextView waterRequiredValueTextView;

    private TextView temperatureTv;

    /**
     * Chosen local time of day. It is read from the wheels on save and restored from server data
     * on load.
     */
    private int hour = 0;// 热水壶时默设置的值
    private int min = 0;
    /**
     * 0 means the schedule is off and a save cancels it; 1 means it is on and a save sends it to
     * the kettle.
     */
    private int switchState = 0;
    private List<String> hours = new ArrayList<String>();
    private List<String> mins = new ArrayList<String>();

    /**
     * Trigger times of the weekly alarms, appended once per weekday by setBabyBottleSchedule;
     * addBabyBottleInfo reads them to find the nearest start.
     */
    private List<Long> minTimes = new ArrayList<Long>();

    private KettleApp app = null;

    private List<BabyBottle> mBabyBottleList;

    /**
     * Expected seconds to boil and cool the required water, computed on save. It is subtracted
     * from alarm times to get the countdown and sent to the kettle as its boil time.
     */
    private int mBoilWaterRequriedTime; // 奶瓶模式煮水时间

    private List<String> numberOfBottlesLoopViewItems = new ArrayList<String>();

    /**
     * bottleSize and waterRequriedVol are in the user's unit, ml or fl oz per volMlTag; the save
     * converts both to ml before sending.
     */
    private double bottleSize;
    private int bottleQty;
    private double waterRequriedVol;

    /**
     * Kettle capacity in the same unit, 1700 ml or 57.48 fl oz; dividing it by bottleSize gives
     * the largest bottle count.
     */
    private double kettleVol = 0f;

    private int bottleQtyMin;
    private int bottleQtyMax;

    /**
     * Comma-terminated weekday numbers with 0 for Sunday, for example "1,2,3,4,5,". An empty
     * string or "," means a one-off schedule on the next matching time.
     */
    private String positionStrData = "";// 热水壶预约时周几加热的标志

    /**
     * daysType labels are used by index: 0 for no repeat, 1 for every day, 2 for Monday to Friday
     * and 3 for the weekend. weekDays holds seven names starting with Monday.
     */
    private String[] daysType;
    private String[] weekDays;

    private int tampCTag = 0;

    private int mUserId;

    private String mSerialNumber;

    /**
     * Countdown in seconds until heating should start. It is sent to the server and to the kettle,
     * and raised to 2 before the kettle send if it is not positive.
     */
    private int mBabyBottleScheduleTime = 0;

    // 奶瓶模式开始加热时间搓
    private String mStartBrewData;

    /**
     * Water volume in whole ml, converted from fl oz when needed, so the kettle command always
     * gets ml.
     */
    private int mBabyBottleWaterRequired = 0;// 奶瓶加热水量

    // 奶瓶模式体积单位 ml:0 fl oz:1
    private int volMlTag = 0;

    private ResponseUserInfo responseUserInfo;

    private General mGeneral;

    /**
     * Schedule from the server or the cache. A save replaces its data with what was sent and
     * caches it as JSON for offline loads.
     */
    private ScheduleInfo scheduleInfo;

    /**
     * Default bottle size, 250 ml or 8.44 fl oz. It is also the reference amount that
     * getBottleQtyMin divides by the current size.
     */
    private double minBottleSize;

    private MyDialog mDialog;

    private Dialog pDialog;

    private int scheduleTime;

    /**
     * The first touch on the scroll view only sets this flag; later touches switch the schedule
     * on.
     */
    private boolean isTouchByUser = false;

    private GestureDetector mGestureDetector;

    private String userInfoStr;

    /**
     * 获取奶瓶信息
     **/
    TextHttpResponseHandler BabyBottleHttpResponseHandler = new TextHttpResponseHandler() {

        // The response body's "data" field holds AES-encrypted JSON, decrypted with the MD5 key
        // and mapped to ScheduleInfo. Only a "200" status with no parse or decrypt error caches
        // the decrypted JSON and fills the controls.
        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            if (!isDestroy) {
                pDialog.dismiss();
                // Blanks the entry keyed by the kettle serial number plus user id before the
                // response is read.
                SPUtil.getInstance().initSharedPreferences(mContext).writeString("BabyBottleInfo" + app.getKettleInfo().getSerialNumber() + responseUserInfo.getData().getUserId(), "");

                boolean isError = false;

                try {
                    JSONObject js = new JSONObject(arg2);
                    String daStr = js.getString("data");

                    arg2 = AES.Decrypt(daStr, MD5.getMD5Key());
                    scheduleInfo = JsonUtil.fromJson(arg2, ScheduleInfo.class);

                } catch (Exception e) {
                    // On a parse or decrypt error, scheduleInfo keeps whatever it held before, and
                    // the flag blocks both caching and filling the controls.
                    isError = true;
                }

                if (scheduleInfo != null) {
                    if (!TextUtils.isEmpty(scheduleInfo.getStatus())) {
                        if (scheduleInfo.getStatus().equals("200")) {
                            if (scheduleInfo != null && !isError) {
                                // 奶瓶信息本地缓存
                                SPUtil.getInstance().initSharedPreferences(mContext).writeString("BabyBottleInfo" + app.getKettleInfo().getMacAddress() + responseUserInfo.getData().getUserId(), arg2);
                                getBabyBottleData();
                            }
                        }
                    }
                }

                if (scheduleInfo == null) {
                    // mKettleScheduleStatus is set to 0 when no schedule could be read at all.
                    mKettleScheduleStatus = 0;
                }

            }
        }

        // Offline path. It reads the decrypted JSON cached under MAC address plus user id and
        // fills the controls from it if present. The network-error dialog is shown either way.
        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            if (!isDestroy) {
                // 获取奶瓶信息本地缓存
                String babyBottleInfo = SPUtil.getInstance().initSharedPreferences(mContext).readString("BabyBottleInfo" + app.getKettleInfo().getMacAddress() + responseUserInfo.getData().getUserId());

                if (!TextUtils.isEmpty(babyBottleInfo)) {
                    try {
                        // The cache holds the decrypted JSON (written on a fetch or a save).
                        scheduleInfo = JsonUtil.fromJson(babyBottleInfo, ScheduleInfo.class);
                        getBabyBottleData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                pDialog.dismiss();

                // Shown even when the cached schedule was loaded, so the user knows the data may
                // be stale.
                mDialog = DialogUtil.showSuccessedDialog(mContext, R.drawable.babybottle_saved, getString(R.string.network_error), new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mDialog.dismiss();

                    }
                });
            }

        }
    };

    /**
     * Parts of the last computed countdown, set in addBabyBottleInfo. The save handler picks the
     * confirmation text from them.
     */
    long ldays = 0;
    long lhours = 0;
    long lmins = 0;
    long lsec = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.baby_bottle;
    }

    @Override
    public void initView() {
        temperatureTv = new TextView(mContext);
    }

    @Override
    public void initData() {
        // onStart runs this again when the weekday picker returns: keep what the user is editing.
        if (daysType != null) {
            return;
        }

        numberOfBottlesValueLoopView.setTextSize(30f);

        app = KettleApp.getInstance();
        mSerialNumber = app.getKettleInfo().getMacAddress();

        // setVol must come first: it loads responseUserInfo, which getBabyBottleInfo and both
        // response handlers read, and it sets volMlTag, which all later size handling depends on.
        setVol();

        // Fills the count wheel with 1 to 6 as a starting range; doUpdateWaterRequried later
        // rebuilds it from the bottle size.
        setNumberOfBottles(1, 6);

        numberOfBottlesValueLoopView.setInitPosition(0);

        title_tv.setText(R.string.babybottle_title);

        initTimeValue();

        // Both arrays are loaded before the request because the response handler labels the stored
        // weekdays with them.
        daysType = getResources().getStringArray(R.array.days_type);

        weekDays = getResources().getStringArray(R.array.weekdays);

        getBabyBottleInfo();
        // The switch starts checked, meaning off. The asynchronous response unchecks it when the
        // stored schedule is on.
        cancel_tbtn.setChecked(true);
    }

    /**
     * 设置逻辑事件处理
     */
    @Override
    public void initListener() {

        // 开光切换按钮监听
        cancel_tbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            // Checked means cancel mode, so switchState becomes 0 and the label is reset.
            // Unchecked only sets switchState to 1.
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {// 取消模式
                    switchState = 0;
                    switch_tv.setText(getString(R.string.dialog_cancel));
                } else {// 选择温度模式
                    switchState = 1;

                }

            }
        });

        // Each progress change reads the value in the user's unit and, 100 ms later, rebuilds the
        // count range and the water volume.
        bottleSizeValueNsb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                bottleSize = bottleSizeValueNsb.getTrueProgress();
                LogHelper.d("lister: bottleSizeValueNsb", bottleSize + " ");
                // Fast dragging posts several runs; each one recomputes from the current fields,
                // so the last run decides the shown values.
                mHandler.postDelayed(doUpdateWaterRequried, 100);

            }
        });

        // The index is ignored and the count is parsed from the selected text. A non-zero count
        // updates bottleQty and recomputes the range and volume after 300 ms.
        numberOfBottlesValueLoopView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                LogHelper.d("lister: numberOfBottlesValueLoopView", "index: " + index);
                LogHelper.d("lister: numberOfBottlesValueLoopView", "getBottleQty(): " + getBottleQty() + " ");

                if (getBottleQty() != 0) {
                    bottleQty = getBottleQty();
                    mHandler.postDelayed(doUpdateWaterRequried, 300);
                }

            }
        });

        // The first touch is consumed and only sets the flag. From then on each touch unchecks the
        // switch, turning the schedule on, and returns false so the scroll still moves.
        scroll_sl.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (isTouchByUser) {
                    cancel_tbtn.setChecked(false);
                    switchState = 1;
                }
                LogHelper.i("=====状态========" + switchState);
                if (!isTouchByUser) {
                    isTouchByUser = true;
                    return true;
                }
                return false;
            }

        });

        // While the add button is held, each repeat raises the size by one step: within 120 to 650
        // in ml, or within 4 to 22 with decimals in fl oz.
        add_btn.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {

                if (volMlTag == 0) {
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() + 1, 120, 650);
                } else {
                    bottleSize = ValueChangeByUnitUtil.mlTofld(bottleSize);
                    waterRequriedVol = ValueChangeByUnitUtil.mlTofld(waterRequriedVol);
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() + 1, 4, 22, true);
                }
            }
        });

        minus_btn.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                if (volMlTag == 0) {
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() - 2, 120, 650);
                } else {
                    bottleSize = ValueChangeByUnitUtil.mlTofld(bottleSize);
                    waterRequriedVol = ValueChangeByUnitUtil.mlTofld(waterRequriedVol);
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() - 1, 4, 22, true);
                }
            }
        });

        // Single taps on add and minus go through onClick; the long-click listeners above handle
        // held presses.
        edit_btn.setOnClickListener(this);
        weekdays_rl.setOnClickListener(this);

        add_btn.setOnClickListener(this);
        minus_btn.setOnClickListener(this);
        teminformation_btn.setOnClickListener(this);

    }

    /**
     * 将时间绑定到滚轮上
     */
    private void initTimeValue() {
        // Both wheels use 30 pt text and the hour and minute items from TimeUtil, and both start
        // at "00".
        hour_lv.setTextSize(30f);
        hour_lv.setItems(TimeUtil.getHours());
        min_lv.setTextSize(30f);
        min_lv.setItems(TimeUtil.getMins());
        hour_lv.setItemValue("00");
        min_lv.setItemValue("00");
    }

    /**
     * Sends the user's credentials and the kettle's identity to the server. The progress dialog
     * shown here is dismissed by whichever handler callback runs.
     */
    private void getBabyBottleInfo() {

        HashMap<String, String> map = HttpUtil.getHashMap();

        map.put("userId", responseUserInfo.getData().getUserId());
        map.put("token", responseUserInfo.getData().getToken());
        map.put("serialNumber", mSerialNumber);
        map.put("macAddress", app.getKettleInfo().getMacAddress());
        // The SSID is sent without its "AK_" prefix.
        map.put("SSID", app.Ssid.replace("AK_", ""));
        // The kettle power from TimeUtil is sent divided by 1000, as a float string.
        map.put("power", TimeUtil.getKettlePower() / 1000f + "");


        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();

        HttpUtil.post("https://api.kettle.example/v3/api/app/getScheduleInfo", map, BabyBottleHttpResponseHandler); // 获取奶瓶信息
    }

    /**
     * 奶瓶信息赋值及处理
     */
    private void getBabyBottleData() {
        // Acts only when the stored switch is not "0". Type 2 is this mode's schedule: it restores
        // the time, switch, size, count and weekdays. Type 1 only masks the screen when another
        // schedule is on.
        if (scheduleInfo != null && scheduleInfo.getData() != null) {
            // 阻止预约重复添加
            if (!scheduleInfo.getData().getScheduleSwitch().equals("0")) {

                if (Integer.parseInt(scheduleInfo.getData().getType()) == 2) {

                    try {
                        // The stored time is in minutes of the day. Subtracting TimeUtil's
                        // difference reverses what the save adds, and the result wraps into 0 to
                        // 1439. Example: stored 60 with a difference of 120 gives -60, which wraps
                        // to 1380, shown as 23:00.
                        int mins = Integer.valueOf(scheduleInfo.getData().getTime()) - TimeUtil.getTimeDifferenceWithChina();

                        if (mins < 0) {
                            mins += 1440;
                        } else if (mins >= 1440) {
                            mins -= 1440;
                        }

                        String timeMin = mins + "";

                        hour = Integer.parseInt(TimeUtil.timeToHour(timeMin));
                        min = Integer.parseInt(TimeUtil.timeToMin(timeMin));
                    } catch (Exception e) {
                        hour = 0;
                        min = 0;
                    }

                    hour_lv.setInitPosition(hour);
                    min_lv.setInitPosition(min);

                    if (Integer.parseInt(scheduleInfo.getData().getScheduleSwitch()) == 1) {// 判断开关状态
                        cancel_tbtn.setChecked(false);// 打开开关

                        // Server values are in ml. For fl oz, both the volume and the size are
                        // converted before the seek bar is set.
                        waterRequriedVol = scheduleInfo.getData().getVolume();

                        KettleApp.babyBottleWaterRequestML = scheduleInfo.getData().getVolume();

                        bottleSize = scheduleInfo.getData().getCapacity();

                        if (volMlTag == 0) {
                            bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSize, 120, 650);
                        } else {
                            bottleSize = ValueChangeByUnitUtil.mlTofld(bottleSize);
                            waterRequriedVol = ValueChangeByUnitUtil.mlTofld(waterRequriedVol);
                            bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSize, 4, 22, true);
                        }

                        // Bottle count is volume divided by size with no decimals, for example 750
                        // / 250 = 3.
                        double qty = DoubleUtils.div(waterRequriedVol, bottleSize, 0);

                        bottleQty = new Double(qty).intValue();

                        LogHelper.i("list", "donw waterRequriedVol: " + waterRequriedVol);

                        LogHelper.i("list", "bottleQty:  " + bottleQty);

                        LogHelper.i("list", "getBottleQtyMin:  " + getBottleQtyMin());

                        // The position is taken relative to getBottleQtyMin() because the range
                        // that doUpdateWaterRequried builds starts at that minimum.
                        numberOfBottlesValueLoopView.setInitPosition(bottleQty - getBottleQtyMin());

                        switchState = 1;
                    } else {
                        cancel_tbtn.setChecked(true);
                        switch_tv.setText(getString(R.string.dialog_cancel));
                        switchState = 0;
                    }
                    // A schedule that is on and belongs to a different user id masks the screen
                    // with that user's name and disables saving.
                    if (!scheduleInfo.getData().getScheUserId().equals("")) {
                        int ScheUserId = Integer.parseInt(scheduleInfo.getData().getScheUserId());
                        int userId = Integer.parseInt(responseUserInfo.getData().getUserId());
                        // 阻止别人预约且正在使用
                        if (userId != ScheUserId && switchState == 1) {
                            showMask(getString(R.string.babybottle_using_tips), true, scheduleInfo.getData().getScheUserName());
                            edit_btn.setEnabled(false);
                        }
                    }
                    // 获取已经设置了预约的星期
                    if (!scheduleInfo.getData().getPerformDate().equals("")) {

                        // Keeps the server's weekday string, so saving without opening the picker
                        // sends the same days again.
                        positionStrData = scheduleInfo.getData().getPerformDate();

                        StringBuilder sb = new StringBuilder();
                        String[] dataArr = scheduleInfo.getData().getPerformDate().split(",");
                        for (int i = 0; i < dataArr.length; i++) {
                            // Day numbers map to weekDays indexes: 1 to 6 become 0 to 5 and 0
                            // (Sunday) becomes 6. Example: "6,0," appends weekDays[5] and
                            // weekDays[6].
                            int position = Integer.parseInt(dataArr[i]);
                            if (position == 0) {
                                position = 6;
                            } else {
                                position = position - 1;
                            }
                            for (int j = 0; j < weekDays.length; j++) {
                                if (j == position) {
                                    sb.append(weekDays[j] + " ");
                                    break;
                                }
                            }

                        }

                        // Exact strings get the weekdays and weekend labels. Any string of the
                        // same length as all seven days, 14 characters, gets the every-day label
                        // whatever its order.
                        if (positionStrData.equals("1,2,3,4,5,")) {
                            weekdays_tv.setText(daysType[2]);
                        } else if (positionStrData.equals("6,0,")) {
                            weekdays_tv.setText(daysType[3]);
                        } else if (positionStrData.length() == "1,2,3,4,5,6,0,".length()) {
                            weekdays_tv.setText(daysType[1]);
                        } else {
                            weekdays_tv.setText(sb.toString());
                        }

                    }
                } else if (Integer.parseInt(scheduleInfo.getData().getType()) == 1) {

                    // Type 1 belongs to another mode. When it is on, the current user gets the
                    // schedule tip, any other user gets the in-use tip with their name, and saving
                    // is disabled in both cases.
                    int ScheUserId = Integer.parseInt(scheduleInfo.getData().getScheUserId());
                    int userId = Integer.parseInt(responseUserInfo.getData().getUserId());
                    // 普通的Modle阻止预约
                    if (Integer.parseInt(scheduleInfo.getData().getScheduleSwitch()) == 1 && userId == ScheUserId) {
                        showMask(getString(R.string.dialog_schedule_tips), false, "");
                        edit_btn.setEnabled(false);
                    }
                    // 阻止别人预约
                    else if (Integer.parseInt(scheduleInfo.getData().getScheduleSwitch()) == 1 && userId != ScheUserId) {
                        showMask(getString(R.string.babybottle_using_tips), true, scheduleInfo.getData().getScheUserName());
                        edit_btn.setEnabled(false);
                    }

                }

            }
        }
    }

    /**
     * 保存设置信息
     */
    private void addBabyBottleInfo() {

        // Dragging either wheel counts as wanting the schedule, so it switches the schedule on
        // before saving.
        hour = hour_lv.getSelectedItem();
        min = min_lv.getSelectedItem();

        if (hour_lv.isDrag() || min_lv.isDrag()) {
            cancel_tbtn.setChecked(false);
            switchState = 1;
        }
        // Sent time is minutes of the day plus TimeUtil's difference. Example: 07:30 with a
        // difference of 60 is 450 + 60 = 510. A day is subtracted only when the sum exceeds 1440.
        scheduleTime = TimeUtil.hourToMin(hour, min) + TimeUtil.getTimeDifferenceWithChina();

        if (scheduleTime - 1440 > 0) {
            scheduleTime = scheduleTime - 1440;
        }

        HashMap<String, String> map = HttpUtil.getHashMap();

        map.put("userId", responseUserInfo.getData().getUserId());
        map.put("token", responseUserInfo.getData().getToken());
        map.put("serialNumber", mSerialNumber);
        map.put("macAddress", app.getKettleInfo().getMacAddress());
        map.put("SSID", app.Ssid.replace("AK_", ""));
        map.put("power", app.getKettleInfo().getPower() + "");
        map.put("scheduleType", "2");
        map.put("type", "2");
        map.put("time", scheduleTime + "");
        // Target temperature 70 is fixed and matches the kettle command in
        // setKettleBabyBottleSchedule.
        map.put("temperature", "70");
        map.put("heatTime", KettleApp.keepWarmTime + "");
        map.put("scheUserId", Integer.parseInt(responseUserInfo.getData().getUserId()) + "");
        map.put("scheUserName", responseUserInfo.getData().getAccount());
        map.put("scheFirstName", responseUserInfo.getData().getFirstName());
        map.put("scheMiddleName", responseUserInfo.getData().getMiddleName());
        map.put("scheduleSwitch", switchState + "");
        map.put("performDate", positionStrData);
        map.put("brewTimer", "0");

        // Mirrors the request fields so that, after a successful save, the cache holds what was
        // sent.
        ScheduleData scheduleData = new ScheduleData();

        if (scheduleData != null) {
            scheduleData.setUserId(responseUserInfo.getData().getUserId());
            scheduleData.setScheduleType("2");
            scheduleData.setType("2");
            scheduleData.setTime(scheduleTime + "");
            scheduleData.setScheUserId(responseUserInfo.getData().getUserId());
            scheduleData.setScheUserName(responseUserInfo.getData().getAccount());
            scheduleData.setScheduleSwitch(switchState + "");
            scheduleData.setPerformDate(positionStrData);
        }

        if (KettleApp.Ssid != null) {
            SPUtil.getInstance().initSharedPreferences(mContext).writeString("ssid", KettleApp.Ssid);
        }

        // The server always receives ml, so fl oz values are converted here.
        double waterRequriedMl;

        if (volMlTag == 0) {
            waterRequriedMl = waterRequriedVol;
        } else {
            waterRequriedMl = ValueChangeByUnitUtil.flToml(waterRequriedVol);
        }

        double bottleSize;
        if (volMlTag == 0) {
            bottleSize = this.bottleSize;
        } else {
            bottleSize = ValueChangeByUnitUtil.flToml(this.bottleSize);
        }


        // Seconds needed: the estimated boil time, plus 2 seconds per ml, plus a cooling term for
        // the volume. For 500 ml the middle term alone adds 1000 s. The same value is kept in
        // mBoilWaterRequriedTime for the kettle and the countdown.
        int brewExpectTimer = (int) (TimeUtil.getEstimateBoilTime(100, 0, 0, 0) + 2.0 * waterRequriedMl + TimeUtil.getCoolingCoefficient((int) waterRequriedMl));


        mBoilWaterRequriedTime = (int) (TimeUtil.getEstimateBoilTime(100, 0, 0, 0) + 2.0 * waterRequriedMl + TimeUtil.getCoolingCoefficient((int) waterRequriedMl));


        map.put("volume", waterRequriedMl + "");
        map.put("capacity", bottleSize + "");
        map.put("brewExpectTimer", brewExpectTimer + "");

        // Replaces the cached schedule's data so the success handler writes the new values to the
        // cache.
        if (scheduleInfo != null && scheduleData != null) {
            scheduleData.setVolume(waterRequriedMl);
            scheduleData.setCapacity(bottleSize);
            scheduleInfo.setData(scheduleData);
        }

        KettleApp.babyBottleWaterRequestML = waterRequriedMl;
        LogHelper.i("lister", "waterRequriedVol: " + waterRequriedVol);

        // One-off schedule: the countdown is the time until today's chosen time minus the boil
        // time, rolled forward one day if that is already past.
        if (positionStrData.equals("") || positionStrData.equals(",")) {

            String dateStr = TimeUtil.getDate(hour, min);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // Example: now 06:00, chosen 07:00, boil time 1200 s gives l = 3,600,000 − 1,200,000 =
            // 2,400,000 ms, which is 40 minutes.
            long l = calendar.getTimeInMillis() - System.currentTimeMillis() - brewExpectTimer * 1000;
            if (l < 0) {
                l = l + INTERVAL;
            }

            // Tracing that example: days = 0, hours = 0, mins = 40, seconds = 0, so the countdown
            // is (0 + 0 + 40) × 60 + 0 = 2400 s.
            long days = l / INTERVAL;

            long hours = (l / (1000 * 60 * 60) + days * 24);

            long mins = (l / (1000 * 60) - hours * 60 + days * 24 * 60);

            long ms = (l / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - mins * 60);

            ldays = days;
            lhours = hours;
            lmins = mins;
            lsec = ms;

            mBabyBottleScheduleTime = (int) ((days * 24 * 60 + hours * 60 + mins) * 60 + ms);

            // brewDate is sent only for one-off schedules.
            map.put("brewDate", dateStr);
        }
        // The local alarms are set before the save, as the timed boil does, so that a weekly
        // schedule has its countdown (from minTimes) when it is sent to the cloud.
        if (switchState == 1) {
            // Only the weekly branch of setBabyBottleSchedule adds to minTimes, so the block below
            // applies to weekly schedules.
            setBabyBottleSchedule(true, hour, min, 100, positionStrData);
        }
        // TimeUtil.findMin gives the milliseconds to the nearest weekly start, less the boil time,
        // and the result is split into parts. Example: l = 90,061,000 gives 1 day, 1 hour, 1
        // minute and 1 second, a countdown of 90,061 s.
        if (minTimes.size() > 0) {
            Long[] ls = new Long[minTimes.size()];
            ls = minTimes.toArray(ls);

            long l = TimeUtil.findMin(ls, mBoilWaterRequriedTime);
            if (l < 0) {
                l += INTERVAL;
            }

            long days = l / INTERVAL;

            long hours = (l / (1000 * 60 * 60)) - days * 24;

            long mins = l / (1000 * 60) - days * 24 * 60 - hours * 60;

            long ms = (l / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - mins * 60);

            ldays = days;
            lhours = l / (1000 * 60 * 60) - days * 24;
            lmins = mins;
            lsec = ms;

            mBabyBottleScheduleTime = Math.abs((int) ((days * 24 * 60 + lhours * 60 + mins) * 60 + ms));
        }
        // Dismissed by the save handler on success, on a rejected status or on failure.
        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();

        // The start date is derived from the countdown and sent together with the countdown in
        // seconds.
        mStartBrewData = TimeUtil.getStartBoilDate(mBabyBottleScheduleTime);

        map.put("startBrewData", mStartBrewData);
        map.put("countdown", mBabyBottleScheduleTime + ""); // 秒级

        // The chosen weekdays are cached per kettle before the request is sent.
        SPUtil.getInstance().initSharedPreferences(mContext).writeString("positionStrData" + mSerialNumber, positionStrData);

        HttpUtil.post("https://api.kettle.example/v3/api/app/addScheduleInfo", map, saveHttpRespHandler); // 编辑保存
    }

    /**
     * 添加保存
     */
    TextHttpResponseHandler saveHttpRespHandler = new TextHttpResponseHandler() {

        // Only the decrypted status is used. With status 200 and the switch on, it stores the
        // time, starts the kettle command and a check a second later, and shows the confirmation.
        // With the switch off, it sends a cancel. Both branches then cache scheduleInfo.
        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            if (!isDestroy) {
                LogHelper.i("saveBabyBottle", arg2 + " : app.getKettleInfo().getSerialNumber() : " + app.getKettleInfo().getSerialNumber());
                ResponseUserInfo by = null;
                try {
                    JSONObject json = new JSONObject(arg2);
                    String md5 = json.getString("data");
                    md5 = AES.Decrypt(md5, MD5.getMD5Key());
                    by = JsonUtil.fromJson(md5, ResponseUserInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (by != null && !TextUtils.isEmpty(by.getStatus()) && Integer.parseInt(by.getStatus()) == 200) {

                    // The kettle schedule is sent only after the server has accepted the save.
                    if (switchState == 1) {// 设置热水壶加热时间
                        SPUtil.getInstance().initSharedPreferences(mContext).writeString("scheduletime" + mSerialNumber, scheduleTime + "");

                        // A countdown that is zero or negative is raised to 2 seconds, so the
                        // kettle always gets a positive start time.
                        if (mBabyBottleScheduleTime <= 0) {
                            mBabyBottleScheduleTime = 2;
                        }

                        String tips = "";

                        // Tip choice: under a minute, exactly one minute, several minutes, days
                        // with hours and minutes, or otherwise hours and minutes. Example: 0 days,
                        // 1 hour, 5 minutes uses the last format with 1 and 5.
                        if (ldays == 0 && lhours == 0 && lmins <= 0) {
                            tips = getString(R.string.dialog_favorite_tips1);
                        } else if (ldays == 0 && lhours == 0 && lmins == 1) {
                            tips = getString(R.string.dialog_favorite_tips4);
                        } else if (ldays == 0 && lhours == 0 && lmins > 1) {
                            tips = getString(R.string.dialog_favorite_tips2, lmins);
                        } else if (ldays > 0) {
                            tips = String.format(getString(R.string.dialog_favorite_tips), Math.abs(ldays), Math.abs(lhours), Math.abs(lmins));
                        } else {
                            tips = String.format(getString(R.string.dialog_favorite_tips3), Math.abs(lhours), Math.abs(lmins));
                        }


                        final String tips2 = tips;

                        // Stored statically so the query and failure paths can resend the same
                        // command until the kettle accepts it.
                        mRunnable = new Runnable() {

                            @Override
                            public void run() {
                                setKettleBabyBottleSchedule(MODE_BABYBOTTLE, mBabyBottleScheduleTime, 0, 0, KettleApp.keepWarmTime, mBabyBottleWaterRequired);
                            }
                        };

                        mSetScheduleThread = new Thread(mRunnable);

                        mSetScheduleThread.start();


                        // A second after sending, the kettle is asked for its schedule; if it
                        // reports none, the pending command is sent again.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                queryMachineSchedule();
                            }

                        }, 1000);


                        pDialog.dismiss();
                        mDialog = DialogUtil.showSuccessedDialog(mContext, R.drawable.babybottle_saved, getString(R.string.dialog_babybottle_saved), tips2, new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                mDialog.dismiss();
                                // Closing the confirmation also finishes the host activity.
                                mContext.finish();
                            }
                        });

                        if (scheduleInfo != null) {
                            scheduleInfo.setStatusCode("200");
                        }

                        SPUtil.getInstance().writeString("serialNumber", app.getKettleInfo().getMacAddress());
                        SPUtil.getInstance().writeString("serialNumberssid", app.Ssid.replace("AK_", ""));

                        // 是否是奶瓶预约的标识
                        SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("isBabybottle" + app.getKettleInfo().getMacAddress(), true);

                        mKettleScheduleStatus = 2;
                    } else {
                        // Switching off sends the kettle a cancel. The local alarms are cancelled
                        // only when the user taps the dialog.
                        setScheduleCancel();

                        mDialog = DialogUtil.showSuccessedDialog(mContext, R.drawable.babybottle_saved, getString(R.string.dialog_babybottle_cancel), new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                // Cancels the alarms for the current weekday string, one-off or
                                // weekly.
                                setBabyBottleSchedule(false, hour, min, 100, positionStrData);

                                mDialog.dismiss();
                                mContext.finish();
                            }
                        });
                        if (scheduleInfo != null) {
                            scheduleInfo.setStatusCode("400");
                        }


                        mKettleScheduleStatus = 0;
                    }

                    // scheduleInfo, with its new status code, is cached so the offline path shows
                    // this save next time.
                    String scheduleInfoStr = JsonUtil.toJson(scheduleInfo);
                    SPUtil.getInstance().initSharedPreferences(mContext).writeString("BabyBottleInfo" + app.getKettleInfo().getMacAddress() + responseUserInfo.getData().getUserId(), scheduleInfoStr);
                } else {
                    pDialog.dismiss();
                    DialogUtil.showSuccessedDialog(mContext, R.drawable.babybottle_saved, getString(R.string.dialog_babybottle_save_fail_title), getString(R.string.dialog_babybottle_save_fail_content), null, getString(R.string.main_dialog_done));
                }

            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            if (!isDestroy) {
                pDialog.dismiss();
                DialogUtil.showSuccessedDialog(mContext, R.drawable.babybottle_saved, getString(R.string.dialog_babybottle_save_fail_title), getString(R.string.dialog_babybottle_save_fail_content), null, getString(R.string.main_dialog_done));
            }
        }
    };

    /**
     * Receives the kettle's answer to each send of mRunnable. Success ends the retries; anything
     * else schedules a check of the kettle.
     */
    AcrossResponseHandler setScheduleHandler = new AcrossResponseHandler() {

        @Override
        public void onSucceed(int statusCode, byte[] bytes, Object arg2, List listObject) {
            LogHelper.i("---设置预约成功状态码---" + statusCode);
            if (statusCode == AcrossGetTool.SUCCESS) {
                // Status 2000 ends the retry loop. Any other result, or a failure, queries the
                // kettle a second later while the screen is open, and the query sends the runnable
                // again if the kettle holds no schedule.
                mSetScheduleThread = null;
                mRunnable = null;
            } else {
                mSetScheduleThread = null;
                if (mSetScheduleThread == null && mRunnable != null) {
                    checkScheduleLater();
                }
            }

        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            LogHelper.i("---设置预约失败状态码---" + statusCode);
            mSetScheduleThread = null;
            if (mSetScheduleThread == null && mRunnable != null) {
                checkScheduleLater();
            }
        }

    };

    /**
     * The check runs one second later, and only if the fragment is still alive when it is posted.
     */
    private void checkScheduleLater() {
        if (!isDestroy) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryMachineSchedule();
                }
            }, 1000);
        }
    }

    /**
     * 设置热水壶加热时间
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setBabyBottleSchedule(boolean isOpen, int hour, int min, int temProgress, String positionStrData) {

        // Each alarm broadcasts to ReminderReceiver with the SSID, the temperature and a
        // "babybottle" tag. One-off alarms use request code 400; weekly ones use 400 plus the day
        // number, so each day has its own alarm that the cancel path can rebuild and cancel.
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mContext, ReminderReceiver.class);

        if (KettleApp.Ssid != null) {
            intent.putExtra("ssid", KettleApp.Ssid);
        }
        intent.putExtra("temprogress", temProgress);
        intent.putExtra("babybottle", "babybottle");

        PendingIntent pi = null;

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        // A null weekday string sets and cancels nothing.
        if (positionStrData == null) {
            return;
        }

        if (positionStrData.equals("") || positionStrData.equals(",")) {// 一次性预约

            Calendar c = Calendar.getInstance();
            // 当前时间的毫秒数
            c.setTimeInMillis(System.currentTimeMillis());
            pi = PendingIntent.getBroadcast(mContext, 400, intent, 0);

            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            // If today's time has passed, the alarm moves to the next day. Today's alarm is exact
            // on API 19 and above; the next-day alarm always uses set.
            if (c.getTimeInMillis() > System.currentTimeMillis()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
                }
            } else {// 已经过了今天这个时间点
                c.add(Calendar.DATE, 1);
                if (c.getTimeInMillis() > System.currentTimeMillis()) {
                    am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
                }
            }

        } else {// 以周为周期进行预约

            String[] weekdaysPositionsStr = positionStrData.split(",");

            for (int i = 0; i < weekdaysPositionsStr.length; i++) {

                int weekdaysPosition = Integer.parseInt(weekdaysPositionsStr[i]);

                pi = PendingIntent.getBroadcast(mContext, 400 + weekdaysPosition, intent, 0);

                // With Monday as the first day, DAY_OF_WEEK is set to the day number plus 1: 0
                // becomes SUNDAY (1), 1 becomes MONDAY (2) and 6 becomes SATURDAY (7).
                calendar.setFirstDayOfWeek(Calendar.MONDAY);

                calendar.set(Calendar.DAY_OF_WEEK, weekdaysPosition + 1);

                calendar.set(Calendar.HOUR_OF_DAY, hour);

                calendar.set(Calendar.MINUTE, min);

                calendar.set(Calendar.SECOND, 0);

                double waterRequriedMl;

                if (volMlTag == 0) {
                    waterRequriedMl = waterRequriedVol;
                } else {
                    waterRequriedMl = ValueChangeByUnitUtil.flToml(waterRequriedVol);
                }

                int brewExpectTimer = (int) (TimeUtil.getEstimateBoilTime(100, 0, 0, 0) + 2.0 * waterRequriedMl + TimeUtil.getCoolingCoefficient((int) waterRequriedMl));

                // If the start, less the boil time, is still ahead, the first alarm is this week;
                // otherwise it is a week later. Either way it then repeats every seven days.
                if ((calendar.getTimeInMillis() - System.currentTimeMillis() - brewExpectTimer * 1000) > 0) {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);
                } else {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, (calendar.getTimeInMillis() + (AlarmManager.INTERVAL_DAY * 7)), AlarmManager.INTERVAL_DAY * 7, pi);
                }

                // Records this week's time even when the alarm was moved a week on; the countdown
                // code shifts past times itself.
                minTimes.add(calendar.getTimeInMillis());

                LogHelper.i(calendar.getTime() + "");
            }
        }
        // 关闭预约才执行
        if (!isOpen && pi != null) {
            if (positionStrData.equals("") || positionStrData.equals(",")) {// 一次性预约
                am.cancel(pi);
            } else {// 以周为周期进行预约
                String[] weekdaysPositionsStr = positionStrData.split(",");
                for (int i = 0; i < weekdaysPositionsStr.length; i++) {
                    int weekdaysPosition = Integer.parseInt(weekdaysPositionsStr[i]);
                    pi = PendingIntent.getBroadcast(mContext, 400 + weekdaysPosition, intent, 0);
                    am.cancel(pi);
                }
            }
        }
    }

    /**
     * 遮罩层
     *
     * @param tipStr    显示提示语句
     * @param isOhterUs 当前奶瓶处于被其他人预约
     * @param nameStr   被预约人名称
     */
    private void showMask(String tipStr, boolean isOhterUs, String nameStr) {
        // The mask's OK button finishes the activity, so a masked screen can only be left.
        View view = View.inflate(mContext, R.layout.dialog_show_mask, null);

        final MyDialog dialog = new MyDialog(mContext, 0, 0, view, R.style.dialog);

        FontTextView schedule_tips_tv = (FontTextView) dialog.findViewById(R.id.schedule_tips_tv);
        FontTextView scheduletwo_tips_tv = (FontTextView) dialog.findViewById(R.id.scheduletwo_tips_tv);
        FontTextView schedule_name_tv = (FontTextView) dialog.findViewById(R.id.schedule_name_tv);
        FontTextView ok_tv = (FontTextView) dialog.findViewById(R.id.ok_tv);

        ok_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mContext.finish();
                dialog.dismiss();
            }
        });

        schedule_tips_tv.setText(tipStr);
        // For another user's schedule, the name is shown and the second tip line is hidden.
        if (isOhterUs) {
            schedule_name_tv.setVisibility(View.VISIBLE);
            scheduletwo_tips_tv.setVisibility(View.GONE);
            schedule_name_tv.setText(nameStr + " ");
        }
        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
    }

    /**
     * 设置对话框属性
     *
     * @param lay
     */
    private void setParams(WindowManager.LayoutParams lay) {
        // Height is the screen height minus the top of the visible frame; width is the full screen
        // width.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = mContext.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
    }

    /**
     * 找数组中差值最小的值
     *
     * @param b
     * @return 最小差值的毫秒数
     */
    public long findMin(Long b[]) {
        // Turns each alarm time into milliseconds until it starts, less the boil time. Days
        // earlier in the week move on by one week, 604,800,000 ms, and the smallest value is
        // returned. The array is overwritten in place.
        long max = b[0];
        long min = max;
        for (int i = 0; i < b.length; i++) {

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(System.currentTimeMillis());
            int todayWeekPosition = currentCalendar.get(Calendar.DAY_OF_WEEK); // 获取当前时间的是一周的第几天

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(b[i]);

            int scheduleWeekPosition = c.get(Calendar.DAY_OF_WEEK);

            // Sunday (1) is raised above today's position, so it counts as later in the week.
            // Example: on Wednesday (4) it becomes 5.
            if (scheduleWeekPosition == 1) {
                scheduleWeekPosition += todayWeekPosition;
            }

            if (scheduleWeekPosition < todayWeekPosition) {
                b[i] = b[i] + 604800000 - System.currentTimeMillis() - mBoilWaterRequriedTime * 1000;
            } else if (todayWeekPosition == scheduleWeekPosition) {
                // Same day: if the start less the boil time has already passed, the value wraps to
                // the same slot next week, 604,800,000 + l.
                long l = b[i] - System.currentTimeMillis() - mBoilWaterRequriedTime * 1000;
                if (l < 0) {
                    b[i] = 604800000 + l;
                } else {
                    b[i] = l;
                }
            } else {
                b[i] = b[i] - System.currentTimeMillis() - mBoilWaterRequriedTime * 1000;
            }

            if (b[i] > max) {
                max = b[i];
            }

            if (b[i] < min) {
                min = b[i];
            }
        }
        return min;
    }

    /**
     * Fills the count wheel with start to end inclusive, for example (1, 6) gives "1" to "6", and
     * leaves it empty when start exceeds end. It then rereads the selected count and recomputes
     * the water volume.
     */
    void setNumberOfBottles(int startNumber, int EndNumber) {

        numberOfBottlesLoopViewItems.clear();

        for (int i = 0; i + startNumber <= EndNumber; i++) {
            int temp = i + startNumber;
            numberOfBottlesLoopViewItems.add(temp + "");
        }
        numberOfBottlesValueLoopView.setItems(numberOfBottlesLoopViewItems);
        bottleQty = getBottleQty();
        setWaterRequiredVol();
    }

    @Override
    public void onClick(View v) {
        // The info button shows a guide dialog, add and minus change the size by one step, the
        // weekday row opens the picker, and edit saves.
        switch (v.getId()) {
            case R.id.teminformation_btn:
                View temperatureView = View.inflate(mContext, R.layout.dialog_schedule_guide, null);

                final ImageView temperature_guide_iv = (ImageView) temperatureView.findViewById(R.id.temperature_guide_iv);
                temperature_guide_iv.setImageResource(R.drawable.ak_babybottle_guide);
                MyDialog temperatureDialog = new MyDialog(mContext, 0, 0, temperatureView, R.style.dialog); // 温度说明dialog

                temperatureDialog.show();
                break;

            case R.id.add_btn:
                if (volMlTag == 0) {
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() + 1, 120, 650);
                } else {
                    bottleSize = ValueChangeByUnitUtil.mlTofld(bottleSize);
                    waterRequriedVol = ValueChangeByUnitUtil.mlTofld(waterRequriedVol);
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() + 1, 4, 22, true);
                }
                break;
            case R.id.minus_btn:
                if (volMlTag == 0) {
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() - 1, 120, 650);
                } else {
                    bottleSize = ValueChangeByUnitUtil.mlTofld(bottleSize);
                    waterRequriedVol = ValueChangeByUnitUtil.mlTofld(waterRequriedVol);
                    bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, bottleSizeValueNsb.getTrueProgress() - 1, 4, 22, true);
                }
                break;
            case R.id.weekdays_rl:
                if (positionStrData == null) positionStrData = "";
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", "weekdays");
                intent.putExtra("weekdaysposition", positionStrData);
                // The picker's answer comes back through onActivityResult under the
                // WEEKDAYSRESULT_OK result code.
                startActivityForResult(intent, 1);
                break;
            case R.id.edit_btn:
                addBabyBottleInfo();
                break;
        }
    }

    /**
     * Stores the picked days and labels them the same way the load does. An empty string splits to
     * one empty element, which shows the no-repeat label daysType[0].
     */
    private void setRepeat(String days) {
        positionStrData = days;
        StringBuilder sb = new StringBuilder();
        String[] dataArr = days.split(",");
        if (dataArr[0].equals("")) {
            weekdays_tv.setText(daysType[0]);
        } else {
            for (int i = 0; i < dataArr.length; i++) {
                int position = Integer.parseInt(dataArr[i]);
                if (position == 0) {
                    position = 6;
                } else {
                    position = position - 1;
                }
                for (int j = 0; j < weekDays.length; j++) {
                    if (j == position) {
                        sb.append(weekDays[j] + " ");
                        break;
                    }
                }
            }
            if (positionStrData.equals("1,2,3,4,5,")) {
                weekdays_tv.setText(daysType[2]);
            } else if (positionStrData.equals("6,0,")) {
                weekdays_tv.setText(daysType[3]);
            } else if (positionStrData.length() == "1,2,3,4,5,6,0,".length()) {
                weekdays_tv.setText(daysType[1]);
            } else {
                weekdays_tv.setText(sb.toString());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a WEEKDAYSRESULT_OK result that carries data updates the weekdays; any other result
        // is ignored.
        switch (resultCode) {
            case WEEKDAYSRESULT_OK:
                if (data != null) {
                    String daysResult = data.getStringExtra("weekdaysposition");
                    setRepeat(daysResult);
                }
                break;
        }
    }

    // 根据单位设置值
    private void setVol() {
        // Loads the user info and sets the keep-warm time, unit, kettle capacity, default size,
        // seek bar range and titles. Without user info it falls back to ml.
        String bottelSizeTitle = "250ML";
        String waterRequriedTitle = "";

        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);

        if (responseUserInfo != null && responseUserInfo.getData() != null) {

            mUserId = Integer.parseInt(responseUserInfo.getData().getUserId());

            // A heat switch of "0" turns keep-warm off. Otherwise the heat time is parsed as a
            // double and truncated, so "30.0" becomes 30.
            if (responseUserInfo.getData().getHeatSwitch().equals("0")) {
                KettleApp.keepWarmTime = 0;
            } else {
                KettleApp.keepWarmTime = (int) Double.parseDouble(responseUserInfo.getData().getHeatTime());
            }

            // Any unit other than "ml" is treated as fl oz.
            volMlTag = (responseUserInfo.getData().getVolumeUnit().equals("ml")) ? 0 : 1;

            if (volMlTag == 0) {
                kettleVol = 1700f;
                minBottleSize = 250;

                bottelSizeTitle = String.format(getString(R.string.baby_bottle_size), "ml");

                waterRequriedTitle = String.format(getString(R.string.baby_water_required), "ml");
                bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, minBottleSize, 120, 650);
            } else {
                kettleVol = 57.48;
                minBottleSize = 8.44;

                bottelSizeTitle = String.format(getString(R.string.baby_bottle_size), "fl oz");

                waterRequriedTitle = String.format(getString(R.string.baby_water_required), "fl oz");

                // The seek bar is put into decimal mode before its fl oz range is set.
                bottleSizeValueNsb.setIsDouble(true);

                bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, minBottleSize, 4, 22, true);
            }

        } else {
            kettleVol = 1700f;
            minBottleSize = 250;

            bottelSizeTitle = String.format(getString(R.string.baby_number_of_bottles), "ML");

            waterRequriedTitle = String.format(getString(R.string.baby_water_required), "ML");
            bottleSizeValueNsb = NumberSeekBarUtils.SetNumberSeekBar(bottleSizeValueNsb, mContext, minBottleSize, 120, 650);

        }

        bottleSizeTitleTextView.setText(bottelSizeTitle);

        waterRequiredTitleTextView.setText(waterRequriedTitle);

    }

    /**
     * The volume is shown as a whole number in ml and as a decimal in fl oz. Example: 250 ml × 3
     * bottles = 750.
     */
    private void setWaterRequiredVol() {
        // 数量*瓶子设定值=要烧的水量（自动）
        waterRequriedVol = DoubleUtils.mul(bottleSize, bottleQty);

        if (volMlTag == 0) {
            int n = (int) waterRequriedVol;
            waterRequiredValueTextView.setText(n + "");
        } else {
            waterRequiredValueTextView.setText(waterRequriedVol + "");
        }

        // Always stored in whole ml, converting from fl oz when that unit is active.
        mBabyBottleWaterRequired = (int) ((volMlTag == 0) ? waterRequriedVol : ValueChangeByUnitUtil.flToml(waterRequriedVol));

    }

    /**
     * 设置预约
     */
    private void setKettleBabyBottleSchedule(int mode, int scheduleTime, int boilTime, int delayTime, int keepWarm, int bottleTime) {
        // scheduleTime is the countdown in seconds. The boil time comes from
        // mBoilWaterRequriedTime, which addBabyBottleInfo sets, so this must run after a save.
        // Target 70 and the global keep-warm time are fixed here.
        ScheduleKettle s = new ScheduleKettle();
        s.setScheduleType(mode);
        s.setTargetTemperature(70);
        s.setBrewTime(boilTime);
        s.setUserId(responseUserInfo.getData().getUserId());
        s.setDelayTime(delayTime);
        s.setKeepWarmTime(KettleApp.keepWarmTime);
        s.setUserName(responseUserInfo.getData().getAccount());
        s.setScheduleTime(scheduleTime);
        s.setBoilTime(mBoilWaterRequriedTime);
        LogHelper.i("---设置奶瓶预约时间---" + scheduleTime);
        AcrossGetTool.getInstance().setKettleSchedule(setScheduleHandler, s);
    }

    /**
     * Created when the fragment is constructed, so its posts run on the thread that created it.
     */
    final Handler mHandler = new Handler();

    /**
     * Rebuilds the count range from the current bottle size; the listeners post it after a delay.
     */
    Runnable doUpdateWaterRequried = new Runnable() {
        @Override
        public void run() {
            setNumberOfBottles(getBottleQtyMin(), getBottleQtyMax());
        }
    };

    /**
     * Largest count is capacity divided by size, truncated. Examples: 1700 / 250 = 6.8 gives 6,
     * and 57.48 / 8.44 gives 6.
     */
    public int getBottleQtyMax() {
        double qty = DoubleUtils.div(kettleVol, bottleSize, 2);
        return new Double(qty).intValue();
    }

    public void setBottleQtyMax(int bottleQtyMax) {
        this.bottleQtyMax = bottleQtyMax;
    }

    /**
     * Smallest count is chosen so the total reaches the default size. A quotient of at most 1
     * gives 1; otherwise the quotient plus 1 is truncated. Example: size 120 gives 250 / 120 =
     * 2.08, so 3; size 300 gives 0.83, so 1; an exact 2.00 also gives 3.
     */
    public int getBottleQtyMin() {
        double qty = 0;

        if (volMlTag == 0) {
            // Sizes 248 and 249 divide by 247, so both get 250 / 247, about 1.01, which is above 1
            // and gives a minimum of 2.
            if (bottleSize == 248 || bottleSize == 249) {
                qty = DoubleUtils.div(minBottleSize, 247, 2);
            } else {//TODO 考虑小数刚好是整数的情况
                qty = DoubleUtils.div(minBottleSize, bottleSize, 2);
            }

        } else {
            qty = DoubleUtils.div(minBottleSize, bottleSize, 2);
        }

        if (qty <= 1) {
            bottleQtyMin = 1;
        } else {
            bottleQtyMin = new Double(qty + 1).intValue();
        }

        return bottleQtyMin;
    }

    public void setBottleQtyMin(int bottleQtyMin) {
        this.bottleQtyMin = bottleQtyMin;
    }

    /**
     * Parses the selected wheel text, so every wheel item must be a number.
     */
    public int getBottleQty() {
        int bottleQty = Integer.parseInt(numberOfBottlesValueLoopView.getSelectedItemValue());
        LogHelper.d("lister: getBottleQty", bottleQty + " ");
        return bottleQty;
    }

    /**
     * 取消当前配置的奶瓶预约
     */
    private void setScheduleCancel() {
        // Schedule type 0 with every field zero turns the kettle's schedule off. Success drops any
        // pending command, so the resend loop stops.
        ScheduleKettle s = new ScheduleKettle();
        s.setScheduleType(0); // 0关闭预约
        s.setTargetTemperature(0);
        s.setUserId(responseUserInfo.getData().getUserId());
        s.setDelayTime(0);
        s.setKeepWarmTime(0);
        s.setUserName(responseUserInfo.getData().getAccount());
        s.setScheduleTime(0);
        s.setBrewTime(0);
        s.setBoilTime(0);
        AcrossGetTool.getInstance().setKettleSchedule(new AcrossResponseHandler() {

            @Override
            public void onSucceed(int statusCode, byte[] bytes, Object arg2, List listObject) {
                if (mRunnable != null) {
                    mRunnable = null;
                }
            }

            @Override
            public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {

                // A failed cancel is retried a second later, until the kettle takes it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries every second for as long as the kettle rejects or fails the
                        // cancel.
                        setScheduleCancel();
                    }
                }, 1000);

            }

        }, s);
    }

    /**
     * Asks the kettle for its schedule. If both the countdown and the boil time are zero, the
     * kettle holds none, so the pending command is sent again on a new thread while the fragment
     * is alive. A failed query does nothing.
     */
    private void queryMachineSchedule() {
        AcrossGetTool.getInstance().getKettleSchedule(new AcrossResponseHandler<ScheduleKettle>() {

            @Override
            public void onSucceed(int statusCode, byte[] bytes, ScheduleKettle t, List<ScheduleKettle> listObject) {
                LogHelper.i("==========查询机器预约倒计时===========" + t.getScheduleTime() + "========煮水时长=========" + t.getBoilTime());
                if (t.getScheduleTime() == 0 && t.getBoilTime() == 0) {

                    mSetScheduleThread = null;

                    if (mSetScheduleThread == null && mRunnable != null && !isDestroy) {
                        mSetScheduleThread = new Thread(mRunnable);
                        mSetScheduleThread.start();
                    }
                }
            }

            @Override
            public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {

            }

        });
    }

}
