/*
 * Screen for creating or editing one saved kettle favorite: a name, a drink type, a target
 * temperature and an optional brew timer. initData fills the widgets, with defaults or, when the
 * host intent carries a favorites list and an index, with that entry. initListener wires the save
 * button, the type picker, two guide dialogs and the timer toggle. Saving posts the form to the
 * add or update endpoint, depending on whether an entry was loaded, with the temperature in
 * Celsius. It then decrypts the reply and shows a success or failure dialog.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.bean.FavoritesList;
import com.calvenex.appkettle.bean.General;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.NumberSeekBarUtils;
import com.calvenex.appkettle.common.utils.UIUtils;
import com.calvenex.appkettle.common.utils.ValueChangeByUnitUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.NumberSeekBar;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.activity.FavoritesTypeActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * fileName: FavoritesDetailFragment.java
 * description: 收藏详情
 */
public class FavoritesDetailFragment extends BaseFragment {

	/**
	 * Temperature slider, set to 60–100 in Celsius mode or 140–212 in Fahrenheit mode; its true
	 * progress is read back when saving.
	 */
	@BindView(R.id.temperature_nsb) NumberSeekBar temperature_nsb;

	/**
	 * Brew timer slider, hidden while the toggle is off; its progress is sent unchanged as
	 * brewTimer.
	 */
	@BindView(R.id.brewtimer_nsb) NumberSeekBar brewtimer_nsb;

	@BindView(R.id.title_tv) TextView title_tv;

	@BindView(R.id.type_tv) TextView type_tv;

	@BindView(R.id.tea_name_et) ProximaNovaEditText tea_name_et;

	@BindView(R.id.edit_btn) Button edit_btn;

	@BindView(R.id.teminformation_btn) Button teminformation_btn;

	@BindView(R.id.timerinformation_btn) Button timerinformation_btn;

	@BindView(R.id.favorite_tbtn) ToggleButton favorite_tbtn;

	/**
	 * SAVE_SUCCESS_CODE:收藏保存成功后返回的狀態碼
	 */
	private int SAVE_SUCCESS_CODE = 200;
	/**
	 * TYPERESULT_OK:选择具体收藏类型后返回标志
	 */
	public static final int TYPERESULT_OK = 1;

	/**
	 * Placeholder labels that initData replaces with the favorites_type string array;
	 * mTypePosition indexes this array, so a stored type must fall inside it.
	 */
	private String[] typeValues = { "Heat up water", "Tea", "Coffee" };
	/**
	 * favoritesList:收藏列表
	 */
	private FavoritesList favoritesList = null;
	/**
	 * mFavoritesData:显示具体收藏
	 */
	private FavoritesData mFavoritesData;
	/**
	 * mTypePosition:收藏具体类型
	 */
	private int mTypePosition = 0;
	/**
	 * mFavoritesPosition:收藏列表下标初始化为-1（列表中的一条）
	 */
	private int mFavoritesPosition = -1;
	private General mGeneral;

	/**
	 * pDialog:网路请求等待dialog
	 */
	private Dialog pDialog;
	private int mUserId;

	/**
	 * mTempUnitTag:温度单位标志，0为摄氏度，1为华氏度
	 */
	private int mTempUnitTag = 0;
	/**
	 * ON/OFF:brew time开关状态
	 */
	private static final int ON = 1;
	private static final int OFF = 0;
	/**
	 * mBrewTimerSwitch:开关设置初始化为0，设置开关的状态为开：1 关：0
	 */
	private int mBrewTimerSwitch = OFF;

	/**
	 * Cached user session from getGeneralData; it supplies the userId and token for both requests.
	 */
	private ResponseUserInfo responseUserInfo;

	@Override
	public int getLayoutResID() {
		return R.layout.favorites_detail;
	}

