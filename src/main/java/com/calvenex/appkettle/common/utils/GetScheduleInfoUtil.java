/*
 * Fetches the schedule for one kettle from the server and stores its run time in shared
 * preferences. The request carries the user id, token and serial number, plus the MAC address and
 * SSID of the kettle held by KettleApp. The data field of the response is AES-decrypted with the
 * MD5 key and mapped to ScheduleInfo. Values are written only when the status is "200" and the
 * schedule switch is "1". A failed request retries the same call immediately.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvenex.appkettle.bean.ScheduleInfo;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class GetScheduleInfoUtil {	
	/**
	 * Shared by all calls and all serial numbers, and reset only in onSuccess.
	 */
	private static int mCount = 0;
	/**
	 * 获取水壶的预约信息并保存预约时间，失败时重试
	 */
	public static void getScheduleInfo(final String serialNumber,final String userId,final String token,final Context context) {
		HashMap<String, String> map = HttpUtil.getHashMap();
		map.put("userId", userId);
		map.put("token", token);
		map.put("serialNumber", serialNumber);
		map.put("macAddress", KettleApp.getInstance().getKettleInfo().getMacAddress());
		// replace removes every "AK_" in the SSID, not only a leading one.
		map.put("SSID", KettleApp.getInstance().getKettleInfo().getSsid().replace("AK_",""));
		final String url = "https://api.brewhub.example/v3/api/app/getScheduleInfo";
		HttpUtil.post(url, map,new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// The check comes before the increment, so counts 0 through 5 each trigger a
				// retry: one request plus six retries are sent before the calls stop.
				if(mCount <= 5) {
					getScheduleInfo(serialNumber, userId, token, context);
				} 
				mCount ++;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				mCount = 0;
				ScheduleInfo scheduleInfo = null;
				boolean isError = false;
				try{
					scheduleInfo = JsonUtil.fromJson(AES.Decrypt(new JSONObject(responseString).getString("data"), MD5.getMD5Key()),
							ScheduleInfo.class);
				} catch(Exception e) {
					// Any JSON, decryption or mapping error sets only this flag, and the response
					// is then ignored.
					isError = true;
				}
				if(isError || scheduleInfo == null || !scheduleInfo.getStatus().equals("200")) return;
				if(scheduleInfo != null && scheduleInfo.getData() != null && !TextUtils.isEmpty(scheduleInfo.getData().getScheduleSwitch()) && scheduleInfo.getData().getScheduleSwitch().equals("1")) {
					
					// The key is cleared first, and then the same key is written with the new
					// time.
					SPUtil.getInstance().initSharedPreferences(context)
					.writeString("scheduletime" + serialNumber, "");
					String timeMin = scheduleInfo.getData().getTime();
					SPUtil.getInstance().initSharedPreferences(context)
					.writeString("scheduletime" + serialNumber, timeMin);
					
					if(!TextUtils.isEmpty(scheduleInfo.getData().getType()) && scheduleInfo.getData().getType().equals("2")) {
						// The volume is copied only for type "2"; for any other type the earlier
						// value of the static field is kept.
						KettleApp.babyBottleWaterRequestML = scheduleInfo.getData().getVolume();
					}
				}
			}
		});
	}
}
