/*
 * Lets the user set, change or switch off a timed kettle run: a start time from hour and minute
 * wheels, either a manual temperature and brew setting or a saved favorite, and the weekdays to
 * repeat on. initData loads the stored user, the favorites and the current schedule from the
 * server. The server's AES-encrypted reply fills the controls through initViews, and a
 * SharedPreferences copy is used instead when the request fails. The save button runs
 * saveScheduleInfo, which reads the controls through loadInput, resets and sets AlarmManager
 * alarms for ReminderReceiver, works out the countdown in seconds to the start and posts it all to
 * the server. Only after the server confirms does saveHttpRespHandler send the schedule to the
 * kettle through AcrossGetTool, on a worker thread with its own Looper; the static mRunnable,
 * mSetScheduleThread and mScheduleLooper let setScheduleHandler and queryMachineSchedule stop that
 * thread and start it again a second later while the kettle reports no schedule.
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
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.FavoritesList;
import com.calvenex.appkettle.bean.General;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.ScheduleData;
import com.calvenex.appkettle.bean.ScheduleInfo;
import com.calvenex.appkettle.bean.ScheduleKettle;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.CancelNotificationUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.NumberSeekBarUtils;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.TimeUtil;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.LoopView.LoopView;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.db.dao.GeneralDao;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.service.ReminderReceiver;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the two info buttons, the guide button, the weekday row and the
 * save button all share the one onClick below.
 */
public class ScheduleFragment extends BaseFragment implements OnClickListener {

	@BindView(R.id.title_tv)
	TextView title_tv;
	@BindView(R.id.hour_lv)
	LoopView hour_lv;
	@BindView(R.id.min_lv)
	LoopView min_lv;
	@BindView(R.id.favorite_tbtn)
	ToggleButton favorite_tbtn;
	@BindView(R.id.manual_tbtn)
	ToggleButton manual_tbtn;
	@BindView(R.id.cancel_tbtn)
	ToggleButton cancel_tbtn;
	@BindView(R.id.brew_tbtn)
	ToggleButton brew_tbtn;
	@BindView(R.id.favorite_lv)
	LoopView favorite_lv;
	@BindView(R.id.favorite_mode_ll)
	LinearLayout favorite_mode_ll;
	@BindView(R.id.manual_ll)
	LinearLayout manual_ll;
	@BindView(R.id.timer02_ll)
	LinearLayout timer02_ll;
	@BindView(R.id.temperature_nsb)
	NumberSeekBar temperature_nsb;
	@BindView(R.id.brewtimer_nsb)
	NumberSeekBar brewtimer_nsb;
	@BindView(R.id.weekdays_tv)
	TextView weekdays_tv;
	@BindView(R.id.edit_btn)
	Button edit_btn;
	@BindView(R.id.guide_btn)
	Button guide_btn;
	@BindView(R.id.teminformation_btn)
	Button teminformation_btn;
	@BindView(R.id.timerinformation_btn)
	Button timerinformation_btn;
	@BindView(R.id.weekdays_rl)
	RelativeLayout weekdays_rl;
	/**
	 * The logged-in user read by getUserInfo; its userId and token go into every server request,
	 * so most methods here need it and its getData() to be non-null.
	 */
	private ResponseUserInfo responseUserInfo;
	/**
	 * ON and OFF are the 1 and 0 codes sent as scheduleSwitch and brewSwitch, and read back from
	 * the server in initViews.
	 */
	private static final int OFF = 0;
	private static final int ON = 1;
	/**
	 * MODE_* are the values setMode stores in currentMode; they are screen modes, separate from
	 * the scheduleType codes sent to the server.
	 */
	private static final int MODE_OFF = 0;
	private static final int MODE_MANUAL = 1;
	private static final int MODE_FAV = 2;
	/**
	 * Compared with the resultCode (not the requestCode) in onActivityResult.
	 */
	private static final int WEEKDAYSRESULT_OK = 1;

	/**
	 * hour and min are the local picked time; scheduleTime is what the server gets, the minute of
	 * the day plus TimeUtil.getTimeDifferenceWithChina(); scheduleType is 1 for manual and 2 for a
	 * favorite.
	 */
	private int hour, min, type, scheduleTime, scheduleSwitch, scheduleType,
			favoriteNameId, brewSwitch, currentMode;
	/**
	 * brewTime starts as "0" so Double.parseDouble in saveScheduleInfo has a number when loadInput
	 * leaves it unset, as happens in favorite mode with no favorites.
	 */
	private String keepWarm, temperature, brewTime = "0";

	// 日期文本
	private String[] weekDays = new String[] { "Mon", "Tue", "Wed", "Thur", "Fri",
			"Sat", "Sun" };
	/**
	 * Start date from TimeUtil.getStartBoilDate for the computed countdown, sent as startBrewData.
	 */
	private String mStartBrewData;
	/**
	 * Static, so they are shared by every instance of this fragment. mRunnable holds the
	 * kettle-send task and stays set until the kettle confirms it, and queryMachineSchedule uses
	 * it to start the send again.
	 */
	private static Runnable mRunnable;
	private static Thread mSetScheduleThread;
	/**
	 * Volatile because the worker thread writes it in the runnable while quitScheduleLooper reads
	 * and clears it from the response callbacks.
	 */
	private static volatile Looper mScheduleLooper;
	/**
	 * Set only by getUserInfo, to the kettle's MAC address; it is part of the cache keys and is
	 * sent as serialNumber.
	 */
	private String mSerialNumber;
	private MyDialog mDialog;
	private Dialog pDialog;
	RequestParams params;
	private FavoritesList favoritesList = null;
	/**
	 * Comma-separated weekday codes with a trailing comma, e.g. "1,2,3,4,5,". 0 is Sunday and 1 to
	 * 6 are Monday to Saturday, which matches both setRepeat's label lookup and
	 * Calendar.DAY_OF_WEEK = code + 1. "" or "," means a one-off run.
	 */
	private String positionStrData = "";
	/**
	 * Labels from R.array.days_type, picked by setRepeat: 0 for no days, 1 for all seven, 2 for
	 * "1,2,3,4,5,", 3 for "6,0,". Being non-null also tells initData it has already run.
	 */
	String[] daysType;
	/**
	 * Seconds from now until the kettle should start, set by saveScheduleInfo; it is sent as
	 * countdown and to the kettle as the schedule time.
	 */
	private int mKettleScheduleTime = 0;
	/**
	 * mBoilWaterRequriedTime is the estimated boil time in seconds (times 1000 where it meets
	 * millis), so the start is moved that much earlier; mDelayTime comes from the user's brew
	 * delay and is sent as delayTime.
	 */
	private int mBoilWaterRequriedTime = 0, mKeepWarmTime = 0, mDelayTime = 0;
	private ScheduleInfo scheduleInfo;
	/**
	 * One day in milliseconds, 24 * 60 * 60 * 1000; a negative countdown has this added so it
	 * falls on the next day.
	 */
	private static final int INTERVAL = 86400000;
	private int mUserId;
	FavoritesList favList = new FavoritesList();
	/**
	 * Alarm times in millis that getWeekDayTime collects. The list is cleared before each save
	 * fills it, so only the weekdays of the current save are searched.
	 */
	private List<Long> minTimes = new ArrayList<Long>();
	/**
	 * 0 means Celsius, per the comments where it is tested; any other value uses the Fahrenheit
	 * range 140 to 212.
	 */
	private int mTempUnitTag = 0;
	private General mGeneral;
	KettleApp app = KettleApp.getInstance();
	/**
	 * Countdown parts from the last saveScheduleInfo; saveHttpRespHandler reads them to choose the
	 * confirmation text.
	 */
	long days, hours, mins, sec;
	/**
	 * This map is reused by every save, so a key put by one save is still there in the next
	 * request unless that save overwrites it.
	 */
	HashMap<String, String> paramMap = HttpUtil.getHashMap();

