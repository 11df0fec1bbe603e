/*
 * Drives the kettle's main control screen. It asks the device for its status through AcrossGetTool
 * and turns each KettleStatus into slider positions, labels, animations and notifications. When
 * the user taps the controls, it sends power-on, boil, keep-warm, stop and standby commands.
 * kettleStatusHandler is the hub: it stores the status and posts KettleStatusEvent codes on
 * EventBus, which come back to onEventMainThread in this same fragment; it then calls
 * getKettleStatus, getBoilMode, updateView, keepWarmIconShow and scheduleTimeShow in that order.
 * POWER_STATUS (0 off, 1 on and idle, 2 boiling, 3 keeping warm) is the state machine that both
 * the switch handler and the status callbacks rewrite, next to static flags on KettleApp such as
 * isBoiling, isSchedule and isKettleEmpty. Temperature fields are held in the user's display unit
 * and converted to Celsius only when a boil command is sent.
 */
package com.calvenex.appkettle.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.DeviceInfos;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.bean.General;
import com.calvenex.appkettle.bean.KettleStatus;
import com.calvenex.appkettle.bean.KettleStatusEvent;
import com.calvenex.appkettle.bean.MachineScheduleInfo;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AcrossResponseHandlerUtil;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.CancelNotificationUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetScheduleInfoUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.KettleBoilStatusDialogUtil;
import com.calvenex.appkettle.common.utils.KettleVolUnitUtils;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.SendNotificationUtil;
import com.calvenex.appkettle.common.utils.SetScheduleOffUtil;
import com.calvenex.appkettle.common.utils.SteamAnimationUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.common.utils.UIUtils;
import com.calvenex.appkettle.common.utils.ValueChangeByUnitUtil;
import com.calvenex.appkettle.common.utils.WaterColorUtil;
import com.calvenex.appkettle.common.widget.CustomShareBoard;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.VerticalSeekBar;
import com.calvenex.appkettle.common.widget.WaveLoadingView;
import com.calvenex.appkettle.db.dao.GeneralDao;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.interf.MenuCallBack;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.BaseFragmentActivity;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * All screen state lives in instance fields plus static flags on KettleApp. The network callbacks
 * are anonymous field initialisers, so every callback reads and writes the same fields as the
 * click listeners do.
 */
public class ContentFragment extends Fragment {
    /**
     * Widget references are filled by findViewById in initView, not by ButterKnife annotations.
     * They are therefore only usable after onCreateView has run initView.
     */
    private ImageView mode_iv, sleep_iv, steam_iv, switch_iv, keepwarm_iv, brewtimer_iv;
    private Button features_btn, setting_btn, favourites_btn, share_btn;
    private ImageView kettle_state_iv;
    private ImageView press_button_iv; //press_button按钮动画
    private VerticalSeekBar ltemperature_vsb, rtime_vsb;
    private TextView temperature_tv, time_tv, switch_tv, mode_name_tv, cups_tv, ml_tv;
    private TextView schedule_time_tv, ssid_tv, target_temp_tv;
    private LinearLayout text_ll, unit_ll, bg_ll;
    private WaveLoadingView wave_wlv;
    /**
     * Power state. It becomes 0 on status 2, on a standby success or when the kettle is offline.
     * It becomes 1 after power-on success, on statuses 1 and 3, and after a failed or cancelled
     * boil. It becomes 2 on status 4, on a boil start success or in showCustomBove60, and 3 on
     * status 5. The switch click handler picks its action from this value alone.
     */
    private int POWER_STATUS = 0;//电源开关的状态
    /**
     * Cup count shown in cups_tv, always computed as the water volume in the display unit divided
     * by mCapacity with integer division.
     */
    private int mCups = 0;
    /**
     * 0 means Celsius and 1 Fahrenheit. It decides the slider maximum (100 or 212), the label
     * format, and whether a target must go through fToc before being sent to the kettle.
     */
    private int temperatureUnitSwitch = 0;
    /**
     * 0 shows millilitres and 1 fluid ounces via ValueChangeByUnitUtil.mlTofl; mCapacity is
     * converted to the same unit so the cup division stays consistent.
     */
    private int volUnitSwitch = 0;
    /**
     * Favourite loaded from the host activity's intent by getFavoritesIntentData; it is cleared
     * again once the kettle reports boiling.
     */
    private FavoritesData mFavoritesData = null;//获取的喜爱模式数据
    private int mBabyBotttleTemProgress = -1;
    private Bundle bundle;
    /**
     * Target used when the switch is tapped without touching the slider. It is read from user
     * settings and converted to Fahrenheit when that unit is selected.
     */
    private int mDefaultTemperature = 100;
    /**
     * True once the user starts dragging the temperature slider or a favourite is loaded. While
     * true, updateView stops pulling the slider to the current water temperature, and the switch
     * starts a boil to the slider value instead of mDefaultTemperature.
     */
    private boolean isTemperatureSliding = false;
    /**
     * Current water temperature in the display unit, copied from the status in updateView and
     * shown as the slider position.
     */
    private int mCurrentWaterTemperature = 0;//当前水温
    /**
     * Target of the running or requested boil in the display unit. 0 after a cancel, which blocks
     * kettleHeatCompleted because it requires a positive target.
     */
    private int mTargetBoilTemperature = 0;//目标温度
    /**
     * Set on slider touch and when a boil starts from the slider; it is only cleared when a drag
     * ends.
     */
    private boolean isMarkTouchStart = false;
    /**
     * Set when a slider-driven boil starts; no shown code reads it back.
     */
    private boolean isTimeMaxNoChange = false;
    /**
     * Set in onDestroy and cleared in onResume; every network callback and delayed runnable
     * returns early while it is true, so none touch views after destruction.
     */
    private boolean isDestroy = false;
    /**
     * Colour strings for the wave. initData indexes it by slider progress, and
     * changeWaterColorByTemperature by Celsius temperature minus one.
     */
    private String[] bgTemColor = WaterColorUtil.getWaterColors();
    /**
     * Frame animation shown on press_button_iv while the status is 2. It is fetched once in
     * initView, and kettleStatusHandler only starts it when it is not already running.
     */
    private AnimationDrawable pressButtonBtnAnim;
    /**
     * Frame animation on the power switch. It is started when a boil is requested or reported, and
     * stopped on boil failure, standby or keep warm.
     */
    private AnimationDrawable switchBtnAnim;
    /**
     * Counts boiling updates that reach 95 percent of the slider; steam starts only when it
     * becomes 1, so the animation is not restarted on every poll. Reset to 0 on off and standby.
     */
    private int mAnimationCount = 0;

    private KettleStatus kettleStatus = null;

    private ResponseUserInfo responseUserInfo;
    /**
     * Water volume in millilitres from the last status. It is also the mass input (1 ml taken as 1
     * g) for every boil time estimate.
     */
    private int mWaterVol = 0;
    /**
     * Last volume actually displayed, kept so updateKettleUnitData can redraw volume and cups in a
     * new unit without waiting for a status.
     */
    private int mBeforeWaterVol = 0;
    /**
     * Full-scale volume for the wave fill: the fill percentage is mWaterVol divided by this value,
     * times 100.
     */
    private int mKettleWaterMaxVolml = 1700;
    /**
     * Boil mode sent with setStartBoil and set from the status. Per updateViewByBoilMode: 0
     * manual, 1 favourite, 2 and 3 schedule, 4 baby bottle.
     */
    private int BOIL_MODE = 0;
    /**
     * Heat constant and input power are passed with the water mass and the temperature rise to
     * TimeUtil.getBoilWaterTime to estimate the remaining boil time.
     */
    private float mSHCWaterJPerK = 4200;//设置热力常数J/K
    private float mKettleInputPower = 2400;//设置输入功率
    /**
     * Keep-warm time from user settings. It is 0 when the heat switch is off; it is sent with each
     * boil and by the keep-warm icon.
     */
    private int mKeepWarm = 0;
    private int mBrewTime = 0;
    /**
     * Brew delay time from user settings, passed unchanged as the last setStartBoil argument.
     */
    private int mDelayTime = 0;
    /**
     * Local boiling flag: set by status 4 and cleared by statuses 2 and 3. It selects between the
     * before-boil and during-boil time updates in updateView.
     */
    private boolean isBoiling = false;
    private DeviceInfos deviceInfos = null;
    /**
     * One-shot guard for the first status-4 update after a boil starts. While 0, the time bar
     * maximum, notificationTime, energy record and schedule fetch are set up. It is reset by a
     * boil start success and by standby.
     */
    private int mSetTimeSeekbarMaxCount = 0;
    /**
     * Id of the logged-in user, from cached user info.
     */
    private int mUserId;
    /**
     * Id of the user the kettle reports in its status. Cancelling a boil is refused while it
     * differs from mUserId.
     */
    private int mKettleUserId;
    /**
     * Zero means the current boil's completion has not been handled yet, and kettleHeatCompleted
     * only acts at 0. Keep-warm clicks, menu refreshes with an ssid and schedule handling raise
     * it; a boil start and status 4 reset it.
     */
    private int mBoilCount = 0;
    /**
     * Guard so the keep-warm-finished handling in updateView runs once; reset when a boil starts,
     * on status 4 and when the kettle is off.
     */
    private int mKeepWarmCount = 0;
    /**
     * Last status code handled by getKettleStatus. onEventMainThread compares incoming codes with
     * it, and kettleWeightUninitialized checks it for 1.
     */
    private int KETTLE_STATUS = 0;
    /**
     * Cup size used to turn volume into cups. getGeneralData replaces a zero setting with 30 and
     * updateKettleUnitData with 250, so the division never sees 0.
     */
    private int mCapacity = 250;
    /**
     * Delay for heating-completed notifications, set from the first boil estimate. Estimates under
     * 10 get 10 added, e.g. 6 becomes 16 while 45 stays 45.
     */
    private int notificationTime = 0;
    private General mGeneral;
    /**
     * Shows the weight-setup dialog only on the first status 1 during this fragment's life.
     */
    private int mWeightUninitializedCount = 0;
    private MachineScheduleInfo machineScheduleInfo = null;
    /**
     * Set by cancelKettleBoil. While true, updateView and babybottleCoolingTimeChange leave the
     * time bar alone and kettleHeatCompleted does nothing, until a slider touch, a boil failure or
     * status 4 clears it.
     */
    private boolean isHeatCacelled = false;
    /**
     * Whether the running boil has keep warm, and likewise isBrewTimer for the brew timer. Both
     * are captured on status 4 and choose the completion dialog variant.
     */
    private boolean isKeepWarm = false;
    private int mTurnOnDialogCount = 0;
    private boolean isBrewTimer = false;
    private int mBrewtimeCount = 0;
    private int mFavoriteCount = 0;
    /**
     * Whether the keep-warm icon is active. Toggled by the icon click, set from the status on
     * boiling and keep warm, and cleared for statuses below 4.
     */
    private boolean isPressKeepWarm = false;
    /**
     * One-shot guard so the baby-bottle cooling bar maximum of 30 is set once per bottle schedule.
     */
    private int mSetBabyBottleCoolingTimeCount = 0;
    private int mKettleBrewTimer = 0;
    private boolean isScheduleBoiling = false;
    private boolean isBabybottleBoiling = false;
    /**
     * Reset on every status 4; no shown code reads it.
     */
    private int mScheduleComple = 0;
    /**
     * One-shot guard so setNotificationByScheduleMode registers the schedule notification once;
     * reset on standby.
     */
    private int mSetScheduleCompleCount = 0;
    /**
     * Records that the user pressed the keep-warm icon, which suppresses the brew timer icon
     * during keep warm.
     */
    private boolean mClickKeepWarmIv = false;

    private CustomShareBoard shareBoard;
    MyDialog myDialog;
    private static MyDialog mMyDialog;

    private Unbinder unbinder;

