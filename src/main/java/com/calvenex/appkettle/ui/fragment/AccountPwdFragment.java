/*
 * Lets the user change the account password. On each click the edit button copies the three boxes,
 * checks them in a fixed order, and only then sends old, new and confirm passwords with userId and
 * token to the editUserInfo endpoint. If the AES-decrypted reply has status 200, a tip appears
 * whose click logs the user out. The logout sets KettleApp.isLogout, finishes activities, opens
 * LoginActivity, and clears the login flag and pass-code settings in SharedPreferences. Any other
 * reply shows the server's message, or the network tip when the reply could not be read.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.LoginActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountPwdFragment extends BaseFragment {

    @BindView(R.id.title_tv)TextView title_tv;
    @BindView(R.id.edit_btn)Button edit_btn;

    @BindView(R.id.oldpwd_et)EditText oldpwd_et;
    @BindView(R.id.newpwd_et)EditText newpwd_et;
    @BindView(R.id.confirmpwd_et)EditText confirmpwd_et;

    /**
     * oldPwd, newPwd and conPwd hold the box text copied on each click. updateUserInfo sends these
     * copies rather than re-reading the boxes.
     */
    private String oldPwd;
    private String newPwd;
    private String conPwd;
    /**
     * A new dialog is created for each request, and the callbacks dismiss it.
     */
    private Dialog pDialog;


    @Override
    public int getLayoutResID() {
        return R.layout.account_password;
    }

    @Override
    public void initView() {
        // Looks up the views again with findView by the same ids the binding uses, and assigns
        // them to the same fields.
        title_tv = (TextView) findView(R.id.title_tv);
        edit_btn = (Button) findView(R.id.edit_btn);

        oldpwd_et = (EditText) findView(R.id.oldpwd_et);
        newpwd_et = (EditText) findView(R.id.newpwd_et);
        confirmpwd_et = (EditText) findView(R.id.confirmpwd_et);
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.accountpwd_title);
        // Loads the font from assets on each initData call and applies it to all three password
        // boxes.
        Typeface editTextFont = Typeface.createFromAsset(mContext.getAssets(), "ProximaNova-Regular.otf");
        oldpwd_et.setTypeface(editTextFont);
        newpwd_et.setTypeface(editTextFont);
        confirmpwd_et.setTypeface(editTextFont);
    }

    @Override
    public void initListener() {
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwd = oldpwd_et.getText().toString();
                newPwd = newpwd_et.getText().toString();
                conPwd = confirmpwd_et.getText().toString();

                // 修改個人密碼規則;
                if (TextUtils.isEmpty(oldPwd)) {
                    // The checks run top to bottom, and only the first one that fails shows a tip.
                    // Old "abc123" with new "abc12" fails the length rule before the match check
                    // is reached.
                    DialogUtil.showTextTipsDialog(mContext,getString(R.string.password_empty));
                } else if (TextUtils.isEmpty(newPwd)) {
                    DialogUtil.showTextTipsDialog(mContext,getString(R.string.password_empty));
                } else if (TextUtils.isEmpty(conPwd)) {
                    DialogUtil.showTextTipsDialog(mContext,getString(R.string.password_empty));
                } else if (oldPwd.length() < 6 || newPwd.length() < 6 || conPwd.length() < 6) {
                    // Any box shorter than six characters lands here. "abcdef" (6) passes and
                    // "abcde" (5) does not.
                    DialogUtil.showTextTipsDialog(mContext,getString(R.string.activity_login_password_need_longer));
                } else if (!conPwd.equals(newPwd)) {
                    // Confirm must equal new exactly with no trimming, so "abc123 " differs from
                    // "abc123".
                    DialogUtil.showTextTipsDialog(mContext,getString(R.string.confirm_password_not_match));
                } else if (oldPwd.equals(newPwd)){
                    // Reusing the old password as the new one is refused before any request is
                    // made.
                    DialogUtil.showTextTipsDialog(mContext,getString(R.string.password_not_changed));
                }
                //更新個人密碼
                else {
                    // Reached only when all three boxes are filled, each is at least six
                    // characters, confirm equals new, and new differs from old. For example,
                    // "abc123" to "xyz789".
                    updateUserInfo();
                }
            }
        });
    }

    /**
     * 更新个人信息
     */
    private void updateUserInfo() {

        // With no stored record, or a record with null data, the click ends here with no tip.
        ResponseUserInfo userInfo = GetUserDataUtil.getUserInfo(mContext);
        if (userInfo == null || userInfo.getData() == null) {
            return;
        }

        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        paramMap.put("userId",userInfo.getData().getUserId());
        paramMap.put("token",userInfo.getData().getToken());
        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();
        // The passwords go into the map untrimmed, exactly as copied on the click.
        paramMap.put("passWord",oldPwd);
        paramMap.put("newPassWord", newPwd);
        paramMap.put("rePassWord", conPwd);


        HttpUtil.post("https://backend.example/v3/api/app/editUserInfo", paramMap, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                // Once isDestroy is set the reply is dropped, and the dialog is left as is.
                if (isDestroy) {
                    return;
                }
                // The dialog is dismissed before parsing, so both result tips appear without it.
                pDialog.dismiss();
                ResponseUserInfo responseUserInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    responseUserInfo = JsonUtil.fromJson(AES.Decrypt(data, MD5.getMD5Key()), ResponseUserInfo.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The status string must parse to 200. For example, "400" takes the else branch
                // and shows the server message.
                if (responseUserInfo != null && !TextUtils.isEmpty(responseUserInfo.getStatus()) && Integer.parseInt(responseUserInfo.getStatus()) == 200) {//更新密码成功，返回登录界面
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.password_update_successed), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The logout steps run only when the user taps the success tip, not
                            // when the reply arrives.
                            KettleApp.isLogout = true;
                            AppManager.finishActivities();
                            mContext.finish();
                            //跳转到登录界面，并清空掉其他界面
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            // The login flag key ends with KettleApp.APP_VERSION_LOCAL, so only
                            // that version's key is set to false.
                            SPUtil.getInstance().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, false);
                            SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("passCodeIsOpen", false);
                            // The pass-code lock is switched off and its stored code emptied,
                            // together with the login flag.
                            SPUtil.getInstance().initSharedPreferences(mContext).writeString("passCode", "");
                        }
                    }, true);
                } else {
                    // A null reply (unreadable data) falls back to the network tip. Otherwise the
                    // server's msg text is shown.
                    DialogUtil.showTextTipsDialog(mContext, responseUserInfo != null ? responseUserInfo.getMsg() : getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                if (isDestroy) {
                    // A failure after isDestroy is set is ignored, the same as in onSuccess.
                    return;
                }
                pDialog.dismiss();
                // A transport failure dismisses the dialog and shows the network tip.
                DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
            }
        });
    }

}