	@Override
	public void initView() {
	}

	/**
	 * Order matters here: getUserInfo must run before initFav and the unit check, because both
	 * read responseUserInfo or mGeneral, which it sets.
	 */
	@Override
	public void initData() {
		// onStart runs this again when the weekday picker returns: keep what the user is editing.
		if (daysType != null) {
			return;
		}
		title_tv.setText(R.string.schedule_title);
		// Arguments are view, context, value, min and max, so the brew timer runs from 0 to 7 and
		// starts at 0.
		brewtimer_nsb = NumberSeekBarUtils.SetNumberSeekBar(brewtimer_nsb,
				mContext, 0, 0, 7);
		weekDays = getResources().getStringArray(R.array.weekdays);
		getUserInfo();
		initTimeValue();
		initFav();
		daysType = getResources().getStringArray(R.array.days_type);
		if (mGeneral != null) {
			mTempUnitTag = mGeneral.getTempCTag();
		}
		if (mTempUnitTag == 0) {// 摄氏度
			// 60 to 100 °C and 140 to 212 °F are the same range (60 × 1.8 + 32 = 140, 100 × 1.8 +
			// 32 = 212), and both start at boiling.
			temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(
					temperature_nsb, mContext, 100, 60, 100);
		} else {// 华氏度
			temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(
					temperature_nsb, mContext, 212, 140, 212);
		}
		// The progress dialog stays up until scheduleHttpResponseHandler gets an answer.
		pDialog = DialogUtil.createScanDialog(mContext);
		pDialog.show();
		getScheduleInfo();
	}