	@Override
	public void initView() {
		// Starts hidden to match the toggle's off state; the toggle listener or initData shows it.
		brewtimer_nsb.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// onStart runs this again when the type picker returns: keep what the user is editing.
		if (responseUserInfo != null) {
			return;
		}
		title_tv.setText(R.string.favorites_title);
		tea_name_et.setText("");
		typeValues = getResources().getStringArray(R.array.favorites_type);
		type_tv.setText(typeValues[mTypePosition]);

		// Seeds a new favorite's slider at 100 on the Celsius 60–100 scale.
		temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(
				temperature_nsb,
				mContext, 100.0, 60, 100);

		brewtimer_nsb.setTextSize(UIUtils.dip2px(12, mContext));
		brewtimer_nsb.setTextColor(Color.WHITE);
		brewtimer_nsb.setMyPadding(10, 49, 10, 10);
		brewtimer_nsb.setImagePadding(-49, 1);
		brewtimer_nsb.setTextPadding(0, 0);
		// Seven steps, so brewTimer values run from 0 to 7.
		brewtimer_nsb.setMax(7);

		// Must run before the bundle is read, because the unit check below needs responseUserInfo.
		getGeneralData();

		Bundle bundle = mContext.getIntent().getBundleExtra("favorites");
		if (bundle != null) {
			favoritesList = (FavoritesList) bundle.getSerializable("favoriteslist");
			mFavoritesPosition = bundle.getInt("fposition");
			// An index of -1 or a missing list means a new favorite, so the defaults above stay.
			if (mFavoritesPosition != -1 && favoritesList != null) {
				mFavoritesData = (FavoritesData) favoritesList.getData().get(mFavoritesPosition);

				tea_name_et.setText(mFavoritesData.getName());
				// Puts the cursor at the end of the loaded name.
				Selection.setSelection(tea_name_et.getText(), tea_name_et.getText().toString().length());

				// The stored type is a numeric string used directly as an index into typeValues; a
				// non-numeric value throws NumberFormatException.
				mTypePosition = Integer.parseInt(mFavoritesData.getType());
				type_tv.setText(typeValues[mTypePosition]);

				// Both values arrive as strings; the temperature is held in Celsius and truncated
				// to int below.
				float temperatureProgress = Float.parseFloat(mFavoritesData.getTemperature());
				float brewtimerProgress = Float.parseFloat(mFavoritesData.getBrewTimer());

				if (responseUserInfo != null && responseUserInfo.getData() != null) {
					String temperatureUnit = responseUserInfo.getData().getTemperatureUnit();
					// Any unit other than exactly ℃ counts as Fahrenheit; mTempUnitTag is only set
					// here, so a new favorite stays in Celsius mode.
					mTempUnitTag = (temperatureUnit.equals("℃")) ? 0 : 1;
				}

				if (mTempUnitTag == 0) {
					temperature_nsb = NumberSeekBarUtils
							.SetNumberSeekBar(
									temperature_nsb,
									mContext, (int) temperatureProgress, 60, 100);
				} else {
					// Fahrenheit mode converts the stored Celsius value and uses 140–212, the
					// Fahrenheit values of 60 and 100 °C; for example, a stored 80 °C corresponds
					// to 176 °F.
					temperature_nsb = NumberSeekBarUtils.SetNumberSeekBar(
							temperature_nsb,
							mContext, ValueChangeByUnitUtil.cTof((int) temperatureProgress), 140, 212);
				}

				// Only "0" means the brew timer is off; any other value shows it. The toggle
				// listener is already registered (onStart runs initListener first), so setChecked
				// here also updates mBrewTimerSwitch.
				if (mFavoritesData.getFavouritesSwitch().equals("0")) {
					favorite_tbtn.setChecked(false);
					brewtimer_nsb.setVisibility(View.GONE);
					brewtimer_nsb.setProgress(0);
				} else {
					favorite_tbtn.setChecked(true);
					brewtimer_nsb.setVisibility(View.VISIBLE);
					brewtimer_nsb.setProgress((int) brewtimerProgress);
				}

			}
		}

	}

	private void getGeneralData() {

		responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
		if (responseUserInfo != null && responseUserInfo.getData() != null) {
			// The user id string is parsed to int here; a non-numeric id throws.
			mUserId = Integer.parseInt(responseUserInfo.getData().getUserId());

		}

	}

