/*
 * Reads the signed-in user's record cached in shared preferences and refreshes that user's
 * favourites list from the server. getUserInfo parses the stored JSON text back into a
 * ResponseUserInfo. getFavoritesList sends the user's id and token through HttpUtil.post and, when
 * the reply arrives, stores the decrypted list under a per-user preference key. HttpUtil.post
 * itself calls getUserInfo to attach the token to every request.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;

import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class GetUserDataUtil {
    public static ResponseUserInfo getUserInfo(Context context) {
        ResponseUserInfo mResponseUserInfo =null;
        // Returns null when no record is cached or when the text fails to parse; JsonUtil.fromJson
        // yields null for text not wrapped in braces, so callers must null-check the result.
        String strResponseUserInfo = SPUtil.getInstance().initSharedPreferences(context).readString("responseUserInfo");
        if(!strResponseUserInfo.equals("") && strResponseUserInfo != null ) {
            try {
                mResponseUserInfo = JsonUtil.fromJson(strResponseUserInfo, ResponseUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mResponseUserInfo;
    }
    public static void getFavoritesList(ResponseUserInfo mResponseUserInfo, final Context context){

        RequestParams params = new RequestParams();
        HashMap<String,String> paramsMap = HttpUtil.getHashMap();
        // The user record and its data must be non-null here, since both are read without a guard.
        paramsMap.put("userId",mResponseUserInfo.getData().getUserId());
        paramsMap.put("token",mResponseUserInfo.getData().getToken());

        HttpUtil.post("https://api.vendor.example/v3/api/app/getUserFavouritesList",paramsMap, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String res) {
                try {
                    JSONObject remoteResponse = new JSONObject(res);
                    String remoteData = remoteResponse.getString("data");
                    // The "data" field arrives encrypted; only the decrypted text is stored under
                    // "favoriteslist" + userId.
                    String data = AES.Decrypt(remoteData, MD5.getMD5Key());
                    SPUtil.getInstance().initSharedPreferences(context).writeString("favoriteslist" + mResponseUserInfo.getData().getUserId(), data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }

}