	@Override
	public void initListener() {
		// Each mode toggle reloads the favorites list first, so the wheel shows what the last
		// network refresh cached.
		favorite_tbtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						initFav();
						if (isChecked) {
							setMode(MODE_FAV);
						} else {
							// Unchecking favorite switches to manual unless cancel is on; the
							// manual listener mirrors this and falls back to favorite.
							if (!cancel_tbtn.isChecked()) {
								setMode(MODE_MANUAL);
							}
						}

					}
				});
		manual_tbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				initFav();
				if (isChecked) {
					setMode(MODE_MANUAL);
				} else {
					if (!cancel_tbtn.isChecked()) {
						setMode(MODE_FAV);
					}
				}

			}
		});

		brew_tbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					setShow(true, timer02_ll);
				} else {
					setShow(false, timer02_ll);
				}

			}
		});

		// Unchecking cancel always returns to manual mode, whichever mode was set before cancel.
		cancel_tbtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {// 取消模式
					setMode(MODE_OFF);
				} else {
					setMode(MODE_MANUAL);
				}
			}
		});
		edit_btn.setOnClickListener(this);
		teminformation_btn.setOnClickListener(this);
		weekdays_rl.setOnClickListener(this);
		guide_btn.setOnClickListener(this);
		timerinformation_btn.setOnClickListener(this);
	}

	/**
	 * 加载参数数据
	 */
	private void loadInput() {
		// get schedule time
		hour = hour_lv.getSelectedItem();
		min = min_lv.getSelectedItem();
		// Example: 07:30 is 7 × 60 + 30 = 450 minutes, plus the offset; a sum over 1440 is pulled
		// back by one day.
		scheduleTime = TimeUtil.hourToMin(hour, min)
				+ TimeUtil.getTimeDifferenceWithChina();
		if ((scheduleTime - 1440) > 0) {
			scheduleTime -= 1440;
		}
		if (currentMode == MODE_OFF) {
			scheduleSwitch = OFF;
		} else {
			scheduleSwitch = ON;
			if (currentMode == MODE_FAV) {
				// use favorites
				scheduleType = 2;
				// favoriteNameId first holds the wheel index, then is replaced by that favorite's
				// server id. If the list is empty it stays the index and the temperature is "0".
				favoriteNameId = favorite_lv.getSelectedItem();
				if ((favoritesList != null) && (favoritesList.getData() != null)
						&& (favoritesList.getData().size() > 0)) {
					temperature = favoritesList.getData().get(favoriteNameId)
							.getTemperature();
					brewTime = favoritesList.getData().get(favoriteNameId)
							.getBrewTimer();
					favoriteNameId = Integer.parseInt(favoritesList.getData().get(favoriteNameId).getId());
				} else {
					temperature = "0";
				}

			} else {
				scheduleType = 1;
				// temperature
				if (mTempUnitTag == 0) {
					temperature = temperature_nsb.getTrueProgress() + "";
				} else {
					// Fahrenheit is converted to Celsius for the server and may carry decimals:
					// 150 °F gives (150 − 32) / 1.8 = 65.55…, which later parsing truncates to 65.
					temperature = (temperature_nsb.getTrueProgress() - 32) / 1.8 + "";
				}
				// brew time, 0 when the brew timer is off
				brewTime = brew_tbtn.isChecked() ? brewtimer_nsb.getTrueProgress() + "" : "0";
			}
		}
		// brewSwitch follows the brew toggle in every mode, including favorite and off.
		type = ON;
		brewSwitch = brew_tbtn.isChecked() ? ON : OFF;

	}

	/**
	 * 获取机器预约信息
	 */
	private void getScheduleInfo() {
		HashMap<String, String> paramMap = HttpUtil.getHashMap();
		paramMap.put("userId", responseUserInfo.getData().getUserId());
		paramMap.put("token", responseUserInfo.getData().getToken());
		paramMap.put("serialNumber", mSerialNumber);
		paramMap.put("macAddress", app.getKettleInfo().getMacAddress());
		paramMap.put("SSID", KettleApp.Ssid.replace("AK_", ""));
		paramMap.put("power", app.getKettleInfo().getPower() + "");
		HttpUtil.post(
				"https://api.brewhub.example/v3/api/app/getScheduleInfo",
				paramMap, scheduleHttpResponseHandler);
	}

	/**
	 * 获取预约信息的异步回调
	 */
	TextHttpResponseHandler scheduleHttpResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String response) {
			// isDestroy guards every callback, because the reply can arrive after the screen has
			// closed and the views and context below are gone.
			if (isDestroy) {
				return;
			}
			pDialog.dismiss();
			LogHelper.i("Sche", "response: " + response);
			boolean isError = false;
			try {
				// The body holds a "data" string, AES-encrypted with the key from MD5.getMD5Key();
				// after decryption it is the ScheduleInfo JSON.
				JSONObject jsonObject = new JSONObject(response);
				String data = jsonObject.getString("data");
				response = AES.Decrypt(data, MD5.getMD5Key());
				scheduleInfo = JsonUtil.fromJson(response, ScheduleInfo.class);
			} catch (Exception e) {
				isError = true;
			}
			// The cache entry is emptied before the checks, so when the reply cannot be used,
			// onFailure later finds nothing stale to restore.
			SPUtil.getInstance()
					.initSharedPreferences(mContext)
					.writeString(
							"ScheduleInfo"
									+ mSerialNumber
									+ responseUserInfo.getData().getUserId(),
							"");
			// The status tested here is the stored login's, from the field, not a status from this
			// reply.
			if ((scheduleInfo != null)
					&& !TextUtils.isEmpty(responseUserInfo.getStatus())
					&& (Integer.parseInt(responseUserInfo.getStatus()) == 200)
					&& (scheduleInfo != null) && (isError == false)) {
				SPUtil.getInstance()
						.initSharedPreferences(mContext)
						.writeString(
								"ScheduleInfo"
										+ mSerialNumber
										+ responseUserInfo.getData()
												.getUserId(), response);
				// 设置数据
				initViews();
			}
			// 没有预约信息时
			if (scheduleInfo == null) {
				// 设置某个模式被选中的情况。
				setMode(MODE_OFF);
				mKettleScheduleStatus = 0;
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			if (isDestroy) {
				return;
			}
			// The cache holds the decrypted JSON that onSuccess wrote under this key.
			String scheduleInfoStr = SPUtil.getInstance()
					.initSharedPreferences(mContext)
					.readString("ScheduleInfo" + mSerialNumber 
							+ responseUserInfo.getData().getUserId());          
			// An empty cache leaves the controls as initData set them; either way the network
			// error dialog follows.
			if (TextUtils.isEmpty(scheduleInfoStr)) {
			} else {
				// 将这些数据源封装到一个实体类
				try {
					scheduleInfo = JsonUtil.fromJson(scheduleInfoStr,
							ScheduleInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 设置数据
				initViews();
			}
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			mDialog = DialogUtil.showSuccessedDialog(mContext,
					R.drawable.schedule_saved,
					getString(R.string.network_error), new OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
		}
	};

	/**
	 * 设置调度异步回调
	 */
	TextHttpResponseHandler saveHttpRespHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, String response) {
			if (isDestroy) {
				return;
			}
			LogHelper.i("Sche", "response: " + response);
			// This local shadows the field: the save reply's own status decides success, while the
			// field still supplies user data elsewhere.
			ResponseUserInfo responseUserInfo = null;
			try {

				JSONObject jsonObject = new JSONObject(response);
				String data = jsonObject.getString("data");
				responseUserInfo = JsonUtil.fromJson(
						AES.Decrypt(data, MD5.getMD5Key()),
						ResponseUserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (responseUserInfo != null
					&& !TextUtils.isEmpty(responseUserInfo.getStatus())
					&& Integer.parseInt(responseUserInfo.getStatus()) == 200) {
				if (KettleApp.Ssid != null) {
					SPUtil.getInstance().initSharedPreferences(mContext)
							.writeString("ssid", KettleApp.Ssid);
				}
				// Caches the ScheduleInfo that saveScheduleInfo filled from the saved values.
				String scheduleInfoStr = JsonUtil.toJson(scheduleInfo);
				SPUtil.getInstance()
						.initSharedPreferences(mContext)
						.writeString("ScheduleInfo" + mSerialNumber,
								scheduleInfoStr);// 保存数据
				// scheduleSwitch was set by loadInput, so ON means a run was saved and OFF means
				// it was cancelled.
				if (scheduleSwitch == ON) {// 调度请求成功的处理
					SPUtil.getInstance().writeString("serialNumber",
							app.getKettleInfo().getMacAddress());
					SPUtil.getInstance().writeString(
							"serialNumberssid",
							KettleApp.Ssid.replace("AK_", ""));
					SPUtil.getInstance()
							.initSharedPreferences(mContext)
							.writeBoolean(
									"isSchedule"
											+ app.getKettleInfo()
													.getMacAddress(), true);

					// A countdown of zero or less becomes 2 seconds, so the kettle is sent a start
					// time that is still in the future.
					if (mKettleScheduleTime <= 0) {
						mKettleScheduleTime = 2;
					}
					
					// The worker thread prepares a Looper, publishes it in mScheduleLooper, sends
					// the schedule and then loops until quitScheduleLooper ends it from
					// setScheduleHandler or queryMachineSchedule.
					mRunnable = new Runnable() {// 通知烧水
						public void run() {
							Looper.prepare();
							mScheduleLooper = Looper.myLooper();
							// 设置烧水时间
							setDoKettleSchedule(currentMode, brewSwitch,
									mKettleScheduleTime);
							Looper.loop(); // 进入loop中的循环
						}
					};
					mSetScheduleThread = new Thread(mRunnable);
					mSetScheduleThread.start();

					String tips;
					// Examples: 0 d 0 h 0 min gives tips1; 0 d 0 h 1 min gives tips4; 0 d 0 h 25
					// min gives tips2 with 25; 1 d 3 h 5 min gives tips with all three; 0 d 2 h 10
					// min falls to tips3 with hours and minutes.
					if ((days == 0) && (hours == 0) && (mins <= 0)) {
						tips = getString(R.string.dialog_favorite_tips1);
					} else if ((days == 0) && (hours == 0) && (mins == 1)) {
						tips = getString(R.string.dialog_favorite_tips4);
					} else if ((days == 0) && (hours == 0) && (mins > 1)) {
						tips = getString(R.string.dialog_favorite_tips2, mins);
					} else if (days > 0) {
						tips = String.format(
								getString(R.string.dialog_favorite_tips),
								Math.abs(days), Math.abs(hours),
								Math.abs(mins));
					} else {
						tips = String.format(
								getString(R.string.dialog_favorite_tips3),
								Math.abs(hours), Math.abs(mins));
					}

					// A second later the kettle is queried; if it reports schedule time and boil
					// time both 0, queryMachineSchedule starts the send thread again from
					// mRunnable.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							queryMachineSchedule();
						}
					}, 1000);
					pDialog.dismiss();					
					mDialog = DialogUtil.showSuccessedDialog(mContext,
							R.drawable.schedule_saved,
							getString(R.string.dialog_schedule_save), tips,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									// Closing the confirmation ends the host activity, so the
									// screen is left after every completed save or cancel.
									getActivity().finish();
								}
							});
					mKettleScheduleStatus = 1;
				} else {
					// Cancelling sends the kettle a zeroed schedule, which setScheduleCancel
					// resends until it is accepted.
					setScheduleCancel();
					mDialog = DialogUtil.showSuccessedDialog(mContext,
							R.drawable.schedule_saved,
							getString(R.string.dialog_schedule_cancel),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									getActivity().finish();
								}
							});
					mKettleScheduleStatus = 0;
				}
			} else {
				// A reply that cannot be decrypted, or whose status is not 200, counts as a failed
				// save and nothing is sent to the kettle.
				pDialog.dismiss();
				DialogUtil
						.showSuccessedDialog(
								mContext,
								R.drawable.schedule_saved,
								getString(R.string.dialog_schedule_save_fail_title),
								getString(R.string.dialog_schedule_save_fail_content),
								null, getString(R.string.main_dialog_done));
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,
				Throwable arg3) {
			if (isDestroy) {
				return;
			}
			pDialog.dismiss();
			DialogUtil
					.showSuccessedDialog(
							mContext,
							R.drawable.schedule_saved,
							getString(R.string.dialog_schedule_save_fail_title),
							getString(R.string.dialog_schedule_save_fail_content),
							null, getString(R.string.main_dialog_done));
		}
	};

	/**
	 * 保存预约信息
	 */
	private void saveScheduleInfo() {

		// A new progress dialog replaces the reference; the save handlers dismiss this one.
		pDialog = DialogUtil.createScanDialog(mContext);
		pDialog.show();
		// mSerialNumber is empty only when getUserInfo found no user data, so the save is refused
		// before any field of responseUserInfo is read.
		if (TextUtils.isEmpty(mSerialNumber)) {
			pDialog.dismiss();
			DialogUtil
					.showSuccessedDialog(
							mContext,
							R.drawable.schedule_saved,
							getString(R.string.dialog_schedule_save_fail_title),
							getString(R.string.dialog_schedule_save_fail_content),
							null, getString(R.string.main_dialog_done));
			return;
		}

		// loadInput must run first: the request below reads scheduleTime, scheduleType,
		// temperature, brewTime and the switches that it sets.
		loadInput();

		paramMap.put("userId", responseUserInfo.getData().getUserId());
		paramMap.put("token", responseUserInfo.getData().getToken());
		paramMap.put("scheUserId", responseUserInfo.getData().getUserId());
		paramMap.put("scheFirstName", responseUserInfo.getData().getFirstName());
		paramMap.put("scheMiddleName", responseUserInfo.getData()
				.getMiddleName());
		// Accounts without a login name are sent under their third-party name.
		if (TextUtils.isEmpty(responseUserInfo.getData().getAccount())) {
			paramMap.put("scheUserName", responseUserInfo.getData().ThirdPartyName);
		} else {
			paramMap.put("scheUserName", responseUserInfo.getData().getAccount());
		}
		paramMap.put("serialNumber", mSerialNumber);
		paramMap.put("macAddress", app.getKettleInfo().getMacAddress());
		paramMap.put("SSID", KettleApp.Ssid.replace("AK_", ""));
		paramMap.put("power", app.getKettleInfo().getPower() + "");
		paramMap.put("type", "1");
		paramMap.put("time", scheduleTime + "");
		if (KettleApp.Ssid != null) {
			SPUtil.getInstance().initSharedPreferences(mContext)
					.writeString("ssid", KettleApp.Ssid);
		}

		// scheduleData mirrors the request; it replaces scheduleInfo's data only when scheduleInfo
		// exists, i.e. after a fetch or cache load succeeded, and saveHttpRespHandler caches the
		// result.
		ScheduleData scheduleData = new ScheduleData();
		if (scheduleData != null) {
			scheduleData.setUserId(mUserId + "");
			scheduleData
					.setScheFirstName(responseUserInfo.getData().getFirstName());
			scheduleData.setScheUserName(responseUserInfo.getData().getAccount());
			scheduleData.setType("1");
			scheduleData.setTime(scheduleTime + "");
		}

		// Every earlier schedule alarm (501-506 weekly, 500 Sunday or one-off) is removed first, so
		// only the saved schedule's alarms are set below.
		CancelNotificationUtil.cancelScheduleNotification(mContext, "0,1,2,3,4,5,6", false);
		// Off mode sends fixed temperature, heat, brew and delay values with scheduleSwitch OFF,
		// so the server records a disabled schedule.
		if (currentMode == MODE_OFF) {
			// 取消预约
			paramMap.put("scheduleType", scheduleType + "");
			paramMap.put("favouriteId", favoriteNameId + "");
			paramMap.put("temperature", "100");
			paramMap.put("heatTime", "10");
			paramMap.put("brewSwitch", brewSwitch + "");
			paramMap.put("brewTimer", "10");
			paramMap.put("performDate", positionStrData);
			paramMap.put("scheduleSwitch", scheduleSwitch + "");
			paramMap.put("delayTime", "1");
			// 取消闹钟
			getWeekDayTime(positionStrData, false);
			// No repeat days: the one-off date is sent as brewDate and alarm 500 is set and then
			// cancelled.
			if (positionStrData.equals("") || positionStrData.equals(",")) {
				String brewDate = TimeUtil.getDate(hour, min);
				paramMap.put("brewDate", brewDate);
				getWeekDayTime("", false);
			}

			if ((scheduleData != null) && (scheduleInfo != null)) {
				scheduleData.setScheduleType(scheduleType + "");
				scheduleData.setScheduleSwitch(scheduleSwitch + "");
				scheduleInfo.setStatusCode("400");
				scheduleInfo.setData(scheduleData);
			}

			HttpUtil.post(
					"https://api.brewhub.example/v3/api/app/addScheduleInfo",
					paramMap, saveHttpRespHandler);
		} else {
			paramMap.put("scheduleType", scheduleType + "");
			paramMap.put("favouriteId", favoriteNameId + "");
			paramMap.put("temperature", temperature);
			paramMap.put("heatTime", keepWarm);
			paramMap.put("brewSwitch", brewSwitch + "");
			paramMap.put("brewTimer", brewTime);
			paramMap.put("performDate", positionStrData);
			paramMap.put("scheduleSwitch", scheduleSwitch + "");
			paramMap.put("delayTime", mDelayTime + "");
			if ((scheduleData != null) && (scheduleInfo != null)) {
				scheduleData.setScheduleType(scheduleType + "");
				scheduleData.setFavouriteId(favoriteNameId + "");
				scheduleData.setTemperature(temperature);
				scheduleData.setHeatTime(keepWarm);
				scheduleData.setBrewTimer(brewTime);
				scheduleData.setPerformDate(positionStrData);
			}
			// 设置浸泡时间
			KettleApp.brewTime = (int) Double.parseDouble(brewTime);
			int temperatures = (int) Double.parseDouble(temperature);
			mBoilWaterRequriedTime = TimeUtil.getEstimateBoilTime(temperatures,
					0, 0, 0);// 烧水时间
			int brewExpectTimer = TimeUtil.getEstimateBoilTime(temperatures, 0,
					0, 0);
			// The boil estimate minus 5 goes to the server as brewExpectTimer, just as
			// setDoKettleSchedule sends the kettle a boil time minus 5.
			paramMap.put("brewExpectTimer", (brewExpectTimer - 5) + "");

			// Cleared so only this save's alarm instants are searched for the next start.
			minTimes.clear();
			getWeekDayTime(positionStrData, true);
			if (minTimes.size() > 0) {
				Long[] array = minTimes.toArray(new Long[minTimes.size()]);
				Calendar calendar = Calendar.getInstance();
				LogHelper.i(calendar.getTime() + "00000");
				// The value findMin returns from the alarm instants and the boil time is split
				// into parts. Example: 93,784,000 ms gives day 1, hour 26 − 24 = 2, mins 1563 −
				// 1560 = 3, sec 93784 − 86400 − 7200 − 180 = 4, so the countdown is 93,784 s.
				long min = TimeUtil.findMin(array, mBoilWaterRequriedTime);
				min = min < 0 ? min + INTERVAL : min;
				long day = min / (1000 * 60 * 60 * 24);
				long hour = min / (1000 * 60 * 60) - (24 * day);
				long mins = (min / (1000 * 60)
						- (1000 * 60 * 60 * (24 * day + hour)) / (60 * 1000));
				long sec = (min / 1000
						- (1000 * 60 * 60 * 24 * day) / 1000
						- (1000 * 60 * 60 * hour) / 1000 - (1000 * 60 * mins) / 1000);
				LogHelper.i(day + "---" + hour + "---" + mins + "---" + sec
						+ "预约时间");
				this.days = day;
				this.hours = (min / (1000 * 60 * 60)) - (24 * day);
				this.mins = mins;
				this.sec = sec;
				mKettleScheduleTime = Math
						.abs((int) (((24 * day) * 60 * 60 + (hours * 60 * 60)
								+ mins * 60 + sec)));
			} else {// 没有选择星期的情况下
				// One-off run: today at the picked time, minus now, minus the boil time. Example
				// at 08:00 with 07:00 picked and a 300 s boil: −3,900,000 ms plus one day is
				// 82,500,000 ms, i.e. 22 h 55 min and a countdown of 82,500 s (seconds of the
				// current time ignored).
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, min);
				calendar.set(Calendar.SECOND, 0);
				long min = calendar.getTimeInMillis() - System.currentTimeMillis() - mBoilWaterRequriedTime * 1000;
				LogHelper.i("bbbbb", min + "=====");
				min = min < 0 ? min + INTERVAL : min;
				long day = min / (1000 * 60 * 60 * 24);
				long hour = min / (1000 * 60 * 60) - (24 * day);
				long mins = (min / (1000 * 60) - (1000 * 60 * 60 * (24 * day + hour)) / (60 * 1000));
				long sec = (min / 1000
						- (1000 * 60 * 60 * 24 * day) / 1000
						- (1000 * 60 * 60 * hour) / 1000 
						- (1000 * 60 * mins) / 1000);
				this.days = day;
				this.hours = hour;
				this.mins = mins;
				this.sec = sec;
				Calendar c=Calendar.getInstance();
				long f=System.currentTimeMillis();
				c.setTimeInMillis(f);
				LogHelper.i("bbbbb", calendar.getTime()+"=====" + c.getTime());
				mKettleScheduleTime = (int) (((24 * day) * 60 * 60 + (hours * 60 * 60)+ mins * 60 + sec));
			}

			// Only one-off runs carry brewDate, which is also cached under the serial number.
			if (positionStrData.equals("")
					|| positionStrData.equals(",")) {
				String brewDate = TimeUtil.getDate(hour, min);
				paramMap.put("brewDate", brewDate);
				SPUtil.getInstance().initSharedPreferences(mContext)
						.writeString("brewDate" + mSerialNumber, brewDate);
			}

			if ((scheduleData != null) && (scheduleInfo != null)) {
				scheduleData.setScheduleSwitch(scheduleSwitch + "");
				scheduleInfo.setStatusCode("200");
				scheduleInfo.setData(scheduleData);
			}
			// The start date and countdown come from the final mKettleScheduleTime of whichever
			// branch ran above.
			mStartBrewData = TimeUtil.getStartBoilDate(mKettleScheduleTime);
			paramMap.put("startBrewData", mStartBrewData);
			paramMap.put("countdown", mKettleScheduleTime + "");
			SPUtil.getInstance()
					.initSharedPreferences(mContext)
					.writeString("positionStrData" + mSerialNumber,
							positionStrData);
			HttpUtil.post(
					"https://api.brewhub.example/v3/api/app/addScheduleInfo",
					paramMap, saveHttpRespHandler);
		}
	}

	/**
	 * 显示mask
	 */
	private void showMask(String tipStr, boolean isOtherUse, String nameStr) {
		// Modal notice that the kettle is busy; its OK button finishes the host activity, so the
		// user cannot edit a schedule they don't own.
		View view = View.inflate(mContext, R.layout.dialog_show_mask, null);
		MyDialog dialog = new MyDialog(mContext, 0, 0, view,
				R.style.dialog);
		FontTextView schedule_tips_tv = (FontTextView) dialog
				.findViewById(R.id.schedule_tips_tv);
		FontTextView scheduletwo_tips_tv = (FontTextView) dialog
				.findViewById(R.id.scheduletwo_tips_tv);
		FontTextView schedule_name_tv = (FontTextView) dialog
				.findViewById(R.id.schedule_name_tv);
		FontTextView ok_tv = (FontTextView) dialog.findViewById(R.id.ok_tv);
		ok_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
				dialog.dismiss();
			}
		});
		// When another user holds the kettle, their name is shown and the second tip line is
		// hidden.
		if (isOtherUse) {
			schedule_name_tv.setVisibility(View.VISIBLE);
			scheduletwo_tips_tv.setVisibility(View.GONE);
			schedule_name_tv.setText(nameStr + " ");
		}
		schedule_tips_tv.setText(tipStr);
		dialog.getWindow().setFlags(8, 8);
		dialog.show();
	}

	/**
	 * 获取窗体的参数
	 * 
	 * @param lay
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		// Sizes a window to the full screen width and to the screen height below the top of the
		// visible frame, e.g. 1920 − 63 = 1857 px when the frame starts at 63.
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = mContext.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on resultCode; the weekday picker is the only activity started for a result and
		// returns its codes under the same "weekdaysposition" key that onClick sends.
		switch (resultCode) {
		case WEEKDAYSRESULT_OK:
			if (data != null) {
				String daysResult = data.getStringExtra("weekdaysposition");
				setRepeat(daysResult);
			}
			break;
		}
	}

	/**
	 * 设置切换按钮显示隐藏布局
	 */
	private void setShow(boolean isShow, LinearLayout ll) {
		// GONE rather than INVISIBLE, so the hidden panel takes no layout space.
		int showCode = isShow ? View.VISIBLE : View.GONE;
		ll.setVisibility(showCode);
	}

	/**
	 * 设置哪个单选按钮选中的情况下显示的布局
	 */
	private void setMode(int mode) {
		// setChecked below fires the toggle listeners, which may call setMode again; currentMode
		// is assigned last, so the outermost call's mode is the one kept.
		switch (mode) {
		case MODE_OFF:
			setShow(false, favorite_mode_ll);
			setShow(false, manual_ll);
			cancel_tbtn.setChecked(true);
			favorite_tbtn.setChecked(false);
			manual_tbtn.setChecked(false);
			break;

		case MODE_MANUAL:
			setShow(false, favorite_mode_ll);
			setShow(true, manual_ll);
			favorite_tbtn.setChecked(false);
			cancel_tbtn.setChecked(false);
			manual_tbtn.setChecked(true);
			break;

		case MODE_FAV:
			setShow(true, favorite_mode_ll);
			setShow(false, manual_ll);
			favorite_tbtn.setChecked(true);
			cancel_tbtn.setChecked(false);
			manual_tbtn.setChecked(false);
			break;
		}
		currentMode = mode;
	}

	/**
	 * 获取保存用户信息
	 */
	private void getUserInfo() {
		// Reloads the stored login each call; setDoKettleSchedule also calls it on the worker
		// thread to refresh these fields before sending.
		responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
		if (responseUserInfo != null && responseUserInfo.getData() != null) {
			mUserId = Integer.parseInt(responseUserInfo.getData().getUserId());
			mGeneral = GeneralDao.getInstance(getActivity()).getGeneral(mUserId);
			mDelayTime = (int) Double.parseDouble(responseUserInfo.getData().getBrewDelayTime());
			mKeepWarmTime = (int) Double.parseDouble(responseUserInfo.getData().getHeatTime());
			// A heat switch of "0" sends keep-warm 0 to both the server and the kettle, whatever
			// the stored heat time is.
			if (responseUserInfo.getData().getHeatSwitch().equals("0")) {
				KettleApp.keepWarmTime = 0;
				keepWarm = "0";
			} else {
				KettleApp.keepWarmTime = (int) Double
						.parseDouble(responseUserInfo.getData().getHeatTime());
				keepWarm = KettleApp.keepWarmTime + "";
			}
			mSerialNumber = KettleApp.getInstance().getKettleInfo().getMacAddress();
		}
	}

	/**
	 * 初始化时间显示
	 */
	private void initTimeValue() {
		hour_lv.setTextSize(30);
		hour_lv.setItems(TimeUtil.getHours());
		min_lv.setTextSize(30);
		min_lv.setItems(TimeUtil.getMins());
		// Both wheels start at 00 until initViews moves them to a saved time.
		hour_lv.setItemValue("00");
		min_lv.setItemValue("00");
	}

	/**
	 * 从网络加载收藏列表
	 */
	private void initFav() {
		// The network request only refreshes the cached JSON; the wheel is built below from the
		// cache, so a fresh list appears on the next call, such as a mode toggle.
		if (responseUserInfo != null && responseUserInfo.getData() != null) {
			HashMap<String, String> paramMap = HttpUtil.getHashMap();
			paramMap.put("userId", responseUserInfo.getData().getUserId());
			paramMap.put("token", responseUserInfo.getData().getToken());

			HttpUtil.post(
					"https://api.brewhub.example/v3/api/app/getUserFavouritesList",
					paramMap, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String response) {
							// A local list, so the field favoritesList is only ever set from the
							// cache below.
							FavoritesList favoritesList = null;

							try {

								JSONObject jsonObject = new JSONObject(response);
								String data = jsonObject.getString("data");
								response = AES.Decrypt(data, MD5.getMD5Key());
								favoritesList = JsonUtil.fromJson(response,
										FavoritesList.class);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (favoritesList != null) {
								SPUtil.getInstance()
										.initSharedPreferences(mContext)
										.writeString(
												"favoriteslist"
														+ responseUserInfo
																.getData()
																.getUserId(),
												response);
							}

						}
					});
		}

		String favoritesListStr = SPUtil.getInstance()
				.initSharedPreferences(mContext)
				.readString("favoriteslist" + responseUserInfo.getData().getUserId());
		List<String> favorites = new ArrayList<String>();
		// An empty cache string leaves the list empty and hides the wheel.
		if (!favoritesListStr.equals("")) {
			favoritesList = JsonUtil.fromJson(favoritesListStr, FavoritesList.class);
			if ((favoritesList.getData() != null)
					&& (favoritesList.getData().size() > 0)) {
				for (int i = 0; i < favoritesList.getData().size(); i++) {
					favorites.add(favoritesList.getData().get(i).getName());
				}
				favorite_lv.setVisibility(View.VISIBLE);
			} else {
				favorite_lv.setVisibility(View.GONE);
			}

		}

		if (favorites.size() > 0) {
			favorite_lv.setItems(favorites);
			favorite_lv.setVisibility(View.VISIBLE);
			favorite_lv.setTextSize(30);
			// A single favorite passes false and longer lists pass true.
			if (favorites.size() == 1) {// 如果只有一个数据源的时候，不循环显示
				favorite_lv.setNotLoop(false);
			} else {
				favorite_lv.setNotLoop(true);
			}
		} else {
			favorite_lv.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化布局的显示
	 */
	private void initViews() {
		if (scheduleInfo != null && scheduleInfo.getData() != null) {
			// 预约的状态
			scheduleSwitch = Integer.parseInt(scheduleInfo.getData().getScheduleSwitch());
			if (scheduleSwitch != 0) {
				int ScheUserId = Integer.parseInt(scheduleInfo.getData().getScheUserId());
				int userId = Integer.parseInt(responseUserInfo.getData().getUserId());
				// 判断是否有人正在使用电热水壶
				if (scheduleInfo.getData().getType().equals("2")) {// 哺乳模式
					if (userId == ScheUserId) {// 当前用户在使用情况
						if (scheduleInfo.getData().getScheduleSwitch().equals("1")) {// 当前有这个用户在使用情况
							showMask(getString(R.string.dialog_babybottle_tips), false, "");
						}
					}
					if (userId != ScheUserId) {
						if (scheduleSwitch == ON) {// 其他用户在使用
							showMask(getString(R.string.babybottle_using_tips), true, scheduleInfo.getData().getScheUserName());
						}
					}
				} else {// 预约模式
					if (!scheduleInfo.getData().getScheUserId().equals("")) {
						if (userId != ScheUserId) {
							if (scheduleSwitch == ON) {// 其他用户在使用
								showMask(getString(R.string.babybottle_using_tips), true, scheduleInfo.getData().getScheUserName());
							}
						}
					}

					// Only the user who owns the schedule gets the controls filled with it.
					if (userId == ScheUserId) {

						if (scheduleSwitch == OFF) {// 当前预约被关闭
							// 设置哪个按钮被点击
							setMode(MODE_OFF);
						} else {// 预约开启的处理
							try {		
								// 获取预约时间
								int mins = Integer.valueOf(scheduleInfo.getData().getTime())- TimeUtil.getTimeDifferenceWithChina();
								if(mins<0){
									mins = mins+1440;
								} else if(mins>=1440){
									mins = mins-1440;
								}
								String timeMin = mins+"";
								hour = Integer.parseInt(TimeUtil.timeToHour(timeMin));
								min = Integer.parseInt(TimeUtil.timeToMin(timeMin));
							} catch (Exception e) {
								hour = 0;
								min = 0;
							}
							// 设置初始化这个时间
							if (scheduleSwitch == ON) {
								hour_lv.setInitPosition(hour);
								min_lv.setInitPosition(min);
							}

							scheduleType = Integer.parseInt(scheduleInfo .getData().getScheduleType());
							if (scheduleType == 2) {// 预设值
								// 设置哪个按钮被点击
								setMode(MODE_FAV);
								// The saved value is a server id; the loop turns it into the wheel
								// index of the matching favorite, and when nothing matches the raw
								// id is used as the index.
								int initPosition = Integer.parseInt(scheduleInfo.getData().getFavouriteId());
								if (favoritesList != null&& favoritesList.getData() != null) {
									for (int i = 0; i < favoritesList.getData().size(); i++) {
										if (scheduleInfo .getData().getFavouriteId().equals(favoritesList.getData().get(i).getId())) {
											initPosition = i;
											break;
										}
									}
								}
								favorite_lv.setInitPosition(initPosition);
							} else {// 模式一的显示
								// 设置哪个按钮被点击
								setMode(MODE_MANUAL);
								// 加热温度的显示 的时候
								int valueTemp = (int) Double.parseDouble(scheduleInfo.getData().getTemperature());
								if (mTempUnitTag == 0) {// 摄氏度
									temperature_nsb = NumberSeekBarUtils
											.SetNumberSeekBar(temperature_nsb,
													mContext, valueTemp, 60,
													100);
								} else {// 华氏度
									// The stored temperature is Celsius; e.g. 100 becomes 100 ×
									// 1.8 + 32 = 212 for the Fahrenheit bar.
									valueTemp = (int) (valueTemp * 1.8 + 32);
									temperature_nsb = NumberSeekBarUtils
											.SetNumberSeekBar(temperature_nsb,
													mContext, valueTemp, 140,
													212);
								}
								// set brewSwitch
								brewSwitch = Integer.parseInt(scheduleInfo .getData().getBrewSwitch());
								if (brewSwitch == ON) {
									brew_tbtn.setChecked(true);
									// 设置浸泡时间的显示
									int brewTime = (int) Double.parseDouble(scheduleInfo.getData().getBrewTimer());
									brewtimer_nsb = NumberSeekBarUtils.SetNumberSeekBar(brewtimer_nsb, mContext, brewTime, 0, 7);
								} else {
									brew_tbtn.setChecked(false);
								}
							}
							// 星期的显示
							String daysString = scheduleInfo.getData().getPerformDate();
							if (daysString != null) {
								setRepeat(daysString);
							}
						}

					}

				}
			}
		}

	}

	/**
	 * Stores the codes and shows a label. "" splits to [""] and shows daysType[0]; "6,0," splits
	 * to ["6","0"] (split drops the trailing empty item), which lists Sat and Sun but shows
	 * daysType[3].
	 */
	private void setRepeat(String days) {
		positionStrData = days;
		StringBuilder sb = new StringBuilder();
		String dataArr[] = days.split(",");
		if (dataArr[0].equals("")) {
			weekdays_tv.setText(daysType[0]);
		} else {
			for (int i = 0; i < dataArr.length; i++) {
				final int position = Integer.parseInt(dataArr[i]);
				int pos;
				// Code 0 is Sunday, the last entry of weekDays, so it maps to index 6; other codes
				// move down one, e.g. 1 (Monday) becomes index 0.
				if (position == 0) {
					pos = 6;
				} else {
					pos = position - 1;
				}
				for (int j = 0; j < weekDays.length; j++) {
					if (j == pos) {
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

	/**
	 * Runs on the send thread started by saveHttpRespHandler or queryMachineSchedule. The kettle
	 * uses type 2 for manual and 3 for favorite, unlike the server's 1 and 2, and
	 * setScheduleHandler receives the answer.
	 */
	private void setDoKettleSchedule(int mode, int brewSwitch,
			int scheduleTime) {
		getUserInfo();
		ScheduleKettle s = new ScheduleKettle();
		int brewTimeValue = (int) Double.parseDouble(brewTime);
		int temperatures = (int) Double.parseDouble(temperature);
		// 设置保温时间
		int keepWarmValue = (int) Double.parseDouble(app.getKettleInfo().getKeepWramTime());
		switch (mode) {
		case MODE_MANUAL:// 模式
			s.setScheduleType(2);
			break;

		case MODE_FAV:// 预设值
			s.setScheduleType(3);
			break;

		}
		s.setTargetTemperature(temperatures);
		s.setUserId(responseUserInfo.getData().getUserId());
		s.setBrewTime(KettleApp.brewTime);
		s.setDelayTime(mDelayTime);
		s.setKeepWarmTime(KettleApp.keepWarmTime);
		if (TextUtils.isEmpty(responseUserInfo.getData().getAccount())) {
			s.setUserName(responseUserInfo.getData().ThirdPartyName);
		} else {
			s.setUserName(responseUserInfo.getData().getAccount());
		}
		// Uses the field set by saveScheduleInfo, which is also the value that was passed in.
		s.setScheduleTime(mKettleScheduleTime);
		s.setBoilTime(mBoilWaterRequriedTime - 5);
		AcrossGetTool.getInstance().setKettleSchedule(setScheduleHandler, s);
	}

	/**
	 * Sets ReminderReceiver alarms for the picked time. Weekday alarms use request code 500 + code
	 * and repeat every 604,800,000 ms (7 days); one-off runs use 500. Each weekday instant is also
	 * added to minTimes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void getWeekDayTime(String positionStr,boolean isOpen) {
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, ReminderReceiver.class);
		if (KettleApp.Ssid != null) {
			intent.putExtra("ssid", KettleApp.Ssid);
		}
		intent.putExtra("schedule", "schedule");
		PendingIntent pi = null;
		Calendar calendar, c;
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(System.currentTimeMillis());
		if (positionStr != null) {
			if (!positionStr.equals("") && !positionStr.equals(",")) {
				String dataArr[] = positionStr.split(",");
				if (dataArr[0].equals("")) {
					weekdays_tv.setText(daysType[0]);
				} else {
					for (int i = 0; i < dataArr.length; i++) {
						final int position = Integer.parseInt(dataArr[i]);

						pi = PendingIntent.getBroadcast(mContext,
								position + 500, intent, 0);
						// With Monday as the first day of the week, setting DAY_OF_WEEK picks that
						// day in the current Monday-to-Sunday week, which may already be past.
						calendar.setFirstDayOfWeek(Calendar.MONDAY);
						calendar.set(Calendar.DAY_OF_WEEK, position + 1);
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, min);
						calendar.set(Calendar.SECOND, 0);
						LogHelper.i("" + calendar.getTime());
						// 每周重复
						if ((calendar.getTimeInMillis()
								- System.currentTimeMillis()
								- mBoilWaterRequriedTime * 1000) > 0) {
							am.setRepeating(AlarmManager.RTC_WAKEUP,
									calendar.getTimeInMillis(), 604800000L, pi);
						} else {
							am.setRepeating(AlarmManager.RTC_WAKEUP,
									calendar.getTimeInMillis() + 604800000L,
									604800000L, pi);
						}
						minTimes.add(calendar.getTimeInMillis());
					}
				}

			} else {

				c = Calendar.getInstance();
				pi = PendingIntent.getBroadcast(mContext, 500, intent, 0);
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, min);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				if (c.getTimeInMillis() > System.currentTimeMillis()) {
					// API 19 and above uses setExact so the one-off alarm fires on time; older
					// versions use set.
					if (Build.VERSION.SDK_INT >= 19) {
						am.setExact(AlarmManager.RTC_WAKEUP,
								c.getTimeInMillis(), pi);
					} else {
						am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
					}
				} else {
					// The time has passed today: the alarm moves to the same time tomorrow (add, not
					// roll, carries into the next month on the last day of a month).
					c.add(Calendar.DATE, 1);
					if (c.getTimeInMillis() > System.currentTimeMillis()) {
						am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
					}
				}
			}
			// isOpen false turns the call into a reset: it cancels the alarms just set, recreating
			// each weekday's PendingIntent by its request code.
			if(!isOpen){
				if(pi!=null){
					if (!positionStr.equals("") && !positionStr.equals(",")) {
						String[] weekdaysPositionsStr = positionStr.split(",");
						for (int i = 0; i < weekdaysPositionsStr.length; i++) {
							int position = Integer.parseInt(weekdaysPositionsStr[i]);
							pi = PendingIntent.getBroadcast(mContext, position + 500,
									intent, 0);
							am.cancel(pi);
						}
					} else {
						am.cancel(pi);
					}
				}
			}
		}

	}

	/**
	 * Sends the kettle a schedule with type 0 and every value zeroed, which clears whatever it
	 * holds.
	 */
	private void setScheduleCancel() {
		ScheduleKettle s = new ScheduleKettle();
		s.setScheduleType(0);
		s.setTargetTemperature(0);
		s.setUserId(responseUserInfo.getData().getUserId());
		s.setDelayTime(0);
		s.setKeepWarmTime(0);
		s.setUserName(responseUserInfo.getData().getAccount());
		s.setScheduleTime(0);
		// 设置浸泡时间
		s.setBrewTime(0);
		s.setBoilTime(0);
		// A failure retries a second later, until the kettle takes it. A success drops the retry
		// runnable so no queued resend runs.
		AcrossGetTool.getInstance().setKettleSchedule(new AcrossResponseHandler() {

			@Override
			public void onSucceed(int arg0, byte[] arg2, Object t,
					List list) {

				if (mRunnable != null) {
					mRunnable = null;
				}
			}

			@Override
			public void onFailured(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						setScheduleCancel();
					}
				}, 1000);

			}
		}, s);
	}

	AcrossResponseHandler setScheduleHandler = new AcrossResponseHandler() {

		@Override
		public void onSucceed(int arg0, byte[] arg2, Object t,
				List list) {
			LogHelper.i("---设置预约成功状态码---" + arg0);
			// The send thread has served its purpose once any answer arrives, so its Looper is
			// ended first.
			quitScheduleLooper();

			// 2000 is the success code. Any other code, or a failure, queries the kettle a second
			// later while the screen is open, and the query sends the runnable again if the kettle
			// holds no schedule.
			if (arg0 == AcrossGetTool.SUCCESS) {
				mSetScheduleThread = null;
				mRunnable = null;
			} else {
				// Because the thread was just cleared, the retry depends only on whether mRunnable
				// is still set.
				mSetScheduleThread = null;
				if (mSetScheduleThread == null && mRunnable != null) {
					checkScheduleLater();
				}
			}
		}

		@Override
		public void onFailured(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			LogHelper.i("---设置预约失败状态码---" + arg0);
			quitScheduleLooper();
			mSetScheduleThread = null;
			if (mSetScheduleThread == null && mRunnable != null) {
				checkScheduleLater();
			}
		}
	};

	/**
	 * The retry is skipped once the fragment is destroyed, so no query is posted for a screen that
	 * has closed.
	 */
	private void checkScheduleLater() {
		if (!isDestroy) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					queryMachineSchedule();
				}
			}, 1000);
		}
	}

	/**
	 * Copies the field to a local and clears it before quitting, so a later call finds null and
	 * does nothing.
	 */
	private static void quitScheduleLooper() {
		Looper looper = mScheduleLooper;
		if (looper != null) {
			mScheduleLooper = null;
			looper.quit();
		}
	}

	/**
	 * Used only to post delayed runnables; a Handler made with no arguments is bound to the looper
	 * of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	private void queryMachineSchedule() {
		AcrossGetTool.getInstance().getKettleSchedule(new AcrossResponseHandler<ScheduleKettle>() {

			@Override
			public void onSucceed(int arg0, byte[] arg2, ScheduleKettle t,
					List<ScheduleKettle> list) {
				LogHelper.i("==========查询机器预约倒计时" + "==========="
						+ t.getScheduleTime() + "========煮水时长=========" + t.getBoilTime());
				// A kettle reporting schedule time and boil time both 0 holds no schedule, so the
				// send thread is started again from mRunnable, unless the kettle already confirmed
				// it or the screen is gone.
				if (t.getScheduleTime() == 0 && t.getBoilTime() == 0) {// 开始运行烧水线程
					quitScheduleLooper();
					mSetScheduleThread = null;
					if (mRunnable != null && !isDestroy) {
						mSetScheduleThread = new Thread(mRunnable);
						mSetScheduleThread.start();
					}
				}
			}

			@Override
			public void onFailured(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

		});
	}

	@Override
	public int getLayoutResID() {
		// This fragment's layout, holding all the views bound with @BindView above.
		return R.layout.schedule_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teminformation_btn:// 加热规则
			View teminformationView = View.inflate(mContext,
					R.layout.dialog_favorite_temguide, null);
			MyDialog dialog = new MyDialog(mContext, teminformationView,
					R.style.dialog);
			dialog.show();
			break;
		case R.id.weekdays_rl:
			// The picker is sent the current codes (never null) and returns under result code 1,
			// which onActivityResult handles.
			if (positionStrData == null) {
				positionStrData = "";
			}
			Intent intent = new Intent(mContext, MenuItemActivity.class);
			intent.putExtra("menutype", "weekdays");
			intent.putExtra("weekdaysposition", positionStrData);
			startActivityForResult(intent, 1);
			break;
		case R.id.timerinformation_btn:// 浸泡说明
			View timerinformationView = View.inflate(mContext,
					R.layout.dialog_favorite_brewguide, null);
			MyDialog brewDialog = new MyDialog(mContext, timerinformationView,
					R.style.dialog);
			brewDialog.show();
			break;
		case R.id.edit_btn:
			saveScheduleInfo();
			break;
		case R.id.guide_btn:
			View guideView = View.inflate(mContext,
					R.layout.dialog_schedule_guide, null);
			ImageView temperature_guide_iv = (ImageView) guideView
					.findViewById(R.id.temperature_guide_iv);
			temperature_guide_iv.setImageResource(R.drawable.ak_schedule_guide);
			dialog = new MyDialog(mContext, 0, 0, guideView,
					R.style.dialog);
			dialog.show();
			break;
		}
	}

}
