/*
 * Turns a kettle's schedule off on the server by posting an addScheduleInfo request built from the
 * current kettle's details. The request is sent only when no favourite positions are stored for
 * that kettle. A 200 reply clears the schedule status flag shared through BaseFragment. A failed
 * request makes the method call itself again, counted by a static counter that every call shares.
 */
package com.calvenex.appkettle.common.utils;

import android.text.TextUtils;

import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetScheduleOffUtil {
	/**
	 * Retry counter shared by all calls; a 200 reply resets it to 0, so later failures get a fresh
	 * set of retries.
	 */
	private static int mCount = 0;
	
    /*
     * 取消定时功能使用的接口是addScheduleInfo，type为1代表取消预约，
     * 失败时重新发送请求
     */
	public static void setScheduleOff(final String userId, final String token, final String firstName, final String account){
		// Favourites are stored per kettle under a key ending in its MAC address; an empty value
		// or a lone comma means none are saved, and only then is the request built and sent.
		String favouriteStrData = SPUtil.getInstance().readString("positionStrData" + KettleApp.getInstance().getKettleInfo().getMacAddress());
        if ((favouriteStrData.equals("") || favouriteStrData.equals(","))) {
            HashMap<String, String> mHashMap = HttpUtil.getHashMap();
            mHashMap.put("userId", userId);
            mHashMap.put("token", token);
            mHashMap.put("scheUserId", userId);
            mHashMap.put("scheFirstName", firstName);
            mHashMap.put("scheUserName", account);
            mHashMap.put("serialNumber", KettleApp.getInstance().getKettleInfo().getMacAddress());
            mHashMap.put("macAddress", KettleApp.getInstance().getKettleInfo().getMacAddress());
            // The SSID is sent without its AK_ prefix, e.g. AK_1234 becomes 1234.
            mHashMap.put("SSID", KettleApp.getInstance().Ssid.replace("AK_",""));
            mHashMap.put("power", KettleApp.getInstance().getKettleInfo().getPower()+"");
            mHashMap.put("type", "1");
            mHashMap.put("time", "1024");
            mHashMap.put("scheduleType", "1");
            mHashMap.put("favouriteId", "0");
            mHashMap.put("temperature", "100");
            mHashMap.put("heatTime", "10");
            mHashMap.put("brewSwitch", "0");
            mHashMap.put("brewTimer", "10");
            mHashMap.put("performDate", "");
            mHashMap.put("scheduleSwitch", "0");
            mHashMap.put("delayTime", "1");

            HttpUtil.post("https://api.service-host.example/v3/api/app/addScheduleInfo", mHashMap, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, String responseString) {
                    ResponseUserInfo resp = null;
                    try {
                        // The reply's data field is AES-decrypted with the MD5 key before parsing;
                        // any failure is printed and leaves resp null, so that reply is then
                        // ignored.
                        resp = JsonUtil.fromJson(AES.Decrypt(new JSONObject(responseString).getString("data"), MD5.getMD5Key()), ResponseUserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resp != null && !TextUtils.isEmpty(resp.getStatus())) {
                        if (resp.getStatus().equals("200")) {
                            //取消预约成功，更改ui
                            LogHelper.i("======通过网络取消预约成功======");
                            BaseFragment.mKettleScheduleStatus = 0;
                            mCount = 0;
                        }

                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                	// Retries continue while the shared counter is at most 5, and the counter only
                	// returns to 0 after a 200 reply.
                	if (mCount <= 5){
                		setScheduleOff(userId, token, firstName, account);
                		mCount ++;
                	}
                }
            });
        }
	}
}
