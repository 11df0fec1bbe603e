/*
 * Lets the user edit only the first name. initView hides the given-name box, and initData fills
 * both boxes from the stored user record. The edit button sends both trimmed names with userId and
 * token to the editUserInfo endpoint. The AES-decrypted reply is parsed, and a status of 200
 * updates the cached record and saves it to SharedPreferences under "responseUserInfo". A success
 * dialog then closes the host activity when tapped. updateUserInfo reads userInfo from initData
 * and expects its data to be non-null.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.ui.BaseFragment;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountNameFragment extends BaseFragment {

    @BindView(R.id.title_tv)TextView title_tv;
    @BindView(R.id.edit_btn)Button edit_btn;
    @BindView(R.id.firstname_et)ProximaNovaEditText firstname_et;
    @BindView(R.id.lastname_et)ProximaNovaEditText lastname_et;

    /**
     * Loaded in initData. It supplies userId and token for the request, and its names are
     * overwritten after a successful save.
     */
    private ResponseUserInfo userInfo;
    /**
     * A new progress dialog is created for each request. The success or failure callback dismisses
     * it.
     */
    private Dialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.account_name_detail;
    }

    @Override
    public void initView() {
        // The given-name box is hidden yet still loaded in initData, so the stored given name is
        // sent back unchanged as givenName.
        lastname_et.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.accountfirstname_title);

        // A null result, or a record with null data, leaves both boxes empty.
        userInfo = GetUserDataUtil.getUserInfo(mContext);
        if (userInfo != null && userInfo.getData() != null) {
            firstname_et.setText(userInfo.getData().getFirstName());
            lastname_et.setText(userInfo.getData().getGivenName());
            // Moves the cursor to the end of the loaded first name, for example position 3 after
            // "Ann".
            Selection.setSelection(firstname_et.getText(), firstname_et.getText().toString().length());
        }
    }

    @Override
    public void initListener() {
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断姓名输入的是否为空
                if(!TextUtils.isEmpty(firstname_et.getText().toString().trim())){
                    // Runs only when the first name has text after trimming, so "  Ann " is sent
                    // as "Ann".
                    updateUserInfo();
                }else {
                    // Whitespace-only input trims to empty and shows this tip instead of sending a
                    // request.
                    DialogUtil.showSuccessedDialog(mContext,R.drawable.update_saved,getString(R.string.firstname_empty));
                }
            }
        });
    }


    /**
     * 更新个人信息
     */
    private void updateUserInfo() {
        // Starts from HttpUtil's base map and adds userId, both trimmed names and the token.
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        paramMap.put("userId", userInfo.getData().getUserId());
        paramMap.put("firstName",firstname_et.getText().toString().trim());
        paramMap.put("givenName", lastname_et.getText().toString().trim());
        paramMap.put("token", userInfo.getData().getToken());
        // Each click replaces pDialog with a fresh dialog, and the callbacks dismiss the latest
        // one.
        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();
        HttpUtil.post("https://backend.example/v3/api/app/editUserInfo", paramMap, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                // Once isDestroy is set the reply is ignored.
                if(isDestroy) {
                    return;
                }
                ResponseUserInfo responseUserInfo = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    // Parse or decrypt failures leave responseUserInfo null; the user then sees
                    // the error tip.
                    responseUserInfo = JsonUtil.fromJson(AES.Decrypt(data, MD5.getMD5Key()), ResponseUserInfo.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Starts false, so an unreadable reply or any status other than 200 leads to the
                // error tip below.
                boolean saved = false;
                // For example, status "200" saves, while "403" or an empty status counts as not
                // saved.
                if (responseUserInfo != null && !TextUtils.isEmpty(responseUserInfo.getStatus()) && Integer.parseInt(responseUserInfo.getStatus()) == 200) {
                    saved = true;
                    if (userInfo != null) {
                        // The trimmed names just sent overwrite the cached record. The record is
                        // then saved again under "responseUserInfo" for later reads.
                        userInfo.getData().setFirstName(firstname_et.getText().toString().trim());
                        userInfo.getData().setGivenName(lastname_et.getText().toString().trim());
                        SPUtil.getInstance().initSharedPreferences(mContext).writeString("responseUserInfo", JsonUtil.toJson(userInfo));
                    }
                }
                // The dialog is dismissed before either result dialog is shown.
                pDialog.dismiss();
                if (!saved) {
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
                    return;
                }
                // Shown only when the server accepts the change; its click finishes the host activity.
                DialogUtil.showSuccessedDialog(mContext,R.drawable.update_saved,
                        getString(R.string.firstname_update),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.finish();
                    }
                });
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // A failure after isDestroy is set is dropped, the same as in onSuccess.
                if(isDestroy) {
                    return;
                }
                pDialog.dismiss();
                // A transport failure shows the same network tip as a rejected save.
                DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
            }
        });
    }

}
