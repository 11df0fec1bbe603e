/*
 * Lets the signed-in user edit the share text that is stored for their account. initData builds
 * the preferences key from SPKEY_SHARE_MESSAGE plus the numeric user id and loads the stored text
 * into the editor. The edit button writes the trimmed text back under that same key and closes the
 * host activity.
 */
package com.calvenex.appkettle.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.SPKeyConsts;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.BaseFragment;

/**
 * 分享内容编辑页面。保存到 SP "shareMessage"+userId,ContentFragment 分享时读取;为空时用默认内容。
 */
public class ShareMessageFragment extends BaseFragment {

    private TextView title_tv;
    private Button edit_btn;
    private EditText message_et;

    /**
     * Set in initData. The save listener relies on initData having run before any click.
     */
    private String mKey;

    @Override
    public int getLayoutResID() {
        return R.layout.share_message_detail;
    }

    @Override
    public void initView() {
        title_tv = findView(R.id.title_tv);
        edit_btn = findView(R.id.edit_btn);
        message_et = findView(R.id.message_et);
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.share_message_title);
        ResponseUserInfo userInfo = GetUserDataUtil.getUserInfo(mContext);
        // parseInt throws NumberFormatException for a non-numeric user id. It also drops leading
        // zeros, so id "007" gives the same key as "7".
        mKey = SPKeyConsts.SPKEY_SHARE_MESSAGE + Integer.parseInt(userInfo.getData().getUserId());
        String msg = SPUtil.getInstance().initSharedPreferences(mContext).readString(mKey);
        // Null and empty both fall back to the default. Saving an empty or all-space message is
        // stored as empty after trim, so the default text shows the next time.
        if (msg == null || "".equals(msg)) {
            msg = getString(R.string.share_default_msg);
        }
        message_et.setText(msg);
    }

    @Override
    public void initListener() {
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.getInstance().initSharedPreferences(mContext)
                        .writeString(mKey, message_et.getText().toString().trim());
                // mContext is the host activity, and finishing it closes this editing page.
                mContext.finish();
            }
        });
    }
}
