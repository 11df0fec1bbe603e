/*
 * Shows and edits a user's kettle defaults (target temperature, keep-warm time, cup volume and
 * brew delay), with a Celsius/Fahrenheit and ml/fl oz switch, and saves them both to a local table
 * and to a remote user-info endpoint. initView caches the overlay panels and drawables. initData
 * fills the seek bars from the cached user info, or inserts a default local row when there is
 * none, and may show a two-step guide overlay. initListener wires the unit labels, the volume
 * steppers and the keep-warm controls. The save button runs save, which writes the local row and
 * then uploads values converted to Celsius and millilitres; on a 200 reply the cached user info is
 * rewritten and stored in shared preferences.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.General;
import com.calvenex.appkettle.bean.KettleStatusEvent;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.DoubleUtils;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.KettleVolUnitUtils;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.NumberSeekBarUtils;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.LongClickButton;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.db.dao.GeneralDao;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Every NumberSeekBarUtils.SetNumberSeekBar call returns the bar it configured, and each result is
 * stored back into the matching field, so later reads of getTrueProgress use that returned bar.
 */
public class GeneralFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "GeneralFragment";

    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.keepwarm_tbtn)
    ToggleButton keepwarm_tbtn;
    @BindView(R.id.temperaturec_tv)
    TextView temperaturec_tv;
    @BindView(R.id.temperaturef_tv)
    TextView temperaturef_tv;

    @BindView(R.id.capacityml_tv)
    TextView capacityml_tv;
    @BindView(R.id.capacityfl_tv)
    TextView capacityfl_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.delay_nsb)
    NumberSeekBar delay_nsb;
    @BindView(R.id.keepwarm_nsb)
    NumberSeekBar keepwarm_nsb;
    @BindView(R.id.temperature_nsb)
    NumberSeekBar temperature_nsb;
    @BindView(R.id.capacity_nsb)
    NumberSeekBar capacity_nsb;
    @BindView(R.id.temperature_tv)
    TextView temperature_tv;
    @BindView(R.id.cupcapacity_tv)
    TextView cupcapacity_tv;
    @BindView(R.id.sharemessage_rl)
    RelativeLayout sharemessage_rl;
    @BindView(R.id.minus_btn)
    LongClickButton minus_btn;
    @BindView(R.id.add_btn)
    LongClickButton add_btn;
    @BindView(R.id.modify_wifiname_rl)
    RelativeLayout modify_wifiname_rl;
    @BindView(R.id.general_sv)
    ScrollView general_sv;

    /**
     * Holds 0 or 1. After setTempTag runs, it holds the opposite of the unit on screen, so onClick
     * reads it as the unit to convert to: 0 means go to Celsius, 1 means go to Fahrenheit.
     */
    private int temperatureUnitSwitch = 0;
    /**
     * Follows the same pattern as temperatureUnitSwitch, but for volume: after setVolTag runs, 0
     * means the next tap converts to ml and 1 means it converts to fl oz.
     */
    private int volUnitSwitch = 0;

    /**
     * Parsed from the cached user info. It stays 0 when there is none, and it keys both the local
     * row and the guide preference.
     */
    private int mUserId;
    /**
     * The local row loaded for this user. A null value makes save insert a row instead of updating
     * one.
     */
    private General mGeneral;
    private Dialog pDialog;
    private ResponseUserInfo responseUserInfo;
    private String userInfoStr;
    /**
     * The temperature unit currently on screen (0 Celsius, 1 Fahrenheit). It is stored with the
     * local row and decides whether the temperature is converted before upload.
     */
    private int tampCTag;
    /**
     * The volume unit currently on screen (0 ml, 1 fl oz). It picks the 30–750 or 1–25 range used
     * by the steppers and decides whether the cup value is converted before upload.
     */
    private int volMlTag;
    private MyDialog myDialog;
    /**
     * These static panels are set in initView and read by the guide dialog's listener to dim or
     * clear them; being static, they refer to the views of the most recently initialised instance.
     */
    private static FrameLayout keepwarm_fl;
    private static FrameLayout cupcapacity_fl;
    private static FrameLayout general_fl;
    /**
     * The guide tap counter: 0 before the first tap and 1 after it. Because it is static, all
     * instances share it, and it returns to 0 only when the guide finishes.
     */
    private static int mCount = 0;
    private static Drawable grayDrawable;
    private static Drawable transparentDrawable;

    /**
     * Set to 1 while keep-warm is on. Both keep-warm listeners keep it in step with the toggle,
     * and it decides whether heatTime is uploaded and cached.
     */
    private int mHeatSwitch = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.general_detail;
    }

    @Override
    public void initView() {
        keepwarm_fl = (FrameLayout) findView(R.id.keepwarm_fl);
        cupcapacity_fl = (FrameLayout) findView(R.id.cupcapacity_fl);
        general_fl = (FrameLayout) findView(R.id.general_fl);

        // These drawables are the foregrounds the guide swaps in: the gray one dims a panel and
        // the transparent one clears it.
        grayDrawable = mContext.getResources().getDrawable(R.drawable.blacken_overlay);
        transparentDrawable = mContext.getResources().getDrawable(R.color.transparent);

    }

    @Override
    public void initData() {

        title_tv.setText(R.string.general_title);
        // These are the defaults shown when there is no user info: 100 on the 60–100 scale, 0
        // keep-warm on 0–30, 250 ml on 30–750 and 0 delay on 0–10. The branch below overwrites
        // them from the cached values.
        temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(temperature_nsb, mContext, 100.0, 60, 100);
        keepwarm_nsb = NumberSeekBarUtils.SetNumberSeekBar(keepwarm_nsb, mContext, 0.0, 0, 30);
        capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, 250.0, 30, 750);
        delay_nsb = NumberSeekBarUtils.SetNumberSeekBar(delay_nsb, mContext, 0.0, 0, 10);



        //用户信息获取
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);

        if (responseUserInfo != null && responseUserInfo.getData() != null) {

            // Every numeric field here is parsed from a string; only the heat time has a fallback,
            // with a null heat time read as 0.
            mUserId = Integer.parseInt(responseUserInfo.getData().getUserId());
            mGeneral = GeneralDao.getInstance(mContext).getGeneral(mUserId);
            double brewTime = Double.parseDouble(responseUserInfo.getData().getBrewDelayTime());
            double keepWarmTime = Double.parseDouble(responseUserInfo.getData().getHeatTime() == null ? "0" : responseUserInfo.getData().getHeatTime());
            delay_nsb = NumberSeekBarUtils.SetNumberSeekBar(delay_nsb, mContext, brewTime, 0, 10);

            double temperature = Double.parseDouble(responseUserInfo.getData().getTemperatureValue());
            double cupVol = Double.parseDouble(responseUserInfo.getData().getCupValue());

            String heatSwitch = responseUserInfo.getData().getHeatSwitch();
            // Any heat switch value other than "0" turns keep-warm on and restores the saved
            // keep-warm time onto the bar.
            if (heatSwitch.equals("0")) {
                mHeatSwitch = 0;
                keepwarm_tbtn.setChecked(false);
                keepwarm_nsb.setProgress(0);
            } else {
                mHeatSwitch = 1;
                keepwarm_tbtn.setChecked(true);
                keepwarm_nsb = NumberSeekBarUtils.SetNumberSeekBar(keepwarm_nsb, mContext, keepWarmTime, 0, 30);
            }

            // The cached temperature is in Celsius, because updateGeneralData converts before
            // upload. The Fahrenheit path therefore converts it for display, and its 140–212 range
            // matches 60–100 °C under F = C × 9/5 + 32.
            if (responseUserInfo.getData().getTemperatureUnit().equals("℃")) {
                tampCTag = 0;
                temperatureUnitSwitch = 0;
                temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(temperature_nsb, mContext, temperature, 60, 100);
                // setTempTag must run after the switch is set, because it paints the label named
                // by the switch and then flips it. For example, 0 here paints Celsius and leaves
                // the switch at 1, so the next tap converts to Fahrenheit.
                setTempTag();
            } else {
                tampCTag = 1;
                temperatureUnitSwitch = 1;
                temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(temperature_nsb, mContext, KettleVolUnitUtils.doC2F(temperature), 140, 212);
                setTempTag();
            }

            // The cached cup value is in millilitres. In fl oz mode it is converted and shown on
            // the 1–25 scale, with the extra true argument used for that scale.
            if (responseUserInfo.getData().getVolumeUnit().equals("ml")) {
                volMlTag = 0;
                volUnitSwitch = 0;
                setVolTag();
                capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, cupVol, 30, 750);
            } else {
                volUnitSwitch = 1;
                volMlTag = 1;
                setVolTag();
                capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, KettleVolUnitUtils.doMl2Fl_zo(cupVol), 1, 25, true);
            }
        } else {
            // Without user info, mUserId stays 0 and a row is inserted with the same defaults set
            // on the bars above. mGeneral stays null, so a later save inserts again rather than
            // updating.
            temperatureUnitSwitch = 0;
            volUnitSwitch = 0;
            tampCTag = 0;
            volMlTag = 0;

            setTempTag();
            setVolTag();
            LogHelper.i(TAG, "Init " +
                    " tempSW:" + temperatureUnitSwitch + "     volSW:" + volUnitSwitch);
            // The insert arguments are the user id, 15, the two unit tags, then temperature,
            // keep-warm, cup and delay, in the same order that save uses.
            GeneralDao.getInstance(mContext).insert(mUserId, 15, tampCTag, volMlTag, 100.0, 0.0, 250.0, 0.0);
        }


        //首次登录界面蒙版指引


        String firstSetKeepWarmStr = mContext.getIntent().getStringExtra("firstSetKeepWarm");
        // The guide shows only when the launching intent carries firstSetKeepWarm with that same
        // value and the per-user preference is not yet set. It dims the general and cup panels and
        // leaves only the keep-warm panel undimmed.
        myDialog = generalGuidePage(mContext);
        boolean firstSetKeepWarm = SPUtil.getInstance().initSharedPreferences(mContext).readBoolean("FirstSetKeepWarm" + mUserId);
        if (!TextUtils.isEmpty(firstSetKeepWarmStr) && firstSetKeepWarmStr.equals("firstSetKeepWarm")) {
            if (!firstSetKeepWarm) {
                if (!myDialog.isShowing()) {
                    general_fl.setForeground(grayDrawable);
                    cupcapacity_fl.setForeground(grayDrawable);
                    keepwarm_fl.setForeground(transparentDrawable);
                    myDialog.show();
                }
            }
        }

    }

    @Override
    public void initListener() {
        // Both temperature labels share one case in onClick, so tapping either of them toggles the
        // unit; the two volume labels behave the same way.
        temperaturec_tv.setOnClickListener(this);
        temperaturef_tv.setOnClickListener(this);
        capacityml_tv.setOnClickListener(this);
        capacityfl_tv.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
        sharemessage_rl.setOnClickListener(this);
        modify_wifiname_rl.setOnClickListener(this);

        // The seek bar drives the toggle: progress above 0 turns keep-warm on and 0 turns it off.
        // When the toggle's listener runs as a result, it sees a nonzero progress and leaves the
        // bar unchanged.
        keepwarm_nsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > 0) {
                    keepwarm_tbtn.setChecked(true);
                    mHeatSwitch = 1;
                } else if (progress == 0) {
                    keepwarm_tbtn.setChecked(false);
                    mHeatSwitch = 0;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        keepwarm_tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle off zeroes the slider. Turning it on while the slider is at 0
                // restores the heat time from the cached user info, with 0 used when it is missing.
                if (!isChecked) {
                    mHeatSwitch = 0;
                    keepwarm_nsb.setProgress(0);
                } else {
                    mHeatSwitch = 1;
                    if (keepwarm_nsb.getProgress() == 0 && responseUserInfo != null && responseUserInfo.getData() != null) {
                        String heatTime = responseUserInfo.getData().getHeatTime();
                        double keepWarmTime = Double.parseDouble(heatTime == null ? "0" : heatTime);
                        keepwarm_nsb = NumberSeekBarUtils.SetNumberSeekBar(keepwarm_nsb, mContext, keepWarmTime, 0, 30);
                    }
                }
                keepwarm_tbtn.setChecked(isChecked);
            }
        });

        // Each tap adds one step of the shown scale, for example 250 ml to 251 ml or 8 fl oz to 9
        // fl oz. volMlTag picks which range the bar is rebuilt on.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volMlTag == 0) {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() + 1.0), 30, 750);
                } else {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() + 1.0), 1, 25, true);
                }
            }
        });
        // Repeats while held use the same one-step increase as a single tap.
        add_btn.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                if (volMlTag == 0) {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() + 1.0), 30, 750);
                } else {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() + 1.0), 1, 25, true);
                }

            }
        });
        // Each repeat while held subtracts 2.0 on the ml scale and 1.0 on the fl oz scale.
        minus_btn.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                if (volMlTag == 0) {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() - 2.0), 30, 750);
                } else {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() - 1.0), 1, 25, true);
                }

            }
        });

        // Each tap removes one step, for example 250 ml to 249 ml.
        minus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volMlTag == 0) {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() - 1.0), 30, 750);
                } else {

                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, (capacity_nsb.getTrueProgress() - 1.0), 1, 25, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.temperaturec_tv:
            case R.id.temperaturef_tv: {
                // The current value is read before the bar is rebuilt. For example, 100 shown in
                // Celsius with the switch at 1 becomes doC2F(100) on the 140–212 bar and tampCTag
                // becomes 1; setTempTag then paints Fahrenheit and sets the switch to 0.
                double tmp = temperature_nsb.getTrueProgress();
                if (temperatureUnitSwitch == 0) {
                    temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(temperature_nsb, mContext, KettleVolUnitUtils.doF2C(tmp), 60, 100);
                    tampCTag = 0;
                    LogHelper.i(TAG, "TEMP C: " + temperature_nsb.getMax()
                            + "  " + temperature_nsb.getProgress() + "  "
                            + KettleVolUnitUtils.doF2C(tmp) + "  " + tmp + " digits : " + DoubleUtils.getDecimalDigits(tmp)
                            + " " + temperature_nsb.getProgress());
                } else {
                    temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(temperature_nsb, mContext, KettleVolUnitUtils.doC2F(tmp), 140, 212);
                    tampCTag = 1;

                    LogHelper.i(TAG, "TEMP F: " + temperature_nsb.getMax()
                            + "  " + temperature_nsb.getProgress() + "  "
                            + KettleVolUnitUtils.doC2F(tmp) + "  " + tmp + "   digits : " + DoubleUtils.getDecimalDigits(tmp)
                            + " " + temperature_nsb.getProgress());
                }
                setTempTag();
                break;
            }
            case R.id.capacityml_tv:
            case R.id.capacityfl_tv: {
                // This works the same way for volume. For example, 250 shown in ml with the switch
                // at 1 becomes doMl2Fl_zo(250) on the 1–25 scale, volMlTag becomes 1, and
                // setVolTag leaves the switch at 0.
                double vol = capacity_nsb.getTrueProgress();
                if (volUnitSwitch == 0) {
                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, KettleVolUnitUtils.doFl_zo2ml(vol), 30, 750);
                    volMlTag = 0;
                    LogHelper.i(TAG, "CUP ML: max " + capacity_nsb.getMax() + " progress " + capacity_nsb.getProgress() + KettleVolUnitUtils.doFl_zo2ml(vol) + "  " + vol
                            + "   digits : " + DoubleUtils.getDecimalDigits(vol) + " " + capacity_nsb.getProgress());
                } else {
                    capacity_nsb = NumberSeekBarUtils.SetNumberSeekBar(capacity_nsb, mContext, KettleVolUnitUtils.doMl2Fl_zo(vol), 1, 25, true);
                    volMlTag = 1;

                    LogHelper.i(TAG, "CUP FZ OZ: " + capacity_nsb.getMax() + " progress " + capacity_nsb.getProgress() + KettleVolUnitUtils.doMl2Fl_zo(vol) + "  " + vol
                            + "   digits : " + DoubleUtils.getDecimalDigits(vol) + " " + capacity_nsb.getProgress());
                }
                setVolTag();
                break;
            }
            // Both menu rows open MenuItemActivity, and the menutype extra tells it which screen
            // to show.
            case R.id.sharemessage_rl: {
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", "sharemessage");
                startActivity(intent);
                break;
            }
            case R.id.modify_wifiname_rl: {
                Intent modifyWifiNameIntent = new Intent(mContext, MenuItemActivity.class);
                modifyWifiNameIntent.putExtra("menutype", "wifiname");
                startActivity(modifyWifiNameIntent);
                break;
            }
            case R.id.edit_btn:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Paints the label named by temperatureUnitSwitch as selected (white against gray), sets the
     * matching unit caption, then flips the switch. Callers must update tampCTag themselves,
     * because this method changes only the look and the switch.
     */
    private void setTempTag() {
        if (temperatureUnitSwitch == 0) {
            temperaturec_tv.setBackgroundResource(R.drawable.shape_round_generalwhite);
            temperaturef_tv.setBackgroundResource(R.drawable.shape_round_generalgray);
            temperaturec_tv.setTextColor(Color.BLACK);
            temperaturef_tv.setTextColor(Color.BLACK);
            temperature_tv.setText(getString(R.string.general_def_temperaturec));
            temperatureUnitSwitch = 1;
        } else {
            temperaturef_tv.setBackgroundResource(R.drawable.shape_round_generalwhite);
            temperaturec_tv.setBackgroundResource(R.drawable.shape_round_generalgray);
            temperaturef_tv.setTextColor(Color.BLACK);
            temperaturec_tv.setTextColor(Color.BLACK);
            temperature_tv.setText(getString(R.string.general_def_temperaturef));
            temperatureUnitSwitch = 0;
        }
    }

    /**
     * Mirrors setTempTag for volume. With volUnitSwitch at 0 it marks ml and sets the switch to 1;
     * otherwise it marks fl oz and sets it to 0. volMlTag is left to the caller.
     */
    private void setVolTag() {
        if (volUnitSwitch == 0) {
            capacityml_tv.setBackgroundResource(R.drawable.shape_round_generalwhite);
            capacityfl_tv.setBackgroundResource(R.drawable.shape_round_generalgray);

            capacityml_tv.setTextColor(Color.BLACK);
            capacityfl_tv.setTextColor(Color.BLACK);

            cupcapacity_tv.setText(getString(R.string.general_cupcapacityml));
            volUnitSwitch = 1;
        } else {
            capacityfl_tv.setBackgroundResource(R.drawable.shape_round_generalwhite);
            capacityml_tv.setBackgroundResource(R.drawable.shape_round_generalgray);

            capacityfl_tv.setTextColor(Color.BLACK);
            capacityml_tv.setTextColor(Color.BLACK);

            cupcapacity_tv.setText(getString(R.string.general_cupcapacityf));
            volUnitSwitch = 0;
        }
    }


    /**
     * The local row keeps the values in the unit on screen together with the unit tags, whereas
     * the upload converts them. The local write happens first and is not undone if the upload
     * fails.
     */
    private void save() {
        if (mGeneral != null) {
            GeneralDao.getInstance(mContext).update(mUserId, 15, tampCTag, volMlTag,
                    temperature_nsb.getTrueProgress(), keepwarm_nsb.getTrueProgress(), capacity_nsb.getTrueProgress(), delay_nsb.getTrueProgress());
            LogHelper.i(TAG, "Update "
                    + " tempSW:" + temperatureUnitSwitch + "     volSW:" + volUnitSwitch);
        } else {
            GeneralDao.getInstance(mContext).insert(mUserId, 15, tampCTag, volMlTag,
                    temperature_nsb.getTrueProgress(), keepwarm_nsb.getTrueProgress(), capacity_nsb.getTrueProgress(), delay_nsb.getTrueProgress());
            LogHelper.i(TAG, "Insert "
                    + " tempSW:" + temperatureUnitSwitch + "     volSW:" + volUnitSwitch);
        }
        updateGeneralData();

    }

    //更新到服务器
    private void updateGeneralData() {
        // Without user info there is no user id or token to send, so only the local save takes
        // effect.
        if (responseUserInfo == null || responseUserInfo.getData() == null) {
            return;
        }
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        paramMap.put("userId", responseUserInfo.getData().getUserId());
        paramMap.put("token", responseUserInfo.getData().getToken());
        // The success handler also captures these unit strings and passes them to rewriteUserInfo.
        String TemperatureUnit = tampCTag == 0 ? "℃" : "℉";
        String VolumeUnit = volMlTag == 0 ? "ml" : "fl oz";
        paramMap.put("temperatureUnit", TemperatureUnit);
        paramMap.put("volumeUnit", VolumeUnit);
        paramMap.put("autoLoginOutTime", "10");

        // The server always receives Celsius and millilitres. For example, 212 on the Fahrenheit
        // bar is sent as doF2C(212), and a fl oz cup value is sent as doFl_zo2ml of it.
        if (tampCTag == 0) {
            paramMap.put("temperatureValue", "" + temperature_nsb.getTrueProgress());
        } else {
            paramMap.put("temperatureValue", "" + KettleVolUnitUtils.doF2C(temperature_nsb.getTrueProgress()));
        }
        if (volMlTag == 0) {
            paramMap.put("cupValue", "" + capacity_nsb.getTrueProgress());
        } else {
            paramMap.put("cupValue", "" + KettleVolUnitUtils.doFl_zo2ml(capacity_nsb.getTrueProgress()));
        }
        // heatTime is sent only while keep-warm is on; with it off, only heatSwitch 0 is sent for
        // keep-warm.
        if (mHeatSwitch == 1) {
            paramMap.put("heatTime", "" + keepwarm_nsb.getTrueProgress());
        }


        paramMap.put("brewDelayTime", "" + delay_nsb.getTrueProgress());
        paramMap.put("heatSwitch", "" + mHeatSwitch);

        // Each reply path dismisses this progress dialog, but only while the fragment is alive. If
        // isDestroy is set, the handlers skip all UI work, including the dismissal.
        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();
        HttpUtil.post("https://service.example/v3/api/app/editUserInfo", paramMap, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The reply's data field is AES-encrypted text decrypted with the MD5.getMD5Key
                // key. Any parse or decrypt error is caught and leaves userInfo null, which takes
                // the error branch.
                if (!GeneralFragment.this.isDestroy) {
                    ResponseUserInfo userInfo = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String info = jsonObject.getString("data");
                        String decrypt = AES.Decrypt(info, MD5.getMD5Key());
                        userInfo = JsonUtil.fromJson(decrypt, ResponseUserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing body or a decrypted status other than 200 dismisses the progress
                    // dialog and shows an error tip.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getStatus()) && Integer.parseInt(userInfo.getStatus()) == 200) {
                        pDialog.dismiss();
                        rewriteUserInfo(TemperatureUnit,VolumeUnit);
                        KettleStatusEvent.getInstance().setMsg(3741968);
                        EventBus.getDefault().post(KettleStatusEvent.getInstance());

                        // Tapping the success dialog's button finishes the host activity.
                        DialogUtil.showSuccessedDialog(mContext, R.drawable.settings_saved, getString(R.string.general_save), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                    } else {
                        pDialog.dismiss();
                        DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // A transport failure shows the same network error tip as a reply with a bad
                // status.
                if (!GeneralFragment.this.isDestroy) {
                    pDialog.dismiss();
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
                }
            }
        });
    }
    /**
     * Copies the saved settings into the in-memory user info in Celsius and millilitres and stores
     * it as JSON under responseUserInfo in shared preferences, so the keep-warm toggle's restore
     * now reads the new heat time. When keep-warm is off, only the switch is written and the
     * previous heat time is kept, matching what was uploaded.
     */
    private void rewriteUserInfo(String TemperatureUnit,String VolumeUnit) {
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            responseUserInfo.getData().setTemperatureUnit(TemperatureUnit);
            responseUserInfo.getData().setVolumeUnit(VolumeUnit);

            if (tampCTag == 0) {
                responseUserInfo.getData().setTemperatureValue("" + temperature_nsb.getTrueProgress());
            } else {
                responseUserInfo.getData().setTemperatureValue("" + KettleVolUnitUtils.doF2C(temperature_nsb.getTrueProgress()));
            }
            if (volMlTag == 0) {
                responseUserInfo.getData().setCupValue("" + capacity_nsb.getTrueProgress());
            } else {
                responseUserInfo.getData().setCupValue("" + KettleVolUnitUtils.doFl_zo2ml(capacity_nsb.getTrueProgress()));
            }
            if (mHeatSwitch == 0 ) {
                responseUserInfo.getData().setHeatSwitch("" + mHeatSwitch);
            }else {
                responseUserInfo.getData().setHeatTime("" + keepwarm_nsb.getTrueProgress());
                responseUserInfo.getData().setHeatSwitch("" + mHeatSwitch);
            }
            responseUserInfo.getData().setBrewDelayTime("" + delay_nsb.getTrueProgress());
            SPUtil.getInstance().initSharedPreferences(mContext).writeString("responseUserInfo",JsonUtil.toJson(responseUserInfo));
        }
    }

    //常规页面指引蒙版
    public MyDialog generalGuidePage(final Activity activity) {
        // Builds the guide overlay dialog without showing it. FLAG_NOT_FOCUSABLE keeps the window
        // from taking key focus, and on the platform it also lets touches outside the window pass
        // to the window behind.
        View view = View.inflate(activity, R.layout.dialog_general_guide_mask, null);
        final MyDialog dialog = new MyDialog(activity, 0, 0, view, R.style.loading_dialog);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        DialogUtil.setParams(lay, activity);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        final RelativeLayout general_rl = (RelativeLayout) dialog.findViewById(R.id.general_rl);
        final ImageView temperature_guide_iv = (ImageView) dialog.findViewById(R.id.temperature_guide_iv);
        final ImageView button_guide_iv = (ImageView) dialog.findViewById(R.id.button_guide_iv);
        final TextView ok_tv = (TextView) dialog.findViewById(R.id.ok_tv);
        final TextView keep_warm_tv = (TextView) dialog.findViewById(R.id.keep_warm_tv);
        final TextView save_tv = (TextView) dialog.findViewById(R.id.save_tv);

        general_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay takes two taps. The first swaps the temperature hint for the
                // save-button hint. The second clears all three panel foregrounds, records the
                // per-user preference that initData checks, resets the counter and dismisses the
                // dialog.
                if (mCount == 0) {
                    temperature_guide_iv.setVisibility(View.INVISIBLE);
                    keep_warm_tv.setVisibility(View.GONE);
                    save_tv.setVisibility(View.VISIBLE);
                    button_guide_iv.setVisibility(View.VISIBLE);
                    mCount++;
                } else if (mCount == 1) {
                    general_fl.setForeground(transparentDrawable);
                    cupcapacity_fl.setForeground(transparentDrawable);
                    keepwarm_fl.setForeground(transparentDrawable);
                    SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("FirstSetKeepWarm" + mUserId, true);
                    mCount = 0;
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }
}