	@Override
	public void initListener() {
		edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A loaded entry (valid index and list) is updated, otherwise a new favorite is
				// added; both paths first reject a name that is blank after trimming.
				if (mFavoritesPosition != -1 && favoritesList != null) {
					if (tea_name_et.getText().toString().trim().equals("")) {
						DialogUtil.showSuccessedDialog(
								mContext, R.drawable.favourite_saved,
								getString(R.string.favorites_name_empty));
					} else {
						updateUserFavourites();
					}
				} else {
					if (tea_name_et.getText().toString().trim().equals("")) {
						DialogUtil.showSuccessedDialog(
								mContext, R.drawable.favourite_saved,
								getString(R.string.favorites_name_empty));
					} else {
						addUserFavourites();
					}
				}

			}
		});
		type_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						FavoritesTypeActivity.class);
				// Passes the current type to the picker; the choice comes back through
				// onActivityResult.
				intent.putExtra("typeposition", mTypePosition);
				startActivityForResult(intent, TYPERESULT_OK);
			}
		});

		teminformation_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = View.inflate(mContext, R.layout.dialog_favorite_temguide, null);
				MyDialog dialog = new MyDialog(mContext, view, R.style.dialog);
				dialog.show();
			}
		});

		timerinformation_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
				View view = View.inflate(mContext, R.layout.dialog_favorite_brewguide, null);
				MyDialog dialog = new MyDialog(mContext, view, R.style.dialog);
				dialog.show();
			}
		});

		favorite_tbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// mBrewTimerSwitch mirrors the toggle and is sent as favouritesSwitch; turning it
				// off also zeroes the slider, so brewTimer goes out as 0.
				if (isChecked) {
					mBrewTimerSwitch = ON;
					brewtimer_nsb.setVisibility(View.VISIBLE);
				} else {
					mBrewTimerSwitch = OFF;
					brewtimer_nsb.setVisibility(View.GONE);
					brewtimer_nsb.setProgress(0);
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on the result code; TYPERESULT_OK with data sets the type from the
		// favoritestype extra, which defaults to 0.
		switch (resultCode) {
		case TYPERESULT_OK:
			if (data != null) {
				mTypePosition = data.getIntExtra("favoritestype", 0);
				type_tv.setText(typeValues[mTypePosition]);
			}
			break;
		}

	}

	/**
	 * 修改收藏列表
	 */
	private void updateUserFavourites() {
		HashMap<String, String> paramMap = HttpUtil.getHashMap();
	
		// Same fields as addUserFavourites plus favoId, which identifies the loaded entry.
		paramMap.put("favoId", mFavoritesData.getId());
		paramMap.put("userId", responseUserInfo.getData().getUserId());
		paramMap.put("token", responseUserInfo.getData().getToken());
		paramMap.put("type", "" + mTypePosition);
		paramMap.put("name", tea_name_et.getText().toString().trim());
		// The unit is sent as ℃ because getTemperatureValueC converts the slider value to Celsius
		// first.
		paramMap.put("temperatureUnit", "℃");
		// Example: in Fahrenheit mode a slider at 212 goes through fToc and is sent as its Celsius
		// equivalent, 100.
		int temperatureValueC = getTemperatureValueC((int) temperature_nsb
				.getTrueProgress());
		paramMap.put("temperature", "" + temperatureValueC);
		paramMap.put("brewTimer", "" + brewtimer_nsb.getProgress());
		paramMap.put("favouritesSwitch", "" + mBrewTimerSwitch);
		pDialog = DialogUtil.createScanDialog(mContext);
		pDialog.show();
		HttpUtil.post("https://api.service.example/v3/api/app/updateUserFavourites", paramMap,
				new TextHttpResponseHandler() {

					public void onSuccess(int arg0, Header[] arg1,
										  String response) {
						// isDestroy skips all UI work once the fragment is gone, since the reply
						// can arrive after it closes.
						if(isDestroy)return;
						ResponseUserInfo responseUpLoadFavourites = null;

						try {
							// The reply's data field is AES-decrypted with the key from
							// MD5.getMD5Key and parsed as ResponseUserInfo; a failure at any step
							// leaves it null, which is handled as a failed save.
							JSONObject jsonObject = new JSONObject(response);
							String data = jsonObject.getString("data");
							responseUpLoadFavourites = JsonUtil.fromJson(
									AES.Decrypt(data, MD5.getMD5Key()),
									ResponseUserInfo.class);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// Success needs a non-empty status that parses to 200; any other status
						// shows the failure dialog.
						if (responseUpLoadFavourites != null && !TextUtils.isEmpty(responseUpLoadFavourites
								.getStatus()) && Integer.parseInt(responseUpLoadFavourites
								.getStatus()) == SAVE_SUCCESS_CODE) {
							pDialog.dismiss();
							// pDialog is reassigned to the success dialog so that its button can
							// dismiss it before finishing the activity.
							pDialog = DialogUtil.showSuccessedDialog(
									mContext, R.drawable.favourite_saved,
									getString(R.string.favorites_save),
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											pDialog.dismiss();
											mContext.finish();
										}
									});
						} else {
							pDialog.dismiss();
							DialogUtil.showSuccessedDialog(
									mContext, R.drawable.favourite_saved,
									getString(R.string.favorites_save_failed));
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
										  Throwable arg3) {
						if (isDestroy) return;
						// A network or HTTP failure hides the wait dialog and shows a network
						// error.
						pDialog.dismiss();
						DialogUtil.showSuccessedDialog(mContext,
								R.drawable.favourite_saved,
								getString(R.string.network_error));
					}
				});

	}

	/**
	 * 添加用户收藏
	 */
	private void addUserFavourites() {
		HashMap<String, String> paramMap = HttpUtil.getHashMap();
		// Builds the same form as updateUserFavourites, without favoId.
		paramMap.put("userId", responseUserInfo.getData().getUserId());
		paramMap.put("token", responseUserInfo.getData().getToken());
		paramMap.put("type", "" + mTypePosition);
		paramMap.put("name", tea_name_et.getText().toString().trim());
		paramMap.put("temperatureUnit", "℃");
		int temperatureValueC = getTemperatureValueC((int) temperature_nsb
				.getTrueProgress());
		paramMap.put("temperature", "" + temperatureValueC);
		paramMap.put("brewTimer", "" + brewtimer_nsb.getProgress());
		paramMap.put("favouritesSwitch", "" + mBrewTimerSwitch);
		
		
		pDialog = DialogUtil.createScanDialog(mContext);
		pDialog.show();

		// Reply handling matches updateUserFavourites: decrypt, check for status 200, then a
		// success dialog that closes the screen, or a failure dialog.
		HttpUtil.post("https://api.service.example/v3/api/app/addUserFavourites", paramMap,
				new TextHttpResponseHandler() {

					public void onSuccess(int arg0, Header[] arg1,
										  String response) {

						if(isDestroy)return;
						ResponseUserInfo responseUpLoadFavourites = null;

						try {
							JSONObject jsonObject = new JSONObject(response);
							String data = jsonObject.getString("data");
							responseUpLoadFavourites = JsonUtil.fromJson(
									AES.Decrypt(data, MD5.getMD5Key()),
									ResponseUserInfo.class);

						} catch (Exception e) {
							e.printStackTrace();
						}

						if (responseUpLoadFavourites != null && !TextUtils.isEmpty(responseUpLoadFavourites
								.getStatus()) && Integer.parseInt(responseUpLoadFavourites
								.getStatus()) == SAVE_SUCCESS_CODE) {
							pDialog.dismiss();
							pDialog = DialogUtil.showSuccessedDialog(
									mContext, R.drawable.favourite_saved,
									getString(R.string.favorites_save),
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											pDialog.dismiss();
											mContext.finish();
										}
									});
						} else {
							if (!isDestroy) {
								pDialog.dismiss();
								DialogUtil.showSuccessedDialog(
										mContext, R.drawable.favourite_saved,
										getString(R.string.favorites_save_failed));
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  String arg2, Throwable arg3) {
						if (isDestroy) return;
						pDialog.dismiss();
						DialogUtil.showSuccessedDialog(
								mContext,
								R.drawable.favourite_saved,
								getString(R.string.network_error));

					}
				});
	}

	/**
	 * Converts the slider reading to Celsius for the request: unchanged in Celsius mode, through
	 * fToc in Fahrenheit mode.
	 */
	private int getTemperatureValueC(int tempProgress) {
		int temperatureC;
		if (mTempUnitTag == 0) {
			temperatureC = tempProgress;
		} else {
			temperatureC = ValueChangeByUnitUtil.fToc(tempProgress);
		}
		return temperatureC;
	}

}
