/*
 * Shows the user accounts bound to the current device and lets one be removed with a swipe.
 * initData, and again onStart, reads the device id and SSID from KettleApp's device bean, shows a
 * progress dialog and posts the login's userId and token with the serial number. The reply's
 * "data" field is AES-decrypted with MD5.getMD5Key(), parsed into BindMachineUserInfo, and its
 * list feeds BindMachineUsersAdapter. Each row's swipe menu holds one delete item; confirming it
 * calls unBindMachine, which posts that row's userId and drops the row when the reply status is
 * 200. The fetch, the unbind request and the adapter all share mBindMachineUserList and
 * responseUserInfo, so unbinding depends on an earlier successful fetch.
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.BindMachineUserData;
import com.calvenex.appkettle.bean.BindMachineUserInfo;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.UnBindMachineInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ManageAlexaUsersFragment extends BaseFragment {


    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.manage_alexa_lv)
    SwipeMenuListView manage_alexa_lv;

    private boolean isEdit = false;

    /**
     * Rows shown by the adapter. It stays null until a reply parses, is replaced by each
     * successful fetch, and loses one entry per successful unbind.
     */
    private List<BindMachineUserData> mBindMachineUserList;

    private BindMachineUsersAdapter mAdapter;

    private BindMachineUserInfo bindMachineUserInfo = null;

    /**
     * Kept in a field so that the Yes click listener can dismiss the dialog it belongs to.
     */
    private Dialog comfirmDialog;
    /**
     * Created in initData; onStart calls show() on it, so it relies on initData having run first.
     * Both fetch callbacks dismiss it unless the fragment is destroyed.
     */
    private Dialog pDialog;
    /**
     * Serial number sent with both requests; onStart reads it again from the device bean.
     */
    private String mSerialNumber;
    /**
     * Sent as "SSID" when unbinding; set only in initData from the AP_ssid value with "AK_"
     * removed, e.g. "AK_Kitchen" becomes "Kitchen".
     */
    private String mSsid;
    /**
     * Login data from the last fetch; unBindMachine reuses its token.
     */
    private ResponseUserInfo responseUserInfo;

    /**
     * Gives each row one menu item, at index 0, which initListener treats as delete.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    mContext);

            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // Width is converted from 80 dp to pixels so the item keeps the same physical size at
            // any screen density.
            deleteItem.setWidth(BaseUtil.Dp2Px(mContext, 80));
            deleteItem.setTitle(R.string.delete);
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);

            menu.addMenuItem(deleteItem);
        }
    };
    @Override
    public int getLayoutResID() {
        return R.layout.manage_alexa_users_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        title_tv.setText(R.string.myaccount_users);
        // This screen has no edit mode, so the edit button is hidden.
        edit_btn.setVisibility(View.GONE);
        edit_btn.setBackgroundResource(R.drawable.edit);
        manage_alexa_lv.setMenuCreator(creator);
        // If the device bean's AP name is not JSON with an "AP_ssid" key, the exception is only
        // printed and mSsid keeps its old value, which is null on the first run.
        try {
            mSerialNumber = KettleApp.getDeviceBean().getDeviceId();
            JSONObject object = new JSONObject(KettleApp.getDeviceBean().getDeviceApName());
            mSsid = object.getString("AP_ssid").replace("AK_", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();

        getBindMachineUsersInfoList();

    }

    private void getBindMachineUsersInfoList() {
        // With no stored login, or a login without data, no request is sent.
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            HashMap<String, String> paramMap = HttpUtil.getHashMap();
            paramMap.put("userId",responseUserInfo.getData().getUserId());
            paramMap.put("token",responseUserInfo.getData().getToken());
            paramMap.put("serialNumber",mSerialNumber);

            // 根据UserId Token和设备序列号查找绑定的用户列表
            HttpUtil.post("https://api.brewhub.example/v3/api/app/getMachineUserList", paramMap, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The reply can arrive after the fragment is gone, so the views and dialog are
                    // touched only while isDestroy is false.
                    if (!isDestroy) {
                        pDialog.dismiss();
                        LogHelper.i("============" + responseString);

                        // If the reply is not JSON with a "data" field, or decryption fails,
                        // responseString keeps the raw text and that text is parsed below.
                        try {
                            JSONObject object = new JSONObject(responseString);
                            String data = object.getString("data");
                            responseString = AES.Decrypt(data, MD5.getMD5Key());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A parse that yields null, or a null list, leaves the previous list and
                        // adapter in place.
                        bindMachineUserInfo = JsonUtil.fromJson(responseString, BindMachineUserInfo.class);
                        if (bindMachineUserInfo != null) {
                            mBindMachineUserList = bindMachineUserInfo.getData();
                            if (null != mBindMachineUserList){
                                // A new adapter is set for each fetch; it reads the field
                                // mBindMachineUserList directly, not a copy.
                                mAdapter = new BindMachineUsersAdapter();
                                manage_alexa_lv.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (!isDestroy) {
                        pDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void initListener() {
        // listen for swipe menu item clicks
        manage_alexa_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final int po = position;
                switch (index) {
                    // Index 0 is the only item the creator adds, the delete item.
                    case 0:
                        // delete: ask for confirmation first
                        comfirmDialog = DialogUtil.showComfirmDialog(mContext, "",
                                getString(R.string.dialog_delete_user_tips), "Yes", "No",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // The request is asynchronous, so the dialog closes at
                                        // once and the result arrives later in unBindMachine's
                                        // callback.
                                        unBindMachine(po);
                                        comfirmDialog.dismiss();
                                    }
                                }, null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The device id is read again on every start, but mSsid is not.
        mSerialNumber = KettleApp.getDeviceBean().getDeviceId();
        pDialog.show();
        getBindMachineUsersInfoList();
    }

    // 解绑
    private void unBindMachine(final int position) {
        // Called only from the swipe menu, after a fetch has filled mBindMachineUserList and
        // responseUserInfo.
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        paramMap.put("serialNumber", mSerialNumber);
        paramMap.put("SSID", mSsid);
        // The position indexes the list as it was when the menu opened.
        paramMap.put("userId",mBindMachineUserList.get(position).getUserId());
        paramMap.put("token", responseUserInfo.getData().getToken());

        /**************发post请求*************/
        HttpUtil.post("https://api.brewhub.example/v3/api/app/setUserMachineUnBinding", paramMap, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseString) {
                if (isDestroy) return;
                try {
                    JSONObject object = new JSONObject(responseString);
                    String data = object.getString("data");
                    responseString = AES.Decrypt(data, MD5.getMD5Key());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UnBindMachineInfo info = JsonUtil.fromJson(responseString,UnBindMachineInfo.class);
                // Only status 200 changes the list; any other status, or a reply that cannot be
                // parsed, shows nothing.
                if (info != null && info.getStatus() == 200){
                    DialogUtil.showTextTipsDialog(mContext, getString(R.string.user_access_deleted));
                    // A fetch may have replaced or shortened the list before this reply arrives.
                    // For example, position 2 with only two rows left skips the removal.
                    if (position < mBindMachineUserList.size()) {
                            mBindMachineUserList.remove(position);
                            mAdapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                if (isDestroy) return;
                DialogUtil.showTextTipsDialog(mContext, mContext.getString(R.string.network_error));
            }
        });
    }
    // 设备绑定用户展示列表
    class BindMachineUsersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBindMachineUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBindMachineUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just its position.
            return position;
        }
        @Override
        public View getView(int i, View convertView, final ViewGroup viewGroup) {
            // A recycled row is reused as is, and only its text is reset below.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.manage_alexa_users_list_item, null);
            }

            final TextView tea_tv = (TextView) convertView.findViewById(R.id.tea_tv);
            tea_tv.setText(mBindMachineUserList.get(i).getAccount());
            return convertView;
        }
    }
}
