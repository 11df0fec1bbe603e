/*
 * Binds a list of saved favourite brew settings to list rows. Each row shows a name and a type
 * icon picked from typeImgs. It also shows either an on switch or a delete label, depending on the
 * item's edit and delete flags. Tapping the switch first loads the row's target temperature in the
 * user's unit through getFavoritesTemp. It then checks the kettle state flags on the shared
 * KettleApp instance, and only when none of them blocks does it hand the favourite to
 * MainActivity. Tapping delete sends the removal to the server through delUserFavourites and drops
 * the row locally; once the server confirms, the remaining list is written back to shared
 * preferences under the user's id.
 */
package com.calvenex.appkettle.adater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.FavoritesData;
import com.calvenex.appkettle.bean.FavoritesList;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AcrossResponseHandlerUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.KettleBoilStatusDialogUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.ValueChangeByUnitUtil;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MainActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds mFavoritesList by reference, so rows removed here are also removed from the list the
 * caller passed in.
 */
public class FavoritesAdapter extends BaseAdapter {
    private List<FavoritesData> mFavoritesList;
    private Context mContext;
    /**
     * This flag is shared by every row, not kept per item. The first qualifying switch tap on any
     * row takes the launch branch, the next takes the switch-off branch, and so on alternately.
     */
    private boolean isChecked = false;
    private ResponseUserInfo responseUserInfo;
    /**
     * The delete response must carry this status value for the removal to count as successful. Any
     * other number, an empty status or an unparsable body shows the failure dialog instead.
     */
    private int DELETE_SUCCESS_CODE = 200;
    /**
     * Indexed by the favourite's type parsed as an int, so the type must be 0 to 3; for example,
     * type "2" shows the third drawable, coffee_new.
     */
    private int[] typeImgs={
            R.drawable.heat_up_water_new,
            R.drawable.teacup_new,
            R.drawable.coffee_new,
            R.drawable.milk_powder
    };
    private Button ok_btn;
    KettleApp app = null;
    /**
     * Written by getFavoritesTemp: 0 labels the current-temperature tip with °C, and 1 labels it
     * with °F.
     */
    private int mTempUnitTag = 0;
    /**
     * The tapped favourite's target temperature in the user's unit, compared against
     * app.currentWaterTemperature before the favourite may start.
     */
    private int favoritesDataTemp = 0;


    /**
     * mContext is later cast to Activity to show dialogs, start MainActivity and call finish, so
     * it must be an Activity.
     */
    public FavoritesAdapter(List<FavoritesData> mFavoritesList, Context context) {
        this.mFavoritesList = mFavoritesList;
        this.mContext = context;
        app = KettleApp.getInstance();
    }

    /**
     * 当前列表的条目数量
     */
    @Override
    public int getCount() {
        return mFavoritesList.size();
    }

