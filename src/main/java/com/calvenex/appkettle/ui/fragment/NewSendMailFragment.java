/*
 * Runs a forgot-password screen: the user types an email address, it is checked locally, and a
 * request carrying it is posted to the password reset endpoint while a progress dialog shows. The
 * reply's data field is decrypted and parsed into a user-info object, and only status 200 leads to
 * a success dialog whose button opens the reset screen with the same address. The isDestroy flag,
 * set in onDestroy, lets the network callbacks skip all UI work once the fragment is gone.
 * Lifecycle hooks from the base class fill in the title, hide the unused edit button and attach
 * the send listener.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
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
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewSendMailFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.send_btn)
    Button send_btn;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.sendemail_et)
    ProximaNovaEditText sendemail_et;

    /**
     * Progress dialog shown while one request is running; it is replaced on each send.
     */
    private Dialog pDialog;
    /**
     * Success dialog, kept in a field so that its own button listener can dismiss it.
     */
    private MyDialog mDialog;

    /**
     * Status value, parsed from the string the server returns, that marks the mail as sent.
     */
    private static final int SENDEMAIL_SUCCESS_CODE = 200;
    private boolean isDestroy = false;

    @Override
    public int getLayoutResID() {
        return R.layout.account_sendmail_new;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.resetpassword_title);
        // The header layout is shared with other screens, and this one has nothing to edit.
        edit_btn.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        send_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptiness is tested on the raw text but the format check uses the trimmed text,
                // so both empty and malformed input end in the same email_error tip and send no
                // request.
                if (!TextUtils.isEmpty(sendemail_et.getText().toString())) {
                    // 验证邮箱格式是否正确
                    if (BaseUtil.matcherEmail(sendemail_et.getText().toString().trim())) {
                        sendEmail();
                    } else {
                        DialogUtil.showTextTipsDialog(mContext, getString(R.string.email_error));
                    }
                } else {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.email_error));
                }
            }
        });
    }

    /**
     * 发送验证邮箱
     */
    private void sendEmail() {
        // The trimmed address is both the IdentificationCode sent to the server and the userName
        // handed to the reset screen on success.
        String userName = sendemail_et.getText().toString().trim();

        RequestParams params = new RequestParams();
        HashMap<String, String> map = HttpUtil.getHashMap();
        map.put("IdentificationCode", userName);

        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();

        HttpUtil.post("https://cloud.example/v3/api/app/forgotPassWord", map, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int code, Header[] headers, String respon) {

                // Replies that arrive after onDestroy are ignored entirely.
                if (!isDestroy) {
                    ResponseUserInfo info = null;
                    boolean isError = false;
                    // Any failure in reading the data field, decrypting it with the MD5-derived
                    // key or parsing the result only sets isError, so the branch below shows the
                    // network error tip.
                    try {
                        JSONObject json = new JSONObject(respon);
                        String souceJson = json.getString("data");
                        String strJson = AES.Decrypt(souceJson, MD5.getMD5Key());
                        info = JsonUtil.fromJson(strJson, ResponseUserInfo.class);
                    } catch (Exception e) {
                        isError = true;
                    }

                    // Success needs all four: a parsed object, a non-empty status, that status
                    // equal to 200 as a number, and no exception; for example status "200" passes
                    // while "500" falls to the else branch.
                    if (info != null && !TextUtils.isEmpty(info.getStatus())
                            && Integer.parseInt(info.getStatus()) == SENDEMAIL_SUCCESS_CODE && !isError) {
                        pDialog.dismiss();

                        mDialog = DialogUtil.showLinkSendDialog(mContext, getString(R.string.send_email_success),
                                getString(R.string.send_email_link_sent),
                                getString(R.string.send_email_continue), R.drawable.success, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        mDialog.dismiss();
                                        // Continuing opens the reset screen for the mailed code
                                        // and finishes this one.
                                        Intent intent = new Intent(mContext, MenuItemActivity.class);
                                        intent.putExtra("menutype", "resetpwd");
                                        intent.putExtra("userName", userName);
                                        startActivity(intent);
                                        mContext.finish();
                                    }
                                });
                    } else {
                        pDialog.dismiss();
                        // A server-side rejection shows the server's own message; when that
                        // message is empty, the user sees only the progress dialog closing.
                        if (!isError) {
                            if (info != null && !TextUtils.isEmpty(info.getMsg())) {
                                DialogUtil.showTextTipsDialog(mContext, info.getMsg());
                            }
                        } else {
                            DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // Transport failures get the generic network error tip, again only while the
                // fragment is alive.
                if (!isDestroy) {
                    pDialog.dismiss();
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that any callback running afterwards already sees the
        // fragment as gone.
        isDestroy = true;
        super.onDestroy();
    }

}