    private static final int SHOW_CHECK_KETTLE_OFF = 0x001;
    /**
     * Status code that every AcrossResponseHandler here treats as success; any other code on a
     * boil start is passed to the failure dialog.
     */
    private static final int STARTBOIL_WATER_SUCCESS = 2000;
    /**
     * Switch label texts. Index 0 is used while boiling, 2 when on and idle, 3 when off.
     */
    private String[] kettleSwitchStates;
    private String userInfoStr;
    private View view;
    /**
     * ssid extra read from the intent on menu refresh. While non-empty it blocks the general-data
     * refresh and increments mBoilCount on scheduled modes; it is cleared on power off and after a
     * brew timer ends.
     */
    private String ssid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy, so events are received for the
        // fragment's whole life, including while its view is being rebuilt.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Kept only to pass to the share board in showShareBoard.
        bundle = savedInstanceState;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps after inflation must run in this order: initView finds the widgets, then
        // initData and initListener use them.
        view = inflater.inflate(R.layout.fragment_main_content, null);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
            initView(view);
            initData();
            initListener();
        }
        return view;
    }

    private void initView(View v) {
        mode_iv = (ImageView) v.findViewById(R.id.mode_iv);
        sleep_iv = (ImageView) v.findViewById(R.id.sleep_iv);
        steam_iv = (ImageView) v.findViewById(R.id.steam_iv);
        switch_iv = (ImageView) v.findViewById(R.id.switch_iv);
        kettle_state_iv = (ImageView) v.findViewById(R.id.kettle_state_iv);
        press_button_iv = (ImageView) v.findViewById(R.id.img);
        keepwarm_iv = (ImageView) v.findViewById(R.id.keepwarm_iv);
        brewtimer_iv = (ImageView) v.findViewById(R.id.brewtimer_iv);
        features_btn = (Button) v.findViewById(R.id.features_btn);
        setting_btn = (Button) v.findViewById(R.id.setting_btn);
        favourites_btn = (Button) v.findViewById(R.id.favourites_btn);
        share_btn = (Button) v.findViewById(R.id.share_btn);
        ltemperature_vsb = (VerticalSeekBar) v.findViewById(R.id.ltemperature_vsb);
        rtime_vsb = (VerticalSeekBar) v.findViewById(R.id.rtime_vsb);
        temperature_tv = (TextView) v.findViewById(R.id.temperature_tv);
        time_tv = (TextView) v.findViewById(R.id.time_tv);
        switch_tv = (TextView) v.findViewById(R.id.switch_tv);
        mode_name_tv = (TextView) v.findViewById(R.id.mode_name_tv);
        cups_tv = (TextView) v.findViewById(R.id.cups_tv);
        ml_tv = (TextView) v.findViewById(R.id.ml_tv);
        schedule_time_tv = (TextView) v.findViewById(R.id.schedule_time_tv);
        ssid_tv = (TextView) v.findViewById(R.id.ssid_tv);
        target_temp_tv = (TextView) v.findViewById(R.id.target_temp_tv);
        text_ll = (LinearLayout) v.findViewById(R.id.text_ll);
        unit_ll = (LinearLayout) v.findViewById(R.id.unit_ll);
        bg_ll = (LinearLayout) v.findViewById(R.id.bg_ll);
        wave_wlv = (WaveLoadingView) v.findViewById(R.id.wave_wlv);

        // The wave starts empty and calm; kettleWaterVolChange sets the real fill, and boiling
        // switches to faster movement with bubbles.
        wave_wlv.setProgressValue(0);

        wave_wlv.setAmplitudeRatio(2);
        wave_wlv.setBubbleStop(true);
        wave_wlv.setmSpeedY(3, 10, 5, true);

        // The press-button animation is loaded once here. kettleStatusHandler starts or stops this
        // same drawable, so its reference must not be replaced elsewhere.
        press_button_iv.setImageResource(R.anim.anim_list_press_button);
        pressButtonBtnAnim = (AnimationDrawable) press_button_iv.getDrawable();

        // Starts the five-second handler loop 1.5 s after the view is built. handleMessage ignores
        // the message code and always reschedules 1001, so each message sent into it keeps one
        // more periodic chain alive.
        Message kettleGuideMsg = mHandler.obtainMessage(20001);
        mHandler.sendMessageDelayed(kettleGuideMsg, 1500);

        //显示当前热水壶的ssid
        if (!TextUtils.isEmpty(KettleApp.Ssid) && ssid_tv != null) {
            // The displayed network name drops the "AK_" prefix; the same stripping is used for
            // the stored ssid and the server requests.
            ssid_tv.setText(KettleApp.Ssid.replace("AK_", ""));
        }
    }

    private void initData() {
        // Until a status arrives, every reading shows "--" and both sliders start at 0. The
        // temperature slider spans 0 to 100 and the time slider 0 to 360, with the time slider
        // locked against dragging.
        UIUtils.adapte4KDisplay(unit_ll, getActivity());
        UIUtils.adapteBg(bg_ll, getActivity());
        //将温度值显示到temperature_tv
        temperature_tv.setText(String.format(getString(R.string.main_temperaturec, "--")));
        time_tv.setText("--:--");
        features_btn.setBackgroundResource(R.drawable.liebiao);
        ltemperature_vsb.setMax(100);
        ltemperature_vsb.setProgress(0);
        rtime_vsb.setMax(360);
        rtime_vsb.setProgress(0);
        rtime_vsb.isStopDragging(true);
        // The slider progress is 0 here, so the wave takes the first colour in the table.
        wave_wlv.setWaveColor(Color.parseColor(bgTemColor[ltemperature_vsb.getProgress()]));
        wave_wlv.postInvalidate();

        // The seven-segment style font from the app assets is applied only to the switch status
        // label.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "digital-7.ttf");
        switch_tv.setTypeface(iconFont);
        mode_name_tv.setText(R.string.main_manual);
        temperature_tv.setText(String.format(getString(R.string.main_temperaturec, "--")));
        switch_iv.setBackgroundResource(R.drawable.power_button_off);

        kettleSwitchStates = getResources().getStringArray(R.array.kettle_switch_state);
        // Cached user info comes first because getGeneralData and several later requests depend on
        // it; the favourites list is only fetched when the user data is present.
        responseUserInfo = GetUserDataUtil.getUserInfo(getActivity());
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            GetUserDataUtil.getFavoritesList(responseUserInfo, getActivity());
        }
        ml_tv.setText(String.format(getString(R.string.main_ml, "--")));
        cups_tv.setText(String.format(getString(R.string.main_cup, "--")));
        /**初始化默认设备的通用设置api*/
        getGeneralData(ltemperature_vsb.getProgress());
    }




    /**获取Favorites数据*/
    private void getFavoritesIntentData() {
        // Reads the favourite placed in the hosting activity's intent by the favourites screen;
        // without it nothing changes.
        mFavoritesData = (FavoritesData) getActivity().getIntent().getSerializableExtra("favoritedata");
        if (mFavoritesData != null) {
            // Marking the slider as user-set keeps status updates from overwriting the favourite's
            // temperature, and makes the next switch tap boil to it.
            isTemperatureSliding = true;
            float temperatureProgress = Float.parseFloat(mFavoritesData.getTemperature());
            // A favourites switch of "0" means no brew timer, otherwise the stored brew time is
            // parsed as an integer and sent with the next boil.
            if (mFavoritesData.getFavouritesSwitch().equals("0")) {
                mBrewTime = 0;
            } else {
                mBrewTime = Integer.parseInt(mFavoritesData.getBrewTimer());
            }
            // The favourite stores Celsius; in Fahrenheit mode the value is converted with cTof
            // before it sets the slider and the label.
            if (temperatureUnitSwitch == 0) {
                ltemperature_vsb.setProgress((int) temperatureProgress);
                temperature_tv.setText(String.format(getString(R.string.main_temperaturec, (int) temperatureProgress)));
            } else {
                int temperatureProgressF = ValueChangeByUnitUtil.cTof((int) temperatureProgress);
                ltemperature_vsb.setProgress(temperatureProgressF);
                temperature_tv.setText(String.format(getString(R.string.main_temperaturef, temperatureProgressF)));
            }
            // Mode 1 is the favourite mode, sent as BOIL_MODE with the next boil; the two
            // KettleApp flags keep the favourite's name on screen when the status reports mode 1.
            BOIL_MODE = 1;
            mode_iv.setImageResource(R.drawable.favourites_new);
            mode_name_tv.setText(mFavoritesData.getName());
            KettleApp.isHaveFavoriteName = true;
            KettleApp.isHaveFavorite = true;
            BaseUtil.setViewVisibility(mode_iv, true);
        }
    }

    /****
     * 初始化通用设置api，获取通用设置数据
     */
    private void getGeneralData(int tempProgress) {
        // Without user data, nothing is loaded, and only the cup label is refreshed from the
        // current mCups.
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            mUserId = Integer.parseInt(responseUserInfo.getData().getUserId());
            mGeneral = GeneralDao.getInstance(getActivity()).getGeneral(mUserId);
            // A heat switch of "0" or an empty string turns keep warm off; any other value takes
            // the heat time, truncated to int.
            if (responseUserInfo.getData().getHeatSwitch().equals("0") || responseUserInfo.getData().getHeatSwitch().equals("")) {
                mKeepWarm = 0;//保温时间
                KettleApp.keepWarmTime = 0;//保温时间
            } else {
                mKeepWarm = new Double(responseUserInfo.getData().getHeatTime()).intValue();//保温时间
                KettleApp.keepWarmTime = new Double(responseUserInfo.getData().getHeatTime()).intValue();//保温时间
            }
            // Numeric settings arrive as strings and are parsed through Double then truncated, so
            // "95.0" becomes 95.
            mDefaultTemperature = new Double(responseUserInfo.getData().getTemperatureValue()).intValue();
            mDelayTime = new Double(responseUserInfo.getData().getBrewDelayTime()).intValue();
            mCapacity = new Double(responseUserInfo.getData().getCupValue()).intValue();
            // A zero cup size would make the cup division below fail, so it falls back to 30.
            if (mCapacity == 0) {
                mCapacity = 30;
            }

            // tempProgress is Celsius. In Celsius mode it is used directly on a 0 to 100 slider;
            // otherwise it is converted and shown on a 0 to 212 slider, and the default target is
            // converted too so comparisons stay in one unit.
            if (responseUserInfo.getData().getTemperatureUnit().equals("℃")) {
                temperatureUnitSwitch = 0;
                if (tempProgress > 0) {
                    temperature_tv.setText(String.format(getString(R.string.main_temperaturec, tempProgress)));
                }
                ltemperature_vsb.setMax(100);
                ltemperature_vsb.setProgress(tempProgress);
            } else {
                temperatureUnitSwitch = 1;
                int temperatureF = ValueChangeByUnitUtil.cTof(tempProgress);
                if (temperatureF > 0) {
                    temperature_tv.setText(String.format(getString(R.string.main_temperaturef, temperatureF)));
                }
                ltemperature_vsb.setMax(212);
                ltemperature_vsb.setProgress(temperatureF);
                mDefaultTemperature = (int) KettleVolUnitUtils.doC2F(mDefaultTemperature);
            }

            // Before any status arrives mWaterVol is 0, so this shows 0 and 0 cups. With 1000 ml
            // and a 250 ml cup the result would be 4 cups.
            if (responseUserInfo.getData().getVolumeUnit().equals("ml")) {
                volUnitSwitch = 0;
                ml_tv.setText(String.format(getActivity().getResources().getString(R.string.main_ml, "" + mWaterVol)));
                mCups = mWaterVol / mCapacity;
            } else {
                volUnitSwitch = 1;
                // In fluid ounces the cup size is converted as well. If the conversion truncates
                // to 0 it becomes 1, so the division never fails.
                mCapacity = (int) KettleVolUnitUtils.doMl2Fl_zo(mCapacity);
                int waterVolFl = ValueChangeByUnitUtil.mlTofl(mWaterVol);
                ml_tv.setText(String.format(getActivity().getResources().getString(R.string.main_fl, waterVolFl)));
                if (mCapacity == 0) {
                    mCapacity = 1;
                }
                mCups = waterVolFl / mCapacity;
            }
        }
        // Counts of 0 and 1 both use the singular cups string.
        cups_tv.setText(String.format(getString(mCups <= 1 ? R.string.main_cup : R.string.main_cups, mCups)));
    }


    /**
     * 第一次登陆，弹出引导页
     */
    private void showFirstLogin() {

        // The flag is stored per user id, so each account sees the guide once on this device; the
        // key is written right after the first show.
        boolean isFristLogin = SPUtil.getInstance().readBoolean("fristLogin" + mUserId);

        if (!isFristLogin) {
            // A new guide dialog is built on every call before the flag is written. It is shown
            // only while the activity is not finishing and the dialog is not already showing.
            myDialog = DialogUtil.kettleGuidePage(getActivity());

            if (!getActivity().isFinishing() && !myDialog.isShowing()) {
                myDialog.show();
            }
            SPUtil.getInstance().writeBoolean("fristLogin" + mUserId, true);
        }
    }

    private void initListener() {
        features_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both menu buttons assume the host is a BaseFragmentActivity; the first opens the
                // main menu and the second the secondary menu.
                BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                activity.showMenu();
            }
        });
        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                activity.showSecondaryMenu();
            }
        });

        //电源开关点击事件处理
        switch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap vibrates first, then acts on POWER_STATUS: off turns the kettle on,
                // idle tries to boil, boiling cancels, keeping warm either reheats or goes to
                // standby.
                LogHelper.i("test", "POWER_STATUS:" + POWER_STATUS);
                BaseUtil.getPhoneVibrator(getActivity());
                if (POWER_STATUS == 0) { //开机
                    AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
                } else if (POWER_STATUS == 1 && mDefaultTemperature > mCurrentWaterTemperature && !isTemperatureSliding) {
                    // An empty kettle is reported through the start-failure dialog with code 0. An
                    // uninitialised scale shows its own dialog inside kettleWeightUninitialized.
                    if (KettleApp.isKettleEmpty) {
                        KettleBoilStatusDialogUtil.getStartBoilFailedStatus(0, getActivity());
                    } else {
                        boolean isWeightUninitialized = kettleWeightUninitialized();
                        if (!isWeightUninitialized) {
                            // getJugWaterVol returns true when the current volume must not be
                            // boiled, and it shows its own message; only a false result continues
                            // to the boil.
                            boolean isForbidStartBoil = KettleBoilStatusDialogUtil.getJugWaterVol(mWaterVol, getActivity());
                            if (!isForbidStartBoil) {
                                // The target is kept in the display unit for the time estimate,
                                // while the kettle always gets Celsius. For example, a 212 °F
                                // default is sent as fToc(212).
                                mTargetBoilTemperature = mDefaultTemperature;
                                int targetBoilTemperatureC = 0;
                                if (temperatureUnitSwitch == 0) {
                                    targetBoilTemperatureC = mTargetBoilTemperature;
                                } else {
                                    targetBoilTemperatureC = ValueChangeByUnitUtil.fToc(mTargetBoilTemperature);
                                }
                                AcrossGetTool.getInstance().setStartBoil(setStartBoilHandler, BOIL_MODE, targetBoilTemperatureC, mKeepWarm, mBrewTime, mDelayTime);
                                // The switch animation starts before the reply arrives;
                                // setStartBoilHandler stops it and restores the on icon if the
                                // start fails.
                                switch_iv.setImageResource(R.drawable.anim_list_switch_btn);
                                switchBtnAnim = (AnimationDrawable) switch_iv.getDrawable();
                                if (switchBtnAnim != null && !switchBtnAnim.isRunning()) {
                                    switchBtnAnim.start();
                                }
                            }
                        }
                    }
                } else if (ltemperature_vsb.getProgress() > mCurrentWaterTemperature && ltemperature_vsb.getProgress() <= ltemperature_vsb.getMax() && POWER_STATUS == 1) {//点击弹出60度以上
                    if (KettleApp.isKettleEmpty) {
                        KettleBoilStatusDialogUtil.getStartBoilFailedStatus(0, getActivity());
                    } else {
                        boolean isWeightUninitialized = kettleWeightUninitialized();
                        if (!isWeightUninitialized) {
                            boolean isForbidStartBoil = KettleBoilStatusDialogUtil.getJugWaterVol(mWaterVol, getActivity());
                            if (!isForbidStartBoil) {
                                if (!isWeightUninitialized) {
                                    showCustomBove60();
                                }
                            }
                        }
                    }
                } else if (POWER_STATUS == 1 && mDefaultTemperature < mCurrentWaterTemperature && !isTemperatureSliding) {
                    DialogUtil.showSuccessedDialog(getActivity(), R.drawable.heating_cancelled, getString(R.string.main_dialog_heating_error));
                } else if (POWER_STATUS == 2) {
                    if (mUserId != mKettleUserId) {
                        DialogUtil.showTextTipsDialog(getActivity(), getString(R.string.main_dialog_cancel));
                    } else {
                        switch_iv.setImageResource(R.drawable.power_button_on);
                        switch_tv.setText(kettleSwitchStates[2]);
                        POWER_STATUS = 1;
                        ltemperature_vsb.isStopDragging(false);
                        rtime_vsb.isStopDragging(false);
                        rtime_vsb.setProgress(0);
                        AcrossGetTool.getInstance().setStopBoil(AcrossResponseHandlerUtil.getSetStopBoilHandler());
                    }
                } else if (POWER_STATUS == 3) {//关闭保温
                    if (isTemperatureSliding) {
                        mTargetBoilTemperature = ltemperature_vsb.getProgress();
                        // Water mass is taken from the volume at 1 g per ml, so 1500 ml gives 1.5
                        // kg.
                        float waterWeightKG = mWaterVol / 1000f;//重量
                        int tempIncreaseRequired = ValueChangeByUnitUtil.getWaterTempIncreaseRequired(mTargetBoilTemperature, mCurrentWaterTemperature, temperatureUnitSwitch);
                        int boilTime = TimeUtil.getBoilWaterTime(tempIncreaseRequired, waterWeightKG, mSHCWaterJPerK, mKettleInputPower);
                        time_tv.setText(TimeUtil.getTime(boilTime));
                        int targetBoilTemperatureC = temperatureUnitSwitch == 0 ? mTargetBoilTemperature : ValueChangeByUnitUtil.fToc(mTargetBoilTemperature);
                        AcrossGetTool.getInstance().setStartBoil(setStartBoilHandler, BOIL_MODE, targetBoilTemperatureC, mKeepWarm, mBrewTime, mDelayTime);
                    } else {
                        AcrossGetTool.getInstance().setKettleStandby(setKettleStandbyHandler);
                    }
                }
            }
        });
        favourites_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MenuItemActivity on its favourites page; a chosen favourite comes back
                // through the menu callback's case 2.
                Intent intent = new Intent(getActivity(), MenuItemActivity.class);
                intent.putExtra("menutype", "favorites");
                startActivity(intent);
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareBoard();
            }
        });

        //设置温度滑动条事件
        ltemperature_vsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is already in the display unit, so only the label format changes
                // between °C and °F.
                if (temperatureUnitSwitch == 0) {
                    temperature_tv.setText(String.format(getString(R.string.main_temperaturec, progress)));
                } else {
                    temperature_tv.setText(String.format(getString(R.string.main_temperaturef, progress)));
                }
                // The estimate is recomputed on every change, but it is only displayed while the
                // user is sliding and the kettle is idle.
                float waterWeightKG = mWaterVol / 1000f;//重量
                int tempIncreaseRequired = ValueChangeByUnitUtil.getWaterTempIncreaseRequired(progress, mCurrentWaterTemperature, temperatureUnitSwitch);
                int boilTime = TimeUtil.getBoilWaterTime(tempIncreaseRequired, waterWeightKG, mSHCWaterJPerK, mKettleInputPower);
                if (isTemperatureSliding && POWER_STATUS == 1) {
                    time_tv.setText(TimeUtil.getTime(boilTime));
                }
                LogHelper.i("-----onProgressChanged-----" + boilTime);
                // While the kettle is on and not empty, the slider cannot go below the current
                // water temperature. For example, dragging to 30 with water at 45 snaps back to
                // 45, and that second callback with progress 45 does not snap again.
                if (progress < mCurrentWaterTemperature && POWER_STATUS != 0 && !KettleApp.isKettleEmpty) {
                    ltemperature_vsb.setProgress(mCurrentWaterTemperature);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ltemperature_vsb.setOnSeekBarTrackingTouchListener(new VerticalSeekBar.OnSeekBarTrackingTouchListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                // The tracking flag is cleared only when a drag ends; the other effects of
                // touching the slider stay in place.
                if (isMarkTouchStart) {
                    isMarkTouchStart = false;
                }
            }


            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                // Touching the slider switches to manual mode. It clears the favourite and any
                // heat-cancelled state, hides the schedule and brew-timer indicators, and setMode
                // clears mBrewTime so the next boil has no brew timer.
                isMarkTouchStart = true;
                isTemperatureSliding = true;
                isHeatCacelled = false;
                KettleApp.isHaveFavorite = false;
                BOIL_MODE = 0;
                schedule_time_tv.setVisibility(View.GONE);
                brewtimer_iv.setVisibility(View.GONE);
                setMode(getString(R.string.main_manual));
                BaseUtil.setViewVisibility(mode_iv, false);
            }
        });

        // Tapping the unit area opens the general settings page, the same target used when keep
        // warm has no time set.
        unit_ll.setOnClickListener(goSettingListner);

        keepwarm_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtil.getPhoneVibrator(getActivity());
                // Every tap raises mBoilCount, which stops kettleHeatCompleted from running for
                // the current boil until a new boil resets the count.
                mBoilCount++;
                // While another user's boil is running (and the kettle is not already keeping
                // warm) the icon only shows a refusal message.
                if (KettleApp.isBoiling && POWER_STATUS != 3 && mUserId != mKettleUserId) {
                    DialogUtil.showTextTipsDialog(getActivity(), getString(R.string.main_dialog_cancel));
                } else {
                    if (!isPressKeepWarm) {
                        // Turning keep warm on needs water at 60 °C or more by the raw Celsius
                        // status, a non-empty kettle and a keep-warm time above 0. The icon turns
                        // coloured before the reply arrives.
                        if ((kettleStatus != null && kettleStatus.getCurrentWaterTemperature() >= 60 && !KettleApp.isKettleEmpty && mKeepWarm > 0)) {
                            AcrossGetTool.getInstance().setKeepWarm(setKeepWarmHandler, mKeepWarm);
                            keepwarm_iv.setImageResource(R.drawable.keep_warm_color);
                            isPressKeepWarm = true;
                        } else if (!KettleApp.isKettleEmpty && mKeepWarm == 0) {
                            Intent intent = new Intent(getActivity(), MenuItemActivity.class);
                            intent.putExtra("firstSetKeepWarm", "firstSetKeepWarm");
                            intent.putExtra("menutype", "general");
                            startActivity(intent);
                        }
                        mClickKeepWarmIv = true;
                    } else {
                        // Sending a keep-warm time of 0 turns keep warm off; the icon greys out
                        // straight away.
                        AcrossGetTool.getInstance().setKeepWarm(setKeepWarmHandler, 0);
                        keepwarm_iv.setImageResource(R.drawable.keep_warm_gray);
                        isPressKeepWarm = false;
                        mClickKeepWarmIv = false;
                    }
                }
            }
        });
    }


    private void showCustomBove60() {
        // The minimum target is 60 percent of the slider maximum: 60 of 100 in Celsius and 127.2
        // of 212 in Fahrenheit, so 127 °F is refused and 128 °F accepted.
        int boilTemp = ltemperature_vsb.getProgress();
        if (boilTemp < ltemperature_vsb.getMax() * 0.6) {

            // Below the minimum, only a dialog is shown. Its OK button moves the slider to 60 °C
            // or 140 °F, and the user has to tap the switch again to boil.
            myDialog = DialogUtil.showTextTipsDialog(getActivity(), getString(R.string.main_dialog_60_above), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = temperatureUnitSwitch == 0 ? 60 : 140;
                    ltemperature_vsb.setProgress(i);
                    isMarkTouchStart = true;
                    myDialog.dismiss();
                }
            });
        } else {
            // At or above the minimum, the screen enters the boiling state before the reply
            // arrives. Both sliders lock, the wave speeds up with bubbles and the time estimate is
            // shown; setStartBoilHandler moves POWER_STATUS back to 1 if the start fails.
            isMarkTouchStart = true;
            switch_tv.setText(kettleSwitchStates[0]);
            POWER_STATUS = 2;
            ltemperature_vsb.isStopDragging(true);
            isTimeMaxNoChange = true;
            rtime_vsb.isStopDragging(true);
            wave_wlv.setAmplitudeRatio(2);
            wave_wlv.setBubbleStop(false);
            wave_wlv.setmSpeedY(3, 50, 8, true);
            mTargetBoilTemperature = ltemperature_vsb.getProgress();
            float waterWeightKG = mWaterVol / 1000f;//重量
            int tempIncreaseRequired = ValueChangeByUnitUtil.getWaterTempIncreaseRequired(mTargetBoilTemperature, mCurrentWaterTemperature, temperatureUnitSwitch);
            int boilTime = TimeUtil.getBoilWaterTime(tempIncreaseRequired, waterWeightKG, mSHCWaterJPerK, mKettleInputPower);
            time_tv.setText(TimeUtil.getTime(boilTime));
            // The slider value is converted to Celsius only for the command, so 194 °F is sent as
            // fToc(194).
            int i = temperatureUnitSwitch == 0 ? mTargetBoilTemperature : ValueChangeByUnitUtil.fToc(mTargetBoilTemperature);
            AcrossGetTool.getInstance().setStartBoil(setStartBoilHandler, BOIL_MODE, i, mKeepWarm, mBrewTime, mDelayTime);
        }
    }


    private void addifttt() {
        // Without user data there is no user id or token for the request, so nothing is sent.
        if (responseUserInfo == null || responseUserInfo.getData() == null) {
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        String serialNumber = KettleApp.getDeviceBean().getDeviceId();
        paramMap.put("userId", responseUserInfo.getData().getUserId());
        paramMap.put("serialNumber", serialNumber);
        paramMap.put("macAddress", app.getKettleInfo().getMacAddress());
        paramMap.put("ssid", KettleApp.Ssid.replace("AK_", ""));
        // Power is sent in kilowatts, e.g. a TimeUtil.getKettlePower() of 2400 is sent as "2.4".
        paramMap.put("power", TimeUtil.getKettlePower() / 1000f + "");
        paramMap.put("type", "1");
        paramMap.put("token", responseUserInfo.getData().getToken());
        // The reply is parsed by addEnergyRecordHandler, the same handler used for energy records.
        HttpUtil.post("https://service.example/v3/api/app/addifttt", paramMap, addEnergyRecordHandler);
    }


    public void showShareBoard() {
        // Storage permission is requested with request code 100 and an empty rationale; the board
        // is then built and shown in the same call.
        EasyPermissions.requestPermissions(getActivity(), "", 100, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The board is created once and reused; later calls only update its content.
        if (shareBoard == null && !getActivity().isFinishing()) {
            shareBoard = new CustomShareBoard(getActivity());
        }
        // The share text is stored per user id; a missing or empty value falls back to the default
        // share string.
        String msg = SPUtil.getInstance().readString("shareMessage" + mUserId);
        if (msg == null || "".equals(msg)) {
            msg = getString(R.string.share_default_msg);
        }

        shareBoard.setShareContent(null, msg, getString(R.string.app_name), bundle, null);
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    private boolean hasReadExternalStorage = false;



    /**
     * The application singleton is captured when the fragment is constructed and used for the
     * kettle's MAC and serial number.
     */
    KettleApp app = KettleApp.getInstance();

    /**
     * Parses replies from both server posts. The "data" field is AES-decrypted with the key from
     * MD5.getMD5Key and mapped to ResponseUserInfo. A status of "200" is only logged; parse errors
     * are printed, and failures are ignored.
     */
    TextHttpResponseHandler addEnergyRecordHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            ResponseUserInfo responseUserInfo = null;
            try {
                JSONObject object = new JSONObject(response);
                String data = object.getString("data");
                String json = AES.Decrypt(data, MD5.getMD5Key());
                responseUserInfo = JsonUtil.fromJson(json, ResponseUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseUserInfo != null) {
                if (!TextUtils.isEmpty(responseUserInfo.getStatus()) && "200".equals(responseUserInfo.getStatus())) {
                    LogHelper.i("添加烧水时间成功---------\nserialNumber: " + app.getKettleInfo().getSerialNumber());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };


    //开机接口
    AcrossResponseHandler setKettleOnHandler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBytes, Object t, List backupBeanList) {
            // After onDestroy the reply is dropped, so no view is touched.
            if (isDestroy) {
                return;
            }
            // Only the success code moves the screen to idle; any other code leaves POWER_STATUS
            // at 0.
            if (statusCode == STARTBOIL_WATER_SUCCESS) {
                switch_iv.setImageResource(R.drawable.power_button_on);
                switch_tv.setText(kettleSwitchStates[2]);
                POWER_STATUS = 1;
            }
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            // On failure, the power-on request is retried every 5 s while the fragment is alive;
            // the isDestroy check inside the runnable ends the chain after destruction.
            if (isDestroy || mHandler == null) {
                return;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroy) {
                        AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
                    }
                }
            }, 5 * 1000);
        }
    };

    //设备状态接口
    AcrossResponseHandler<KettleStatus> kettleStatusHandler = new AcrossResponseHandler<KettleStatus>() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBytes, KettleStatus status, List<KettleStatus> backupBeanList) {
            LogHelper.i("================查询设备状态成功==============");
            if (isDestroy) {
                return;
            }
            // The brew-timer icon and the schedule time share space: when the brew icon is visible
            // the schedule time is hidden, otherwise a visible schedule time hides the brew icon.
            if (brewtimer_iv.getVisibility() == View.VISIBLE) {
                schedule_time_tv.setVisibility(View.GONE);
            } else if (schedule_time_tv.getVisibility() == View.VISIBLE) {
                brewtimer_iv.setVisibility(View.GONE);
            }
            String sn = SPUtil.getInstance().readString(KettleApp.getDeviceBean().getDeviceId());
            LogHelper.i("serialNumber: " + sn);
            // The current network name, without its "AK_" prefix, is saved in preferences on every
            // status.
            if (KettleApp.Ssid != null) {
                SPUtil.getInstance().initSharedPreferences(getActivity()).writeString("ssid", KettleApp.Ssid.replace("AK_", ""));
            }
            // Any status reply marks the kettle online, so the offline reset in handleMessage
            // stops applying.
            KettleApp.isKettleOffline = false;
            kettleStatus = status;

            if (kettleStatus != null) {
                // The kettle's user id must parse as an integer; it decides who may cancel the
                // boil and whether schedules belong to this user.
                mKettleUserId = Integer.parseInt(kettleStatus.getUserId());
                // Status 2 shows the press-button and sleep animations, and any other status hides
                // them. The isRunning checks keep repeated polls from restarting them.
                if (kettleStatus.getKettleStatus() == 2) {
                    if (pressButtonBtnAnim != null) {
                        if (!pressButtonBtnAnim.isRunning()) {
                            press_button_iv.setVisibility(View.VISIBLE);
                            pressButtonBtnAnim.start();
                            SteamAnimationUtil.steamAnimation(true, sleep_iv);
                        }
                    }
                } else {
                    if (pressButtonBtnAnim != null && pressButtonBtnAnim.isRunning()) {
                        pressButtonBtnAnim.stop();
                        press_button_iv.setVisibility(View.GONE);
                        SteamAnimationUtil.steamAnimation(false, sleep_iv);
                    }
                }

                // The shared event is posted twice with different codes. The first carries the raw
                // status, which onEventMainThread compares with the previous KETTLE_STATUS to
                // detect completion. The second carries 3741968, which it answers by reloading
                // unit settings. Both posts precede getKettleStatus, which updates KETTLE_STATUS.
                KettleStatusEvent.getInstance().setMsg(kettleStatus.getKettleStatus());
                EventBus.getDefault().post(KettleStatusEvent.getInstance());
                KettleStatusEvent.getInstance().setMsg(3741968);
                EventBus.getDefault().post(KettleStatusEvent.getInstance());
                getKettleStatus(kettleStatus.getKettleStatus());
                // The boil mode is only applied while boiling or keeping warm, and only when the
                // completion has not been handled yet or an ssid came with the menu intent.
                if ((POWER_STATUS == 2) || (POWER_STATUS == 3)) {
                    if (mBoilCount == 0 || !TextUtils.isEmpty(ssid)) {
                        getBoilMode(kettleStatus.getBoilMode());
                    }
                }

                /**刷新界面数据*/
                updateView();
                keepWarmIconShow();
                mTurnOnDialogCount++;
                scheduleTimeShow();
            }
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        }
    };

    AcrossResponseHandler setKettleStandbyHandler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBytes, Object t, List backupBeanList) {
            // On success the screen shows off, the time bar maximum drops to 0 (which stops
            // updateView from moving it), and every completion, keep-warm and brew notification is
            // called with a zero time and a false flag.
            if (statusCode == STARTBOIL_WATER_SUCCESS) {
                POWER_STATUS = 0;
                switch_iv.setImageResource(R.drawable.power_button_off);
                switch_tv.setText(kettleSwitchStates[3]);
                rtime_vsb.setMax(0);
                rtime_vsb.setProgress(0);
                isTemperatureSliding = false;
                SendNotificationUtil.sendHeatingCompletedNotification(getActivity(), 0, false);
                SendNotificationUtil.sendKeepWarmNotification(getActivity(), 0, false);
                SendNotificationUtil.sendBrewTimerNotification(getActivity(), 0, false);
                SendNotificationUtil.sendHeatingCompletedAllNotification(getActivity(), 0, false);
                SendNotificationUtil.sendHeatingCompletedAndKeepWarmNotification(getActivity(), 0, false);
                SendNotificationUtil.sendHeatingCompletedAndBrewTimerNotification(getActivity(), 0, false);
                BaseUtil.setViewVisibility(mode_iv, false);
            }
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {

        }
    };


    AcrossResponseHandler setStartBoilHandler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBytes, Object t, List backupBeanList) {
            if (isDestroy) {
                return;
            }
            // Any code other than success is shown through the start-failure dialog for that code.
            // The screen returns to idle, the completion guard resets and the switch animation
            // gives way to the on icon.
            if (statusCode != STARTBOIL_WATER_SUCCESS) {
                KettleBoilStatusDialogUtil.getStartBoilFailedStatus(statusCode, getActivity());
                POWER_STATUS = 1;
                isHeatCacelled = false;
                mBoilCount = 0;
                if (switchBtnAnim != null && switchBtnAnim.isRunning()) {
                    switchBtnAnim.stop();
                    switch_iv.setImageResource(R.drawable.power_button_on);
                }
            } else {
                // A successful start resets all one-shot guards, so the first status 4 that
                // follows sets up the time bar, notifications and energy record again.
                mBoilCount = 0;
                mSetTimeSeekbarMaxCount = 0;
                mKeepWarmCount = 0;
                mBrewtimeCount = 0;
                KettleApp.isHaveFavorite = false;
                POWER_STATUS = 2;
            }
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            if (isDestroy) {
                return;
            }
            // A network failure on start also returns to idle, undoing the boiling state set in
            // advance by showCustomBove60.
            POWER_STATUS = 1;
            if (switchBtnAnim != null && switchBtnAnim.isRunning()) {
                switchBtnAnim.stop();
                switch_iv.setImageResource(R.drawable.power_button_on);
            }
        }
    };

    AcrossResponseHandler setKeepWarmHandler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBytes, Object t, List backupBeanList) {
            LogHelper.i("---设置保温成功状态码---" + statusCode);
            if (isDestroy) {
                return;
            }
            // Once keep warm is accepted, the slider goes back to following the water temperature.
            if (statusCode == STARTBOIL_WATER_SUCCESS) {
                isTemperatureSliding = false;

            }
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            LogHelper.i("---设置保温失败状态码---" + statusCode);
        }
    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the loop after onDestroy: returning here skips the resend below, so no further
            // ticks are queued.
            if (isDestroy) {
                return;
            }
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            //判断侧滑界面是否是显示状态
            boolean isShowing = activity.getSlidingMenu().isMenuShowing();
            if (!isShowing) {
                //First Login
                showFirstLogin();
            } else {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
            // Reschedules itself, giving a tick every five seconds for as long as the fragment
            // lives.
            mHandler.sendEmptyMessageDelayed(1001, 5 * 1000);


            // When the kettle is marked offline, the screen is reset to the off state on each
            // tick: power state 0, sliders at 0, readings as "--", manual mode, and steam,
            // keep-warm and schedule indicators hidden.
            if (KettleApp.isKettleOffline) {
                POWER_STATUS = 0;
                int kettleResId = R.drawable.control_panel;
                int switchBtnResId = R.drawable.power_button_off;
                isTemperatureSliding = false;
                kettle_state_iv.setImageResource(kettleResId);
                switch_iv.setImageResource(switchBtnResId);
                switch_tv.setText(kettleSwitchStates[3]);
                rtime_vsb.setProgress(0);
                ltemperature_vsb.setProgress(0);
                mBoilCount = 0;
                mKeepWarmCount = 0;
                //将温度值显示到temperature
                temperature_tv.setText(String.format(getString(temperatureUnitSwitch == 0 ? R.string.main_temperaturec : R.string.main_temperaturef, "--")));
                ml_tv.setText(String.format(getActivity().getResources().getString(volUnitSwitch == 0 ? R.string.main_ml : R.string.main_fl, "--")));
                cups_tv.setText(String.format(getActivity().getResources().getString(R.string.main_cup, "--")));
                time_tv.setText("--:--");
                setMode(getString(R.string.main_manual));
                SteamAnimationUtil.steamAnimation(false, steam_iv);//关闭蒸汽
                keepwarm_iv.setVisibility(View.GONE);
                schedule_time_tv.setVisibility(View.GONE);
                BaseUtil.setViewVisibility(mode_iv, false);
            }
        }
    };

    private View.OnClickListener goSettingListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), MenuItemActivity.class);
            intent.putExtra("menutype", "general");
            startActivity(intent);
        }
    };

    /**
     * Lets the hosting activity forward menu selections to this fragment; ids 1 and 2 are handled.
     */
    public MenuCallBack getMenuCallBack() {
        return callBack;
    }

    private MenuCallBack callBack = new MenuCallBack() {

        @Override
        public void onMenuClick(int id) {

            switch (id) {
                /*菜单更新通用模块数据*/
                case 1:
                    // A non-empty ssid in the intent raises mBoilCount, which holds back
                    // kettleHeatCompleted, and also blocks the refresh below.
                    ssid = getActivity().getIntent().getStringExtra("ssid");
                    if (!TextUtils.isEmpty(ssid)) {
                        mBoilCount++;
                    }
                    // The refresh is posted to the handler rather than run inline. It applies only
                    // when a status exists and the kettle is neither empty nor boiling: it reloads
                    // settings with the current Celsius temperature, switches to manual and puts
                    // the slider back on the water temperature.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (kettleStatus != null && !KettleApp.isKettleEmpty && !KettleApp.isBoiling && TextUtils.isEmpty(ssid)) {
                                getGeneralData(kettleStatus.getCurrentWaterTemperature());
                                BOIL_MODE = 0;
                                setMode(getString(R.string.main_manual));
                                isTemperatureSliding = false;
                                ltemperature_vsb.setProgress(mCurrentWaterTemperature);
                            }
                        }
                    });
                    break;

                /*菜单更新喜爱模块数据*/
                case 2:
                    // A favourite chosen from the menu is read from the intent; the extra tick 4 s
                    // later adds one more handler chain.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFavoritesIntentData();
                            mHandler.sendEmptyMessageDelayed(1001, 4 * 1000);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        // Runs before super.onStart, calling every notification helper with a zero time and a
        // false flag, as the standby and cancel paths do.
        sendHeatingNotification();
        super.onStart();
    }

    private void sendHeatingNotification() {
        SendNotificationUtil.sendHeatingCompletedNotification(getActivity(), 0, false);
        SendNotificationUtil.sendKeepWarmNotification(getActivity(), 0, false);
        SendNotificationUtil.sendBrewTimerNotification(getActivity(), 0, false);
        SendNotificationUtil.sendHeatingCompletedAllNotification(getActivity(), 0, false);
        SendNotificationUtil.sendHeatingCompletedAndKeepWarmNotification(getActivity(), 0, false);
        SendNotificationUtil.sendHeatingCompletedAndBrewTimerNotification(getActivity(), 0, false);
    }

    /**
     * Reports the estimated boil time as totalUsageTime. It reads responseUserInfo without a null
     * check, so the caller in getKettleStatus only calls it when user data is present and this
     * user owns the boil.
     */
    private void addEnergyRecord(int boilTime) {
        HashMap<String, String> paramMap = new HashMap<>();
        String serialNumber = KettleApp.getDeviceBean().getDeviceId();
        paramMap.put("userId", responseUserInfo.getData().getUserId());
        paramMap.put("serialNumber", serialNumber);
        paramMap.put("macAddress", app.getKettleInfo().getMacAddress());
        paramMap.put("SSID", KettleApp.Ssid.replace("AK_", ""));
        paramMap.put("power", TimeUtil.getKettlePower() / 1000f + "");
        paramMap.put("totalUsageTime", boilTime + "");
        paramMap.put("token", responseUserInfo.getData().getToken());
        HttpUtil.post("https://service.example/v3/api/app/addEnergyRecord", paramMap, addEnergyRecordHandler);
    }

    //修改当前水温颜色
    private void changeWaterColorByTemperature() {
        // Uses the raw Celsius reading, whatever the display unit. Index temperature minus one is
        // searched, so 80 °C uses bgTemColor[79], and 20 to 30 °C (indices 19 to 29) are forced to
        // plain blue. A temperature of 0 or one beyond the table leaves the colour unchanged.
        if (kettleStatus == null) {
            return;
        }
        int temperatureProgress = kettleStatus.getCurrentWaterTemperature();
        for (int i = 0; i < bgTemColor.length; i++) {
            if (i == temperatureProgress - 1) {
                if (19 <= i && i <= 29) {
                    wave_wlv.setWaveColor(Color.BLUE);
                } else {
                    wave_wlv.setWaveColor(Color.parseColor(bgTemColor[i]));
                }
                wave_wlv.postInvalidate();
            }
        }
    }


    /**
     * Manual-mode form: besides the label it hides the mode icon and clears mBrewTime, so the next
     * boil is sent without a brew timer.
     */
    private void setMode(String str) {
        mode_name_tv.setText(str);
        BaseUtil.setViewVisibility(mode_iv, false);
        mBrewTime = 0;
    }

    /**
     * Mode-specific form: sets the label and icon only, leaving the icon's visibility and
     * mBrewTime untouched.
     */
    private void setMode(int resStr, int resId) {
        mode_name_tv.setText(resStr);
        mode_iv.setImageResource(resId);
    }


    @Override
    public void onResume() {
        // Clearing isDestroy re-enables the callbacks, then a status request is sent. If the
        // screen still thinks the kettle is off, a power-on request is sent too.
        isDestroy = false;
        AcrossGetTool.getInstance().getStatus(kettleStatusHandler);
        if (POWER_STATUS == 0) {
            AcrossGetTool.getInstance().setKettleOn(setKettleOnHandler);
        }
        LogHelper.i("----onResume()---");
        // Refreshes the network name in case it changed while the fragment was paused.
        if (!TextUtils.isEmpty(KettleApp.Ssid) && ssid_tv != null) {
            ssid_tv.setText(KettleApp.Ssid.replace("AK_", ""));
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // isDestroy is set before anything else so in-flight callbacks and delayed runnables
        // return early. With mHandler set to null, code that checks it stops scheduling retries.
        isDestroy = true;

        mHandler = null;
        // The dialog is only dismissed here when the activity itself is finishing; onPause already
        // dismisses it otherwise.
        if (getActivity().isFinishing() && myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }


    private void scheduleTimeShow() {
        // The schedule time is kept in preferences as minutes of the day, under a key that ends
        // with the kettle's MAC address.
        String serialNumber = KettleApp.getInstance().getKettleInfo().getMacAddress();
        String timeMin = SPUtil.getInstance().initSharedPreferences(getActivity()).readString("scheduletime" + serialNumber);
        if (!TextUtils.isEmpty(timeMin)) {
            // The stored minutes are shifted by TimeUtil.getTimeDifferenceWithChina() and wrapped
            // into 0 to 1439. For example, 480 with a difference of 600 gives (480 - 600 + 1440) %
            // 1440 = 1320, which is hour 1320 / 60 = 22 and minute 0.
            timeMin = ((Integer.valueOf(timeMin) - TimeUtil.getTimeDifferenceWithChina() + 1440) % 1440) + "";
            LogHelper.i("==预约时间==" + TimeUtil.compareCurrentTime((Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60)));
            // A true result is the schedule-pending branch; the else branch is the expired case,
            // as the code's own marker says.
            if (TimeUtil.compareCurrentTime((Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60))) {
                // A pending schedule on an idle kettle with no keep-warm or brew time is only
                // examined when a schedule or baby-bottle schedule is active. If the kettle is
                // empty, the matching failure dialog is shown and the schedule is turned off on
                // the server if this user owns it.
                if (POWER_STATUS == 1 && kettleStatus.getKeepWarmTime() == 0 && kettleStatus.getBrewTime() == 0) {
                    if (!KettleApp.isSchedule && !KettleApp.isBabyBottle) {
                        return;
                    }
                    if (KettleApp.isKettleEmpty) {
                        if (KettleApp.isSchedule) {
                            KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.main_schedule_cancel), getString(R.string.main_kettle_remove), getString(R.string.main_dialog_done), null);
                        }
                        if (KettleApp.isBabyBottle) {
                            KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.dialog_babybottle_cancel), getString(R.string.main_kettle_remove), getString(R.string.main_dialog_done), null);
                        }

                        if (isScheduleBoiling || isBabybottleBoiling) {
                            if (responseUserInfo != null && responseUserInfo.getData() != null) {
                                SetScheduleOffUtil.setScheduleOff(responseUserInfo.getData().getUserId(), responseUserInfo.getData().getToken(),
                                        responseUserInfo.getData().getFirstName(), responseUserInfo.getData().getAccount());
                            }
                            cancelScheduleNotification();
                        }
                    }
                }
            } else {//过期

                // Once the time has passed, the shared schedule status resets to 0 whenever a
                // schedule or baby-bottle flag is set.
                if (!KettleApp.isSchedule) {
                    if (KettleApp.isBabyBottle) {
                        BaseFragment.mKettleScheduleStatus = 0;
                    }
                } else {
                    BaseFragment.mKettleScheduleStatus = 0;
                }

                LogHelper.i("预约时间已过======" + !isBoiling + "===" + mBoilCount + "====" + kettleStatus.getBrewTime() + "===" + KettleApp.isSchedule);
                // If nothing is boiling, no brew timer was started and the status has no keep-warm
                // or brew time, the expired schedule ends. The screen returns to manual and
                // mBoilCount is raised; a notification is set when the schedule was not this
                // user's; both flags clear.
                if (!KettleApp.isBoiling && mBrewtimeCount == 0 && kettleStatus.getKeepWarmTime() == 0 && kettleStatus.getBrewTime() == 0 && (KettleApp.isSchedule || KettleApp.isBabyBottle)) {
                    setMode(getString(R.string.main_manual));
                    BOIL_MODE = 0;
                    mBoilCount++;
                    if (KettleApp.isSchedule && !isScheduleBoiling) {
                        TimeUtil.setScheduleBoilNotification(getActivity(), (Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60), true, false, false);
                    }
                    if (KettleApp.isBabyBottle && !isBabybottleBoiling) {
                        TimeUtil.setScheduleBoilNotification(getActivity(), (Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60), false, true, false);
                    }
                    KettleApp.isSchedule = false;
                    KettleApp.isBabyBottle = false;
                }
                schedule_time_tv.setVisibility(View.GONE);

                // On idle or keep warm after a scheduled boil with a brew time, the brew icon
                // replaces the schedule time.
                if (POWER_STATUS == 1 || POWER_STATUS == 3) {
                    if ((mBoilCount != 0 && kettleStatus.getBrewTime() > 0) && KettleApp.isSchedule) {
                        brewtimer_iv.setVisibility(View.VISIBLE);
                        schedule_time_tv.setVisibility(View.GONE);
                    }
                    // Once the kettle is lifted, the brew timer runs for the delay plus the brew
                    // minutes, in seconds. For example, a delay of 30 and a brew of 3 gives 30 +
                    // 180 = 210 s, and the runnable resets to manual after 210000 ms.
                    // mBrewtimeCount keeps this from being set twice.
                    if (KettleApp.isKettleEmpty && KettleApp.isSchedule && mBoilCount != 0 && kettleStatus.getBrewTime() > 0 && mBrewtimeCount == 0) {
                        SendNotificationUtil.sendBrewTimerNotification(getActivity(), (kettleStatus.getDelayBrewTime() + kettleStatus.getBrewTime() * 60), true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroy) {
                                    return;
                                }
                                brewtimer_iv.setVisibility(View.INVISIBLE);
                                setMode(getString(R.string.main_manual));
                                BOIL_MODE = 0;
                                KettleApp.isSchedule = false;
                                KettleApp.isBabyBottle = false;
                            }
                        }, (kettleStatus.getDelayBrewTime() + kettleStatus.getBrewTime() * 60) * 1000);
                        LogHelper.i("设置冲泡时间。。。。");
                        mBrewtimeCount++;
                        mKettleBrewTimer = 0;
                    }
                }
            }
        } else {
            // With no stored schedule time, the schedule is fetched from the server whenever user
            // data is available.
            schedule_time_tv.setVisibility(View.GONE);
            if (responseUserInfo != null && responseUserInfo.getData() != null) {
                GetScheduleInfoUtil.getScheduleInfo(KettleApp.getInstance().getKettleInfo().getMacAddress(), responseUserInfo.getData().getUserId(), responseUserInfo.getData().getToken(), getActivity());
            }
        }
    }

    /**
     * 保温图标显示
     */
    private void keepWarmIconShow() {
        // The icon shows only when the raw reading is at least 60 °C, the kettle is not empty and
        // the status is not 2.
        if (kettleStatus != null && kettleStatus.getCurrentWaterTemperature() >= 60 && !KettleApp.isKettleEmpty && kettleStatus.getKettleStatus() != 2) {
            keepwarm_iv.setVisibility(View.VISIBLE);
        } else {
            keepwarm_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 更新视图
     */
    private void updateView() {

        // Unless the user is sliding, the kettle is off or empty, the slider follows the water
        // temperature converted to the display unit. The value is also published on KettleApp for
        // other screens.
        if (!isTemperatureSliding && POWER_STATUS != 0 && !KettleApp.isKettleEmpty) {
            mCurrentWaterTemperature = temperatureUnitSwitch == 0 ? kettleStatus.getCurrentWaterTemperature() : ValueChangeByUnitUtil.cTof(kettleStatus.getCurrentWaterTemperature());//当前水温
            ltemperature_vsb.setProgress(mCurrentWaterTemperature);
            KettleApp.currentWaterTemperature = mCurrentWaterTemperature;//当前设备水温
        }
        // Before the boil reports boiling, the time bar is updated only while a maximum is set (it
        // is 0 after standby or cancel). Progress is the maximum minus the remaining estimate, so
        // a maximum of 300 with 120 left gives 180.
        if (mTargetBoilTemperature >= mCurrentWaterTemperature && !isBoiling && !isTemperatureSliding && POWER_STATUS != 0 && !isHeatCacelled && rtime_vsb.getMax() != 0 && !KettleApp.isKettleEmpty) {
            ltemperature_vsb.setProgress(mCurrentWaterTemperature);
            float waterWeightKG = mWaterVol / 1000f;//重量
            int tempIncreaseRequired = ValueChangeByUnitUtil.getWaterTempIncreaseRequired(mTargetBoilTemperature, mCurrentWaterTemperature, temperatureUnitSwitch);
            int boilTime = TimeUtil.getBoilWaterTime(tempIncreaseRequired, waterWeightKG, mSHCWaterJPerK, mKettleInputPower);
            time_tv.setText(TimeUtil.getTime(boilTime));
            rtime_vsb.setProgress(rtime_vsb.getMax() - boilTime);
        }
        // During boiling the same estimate is recalculated from the latest temperature, so the bar
        // fills as the water heats.
        if ((isBoiling) && !isTemperatureSliding && POWER_STATUS != 0 && !isHeatCacelled && rtime_vsb.getMax() != 0) {
            float waterWeightKG = mWaterVol / 1000f;//重量
            int tempIncreaseRequired = ValueChangeByUnitUtil.getWaterTempIncreaseRequired(mTargetBoilTemperature, mCurrentWaterTemperature, temperatureUnitSwitch);
            int boilTime = TimeUtil.getBoilWaterTime(tempIncreaseRequired, waterWeightKG, mSHCWaterJPerK, mKettleInputPower);
            time_tv.setText(TimeUtil.getTime(boilTime));
            rtime_vsb.setProgress(rtime_vsb.getMax() - boilTime);
            LogHelper.i("====烧水过程中=====");
        }
        // Keep warm has just ended when the reported keep-warm time is 0 while the icon is still
        // active. mKeepWarmCount makes this run once: it shows the timer-completed dialog and
        // notifies if backgrounded under a schedule. Without a brew timer (or for a baby bottle)
        // it returns to manual; an emptied kettle under a schedule cancels the schedule instead.
        int keepWarmTime = kettleStatus.getKeepWarmTime();
        if ((mKeepWarmCount == 0) && (keepWarmTime == 0) && isPressKeepWarm) {
            mKeepWarmCount++;
            if (!KettleApp.isKettleEmpty) {
                KettleBoilStatusDialogUtil.showTimerCompletedDialog(getActivity());
                if (KettleApp.isInBackground && (KettleApp.isBabyBottle || KettleApp.isSchedule)) {
                    SendNotificationUtil.sendKeepWarmNotification(getActivity(), 1, true);
                }
                if ((kettleStatus.getBrewTime() == 0) || KettleApp.isBabyBottle) {
                    setMode(getString(R.string.main_manual));
                    BOIL_MODE = 0;
                }
            } else if (KettleApp.isKettleEmpty && (KettleApp.isSchedule || KettleApp.isBabyBottle)) {
                scheduleCancelShow();
            }
            // After keep warm ends, the screen returns to idle and the icon flag clears so the
            // next poll does not repeat this.
            switch_tv.setText(kettleSwitchStates[2]);
            POWER_STATUS = 1;
            switch_iv.setImageResource(R.drawable.power_button_off);
            if (kettleStatus.getBrewTime() == 0) {
                setMode(getString(R.string.main_manual));
                BOIL_MODE = 0;
            }
            isPressKeepWarm = false;
        }
        // Runs on every status, after the temperature fields above are updated.
        changeWaterColorByTemperature();
        kettleWaterVolChange();
        babybottleCoolingTimeChange();
    }

    private void kettleWaterVolChange() {

        // The volume is read even while off, but the labels and wave only change while the kettle
        // is on.
        mWaterVol = kettleStatus.getWaterML();// 当前机器水量
        if (POWER_STATUS != 0) {
            // Fill percentage against the 1700 ml full scale. 91 to 94 drop by 15 and 95 or more
            // by 10, so 1600 ml gives 94 - 15 = 79 and 1700 ml gives 100 - 10 = 90.
            int waterVolPercent = (int) (((float) mWaterVol / (float) mKettleWaterMaxVolml) * 100);
            int waterVolFl = 0;
            if (volUnitSwitch == 0) {
                ml_tv.setText(String.format(getActivity().getResources().getString(R.string.main_ml, "" + mWaterVol)));
                // mCapacity is already in the chosen unit and is never 0 after the settings
                // loaders, so the integer division is defined. With 750 ml and 250 ml cups it
                // gives 3.
                mCups = mWaterVol / mCapacity;
            } else {
                waterVolFl = ValueChangeByUnitUtil.mlTofl(mWaterVol);
                ml_tv.setText(String.format(getActivity().getResources().getString(R.string.main_fl, "" + waterVolFl)));
                mCups = waterVolFl / mCapacity;
            }

            cups_tv.setText(String.format(getActivity().getResources().getString(mCups <= 1 ? R.string.main_cup : R.string.main_cups, "" + mCups)));
            // Kept for updateKettleUnitData, which redraws the labels after a unit change using
            // this value.
            mBeforeWaterVol = mWaterVol;

            if (90 < waterVolPercent && waterVolPercent < 95) {
                waterVolPercent -= 15;
            } else if (95 <= waterVolPercent) {
                waterVolPercent -= 10;
            }

            wave_wlv.setProgressValue(waterVolPercent);
        }
    }

    private void scheduleCancelShow() {
        // Same minute shift and wrap as scheduleTimeShow. Only a schedule whose time has not
        // passed is cancelled: the failure dialogs are shown, the schedule is turned off on the
        // server when this user owns it, and its notifications are cleared.
        String serialNumber = KettleApp.getInstance().getKettleInfo().getMacAddress();
        String timeMin = SPUtil.getInstance().initSharedPreferences(getActivity()).readString("scheduletime" + serialNumber);
        if (!TextUtils.isEmpty(timeMin)) {
            timeMin = ((Integer.valueOf(timeMin) - TimeUtil.getTimeDifferenceWithChina() + 1440) % 1440) + "";
            if (TimeUtil.compareCurrentTime((Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60))) {
                if (KettleApp.isSchedule) {
                    KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.main_schedule_cancel), getString(R.string.main_kettle_remove), getString(R.string.main_dialog_done), null);
                }
                if (KettleApp.isBabyBottle) {
                    KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.dialog_babybottle_cancel), getString(R.string.main_kettle_remove), getString(R.string.main_dialog_done), null);
                }
                if ((isScheduleBoiling || isBabybottleBoiling) && (responseUserInfo != null) && (responseUserInfo.getData() != null)) {
                    SetScheduleOffUtil.setScheduleOff(responseUserInfo.getData().getUserId(), responseUserInfo.getData().getToken(),
                            responseUserInfo.getData().getFirstName(), responseUserInfo.getData().getAccount());
                }
                cancelScheduleNotification();
            }
        }
    }

    private void babybottleCoolingTimeChange() {

        // Applies only to a baby-bottle boil to 70 °C that is still running and was not cancelled.
        // The time bar, whose maximum is 30, fills as the water cools toward 70, e.g. water at 85
        // gives 30 - 15 = 15.
        if ((BOIL_MODE == 4) && (kettleStatus.getTargetTemperature() == 70) && isBoiling && !isHeatCacelled && rtime_vsb.getMax() != 0 && POWER_STATUS != 0 && POWER_STATUS != 3) {
            rtime_vsb.setProgress(rtime_vsb.getMax() - (kettleStatus.getCurrentWaterTemperature() - 70));

            if (KettleApp.babyBottleWaterRequestML > 0) {
                // The full cooling time is twice the requested millilitres plus TimeUtil's cooling
                // coefficient, then scaled by the degrees still above 70 over 30 with integer
                // division. For a sum of 600 at 85 °C this gives (600 / 30) * 15 = 300.
                int boilTime = (int) (2.0 * KettleApp.babyBottleWaterRequestML + TimeUtil.getCoolingCoefficient((int) KettleApp.babyBottleWaterRequestML));
                // A full bar means the water has cooled to 70, so the time is shown as zero.
                if (rtime_vsb.getProgress() == rtime_vsb.getMax()) {
                    time_tv.setText("00:00");
                } else {
                    boilTime = (boilTime / 30) * (kettleStatus.getCurrentWaterTemperature() - 70);
                    time_tv.setText(TimeUtil.getTime(boilTime));
                }
            }
        }
    }

    private void cancelScheduleNotification() {
        String weekDayStr = null;
        // Finds a weekday entry by comparing with Calendar.DAY_OF_WEEK. When one matches,
        // weekDayStr becomes that value followed by a comma and is used to cancel the day-specific
        // notification as well.
        int[] weekArr = {1, 2, 3, 4, 5, 6, 0};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
        for (int i : weekArr) {
            if ((currentWeekDay == weekArr[i] + 1)) {
                weekDayStr = weekArr[i] + ",";
                break;
            }
        }
        // Only a schedule owned by this user has its notifications cancelled and its stored time
        // cleared; the isScheduleBoiling and isBabybottleBoiling flags decide which kind.
        if (isScheduleBoiling) {
            CancelNotificationUtil.cancelScheduleNotification(getActivity(), "", false);
            if (weekDayStr != null) {
                CancelNotificationUtil.cancelScheduleNotification(getActivity(), weekDayStr, false);
            }
            LogHelper.i("------取消普通预约-------");
            isScheduleBoiling = false;
            SPUtil.getInstance().initSharedPreferences(getActivity()).writeString("scheduletime" + KettleApp.getInstance().getDeviceBean().getDeviceId(),"");
        }
        if (isBabybottleBoiling) {
            CancelNotificationUtil.cancelBabybottleNotification(getActivity(), "", false);
            if (weekDayStr != null) {
                CancelNotificationUtil.cancelBabybottleNotification(getActivity(), weekDayStr, false);
            }
            LogHelper.i("------取消奶瓶预约-------");
            isBabybottleBoiling = false;
            mSetBabyBottleCoolingTimeCount = 0;
            SPUtil.getInstance().initSharedPreferences(getActivity()).writeString("scheduletime" + KettleApp.getInstance().getDeviceBean().getDeviceId(),"");
        }

        // A schedule flag that is set but not owned by this user gets setScheduleBoilNotification
        // with fixed arguments instead of a cancel.
        if (KettleApp.isSchedule && !isScheduleBoiling) {
            TimeUtil.setScheduleBoilNotification(getActivity(), 10, 13, true, false, false);
        }
        if (KettleApp.isBabyBottle && !isBabybottleBoiling) {
            TimeUtil.setScheduleBoilNotification(getActivity(), 10, 13, false, true, false);
        }
        setMode(getString(R.string.main_manual));
        // In the background, a failure notification is sent for a schedule or baby-bottle
        // schedule, except when the mode is already manual, which returns before the reset below.
        if (KettleApp.isInBackground) {
            if (BOIL_MODE == 0) {
                return;
            }
            if (KettleApp.isSchedule) {
                SendNotificationUtil.sendScheduleFailedNotification(getActivity(), 1, true, true);
            } else if (KettleApp.isBabyBottle) {
                SendNotificationUtil.sendScheduleFailedNotification(getActivity(), 1, true, false);
            }
        }
        // Ends in manual mode with both schedule flags cleared, so later status updates no longer
        // treat the kettle as scheduled.
        BOIL_MODE = 0;
        KettleApp.isSchedule = false;
        KettleApp.isBabyBottle = false;
    }

    protected void getBoilMode(int boilMode) {
        // The mode is stored first because the schedule display and the mode label both read it.
        BOIL_MODE = boilMode;
        setNotificationByScheduleMode(boilMode);
        updateViewByBoilMode(boilMode);
    }

    private void setNotificationByScheduleMode(int boilMode) {
        // Only modes 2 to 4 have a schedule time to show; other modes hide it.
        if (boilMode > 1 && boilMode <= 4) {
            String serialNumber = KettleApp.getInstance().getKettleInfo().getMacAddress();
            String timeMin = SPUtil.getInstance().initSharedPreferences(getActivity()).readString("scheduletime" + serialNumber);
            if (!TextUtils.isEmpty(timeMin)) {
                timeMin = ((Integer.valueOf(timeMin) - TimeUtil.getTimeDifferenceWithChina() + 1440) % 1440) + "";
                LogHelper.i("==预约时间==" + TimeUtil.compareCurrentTime((Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60)));
                if (TimeUtil.compareCurrentTime((Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60))) {
                    // A pending schedule shows as HH:MM. Its notification is registered once,
                    // guarded by mSetScheduleCompleCount, which resets on standby.
                    String scheduleTime = TimeUtil.timeToHour(timeMin) + ":" + TimeUtil.timeToMin(timeMin);
                    schedule_time_tv.setText(scheduleTime);
                    schedule_time_tv.setVisibility(View.VISIBLE);

                    if (KettleApp.isSchedule && mSetScheduleCompleCount == 0) {
                        TimeUtil.setScheduleBoilNotification(getActivity(), (Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60), true, false, true);
                        mSetScheduleCompleCount++;
                    }
                    if (KettleApp.isBabyBottle && mSetScheduleCompleCount == 0) {
                        TimeUtil.setScheduleBoilNotification(getActivity(), (Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60), false, true, true);
                        mSetScheduleCompleCount++;
                    }
                } else {
                    // An expired or missing local time triggers a fetch of the schedule from the
                    // server; the missing case only fetches while a schedule flag is set.
                    schedule_time_tv.setVisibility(View.GONE);
                    if (responseUserInfo != null && responseUserInfo.getData() != null) {
                        GetScheduleInfoUtil.getScheduleInfo(KettleApp.getInstance().getKettleInfo().getMacAddress(), responseUserInfo.getData().getUserId(), responseUserInfo.getData().getToken(), getActivity());
                    }
                }
            } else {
                schedule_time_tv.setVisibility(View.GONE);
                if ((responseUserInfo != null) && (responseUserInfo.getData() != null)) {
                    if (KettleApp.isSchedule || KettleApp.isBabyBottle) {
                        GetScheduleInfoUtil.getScheduleInfo(KettleApp.getInstance().getKettleInfo().getMacAddress(), responseUserInfo.getData().getUserId(),
                                responseUserInfo.getData().getToken(), getActivity());
                    }
                }
            }
        } else {
            schedule_time_tv.setVisibility(View.GONE);
        }
    }

    private void updateViewByBoilMode(int boilMode) {
        int resStr;
        int resId;
        switch (boilMode) {
            case 0:
                resStr = R.string.main_manual;
                resId = R.drawable.manual_mode;
                KettleApp.isManual = true;
                KettleApp.isBabyBottle = false;
                KettleApp.isSchedule = false;
                setMode(resStr, resId);
                BaseUtil.setViewVisibility(mode_iv, false);
                break;
            case 1:
                // The generic favourite label is used when another user started the boil, or when
                // this user has no favourite name loaded; otherwise the name set by
                // getFavoritesIntentData stays.
                if (mUserId != mKettleUserId) {
                    resStr = R.string.schedule_favorite;
                    resId = R.drawable.favourites_new;
                    setMode(resStr, resId);
                }
                if (mUserId == mKettleUserId && !KettleApp.isHaveFavoriteName) {
                    resStr = R.string.schedule_favorite;
                    resId = R.drawable.favourites_new;
                    setMode(resStr, resId);
                }
                KettleApp.isFavorite = true;
                KettleApp.isBabyBottle = false;
                KettleApp.isSchedule = false;
                BaseUtil.setViewVisibility(mode_iv, true);
                LogHelper.i("==喜爱模式烧水====" + !KettleApp.isHaveFavoriteName);
                break;
            // Modes 2 and 3 are handled the same way. The shared status becomes 1 (2 for baby
            // bottle in mode 4), and the schedule counts as this user's only when the kettle's
            // user id matches, which later decides whether to turn it off on the server.
            case 2:
                resStr = R.string.features_schedule;
                resId = R.drawable.schedule;
                KettleApp.isSchedule = true;
                KettleApp.isBabyBottle = false;
                BaseFragment.mKettleScheduleStatus = 1;
                if (mUserId == mKettleUserId) {
                    isScheduleBoiling = true;
                } else {
                    isScheduleBoiling = false;
                }
                // An ssid from the menu intent raises mBoilCount here too, holding back the
                // completion handling.
                if (!TextUtils.isEmpty(ssid)) {
                    mBoilCount++;
                }
                setMode(resStr, resId);
                BaseUtil.setViewVisibility(mode_iv, false);

                break;
            case 3:
                resStr = R.string.features_schedule;
                resId = R.drawable.schedule;
                BaseFragment.mKettleScheduleStatus = 1;
                KettleApp.isSchedule = true;
                KettleApp.isBabyBottle = false;
                if (mUserId == mKettleUserId) {
                    isScheduleBoiling = true;
                } else {
                    isScheduleBoiling = false;
                }
                if (!TextUtils.isEmpty(ssid)) {
                    mBoilCount++;
                }
                setMode(resStr, resId);
                BaseUtil.setViewVisibility(mode_iv, false);
                break;
            case 4:
                resStr = R.string.features_baby_bottle;
                resId = R.drawable.baby_bottle;
                BaseFragment.mKettleScheduleStatus = 2;
                KettleApp.isBabyBottle = true;
                KettleApp.isSchedule = false;
                if (mUserId == mKettleUserId) {
                    isBabybottleBoiling = true;
                } else {
                    isBabybottleBoiling = false;
                }
                if (!TextUtils.isEmpty(ssid)) {
                    mBoilCount++;
                }
                setMode(resStr, resId);
                BaseUtil.setViewVisibility(mode_iv, false);
                break;
        }
    }


    /**
     * Backgrounds for the switch label: index 0 grey when off, 1 blue when on or idle, 2 pink
     * while boiling or keeping warm.
     */
    private int[] kettleSwitchStatus = {R.drawable.status_shape_gray, R.drawable.status_shape_blue, R.drawable.status_shape_pink};

    private void getKettleStatus(int statusCode) {
        int kettleResId;
        // Any status below 4 (empty, unweighed, off, standby) deactivates the keep-warm icon.
        if (statusCode < 4) {
            keepwarm_iv.setImageResource(R.drawable.keep_warm_gray);
            isPressKeepWarm = false;
        }
        switch (statusCode) {
            // Empty kettle: both sliders collapse to a range of 0, the readings show "--" and
            // KettleApp.isKettleEmpty is set, which the switch and slider handlers check.
            case 0:  //空
                switch_tv.setBackgroundResource(kettleSwitchStatus[1]);
                kettleResId = R.drawable.control_panel;
                switch_tv.setText(kettleSwitchStates[2]);
                int switchBtnResId = R.drawable.power_button_on;
                switch_iv.setImageResource(switchBtnResId);
                rtime_vsb.setMax(0);
                rtime_vsb.setProgress(0);
                ltemperature_vsb.setMax(0);
                ltemperature_vsb.setProgress(0);
                //将温度值显示到temperature
                temperature_tv.setText(String.format(getString(temperatureUnitSwitch == 0 ? R.string.main_temperaturec : R.string.main_temperaturef, "--")));
                time_tv.setText("--:--");
                KettleApp.isKettleEmpty = true;
                KettleApp.isKettleOff = false;
                // If the kettle is lifted after a boil with a brew time, the brew timer is armed
                // once for brew minutes times 60 seconds. For example, 3 minutes gives a
                // notification at 180 and a reset to manual after 180000 ms.
                if ((mBoilCount != 0 || KettleApp.isSchedule) && kettleStatus.getBrewTime() > 0 && mBrewtimeCount == 0) {
                    SendNotificationUtil.sendBrewTimerNotification(getActivity(), kettleStatus.getBrewTime() * 60, true);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                if (brewtimer_iv != null) {
                                    brewtimer_iv.setVisibility(View.INVISIBLE);
                                }
                                setMode(getString(R.string.main_manual));
                                BOIL_MODE = 0;
                                ssid = null;
                            }
                        }
                    }, kettleStatus.getBrewTime() * 60 * 1000);
                    LogHelper.i("设置冲泡时间。。。。");
                    mBrewtimeCount++;
                    mKettleBrewTimer = 0;
                }
                // If a boil was in progress and the water had not reached its target when the
                // kettle was lifted, code 58724370 is posted, which onEventMainThread answers with
                // cancelKettleBoil. This is skipped while keeping warm.
                if (mBoilCount == 0 && KettleApp.isBoiling && kettleStatus.getCurrentWaterTemperature() != kettleStatus.getTargetTemperature()) {
                    if (!KettleApp.isKettleKeepWarm) {
                        KettleStatusEvent.getInstance().setMsg(58724370);
                        EventBus.getDefault().post(KettleStatusEvent.getInstance());
                        LogHelper.i("取消烧水成功。。。。");
                    }
                }
                ml_tv.setText(String.format(getActivity().getResources().getString(volUnitSwitch == 0 ? R.string.main_ml : R.string.main_fl, "--")));
                cups_tv.setText(String.format(getActivity().getResources().getString(R.string.main_cup, "--")));
                schedule_time_tv.setVisibility(View.GONE);
                int brewTime = kettleStatus.getBrewTime();
                LogHelper.i("空水壶。。。。" + brewTime + "===" + mKettleUserId + "==" + KettleApp.isBoiling);
                SteamAnimationUtil.steamAnimation(false, steam_iv);//关闭蒸汽
                SteamAnimationUtil.steamAnimation(false, sleep_iv);
                break;
            // Scale not initialised: the kettle counts as on, but the weight dialog appears only
            // on the first occurrence and volume and cups show "--".
            case 1: //无重量
                switch_tv.setBackgroundResource(kettleSwitchStatus[1]);
                kettleResId = R.drawable.kettle_empty;
                POWER_STATUS = 1;
                switchBtnResId = R.drawable.power_button_on;
                switch_tv.setText(kettleSwitchStates[2]);
                switch_iv.setImageResource(switchBtnResId);
                if (mWeightUninitializedCount == 0) {
                    mWeightUninitializedCount++;
                    KettleBoilStatusDialogUtil.showKettleUnweight(getActivity(), R.string.main_dialog_weight_setup, R.string.main_dialog_weight_tips);
                }
                rtime_vsb.setProgress(0);
                KettleApp.isWeightUninitialized = true;
                ml_tv.setText(String.format(getActivity().getResources().getString(volUnitSwitch == 0 ? R.string.main_ml : R.string.main_fl, "--")));
                cups_tv.setText(String.format(getActivity().getResources().getString(R.string.main_cup, "--")));
                time_tv.setText("00:00");
                LogHelper.i("秤重未初始化。。。。");
                break;
            // Off: everything returns to the idle defaults. Power state 0, sliders reset and
            // unlocked, readings "--", manual mode, all mode and schedule flags cleared and the
            // wave emptied.
            case 2: //设备离线 关
                switch_tv.setBackgroundResource(kettleSwitchStatus[0]);
                POWER_STATUS = 0;
                kettleResId = R.drawable.kettle_empty;
                switchBtnResId = R.drawable.power_button_off;
                isTemperatureSliding = false;
                switch_iv.setImageResource(switchBtnResId);
                switch_tv.setText(kettleSwitchStates[3]);
                rtime_vsb.setProgress(0);
                ltemperature_vsb.setProgress(0);
                mKeepWarmCount = 0;
                //将温度值显示到temperature
                temperature_tv.setText(String.format(getString(temperatureUnitSwitch == 0 ? R.string.main_temperaturec : R.string.main_temperaturef, "--")));
                ml_tv.setText(String.format(getActivity().getResources().getString(volUnitSwitch == 0 ? R.string.main_ml : R.string.main_fl, "--")));
                cups_tv.setText(String.format(getActivity().getResources().getString(R.string.main_cup, "--")));
                time_tv.setText("--:--");
                isBoiling = false;
                KettleApp.isKettleOff = true;
                KettleApp.isKettleKeepWarm = false;
                mAnimationCount = 0;
                setMode(getString(R.string.main_manual));
                BOIL_MODE = 0;
                ltemperature_vsb.isStopDragging(false);//设置拖动进度条
                rtime_vsb.isStopDragging(false);//时间拖动进度判断
                // If a brew timer is still counting, the brew icon is left as it is and only the
                // schedule time is hidden.
                if (mBrewtimeCount == 0) {
                    schedule_time_tv.setVisibility(View.INVISIBLE);
                    brewtimer_iv.setVisibility(View.GONE);
                } else {
                    schedule_time_tv.setVisibility(View.GONE);
                }
                keepwarm_iv.setVisibility(View.GONE);

                KettleApp.isBoiling = false;
                KettleApp.isSchedule = false;
                KettleApp.isBabyBottle = false;
                KettleApp.isManual = false;
                KettleApp.isFavorite = false;
                isScheduleBoiling = false;
                isBabybottleBoiling = false;
                ssid = null;
                LogHelper.i("关机。。。。");
                wave_wlv.setProgressValue(0);
                BaseUtil.setViewVisibility(mode_iv, false);
                break;
            case 3: //待机
                switch_tv.setBackgroundResource(kettleSwitchStatus[1]);
                // Standby while a boil was running and the target was not reached counts as a
                // cancel, handled through the same event code as an empty kettle.
                if (KettleApp.isBoiling && kettleStatus.getCurrentWaterTemperature() != kettleStatus.getTargetTemperature()) {
                    if (!KettleApp.isKettleKeepWarm) {
                        KettleStatusEvent.getInstance().setMsg(58724370);
                        EventBus.getDefault().post(KettleStatusEvent.getInstance());
                    }
                }
                kettleResId = R.drawable.kettle_empty;
                SteamAnimationUtil.steamAnimation(false, steam_iv);//关闭蒸汽
                SteamAnimationUtil.steamAnimation(false, sleep_iv);
                if (switchBtnAnim != null && switchBtnAnim.isRunning()) {
                    switchBtnAnim.stop();
                }
                wave_wlv.setAmplitudeRatio(2);
                wave_wlv.setBubbleStop(true);
                // Standby resets the boil guards and the time bar maximum, so a later boil starts
                // its time bar from scratch.
                mSetTimeSeekbarMaxCount = 0;
                POWER_STATUS = 1;
                switchBtnResId = R.drawable.power_button_on;
                switch_iv.setImageResource(switchBtnResId);
                switch_tv.setText(kettleSwitchStates[2]);
                isBoiling = false;
                KettleApp.isBoiling = false;
                KettleApp.isKettleEmpty = false;
                KettleApp.isWeightUninitialized = false;
                KettleApp.isKettleOff = false;
                KettleApp.isKettleKeepWarm = false;
                rtime_vsb.setMax(0);
                rtime_vsb.setProgress(0);
                if (!isTemperatureSliding) {
                    time_tv.setText("00:00");
                }
                isKeepWarm = false;
                isBrewTimer = false;
                ltemperature_vsb.isStopDragging(false);//设置拖动进度条
                mAnimationCount = 0;
                // With a favourite loaded, the estimate is recalculated for the slider target so
                // the time label matches the favourite before the switch is tapped.
                if (KettleApp.isHaveFavorite) {
                    mTargetBoilTemperature = ltemperature_vsb.getProgress();
                    mCurrentWaterTemperature = kettleStatus.getCurrentWaterTemperature();
                    mCurrentWaterTemperature = temperatureUnitSwitch == 0 ? kettleStatus.getCurrentWaterTemperature() : ValueChangeByUnitUtil.cTof(kettleStatus.getCurrentWaterTemperature());
                    int tempIncreaseRequired = ValueChangeByUnitUtil.getWaterTempIncreaseRequired(mTargetBoilTemperature, mCurrentWaterTemperature, temperatureUnitSwitch);
                    float waterWeightKG = mWaterVol / 1000f;//重量
                    int boilTime = TimeUtil.getBoilWaterTime(tempIncreaseRequired, waterWeightKG, mSHCWaterJPerK, mKettleInputPower);
                    time_tv.setText(TimeUtil.getTime(boilTime));
                }
                ltemperature_vsb.isStopDragging(false);//设置拖动进度条
                rtime_vsb.isStopDragging(false);//时间拖动进度判断
                mSetScheduleCompleCount = 0;
                LogHelper.i("待机。。。。--当前温度---" + mCurrentWaterTemperature + "--目标温度---" + mTargetBoilTemperature);
                // A brew time on standby, when an ssid came with the menu intent, shows the brew
                // icon.
                if (!TextUtils.isEmpty(ssid) && kettleStatus.getBrewTime() > 0) {
                    brewtimer_iv.setVisibility(View.VISIBLE);
                }

                break;
            case 4: //烧水中
                POWER_STATUS = 2;
                switch_tv.setBackgroundResource(kettleSwitchStatus[2]);
                isBoiling = true;
                isTemperatureSliding = false;
                kettleResId = R.drawable.kettle_empty;
                // While boiling the slider shows the current water temperature, and the target
                // from the status is converted to the display unit for the separate target label.
                ltemperature_vsb.setProgress(mCurrentWaterTemperature);
                mTargetBoilTemperature = temperatureUnitSwitch == 0 ? kettleStatus.getTargetTemperature() : ValueChangeByUnitUtil.cTof(kettleStatus.getTargetTemperature());
                target_temp_tv.setVisibility(View.VISIBLE);
                if (temperatureUnitSwitch == 0) {
                    target_temp_tv.setText(String.format(getString(R.string.main_temperaturec, mTargetBoilTemperature)));
                } else {
                    target_temp_tv.setText(String.format(getString(R.string.main_temperaturef, mTargetBoilTemperature)));
                }

                switch_iv.setImageResource(R.drawable.anim_list_switch_btn);
                switchBtnAnim = (AnimationDrawable) switch_iv.getDrawable();
                if (switchBtnAnim != null && !switchBtnAnim.isRunning()) {
                    switchBtnAnim.start();
                }
                // A fresh fragment may not have a volume yet, so the status volume is used for the
                // estimate.
                if (mWaterVol == 0) {
                    mWaterVol = kettleStatus.getWaterML();
                }
                float waterWeightKG = mWaterVol / 1000f;//重量
                int tempIncreaseRequired = ValueChangeByUnitUtil.getWaterTempIncreaseRequired(mTargetBoilTemperature, mCurrentWaterTemperature, temperatureUnitSwitch);
                int boilTime = TimeUtil.getBoilWaterTime(tempIncreaseRequired, waterWeightKG, mSHCWaterJPerK, mKettleInputPower);
                // Keep warm and brew flags are captured here because kettleHeatCompleted uses them
                // to choose the completion dialog.
                if (kettleStatus.getKeepWarmTime() > 0) {
                    keepwarm_iv.setImageResource(R.drawable.keep_warm_color);
                    isPressKeepWarm = true;
                    isKeepWarm = true;
                } else {
                    keepwarm_iv.setImageResource(R.drawable.keep_warm_gray);
                    isPressKeepWarm = false;
                    isKeepWarm = false;
                }
                // Runs on the first boiling status after a start. It sends the IFTTT record, sets
                // the time bar maximum to the full estimate and derives notificationTime. It
                // records energy use only when this user owns the boil and user data exists, then
                // marks KettleApp as boiling.
                if (mSetTimeSeekbarMaxCount == 0) {
                    addifttt();
                    if (kettleStatus.getBrewTime() > 0) {
                        isBrewTimer = true;
                    }
                    rtime_vsb.setMax(boilTime);
                    LogHelper.i("====设置时间条最大值=====" + boilTime);
                    if (boilTime < 10) {
                        notificationTime = 10 + boilTime;
                    } else {
                        notificationTime = boilTime;
                    }
                    mSetTimeSeekbarMaxCount++;
                    if (mUserId == mKettleUserId && responseUserInfo != null && responseUserInfo.getData() != null) {
                        addEnergyRecord(boilTime);
                    }
                    if (responseUserInfo != null && responseUserInfo.getData() != null) {
                        GetScheduleInfoUtil.getScheduleInfo(KettleApp.getInstance().getKettleInfo().getMacAddress(), responseUserInfo.getData().getUserId(), responseUserInfo.getData().getToken(), getActivity());
                    }
                    KettleApp.isBoiling = true;
                    SendNotificationUtil.sendBrewTimerNotification(getActivity(), 0, false);
                }
                // A baby-bottle boil to 70 °C uses a fixed 30-step cooling bar, driven by
                // babybottleCoolingTimeChange; other boils show the heating estimate and the
                // elapsed share of the bar.
                if ((BOIL_MODE == 4) && (kettleStatus.getTargetTemperature() == 70)) {
                    if (mSetBabyBottleCoolingTimeCount == 0) {
                        mSetBabyBottleCoolingTimeCount++;
                        rtime_vsb.setMax(30);
                    }
                } else {
                    time_tv.setText(TimeUtil.getTime(boilTime));
                    rtime_vsb.setProgress(rtime_vsb.getMax() - boilTime);
                    LogHelper.i("======改变时间进度条=======");
                }
                switch_tv.setText(kettleSwitchStates[0]);
                bubbleChangeByWaterTemperature();
                // Once the kettle is boiling, the loaded favourite is dropped and the completion,
                // keep-warm and brew guards reset for this boil.
                mFavoritesData = null;
                mBrewtimeCount = 0;
                // Both sliders stay locked for the whole boil; standby or off unlock them.
                ltemperature_vsb.isStopDragging(true);//设置拖动进度条
                rtime_vsb.isStopDragging(true);//时间拖动进度条
                LogHelper.i("烧水中。。。。" + kettleStatus.getTargetTemperature() + "---保温时间-" + kettleStatus.getKeepWarmTime() + "--冲泡时间--" + kettleStatus.getBrewTime() + "----延迟时间----" + kettleStatus.getDelayBrewTime());
                LogHelper.i("==" + mUserId + "==" + mKettleUserId + "===" + rtime_vsb.getMax());
                mKettleBrewTimer = kettleStatus.getBrewTime();
                brewtimer_iv.setVisibility(View.GONE);
                mBoilCount = 0;
                mKeepWarmCount = 0;
                mBrewtimeCount = 0;
                isHeatCacelled = false;
                mScheduleComple = 0;
                mClickKeepWarmIv = false;
                break;
            case 5: //保温中
                // Keep warm: power state 3 makes the switch offer standby or a reheat. The slider
                // unlocks so a new target can be chosen, and the brew icon shows only when there
                // is a brew time, no baby bottle and keep warm was not started from the icon.
                kettleResId = R.drawable.kettle_empty;
                switch_tv.setBackgroundResource(kettleSwitchStatus[2]);
                switch_tv.setText(R.string.main_off_keep_wram_on);
                if (switchBtnAnim != null && switchBtnAnim.isRunning()) {
                    switchBtnAnim.stop();
                }
                POWER_STATUS = 3;
                if (!isTemperatureSliding) {
                    ltemperature_vsb.setProgress(mCurrentWaterTemperature);
                }
                SteamAnimationUtil.steamAnimation(false, steam_iv);//关闭蒸汽
                wave_wlv.setAmplitudeRatio(2);
                wave_wlv.setBubbleStop(true);
                switch_iv.setImageResource(R.drawable.power_button_hot);
                KettleApp.isKettleKeepWarm = true;
                time_tv.setText("00:00");
                ltemperature_vsb.isStopDragging(false);//设置拖动进度条
                keepwarm_iv.setImageResource(R.drawable.keep_warm_color);
                isPressKeepWarm = true;
                if (!mClickKeepWarmIv && !KettleApp.isBabyBottle && kettleStatus.getBrewTime() > 0) {
                    brewtimer_iv.setVisibility(View.VISIBLE);
                }
                LogHelper.i("保温中。。。。" + "--冲泡时间--" + kettleStatus.getBrewTime() + "--当前温度---" + mCurrentWaterTemperature + "--目标温度---" + mTargetBoilTemperature);
                break;
            default:
                kettleResId = R.drawable.control_panel;
                break;
        }
        // Every status ends with its panel image and is recorded as KETTLE_STATUS; unknown codes
        // only show the control panel.
        kettle_state_iv.setImageResource(kettleResId);
        KETTLE_STATUS = statusCode;

        // The target label is visible only while boiling and not keeping warm.
        if (!isBoiling || KettleApp.isKettleKeepWarm) {
            target_temp_tv.setVisibility(View.GONE);
        }
    }

    private void bubbleChangeByWaterTemperature() {
        wave_wlv.setBubbleStop(false);
        // Thresholds are fractions of the slider maximum. In Celsius, steam starts at 95 and
        // above; up to 70 the waves use amplitude 10, above 70 up to 85 amplitude 12, and above 85
        // amplitude 14. In Fahrenheit the same fractions are 201.4, 148.4 and 180.2.
        if (ltemperature_vsb.getProgress() >= (ltemperature_vsb.getMax() * 0.95)) {
            mAnimationCount++;
            if (mAnimationCount == 1) {
                SteamAnimationUtil.steamAnimation(true, steam_iv);
            }
        } else {
            SteamAnimationUtil.steamAnimation(false, steam_iv);//关闭蒸汽
        }
        if (ltemperature_vsb.getProgress() <= (ltemperature_vsb.getMax() * 0.7) && POWER_STATUS == 2) {
            wave_wlv.setAmplitudeRatio(10);
            wave_wlv.setmSpeedY(3, 60, 8, true);
        }
        if ((ltemperature_vsb.getProgress()) > ltemperature_vsb.getMax() * 0.7 && ltemperature_vsb.getProgress() <= ltemperature_vsb.getMax() * 0.85 && POWER_STATUS == 2) {
            wave_wlv.setAmplitudeRatio(12);
            wave_wlv.setmSpeedY(5, 80, 10, true);
        }
        if ((ltemperature_vsb.getProgress()) > ltemperature_vsb.getMax() * 0.85 && POWER_STATUS == 2) {
            wave_wlv.setAmplitudeRatio(14);
            wave_wlv.setmSpeedY(6, 120, 12, true);
        }
    }

    private boolean kettleWeightUninitialized() {
        // Returns true only when the last status was 1, after showing the weight dialog and
        // resetting the time bar; callers then stop before sending a boil.
        boolean isUninitialized = false;
        if (KETTLE_STATUS == 1) {
            isUninitialized = true;
            KettleBoilStatusDialogUtil.showKettleUnweight(getActivity(), R.string.main_dialog_weight_setup, R.string.main_dialog_weight_tips);
            rtime_vsb.setProgress(0);
        } else {
            isUninitialized = false;
        }
        return isUninitialized;
    }

    @Override
    public void onPause() {
        // Publishes the boiling and keep-warm state on KettleApp when the screen leaves the
        // foreground, so they match POWER_STATUS 2 and 3.
        if (POWER_STATUS == 2) {
            KettleApp.isBoiling = true;
        } else {
            KettleApp.isBoiling = false;
        }

        if (POWER_STATUS == 3) {
            KettleApp.isKettleKeepWarm = true;
        } else {
            KettleApp.isKettleKeepWarm = false;
        }

        // Open dialogs are closed on pause.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Completion notifications are scheduled on stop only when no schedule or baby-bottle mode
        // is active.
        if ((!KettleApp.isSchedule && !KettleApp.isBabyBottle)) {
            sendNotificationByPowerStatus();
        }
    }

    private void sendNotificationByPowerStatus() {
        // While boiling, one of four completion notifications is chosen by whether keep-warm time
        // and brew time are zero, each delayed by notificationTime.
        if (POWER_STATUS == 2 && notificationTime > 0 && kettleStatus.getKeepWarmTime() == 0 && kettleStatus.getBrewTime() == 0) {
            SendNotificationUtil.sendHeatingCompletedNotification(getActivity(), notificationTime, true);
        }
        if (POWER_STATUS == 2 && notificationTime > 0 && kettleStatus.getKeepWarmTime() > 0 && kettleStatus.getBrewTime() == 0) {
            SendNotificationUtil.sendHeatingCompletedAndKeepWarmNotification(getActivity(), notificationTime, true);
        }
        if (POWER_STATUS == 2 && notificationTime > 0 && kettleStatus.getKeepWarmTime() == 0 && kettleStatus.getBrewTime() > 0) {
            SendNotificationUtil.sendHeatingCompletedAndBrewTimerNotification(getActivity(), notificationTime, true);
        }
        if (POWER_STATUS == 2 && notificationTime > 0 && kettleStatus.getKeepWarmTime() > 0 && kettleStatus.getBrewTime() > 0) {
            SendNotificationUtil.sendHeatingCompletedAllNotification(getActivity(), notificationTime, true);
        }
        // Keep warm ends after the boil plus the keep-warm time, e.g. a notificationTime of 300
        // with a keep-warm of 30 gives 330. During keep warm only the remaining keep-warm time is
        // used.
        if (POWER_STATUS == 2 && kettleStatus.getKeepWarmTime() > 0) {
            SendNotificationUtil.sendKeepWarmNotification(getActivity(), notificationTime + kettleStatus.getKeepWarmTime(), true);
        }
        if (POWER_STATUS == 3 && kettleStatus.getKeepWarmTime() > 0) {
            SendNotificationUtil.sendKeepWarmNotification(getActivity(), kettleStatus.getKeepWarmTime(), true);
        }
    }

    /**
     * 取消烧水，提示并重置状态
     */
    private void cancelKettleBoil() {
        // A manual or favourite boil gets a plain cancelled dialog. A schedule or baby-bottle boil
        // gets a failure dialog, which adds the kettle-removed text when the kettle is empty.
        if (!KettleApp.isSchedule && !KettleApp.isBabyBottle) {
            DialogUtil.showSuccessedDialog(getActivity(), R.drawable.heating_cancelled, getActivity().getResources().getString(R.string.main_dialog_heating_cancel));
        } else {
            if (KettleApp.isKettleEmpty) {
                if (KettleApp.isSchedule) {
                    KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.main_schedule_cancel), getString(R.string.main_kettle_remove), getString(R.string.main_dialog_done), null);
                }
                if (KettleApp.isBabyBottle) {
                    KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.dialog_babybottle_cancel), getString(R.string.main_kettle_remove), getString(R.string.main_dialog_done), null);
                }
            } else {
                if (KettleApp.isSchedule) {
                    KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.main_schedule_cancel), "", getString(R.string.main_dialog_done), null);
                }
                if (KettleApp.isBabyBottle) {
                    KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.dialog_babybottle_cancel), "", getString(R.string.main_dialog_done), null);
                }
            }
            // A schedule owned by this user is turned off on the server. A flagged schedule not
            // owned by this user gets setScheduleBoilNotification with fixed arguments.
            if (!isScheduleBoiling && !isBabybottleBoiling) {
                if (KettleApp.isSchedule && !isScheduleBoiling) {
                    TimeUtil.setScheduleBoilNotification(getActivity(), 10, 13, true, false, false);
                }
                if (KettleApp.isBabyBottle && !isBabybottleBoiling) {
                    TimeUtil.setScheduleBoilNotification(getActivity(), 10, 13, false, true, false);
                }
            } else if (responseUserInfo != null && responseUserInfo.getData() != null) {
                SetScheduleOffUtil.setScheduleOff(responseUserInfo.getData().getUserId(), responseUserInfo.getData().getToken(),
                        responseUserInfo.getData().getFirstName(), responseUserInfo.getData().getAccount());
            }
            if (KettleApp.isInBackground) {
                if (KettleApp.isSchedule) {
                    SendNotificationUtil.sendScheduleFailedNotification(getActivity(), 1, true, true);
                } else if (KettleApp.isBabyBottle) {
                    SendNotificationUtil.sendScheduleFailedNotification(getActivity(), 1, true, false);
                }
            }
        }
        // The time bar maximum drops to 0 and isHeatCacelled is set, so updateView and
        // babybottleCoolingTimeChange leave the bar alone and kettleHeatCompleted stays idle.
        rtime_vsb.setMax(0);
        isHeatCacelled = true;
        KettleApp.isBoiling = false;
        // These flags are cleared before cancelScheduleNotification runs, so inside it the
        // flag-based notification and background branches see them as false.
        KettleApp.isSchedule = false;
        KettleApp.isBabyBottle = false;
        KettleApp.isManual = false;
        KettleApp.isFavorite = false;
        sendHeatingNotification();
        schedule_time_tv.setVisibility(View.INVISIBLE);
        brewtimer_iv.setVisibility(View.GONE);
        mKettleBrewTimer = 0;
        cancelScheduleNotification();
        SendNotificationUtil.sendBrewTimerNotification(getActivity(), 0, false);
        mTargetBoilTemperature = 0;
        SteamAnimationUtil.steamAnimation(false, steam_iv);//关闭蒸汽
        // The screen returns to idle, so the next switch tap can start a new boil.
        POWER_STATUS = 1;
        KettleApp.isHaveFavorite = false;
        KettleApp.isHaveFavoriteName = false;
    }

    public void onEventMainThread(KettleStatusEvent kettleStatusEvent) {
        // Each event code is checked in turn: 3741968 reloads unit settings. Any code below 10
        // that differs from the last handled status runs the completion check. 58724370 cancels
        // the boil, and 1212682241 hides the brew icon.
        if (kettleStatusEvent.getMsg() == 3741968) {
            updateKettleUnitData();
        }
        if (kettleStatusEvent.getMsg() < 10 && KETTLE_STATUS != kettleStatusEvent.getMsg()) {
            kettleHeatCompleted();
        }
        if (kettleStatusEvent.getMsg() == 58724370) {
            cancelKettleBoil();
            BaseUtil.setViewVisibility(mode_iv, false);
        }
        if (kettleStatusEvent.getMsg() == 1212682241) {
            brewtimer_iv.setVisibility(View.INVISIBLE);
        }
        LogHelper.i("onEventMainThread=======" + KettleApp.isSchedule + "===" + POWER_STATUS + "===" + kettleStatus.getKeepWarmTime());
        // The rest applies only while a schedule or baby-bottle flag is set.
        if (!KettleApp.isSchedule && !KettleApp.isBabyBottle) {
            return;
        }
        // An idle, non-empty kettle that still reports keep-warm time ends the schedule state.
        // Both flags are cleared first, keeping their old values for the dialogs below.
        if (POWER_STATUS == 1 && !KettleApp.isKettleEmpty && kettleStatus.getKeepWarmTime() > 0) {
            boolean wasSchedule = KettleApp.isSchedule;
            boolean wasBabyBottle = KettleApp.isBabyBottle;
            KettleApp.isSchedule = false;
            KettleApp.isBabyBottle = false;
            String serialNumber = KettleApp.getInstance().getKettleInfo().getMacAddress();
            String timeMin = SPUtil.getInstance().initSharedPreferences(getActivity()).readString("scheduletime" + serialNumber);
            if (!TextUtils.isEmpty(timeMin)) {
                // Same shift as scheduleTimeShow, but wrapped by adding or subtracting 1440 once.
                // For example, a stored 60 with a difference of 120 gives -60 and then 1380, which
                // is 23:00.
                int mins = Integer.valueOf(timeMin) - TimeUtil.getTimeDifferenceWithChina();
                if (mins < 0) {
                    mins += 1440;
                } else if (mins >= 1440) {
                    mins -= 1440;
                }
                timeMin = mins + "";
                // Only a schedule whose time has not passed is reported as failed, its time
                // hidden, and (if this user owns it) turned off on the server with its
                // notifications cleared.
                if (TimeUtil.compareCurrentTime((Integer.valueOf(timeMin) / 60), (Integer.valueOf(timeMin) - (Integer.valueOf(timeMin) / 60) * 60))) {
                    if (wasSchedule) {
                        KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.main_schedule_cancel), "", getString(R.string.main_dialog_done), null);
                    } else if (wasBabyBottle) {
                        KettleBoilStatusDialogUtil.schedulingFailed(getActivity(), R.drawable.schedule_failed, getString(R.string.dialog_babybottle_cancel), "", getString(R.string.main_dialog_done), null);
                    }
                    schedule_time_tv.setVisibility(View.GONE);
                    if (isScheduleBoiling || isBabybottleBoiling) {
                        if (responseUserInfo != null && responseUserInfo.getData() != null) {
                            SetScheduleOffUtil.setScheduleOff(responseUserInfo.getData().getUserId(), responseUserInfo.getData().getToken(),
                                    responseUserInfo.getData().getFirstName(), responseUserInfo.getData().getAccount());
                        }
                        cancelScheduleNotification();
                    }
                }
            }
        }
    }

    /**
     * 烧水完成，弹出对应提示
     */
    private void kettleHeatCompleted() {
        // Completion is handled once per boil: not after a cancel, only while mBoilCount is 0 and
        // a target is set, and only when the raw current temperature equals the raw target from
        // the status.
        if (!isHeatCacelled && mBoilCount == 0 && mTargetBoilTemperature > 0 && kettleStatus.getCurrentWaterTemperature() == kettleStatus.getTargetTemperature()) {
            mBoilCount++;
            // A brew time on a manual or favourite boil shows the brew icon in place of the
            // schedule time.
            if (kettleStatus.getBrewTime() > 0 && !KettleApp.isSchedule && !KettleApp.isBabyBottle) {
                brewtimer_iv.setVisibility(View.VISIBLE);
                schedule_time_tv.setVisibility(View.GONE);
            } else if (!KettleApp.isSchedule && !KettleApp.isBabyBottle) {
                brewtimer_iv.setVisibility(View.INVISIBLE);
            }
            // The time bar is filled to its maximum to show the boil as finished.
            rtime_vsb.setProgress(rtime_vsb.getMax());
            if (!KettleApp.isSchedule && !KettleApp.isBabyBottle) {
                // Manual and favourite boils pick a dialog from the keep-warm and brew flags
                // captured at boil start: plain completion (which also returns to manual), brew
                // only, keep warm only, or both. Scheduled boils show none.
                if (!isKeepWarm && !isBrewTimer) {
                    if (!getActivity().isFinishing()) {
                        KettleBoilStatusDialogUtil.showheatingCompletedDialog(getActivity());
                        setMode(getString(R.string.main_manual));
                        BOIL_MODE = 0;
                        BaseUtil.setViewVisibility(mode_iv, false);
                    }
                } else if (!isKeepWarm && isBrewTimer) {
                    if (!getActivity().isFinishing()) {
                        KettleBoilStatusDialogUtil.showHeatingCompletedKeepWarmDialog(getActivity(), false, true);
                    }
                } else if (isKeepWarm && !isBrewTimer) {
                    if (!getActivity().isFinishing()) {
                        KettleBoilStatusDialogUtil.showHeatingCompletedKeepWarmDialog(getActivity(), true, false);
                    }
                } else if (isKeepWarm && isBrewTimer && !getActivity().isFinishing()) {
                    KettleBoilStatusDialogUtil.showHeatingCompletedKeepWarmDialog(getActivity(), false, false);
                }
                isKeepWarm = false;
                isBrewTimer = false;
            }
            // The favourite ends with the boil, so a later mode-1 status shows the generic
            // favourite label.
            KettleApp.isHaveFavorite = false;
            KettleApp.isHaveFavoriteName = false;
        }
    }

    /**
     * 重新读取用户设置，刷新单位相关数据
     */
    private void updateKettleUnitData() {
        // Reloads the cached user info and applies unit and default settings the same way
        // getGeneralData does, without moving the slider. The display is redrawn from
        // mBeforeWaterVol, so it can run before the next status.
        responseUserInfo = GetUserDataUtil.getUserInfo(getActivity());
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            mDefaultTemperature = Double.valueOf(responseUserInfo.getData().getTemperatureValue()).intValue();
            if (responseUserInfo.getData().getTemperatureUnit().equals("℃")) {
                temperatureUnitSwitch = 0;
                ltemperature_vsb.setMax(100);
            } else {
                temperatureUnitSwitch = 1;
                ltemperature_vsb.setMax(212);
                mDefaultTemperature = (int) KettleVolUnitUtils.doC2F(mDefaultTemperature);
            }
            if (responseUserInfo.getData().getHeatSwitch().equals("0")) {
                mKeepWarm = 0;//保温时间
                KettleApp.keepWarmTime = 0;
            } else {
                mKeepWarm = Double.valueOf(responseUserInfo.getData().getHeatTime()).intValue();//保温时间
                KettleApp.keepWarmTime = mKeepWarm;
            }
            mDelayTime = Double.valueOf(responseUserInfo.getData().getBrewDelayTime()).intValue();
            mCapacity = Double.valueOf(responseUserInfo.getData().getCupValue()).intValue();
            // Here a zero cup size falls back to 250, and in fluid ounces a cup that truncates to
            // 0 becomes 1, so the cup division below never divides by zero.
            if (mCapacity == 0) {
                mCapacity = 250;
            }
            if (responseUserInfo.getData().getVolumeUnit().equals("ml")) {
                volUnitSwitch = 0;
                ml_tv.setText(String.format(getActivity().getResources().getString(R.string.main_ml, "" + mBeforeWaterVol)));
                mCups = mBeforeWaterVol / mCapacity;
            } else {
                volUnitSwitch = 1;
                mCapacity = (int) KettleVolUnitUtils.doMl2Fl_zo(mCapacity);
                int waterVolFl = ValueChangeByUnitUtil.mlTofl(mBeforeWaterVol);
                ml_tv.setText(String.format(getActivity().getResources().getString(R.string.main_fl, "" + waterVolFl)));
                if (mCapacity == 0) {
                    mCapacity = 1;
                }
                mCups = waterVolFl / mCapacity;
            }
            cups_tv.setText(String.format(getActivity().getResources().getString(mCups <= 1 ? R.string.main_cup : R.string.main_cups, "" + mCups)));
        }
    }

}
