/*
 * Asks the server to send a password-reset link to an entered e-mail address. The send button
 * validates the text first. sendEmail then posts the user name and shows a progress dialog until
 * the response comes back. The response's data field is decrypted, parsed into a ResponseUserInfo
 * and checked for status 200. That leads to a success dialog that closes the activity, the
 * server's own message, or a network-error tip. The isDestroy flag, set in onDestroy, stops
 * callbacks that arrive after the fragment is destroyed from touching its dialogs.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.ui.BaseFragment;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class SendMailFragment extends BaseFragment {
    @BindView(R.id.send_btn)
    Button send_btn;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.sendemail_et)
    ProximaNovaEditText sendemail_et;
    @BindView(R.id.title_tv)
    TextView title_tv;
    /**
     * Progress dialog created for each request and dismissed on every branch of both callbacks.
     */
    private Dialog pDialog;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.resetpassword_title);
        edit_btn.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.account_sendmail;
    }

    @Override
    public void initListener() {
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and a badly formed address show the same email_error tip; only a
                // trimmed value that matches the e-mail pattern reaches sendEmail.
                if (!TextUtils.isEmpty(sendemail_et.getText().toString())) {
                    if(BaseUtil.matcherEmail(sendemail_et.getText().toString().trim())){
                        sendEmail();
                    }else {
                        DialogUtil.showTextTipsDialog(mContext,getString(R.string.email_error));
                    }
                } else {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.email_error));
                }
            }
        });
    }

    /**
     * Requests a password-reset link for the entered e-mail address.
     */
    private void sendEmail() {
        // Trimmed the same way as the validation check, so the name sent is exactly the string
        // that passed matcherEmail.
        String userName = sendemail_et.getText().toString().trim();
        new RequestParams();
        // HttpUtil supplies the base parameter map, and the entered address is added to it as
        // "userName".
        HashMap<String, String> maps = HttpUtil.getHashMap();
        maps.put("userName", userName);
        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();
        HttpUtil.post("https://api.service.example/v3/api/app/forgotPassWord", maps, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Skips all dialog work when the response arrives after onDestroy, because the
                // context and dialogs may be gone by then.
                if (!isDestroy) {
                    boolean iserror = false;
                    ResponseUserInfo responseUserInfo = null;
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String dataStr = jsonObject.getString("data");
                        // The data field is decrypted with the key from MD5.getMD5Key() and parsed
                        // as ResponseUserInfo; any failure here, from a missing field to bad JSON,
                        // only sets iserror.
                        String userinfoStr = AES.Decrypt(dataStr, MD5.getMD5Key());
                        responseUserInfo = JsonUtil.fromJson(userinfoStr, ResponseUserInfo.class);
                    } catch (Exception e) {
                        iserror = true;
                    }
                    // Success needs a parsed object, a non-empty status equal to 200, and no
                    // earlier error; for example status "200" shows the link-sent dialog, while
                    // "500" falls to the next branch.
                    if (responseUserInfo != null && !TextUtils.isEmpty(responseUserInfo.getStatus()) && Integer.parseInt(responseUserInfo.getStatus()) == SENDEMAIL_SUCCESS_CODE && !iserror) {
                        pDialog.dismiss();
                        // Kept in a field so the Continue button's listener can dismiss it before
                        // closing the activity.
                        mDialog = DialogUtil.showLinkSendDialog(mContext, getString(R.string.send_email_success),
                                getString(R.string.send_email_link_sent), getString(R.string.send_email_continue),
                                R.drawable.success, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.dismiss();
                                        mContext.finish();
                                    }
                                });
                    }else if(iserror == false){
                        pDialog.dismiss();
                        if(responseUserInfo != null && !TextUtils.isEmpty(responseUserInfo.getMsg())) {
                            DialogUtil.showTextTipsDialog(mContext, responseUserInfo.getMsg());
                        }
                    }else {
                        // Reached only when decoding or parsing failed, which is reported the same
                        // way as a failed request.
                        pDialog.dismiss();
                        DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A transport or HTTP failure also checks isDestroy before dismissing and showing
                // the network_error tip.
                if (!isDestroy) {
                    pDialog.dismiss();
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
                }
            }
        });
    }
    /**
     * Compared with the parsed status string in onSuccess.
     */
    private static final int SENDEMAIL_SUCCESS_CODE = 200;
    private MyDialog mDialog;
    /**
     * Set true in onDestroy and read by both response callbacks.
     */
    private boolean isDestroy = false;
    @Override
    public void onDestroy() {
        // Set before super.onDestroy() so any callback that runs afterwards already sees the
        // fragment as destroyed.
        isDestroy = true;
        super.onDestroy();
    }
}
