/*
 * Resets a password with an emailed code. initData prefills the user name from the activity
 * intent's "userName" extra. The button checks the code and both password fields in order,
 * stopping at the first problem, and only then calls updateUserInfo. That method posts the user
 * name, code and new password, decrypts the reply's "data" field with AES under MD5.getMD5Key()
 * and parses it into ResponseUserInfo. A status of 200 opens LoginActivity, any parsed reply shows
 * its message, and a transport failure shows the network error text.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.activity.LoginActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class RestPwdFragment extends BaseFragment {
    /**
     * Status value in the decrypted reply that counts as a successful change.
     */
    private static final int SAVE_SUCCESS_CODE = 200;
    public static final int PWDRESULT_OK = 2;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.username_et)
    ProximaNovaEditText username_et;
    @BindView(R.id.code_et)
    ProximaNovaEditText code_et;
    @BindView(R.id.newpwd_et)
    ProximaNovaEditText newpwd_et;
    @BindView(R.id.confirmpwd_et)
    ProximaNovaEditText confirmpwd_et;
    private String userName;
    private String code;
    private String newPwd;
    private String conPwd;
    private SweetAlertDialogSmall pDialog;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_restpassword;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.resetpassword_title);
        userName = getActivity().getIntent().getStringExtra("userName");
        username_et.setText(userName);
    }

    @Override
    public void initListener() {

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read at click time, so edits to the prefilled name are sent; the name
                // itself is not checked for emptiness.
                userName = username_et.getText().toString();
                code = code_et.getText().toString();
                newPwd = newpwd_et.getText().toString();
                conPwd = confirmpwd_et.getText().toString();

                if (TextUtils.isEmpty(code)) {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.enter_the_code));
                } else if (TextUtils.isEmpty(newPwd)) {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.enter_the_new_password));
                } else if (TextUtils.isEmpty(conPwd)) {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.enter_the_confirm_password));
                } else if (!conPwd.equals(newPwd)) {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.confirm_password_not_match));
                } else {
                    updateUserInfo();
                }
            }
        });
    }

    private void updateUserInfo() {
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        paramMap.put("userName", userName);
        // The loading dialog is created before the request and dismissed in both callbacks.
        pDialog = DialogUtil.createLoadingDialog(mContext, true, "Submiting...");
        paramMap.put("code", code);
        paramMap.put("passWord", newPwd);
        HttpUtil.post("https://api.device-cloud.example/v3/api/app/changePassWordByEmail", paramMap, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                ResponseUserInfo responseUserInfo = null;
                // Any error in reading, decrypting or parsing the reply leaves responseUserInfo
                // null, so the dialog closes with no message shown.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    response = AES.Decrypt(data, MD5.getMD5Key());
                    responseUserInfo = JsonUtil.fromJson(response, ResponseUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
                // A 200 status opens the login screen, and the server's message is still shown
                // afterwards.
                if (responseUserInfo != null && !TextUtils.isEmpty(responseUserInfo.getStatus())
                        && Integer.parseInt(responseUserInfo.getStatus()) == SAVE_SUCCESS_CODE) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                if (responseUserInfo != null) {
                    DialogUtil.showTextTipsDialog(mContext, responseUserInfo.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // In this handler, failure covers non-2xx replies and connection errors; the
                // server text is not shown.
                pDialog.dismiss();
                DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
            }
        });
    }
}
