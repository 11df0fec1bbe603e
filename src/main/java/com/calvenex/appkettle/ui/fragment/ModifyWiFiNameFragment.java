/*
 * Lets the user rename the kettle's Wi-Fi network in two chained steps. First the new name, with
 * "AK_" in front, goes to the kettle through AcrossGetTool. Only when that succeeds is the name,
 * without the prefix, posted to the server's machine-info endpoint along with the stored user id
 * and token. One loading dialog, held in pDialog, covers both requests and is dismissed by
 * whichever step ends the flow. KettleApp.Ssid is updated only after the server confirms and the
 * user taps the success dialog, and then the activity closes.
 */
package com.calvenex.appkettle.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.interf.AcrossResponseHandler;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyWiFiNameFragment extends BaseFragment{
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.num_value_et)
    EditText num_value_et;
   /**
    * Created on each click just before the kettle request starts, so every callback that dismisses
    * it runs after it exists.
    */
   private SweetAlertDialogSmall pDialog;
    private ResponseUserInfo responseUserInfo;
    private boolean mIsFromManageDevices;

    @Override
    public int getLayoutResID() {
        return R.layout.modify_device_name;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.general_wifiname);
        // KettleApp.Ssid is null until a network name is known, and then the field starts empty.
        if (KettleApp.Ssid!=null)
        {
            num_value_et.setText(KettleApp.Ssid.replace("AK_","  "));
        }
        // Puts the cursor after the prefilled text so typing extends the current name.
        num_value_et.setSelection(num_value_et.getText().length());
        // Read from the hosting activity's intent and defaults to false when the extra is absent.
        mIsFromManageDevices= getActivity().getIntent().getBooleanExtra("isFromManageDevices",false);
    }

    @Override
    public void initListener() {
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless KettleApp.isUpperWifiConnect is set; otherwise the user
                // only sees a tip.
                if(!KettleApp.isUpperWifiConnect){
                    DialogUtil.showTextTipsDialog(mContext,getString(R.string.modify_Kettle_name_unavailable));
                }else {
                    String value=num_value_et.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces counts as empty.
                    if(value.equals("")){
                        DialogUtil.showTextTipsDialog(mContext,getString(R.string.modify_Kettle_name_empty));
                    }
                    else {
                        pDialog = DialogUtil.createLoadingDialog(mContext, true, null);
                        // The user types only the part after "AK_", and the prefix is added here.
                        // "04" is passed to setKettleSsid as given.
                        AcrossGetTool.getInstance().setKettleSsid(handler,"AK_"+value,"04");
                        }

                }

            }
        });
    }
    /**
     * On success the dialog stays up because the server step follows. On failure the flow ends
     * here and the server is never told.
     */
    AcrossResponseHandler handler = new AcrossResponseHandler() {
        @Override
        public void onSucceed(int statusCode, byte[] responseBody, Object object, List mFeedback) {
            updateBindMachineInfo();
        }

        @Override
        public void onFailured(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            pDialog.dismiss();
            DialogUtil.showTextTipsDialog(mContext, getString(R.string.modify_Kettle_name_failed));


        }
    };
    /**
     * The post goes out only when stored user info with data exists, since the request needs its
     * user id and token.
     */
    private void updateBindMachineInfo() {
        responseUserInfo=GetUserDataUtil.getUserInfo(mContext);
        if (responseUserInfo!=null &&responseUserInfo.getData()!=null){
            HashMap<String, String> paramMap=HttpUtil.getHashMap();
            paramMap.put("userId",responseUserInfo.getData().getUserId());
            paramMap.put("token",responseUserInfo.getData().getToken());
            paramMap.put("serialNumber", KettleApp.getDeviceBean().getDeviceId());
            paramMap.put("macAddress", KettleApp.getDeviceBean().getDeviceId());
            // Any "AK_" the user typed is removed, so the server gets the bare name. For example,
            // "AK_Home" becomes "Home".
            paramMap.put("SSID",(num_value_et.getText().toString().trim()).replace("AK_",""));
            paramMap.put("power","2.4");
            HttpUtil.post("https://api.vendor.example/v3/api/app/setMachineInfo", paramMap, new TextHttpResponseHandler() {
                // On a network failure the loading dialog is dismissed and a failure message is
                // shown.
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // When isDestroy is set the reply is dropped, so the dialog and context of a
                    // fragment that is gone are not touched.
                    if (isDestroy) return;
                    pDialog.dismiss();
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.modify_Kettle_name_failed));
                }
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (isDestroy) return;
                    // Success is shown only for a reply with status 200; an error reply or one
                    // that cannot be read counts as a failure.
                    try {
                        JSONObject jsob = new JSONObject(s);
                        // The reply holds an encrypted "data" string. It is decrypted with AES
                        // under MD5.getMD5Key() and parsed again, and optString gives "" when
                        // "status" is missing, which is not "200".
                        String keyDesStr=jsob.getString("data");
                        // 对result进行解密
                        if ("200".equals(new JSONObject(AES.Decrypt(keyDesStr, MD5.getMD5Key())).optString("status"))) {
                            showSuccessDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached for any status other than "200" and for any parse or decrypt
                    // exception.
                    pDialog.dismiss();
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.modify_Kettle_name_failed));
                }
            });
        }

    }
    private void showSuccessDialog() {
        pDialog.dismiss();
        DialogUtil.showTextTipsDialog(mContext,getString(R.string.modify_Kettle_name_success), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefix is added back, so the stored SSID matches the name sent to the
                // kettle.
                KettleApp.Ssid = "AK_"+num_value_et.getText().toString().trim();//refresh the ssid
                getActivity().finish();
            }
        });
    }
}