    /**
     * 当前条目的数据
     */
    @Override
    public FavoritesData getItem(int position) {
        return mFavoritesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回到listView上的视图对象
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so the listeners below capture
        // this row's own views and its position directly.
        View view = View.inflate(mContext, R.layout.favorites_list_item, null);
        final TextView tea_tv = (TextView) view.findViewById(R.id.tea_tv);
        final TextView delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        final ImageView pitch_iv = (ImageView) view.findViewById(R.id.pitch_iv);
        final ImageView favoritesSwitch_iv = (ImageView) view.findViewById(R.id.favorites_switch_iv);
        final ImageView teacup_iv = (ImageView) view.findViewById(R.id.teacup_iv);
        tea_tv.setText(getItem(position).getName());
        getItem(position).getFavouritesSwitch();
        int resId = Integer.parseInt(getItem(position).getType());
        teacup_iv.setImageResource(typeImgs[resId]);
        // User info is re-read on every bind so that getFavoritesTemp sees the current temperature
        // unit.
        responseUserInfo= GetUserDataUtil.getUserInfo(mContext);
        if (getItem(position).isEditShow) {
            pitch_iv.setVisibility(View.VISIBLE);
        } else {
            pitch_iv.setVisibility(View.GONE);
        }

        // A row in delete mode swaps its switch for the delete label. A pitch_iv tap below makes
        // the same swap on the views only, without changing the item flags, so the next bind goes
        // back to what the flags say.
        if (getItem(position).isDeleteShow) {
            favoritesSwitch_iv.setVisibility(View.GONE);
            delete_tv.setVisibility(View.VISIBLE);
        } else {
            favoritesSwitch_iv.setVisibility(View.VISIBLE);
            delete_tv.setVisibility(View.GONE);
        }
        /**
         * 收藏开关
         */
        favoritesSwitch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Must run before the checks so that the comparison and the unit label use this
                // row's temperature. If user info is missing it returns early, and the values left
                // from an earlier tap stay in place.
                getFavoritesTemp(position);
                // The checks run in priority order; the first one that is true shows its tip and
                // stops. When the kettle is off, the tip is shown and a turn-on request is sent at
                // the same time.
                if (app.isKettleOff) {
                    DialogUtil.showTextTipsDialog(mContext, mContext.getString(R.string.favorites_kettle_off));
                    AcrossGetTool.getInstance().setKettleOn(AcrossResponseHandlerUtil.getSetKettleOnHandler());
                } else if (app.isKettleEmpty) {
                    //验证现在水壶是否放置在底座上
                    KettleBoilStatusDialogUtil.showTimerCompletedDialog((Activity) mContext,
                            8, R.drawable.replace_jug,
                            R.string.main_dialog_replace_jug,
                            R.string.main_dialog_replace_jug);
                } else if (app.isWeightUninitialized) {
                    //判断水壶是否称重
                    KettleBoilStatusDialogUtil.showKettleUnweight((Activity) mContext,
                            R.string.main_dialog_weight_setup,
                            R.string.main_dialog_weight_tips);

                } else if (app.isBoiling) {
                    //正在烧水
                    DialogUtil.showTextTipsDialog(mContext, mContext.getString(R.string.favorites_kettle_boiling));
                } else if (app.isKettleKeepWarm) {
                    //水壶在保温状态<<这里需要注意是否在手动模式>>
                    DialogUtil.showTextTipsDialog(mContext, mContext.getString(R.string.favorites_kettle_keepwarm),true);
                } else if (favoritesDataTemp < app.currentWaterTemperature) {
                    // Reached when the favourite's target is below the temperature of the water
                    // already in the kettle. For example, a target of 80 with a current 85 in
                    // Celsius shows the tip with "85°C". The current value is printed as stored;
                    // only the label follows the unit tag.
                    if (mTempUnitTag == 0) {
                        DialogUtil.showTextTipsDialog(mContext, mContext.getString(R.string.favorites_temperature_tips, app.currentWaterTemperature + "°C"));

                    } else {
                        DialogUtil.showTextTipsDialog(mContext, mContext.getString(R.string.favorites_temperature_tips, app.currentWaterTemperature + "°F"));

                    }
                } else {
                    //添加到手动收藏
                    if (!isChecked) {
                        // Sets manual mode on the shared app object, passes the whole favourite to
                        // MainActivity as a Serializable extra, and then finishes the hosting
                        // activity, which closes this list screen.
                        app.goManualModeStatus = true;
                        favoritesSwitch_iv.setImageResource(R.drawable.switch_on);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("favoritedata", (Serializable) mFavoritesList.get(position));
                        mContext.startActivity(intent);
                        Activity activity = (Activity) mContext;
                        activity.finish();
                    } else {
                        favoritesSwitch_iv.setImageResource(R.drawable.switch_off);
                    }
                    isChecked = !isChecked;

                }

            }
        });

        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server request reads the item's id, so it must run before the row is
                // removed. The row disappears locally at once, whatever the server answers later.
                delUserFavourites(position);
                mFavoritesList.remove(position);
                notifyDataSetChanged();
            }
        });
        pitch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete_tv.setVisibility(View.VISIBLE);
                favoritesSwitch_iv.setVisibility(View.GONE);
                pitch_iv.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Parses the stored temperature string first, so a non-numeric value throws even when user
     * info is absent. If the user's unit equals the escaped sign compared below, the value is kept
     * and tag 0 is set; any other unit converts it with cTof and sets tag 1.
     */
    private void getFavoritesTemp(int position) {
        int temp = Integer.parseInt(mFavoritesList.get(position).getTemperature());
        //判断当前用户的温度单位,将温度
        if (responseUserInfo == null || responseUserInfo.getData() == null) {
            return;
        }
        if (responseUserInfo.getData().getTemperatureUnit().equals("\u2103")) {
            mTempUnitTag = 0;
            favoritesDataTemp = temp;
        } else {
            mTempUnitTag = 1;
            favoritesDataTemp = ValueChangeByUnitUtil.cTof(temp);
        }

    }


    /**
     * 删除收藏的产品
     */
    private void delUserFavourites(final int position) {
        // Returns without sending a request when the stored user info string is empty. Otherwise
        // the parsed user info also replaces the field that getView uses.
        String userInfo = SPUtil.getInstance().initSharedPreferences(mContext).readString("responseUserInfo");
        if (!userInfo.equals("")) {

            responseUserInfo = JsonUtil.fromJson(userInfo, ResponseUserInfo.class);
        } else {
            return;
        }
        // The cached favourites list is loaded before the request so that the success callback can
        // update it and write it back.
        String favoritesList = SPUtil.getInstance().initSharedPreferences(mContext).readString("favoriteslist"
                + responseUserInfo.getData().getUserId());
        final FavoritesList favoritesList_1 = JsonUtil.fromJson(favoritesList, FavoritesList.class);
        String url = "https://api.brewhub.example/v3/api/app/delUserFavourites";
        HashMap<String, String> mHashMap = HttpUtil.getHashMap();
        mHashMap.put("favoId", mFavoritesList.get(position).getId());
        mHashMap.put("userId", responseUserInfo.getData().getUserId());
        mHashMap.put("token", responseUserInfo.getData().getToken());
        HttpUtil.post(url, mHashMap, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                DialogUtil.showSuccessedDialog(mContext, R.drawable.favourite_saved, mContext.getString(R.string.network_error));

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The response carries an AES-encrypted data field, which is decrypted with the
                // MD5 key. If any of these steps throws, s keeps the raw body and is parsed as it
                // is below.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.getString("data");
                    s = AES.Decrypt(data, MD5.getMD5Key());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ResponseUserInfo responseUserInfo1 = JsonUtil.fromJson(s, ResponseUserInfo.class);
                // Success needs a parsed object whose status string parses to DELETE_SUCCESS_CODE;
                // a non-numeric status would throw from parseInt.
                if (responseUserInfo1 == null || TextUtils.isEmpty(responseUserInfo1.getStatus())
                        || (Integer.parseInt(responseUserInfo1.getStatus()) != DELETE_SUCCESS_CODE)) {
                    //删除失败
                    DialogUtil.showSuccessedDialog(mContext, R.drawable.favourite_saved, mContext.getString(R.string.favorites_delete_failed));
                    return;
                } else {
                    //获取删除成功
                    DialogUtil.showSuccessedDialog(mContext, R.drawable.favourite_saved, mContext.getString(R.string.favorites_delete_success));

                    // The click handler removes the row right after starting the request, so the
                    // list saved under "favoriteslist" plus the user id leaves out the deleted
                    // favourite. Every remaining item also has its edit marker cleared before
                    // saving.
                    try {
                        for (FavoritesData favoritesData : mFavoritesList) {
                            favoritesData.isEditShow = false;
                        }
                        favoritesList_1.setData(mFavoritesList);
                        String favoritesList = JsonUtil.toJson(favoritesList_1);
                        SPUtil.getInstance().initSharedPreferences(mContext).writeString("favoriteslist" + responseUserInfo.getData().getUserId(), favoritesList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        });
    }
}
