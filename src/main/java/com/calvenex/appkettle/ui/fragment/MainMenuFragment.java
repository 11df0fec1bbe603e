/*
 * Side menu fragment that lists kettle features, opens a MenuItemActivity or another screen for
 * each tapped item, and shows whether a timer schedule or a baby bottle schedule is active.
 * initData reads the saved user, fetches the schedule once and queues the first handler message,
 * and onStart fetches again on every start. getScheduleInfo posts the user, token and kettle
 * address, decrypts the reply and sets isScheduleOn, isBabybottleOn and the static
 * BaseFragment.mKettleScheduleStatus (0 neither, 1 schedule, 2 baby bottle).
 * scheduleAndBabybottleStatus and menuItemStatus turn that state into item labels, and the handler
 * keeps polling and redrawing until isDestroy is set.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.ScheduleInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.SetKettleScheduleUtil;
import com.calvenex.appkettle.common.widget.SettingItemView;
import com.calvenex.appkettle.interf.MenuCallBack;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.BaseFragmentActivity;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.LoginActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.calvenex.appkettle.ui.activity.SetSerialActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainMenuFragment extends BaseFragment {
	
	@BindView(R.id.mode_siv) SettingItemView mode_siv;
	@BindView(R.id.schedule_siv) SettingItemView schedule_siv;
	@BindView(R.id.favorites_siv) SettingItemView favorites_siv;
	@BindView(R.id.reminder_siv) SettingItemView reminder_siv;
	@BindView(R.id.energy_siv) SettingItemView energy_siv;
	@BindView(R.id.baby_siv) SettingItemView baby_siv;
	@BindView(R.id.serial_siv) SettingItemView serial_siv;
	@BindView(R.id.ifttt_siv) SettingItemView ifttt_siv;
	@BindView(R.id.alexa_siv) SettingItemView alexa_siv;
	@BindView(R.id.left_menu_sv) ScrollView left_menu_sv;
	@BindView(R.id.back_btn) Button back_btn;
	@BindView(R.id.edit_btn) Button edit_btn;
	@BindView(R.id.title_tv) TextView title_tv;
	
	/**
	 * Items whose arrow setArrowImage manages; the serial, account-link and device items are left
	 * out, so their arrows never change here.
	 */
	private int[] itemGroup = new int[]{R.id.mode_siv, R.id.favorites_siv, R.id.schedule_siv,
			R.id.reminder_siv, R.id.energy_siv, R.id.baby_siv};
	
	private ScheduleInfo scheduleInfo;
	private MenuCallBack callBack;
	/**
	 * Compared with the parsed status string of the schedule reply; any other value leaves the
	 * schedule flags unchanged.
	 */
	private int GETDATA_SUCCESS_CODE = 200;
	private KettleApp app = KettleApp.getInstance();
	private boolean isBabybottleOn;
	private boolean isScheduleOn;
    private GestureDetector mGestureDetector;
    private float mLastX = 0;
    private ResponseUserInfo responseUserInfo;
    
    /**
     * Loaded in initData; index 0 is shown on the item whose schedule is active, index 1
     * otherwise.
     */
    private String[] scheduleSwitchState;
    
    @Override
	public int getLayoutResID() {
		return R.layout.fragment_main_menu_list_left;
	}

	@Override
	public void initView() {
		edit_btn.setVisibility(View.GONE);
		mode_siv.setArrowImageResource(R.drawable.arrow2);

		serial_siv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SetSerialActivity.class));
			}
		});
		serial_siv.setVisibility(View.GONE);
		
	}
	
	/**
	 * Gives the item with this id the highlighted arrow and every other item in itemGroup the
	 * plain arrow; an id outside itemGroup just clears them all.
	 */
	private void setArrowImage(int id){
		for (int sid : itemGroup) {
			SettingItemView itemSIV = (SettingItemView) findView(sid);
			if(id == sid){
				itemSIV.setArrowImageResource(R.drawable.arrow2);
			}else{
				itemSIV.setArrowImageResource(R.drawable.arrow);
			}
		}
	}

	@Override
	public void initData() {
		title_tv.setText(getString(R.string.features));
		responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
		scheduleSwitchState = getResources().getStringArray(R.array.schedule_switch_state);
		if (responseUserInfo != null && responseUserInfo.getData() != null) {
			getScheduleInfo();
		}
		// Each launch extra that is present moves the highlight from the mode item to its own
		// item; the -1 defaults mean the extra is absent. Earlier highlights are not cleared, so
		// two extras leave two items highlighted.
		FavoritesData favoritesData = (FavoritesData) getActivity().getIntent().getSerializableExtra("favoritedata");
		if(favoritesData != null){
			mode_siv.setArrowImageResource(R.drawable.arrow);
			favorites_siv.setArrowImageResource(R.drawable.arrow2);
		}
		
		int babyBotttleTemProgress = getActivity().getIntent().getIntExtra("babybottle", -1);
		if(babyBotttleTemProgress != -1){
			mode_siv.setArrowImageResource(R.drawable.arrow);
			baby_siv.setArrowImageResource(R.drawable.arrow2);
		}
		
		int sFavoriteSwitch = getActivity().getIntent().getIntExtra("sfavoriteswitch", -1);
		if(sFavoriteSwitch != -1){
			mode_siv.setArrowImageResource(R.drawable.arrow);
			schedule_siv.setArrowImageResource(R.drawable.arrow2);
		}
		// Both labels start hidden until a reply or the handler shows them.
		baby_siv.setStateText(scheduleSwitchState[1], View.GONE);
		schedule_siv.setStateText(scheduleSwitchState[1], View.GONE);
		// First poll 10 s after setup; handleMessage then keeps the cycle going.
		mHandler.sendEmptyMessageDelayed(20000, 10000);
	}

	@Override
	public void initListener() {
		setSItemViewClickListener(schedule_siv, "schedule");
		setSItemViewClickListener(favorites_siv, "favorites");
		setSItemViewClickListener(reminder_siv, "reminder");
		setSItemViewClickListener(energy_siv, "energy");
		setSItemViewClickListener(baby_siv, "baby");

		mode_siv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setArrowImage(v.getId());
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.toggle();
				// setMenuCallBack must have been called before this tap, since callBack is used
				// without a null check.
				callBack.onMenuClick(1);
			}
		});
		
		mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
		// Touches on the root view go to the gesture detector, and its return value decides
		// whether the touch is consumed.
		rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
		
		ifttt_siv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					String iftttUrl = "https://ifttt.com/features/redeem?code=YOUR_IFTTT_REDEEM_CODE";
					startMenuItemActivityUrl(iftttUrl);
			}
		});

		alexa_siv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startMenuItemActivity("manage_devices");
			}
		});
	}
	
	@Override
	public void setSItemViewClickListener(final SettingItemView siv, final String str){
		siv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent(mContext, MenuItemActivity.class);
		    	intent.putExtra("menutype", str);
		    	startActivity(intent);
			}
		});
	}

	@Override
	public void backOperation() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
				activity.toggle();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Draws labels from the last known static status right away, before the new fetch below
		// returns.
		if(BaseFragment.mKettleScheduleStatus == 1){
			schedule_siv.setStateText(scheduleSwitchState[0], View.VISIBLE);
		}else if(BaseFragment.mKettleScheduleStatus == 2){
			baby_siv.setStateText(scheduleSwitchState[0], View.VISIBLE);
		}else{
			schedule_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
			baby_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
		}
		if (responseUserInfo != null && responseUserInfo.getData() != null) {
			getScheduleInfo();
			SetKettleScheduleUtil.getMachineScheduleInfo();
		}
	}
	
	private void getScheduleInfo() {
		// Without a kettle address or user data nothing is posted, so labels keep their current
		// text.
		if(app.getKettleInfo() == null || app.getKettleInfo().getMacAddress() == null || responseUserInfo.getData() == null){
			return;
		}
		final String serialNumber = app.getKettleInfo().getMacAddress();
		// Saves the address under "serialNumber" before the request is sent, so the value is
		// stored even if the request fails.
		SPUtil.getInstance().writeString("serialNumber", app.getKettleInfo().getMacAddress());
		HashMap<String, String> paramMap = HttpUtil.getHashMap();
		paramMap.put("userId", responseUserInfo.getData().getUserId());
		paramMap.put("token", responseUserInfo.getData().getToken());
		paramMap.put("serialNumber", app.getKettleInfo().getMacAddress());
		paramMap.put("macAddress", app.getKettleInfo().getMacAddress());
		// Every "AK_" in the network name is removed, e.g. "AK_1234" is sent as "1234".
		paramMap.put("SSID", KettleApp.Ssid.replace("AK_", ""));
		HttpUtil.post(
				"https://api.vendor.example/v3/api/app/getScheduleInfo", 
				paramMap, 
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String response) { 
						// The reply can arrive after the fragment is destroyed; returning here
						// keeps the callback away from its views.
						if(isDestroy){
							return;
						}
						boolean isError = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							String data = jsonObject.getString("data");
							// The "data" field is decrypted with the key from MD5.getMD5Key and
							// then parsed as a ScheduleInfo.
							String s = AES.Decrypt(data, MD5.getMD5Key());
							scheduleInfo = JsonUtil.fromJson(s, ScheduleInfo.class);
						} catch (Exception e) {
							// scheduleInfo is not reset here, so after a failed parse it still
							// holds the previous poll's reply; isError then blocks the logout and
							// status branches, and scheduleAndBabybottleStatus redraws from the
							// flags already set.
							isError = true;
						}
						if(scheduleInfo == null){
							BaseFragment.mKettleScheduleStatus = 0;
							isScheduleOn = false;
							isBabybottleOn = false;
						} else{
							// Status code "UTE0002" logs the user out: it opens LoginActivity with
							// the logout extra, finishes this activity, clears the version-keyed
							// login flag and resets the stored passcode and its switch.
							if (!TextUtils.isEmpty(scheduleInfo.getStatusCode())
									&& TextUtils.equals(scheduleInfo.getStatusCode(), "UTE0002") && !isError) {
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								intent.putExtra("logout", true);
								startActivity(intent);
								KettleApp.isLogout = true;
								getActivity().finish();
								SPUtil.getInstance().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, false);
								SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("passCodeIsOpen", false);
								SPUtil.getInstance().initSharedPreferences(mContext).writeString("passCode", "");
								return;
							}
							// parseInt runs only when the status string is not empty, and the data
							// block is read only when the status equals GETDATA_SUCCESS_CODE and
							// parsing succeeded.
							if (!TextUtils.isEmpty(scheduleInfo.getStatus()) 
									&& Integer.parseInt(scheduleInfo.getStatus()) == GETDATA_SUCCESS_CODE
									&& !isError 
									&& scheduleInfo != null
									&& scheduleInfo.getData() != null){
								// A switch of "0" clears all state and returns before
								// scheduleAndBabybottleStatus, so labels change only when
								// menuItemStatus next redraws from status 0.
								if(scheduleInfo.getData().getScheduleSwitch().equals("0")){
									isScheduleOn = false;
									isBabybottleOn = false;
									BaseFragment.mKettleScheduleStatus = 0;
									return;
								}
								// The schedule time is stored per kettle under "scheduletime" plus
								// the serial number.
								if(scheduleInfo.getData().getScheduleSwitch().equals("1")){
									String timeMin = scheduleInfo.getData().getTime();
									SPUtil.getInstance().initSharedPreferences(mContext).writeString("scheduletime" + serialNumber, timeMin);
								}
								// Type selects the mode, and the mode is set only when the switch
								// is also 1; e.g. type "2" with switch "1" sets status 2, so the
								// baby label shows index 0.
								if(scheduleInfo.getData().getType() != null){
									//定时器 1
									if(Integer.parseInt(scheduleInfo.getData().getType()) == 1
											&& Integer.parseInt(scheduleInfo.getData().getScheduleSwitch()) == 1 ){
										isScheduleOn = true;
										isBabybottleOn = false;
										BaseFragment.mKettleScheduleStatus = 1;
										//performDate 执行时间
						    			SPUtil.getInstance().initSharedPreferences(mContext).writeString("positionStrData" + app.getKettleInfo().getMacAddress(), scheduleInfo.getData().getPerformDate());
						    			//brewDate 按哪天执行
						    			SPUtil.getInstance().initSharedPreferences(mContext).writeString("brewDate" + app.getKettleInfo().getMacAddress(), scheduleInfo.getData().getBrewDate());
									}
							    	//婴儿瓶 2
									if(Integer.parseInt(scheduleInfo.getData().getType()) == 2
											&& Integer.parseInt(scheduleInfo.getData().getScheduleSwitch()) == 1){
    									//用户设置的ML数
										KettleApp.babyBottleWaterRequestML = scheduleInfo.getData().getVolume();
										isScheduleOn = false;
										isBabybottleOn = true;
										BaseFragment.mKettleScheduleStatus = 2;
										//performDate 执行时间
										SPUtil.getInstance().initSharedPreferences(mContext).writeString("positionStrData" + app.getKettleInfo().getMacAddress(), scheduleInfo.getData().getPerformDate());
									}
								}
							}
							// Runs for every parsed reply that was not a logout and did not have
							// switch "0", including error statuses, which redraw the last flags.
							scheduleAndBabybottleStatus();
						}
			    	}
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						if(isDestroy){
							return;
						}
						// On a failed request both labels are hidden rather than set to off.
						baby_siv.setStateText(scheduleSwitchState[1], View.GONE);
						schedule_siv.setStateText(scheduleSwitchState[1], View.GONE);
					}
		    	}
		);
	}
	
	/**
	 * Turns the two flags into labels; when neither is on, it also stores false for both flags,
	 * keyed by the kettle address. The two on branches never both run, since every branch that
	 * sets a flag clears the other.
	 */
	private void scheduleAndBabybottleStatus(){
		if(!isScheduleOn && !isBabybottleOn){
			baby_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
			schedule_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
			SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("isSchedule" + app.getKettleInfo().getMacAddress(), false);
			SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("isBabybottle" + app.getKettleInfo().getMacAddress(), false);
		}
		
		if(isScheduleOn){
			schedule_siv.setStateText(scheduleSwitchState[0], View.VISIBLE);
			baby_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
			SPUtil.getInstance().writeString("serialNumberssid", KettleApp.Ssid.replace("AK_", ""));
		}
		
		if(isBabybottleOn){
			schedule_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
			baby_siv.setStateText(scheduleSwitchState[0], View.VISIBLE);
			SPUtil.getInstance().writeString("serialNumberssid", KettleApp.Ssid.replace("AK_", ""));
		}
	}
	
	/**
	 * Message 20000 polls the server and requeues itself 50 s later; any other message redraws
	 * from static state. After either kind, a 20001 message is queued 5 s later, so the redraw
	 * repeats about every 5 s while isDestroy is false.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDestroy) {
				if(msg.what == 20000){
					getScheduleInfo();
					mHandler.sendEmptyMessageDelayed(20000, 50000);
				}else{
					menuItemStatus();
				}
				mHandler.sendEmptyMessageDelayed(20001, 5000);
			}
		}
	};
	
	/**
	 * Redraws both labels from the static status and moves the highlight to the mode named by the
	 * KettleApp flags. A status other than 0, 1 or 2 leaves the labels unchanged.
	 */
	private void menuItemStatus(){
		if(BaseFragment.mKettleScheduleStatus == 0){
			schedule_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
			baby_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
		}else if(BaseFragment.mKettleScheduleStatus == 1){
			schedule_siv.setStateText(scheduleSwitchState[0], View.VISIBLE);
			baby_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
		}else if(BaseFragment.mKettleScheduleStatus == 2){
			schedule_siv.setStateText(scheduleSwitchState[1], View.VISIBLE);
			baby_siv.setStateText(scheduleSwitchState[0], View.VISIBLE);
		}
		// 10 matches no menu item, so every arrow is reset before one is highlighted
		if(KettleApp.isSchedule){
			setArrowImage(10);
			schedule_siv.setArrowImageResource(R.drawable.arrow2);
		}
		if(KettleApp.isBabyBottle){
			setArrowImage(10);
			baby_siv.setArrowImageResource(R.drawable.arrow2);
		}
		if(KettleApp.isManual){
			setArrowImage(10);
			mode_siv.setArrowImageResource(R.drawable.arrow2);
		}
		// Checked last, so when several flags are set the favorites item keeps the highlight.
		if(KettleApp.isFavorite){
			setArrowImage(10);
			favorites_siv.setArrowImageResource(R.drawable.arrow2);
		}
	}
	
	/**
	 * Must be set by the host before the mode item is tapped.
	 */
	public void setMenuCallBack(MenuCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void onDestroy() {
		// Messages already queued are still delivered, and handleMessage only acts and requeues
		// while isDestroy is false.
		mHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Opens MenuItemActivity on the "help" page and passes the address to load in the "url" extra.
	 */
	private void startMenuItemActivityUrl(String str) {
		Intent intent = new Intent(mContext, MenuItemActivity.class);
		intent.putExtra("menutype", "help");
		intent.putExtra("url", str);
		startActivity(intent);
	}

	private void startMenuItemActivity(String str) {
		Intent intent = new Intent(mContext, MenuItemActivity.class);
		intent.putExtra("menutype", str);
		startActivity(intent);
	}
	
}
