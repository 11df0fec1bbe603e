/*
 * Lists the devices bound to the logged-in user and opens the settings menu for the device
 * currently in use. initData, and again onStart, shows a progress dialog and posts the login's
 * userId and token. The reply's "data" field is AES-decrypted, parsed into BindMachineInfo, cached
 * in shared preferences per user, and shown through BindMachineAdapter. Tapping a row opens
 * MenuItemActivity with "wifiname" only when the row's serial number matches the current device;
 * any other row shows a tips dialog. The edit button toggles the isEditShow flag on every listed
 * device, and alexa_ll opens MenuItemActivity with "alexa_skill".
 */
package com.calvenex.appkettle.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.adater.BindMachineAdapter;
import com.calvenex.appkettle.bean.BindMachineData;
import com.calvenex.appkettle.bean.BindMachineInfo;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.calvenex.appkettle.ui.activity.ap.AddNewDeviceActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageDevicesFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.addnew_rl)
    RelativeLayout addnew_rl;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.manage_lv)
    ListView manage_lv;
    @BindView(R.id.alexa_iv)
    ImageView alexa_iv;
    @BindView(R.id.alexa_ll)
    LinearLayout alexa_ll;
    @BindView(R.id.alexa_rl)
    RelativeLayout alexa_rl;

    /**
     * Edit-mode state. It flips only when the edit button is tapped while the list has items.
     */
    private boolean isEdit = false;

    /**
     * Shared with BindMachineAdapter, which receives this same list, so the flags set by editAll
     * and unEditAll reach the rows.
     */
    private List<BindMachineData> mBindMachineList;

    private BindMachineAdapter mAdapter;

    private BindMachineInfo bindMachineInfo = null;

    private Dialog pDialog;
    /**
     * The current device's id, which row taps compare against; onStart reads it again.
     */
    private String mSerialNumber;

    private String mSsid;
    private ResponseUserInfo responseUserInfo;

    @Override
    public int getLayoutResID() {
        return R.layout.manage_devices_list;
    }

    @Override
    public void initView() {
        // The add row starts hidden, and every edit-button branch in onClick keeps it hidden.
        addnew_rl.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.connect05_manage);
        edit_btn.setBackgroundResource(R.drawable.edit);
        // A true "info" extra in the host activity's intent hides alexa_rl.
        boolean infoInvisible = mContext.getIntent().getBooleanExtra("info", false);
        if (infoInvisible) {
            alexa_rl.setVisibility(View.GONE);
        }

        // A device AP name that is not JSON with "AP_ssid" leaves mSsid unchanged; the exception
        // is only printed.
        try {
            mSerialNumber = KettleApp.getDeviceBean().getDeviceId();
            JSONObject object = new JSONObject(KettleApp.getDeviceBean().getDeviceApName());
            mSsid = object.getString("AP_ssid").replace("AK_", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        pDialog = DialogUtil.createScanDialog(mContext);
        pDialog.show();
        getBindMachineInfoList();
    }

    private void getBindMachineInfoList() {
        // With no stored login, or a login without data, no request is sent and the list stays
        // hidden.
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            HashMap<String, String> paramMap = HttpUtil.getHashMap();
            paramMap.put("userId", responseUserInfo.getData().getUserId());
            paramMap.put("token", responseUserInfo.getData().getToken());

            // 根据UserId Token查找设备列表
            HttpUtil.post("https://api.brewhub.example/v3/api/app/getUserMachineList", paramMap, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!isDestroy) {
                        pDialog.dismiss();
                        // onStart hides the list; only a successful reply makes it visible again,
                        // and a failure leaves it hidden.
                        manage_lv.setVisibility(View.VISIBLE);
                        LogHelper.i("============" + responseString);


                        // If the reply lacks a JSON "data" field or cannot be decrypted,
                        // responseString stays the raw text.
                        try {
                            JSONObject object = new JSONObject(responseString);
                            String data = object.getString("data");
                            responseString = AES.Decrypt(data, MD5.getMD5Key());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        bindMachineInfo = JsonUtil.fromJson(responseString, BindMachineInfo.class);
                        if (bindMachineInfo != null) {
                            // Caches the text that was parsed under a key that includes the
                            // userId, e.g. "BindMachineInfo42" for user 42, before checking
                            // whether the list is null.
                            SPUtil.getInstance().initSharedPreferences(mContext).writeString("BindMachineInfo" + responseUserInfo.getData().getUserId(), responseString);
                            mBindMachineList = bindMachineInfo.getData();
                            if (null != mBindMachineList) {

                                try {
                                    JSONArray array = new JSONArray();
                                    for (int i = 0; i < mBindMachineList.size(); i++) {

                                        JSONObject object1 = new JSONObject();
                                        object1.put("serialNumber", mBindMachineList.get(i).getSerialNumber());
                                        object1.put("ssid", mBindMachineList.get(i).getSSID());
                                        array.put(i, object1);
                                    }
                                    String arrayString = array.toString();
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }


                                // A new adapter is built over the fresh list on each successful
                                // fetch.
                                mAdapter = new BindMachineAdapter(mBindMachineList, mContext);

                                manage_lv.setAdapter(mAdapter);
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
        edit_btn.setOnClickListener(this);
        addnew_rl.setOnClickListener(this);
        manage_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mBindMachineList != null) {
                    // i is the tapped row's position in mBindMachineList.
                    String serialNumber = mBindMachineList.get(i).getSerialNumber();
                    String deviceSsid = mBindMachineList.get(i).getSSID().replace("AK_", "");

                    mSsid = KettleApp.Ssid.replace("AK_", "");
                    // TextUtils.equals also copes with nulls; two nulls count as a match.
                    if (TextUtils.equals(mSerialNumber, serialNumber)) {
                        Intent intent = new Intent(mContext, MenuItemActivity.class);
                        intent.putExtra("menutype", "wifiname");
                        intent.putExtra("isFromManageDevices",true);
                        startActivity(intent);
                    } else {
                        DialogUtil.showTextTipsDialog(mContext, getString(R.string.manage_devices_tips), true);
                    }
                }
            }
        });
        alexa_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("alexa_skill");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden until the fetch succeeds, so stale rows are not shown while the dialog is up.
        manage_lv.setVisibility(View.GONE);
        mSerialNumber = KettleApp.getDeviceBean().getDeviceId();
        pDialog.show();
        getBindMachineInfoList();
    }

    /**
     * Marks every device for edit display and redraws; does nothing when the list is null or
     * empty.
     */
    private void editAll() {
        if (mBindMachineList != null && mBindMachineList.size() > 0) {
            Iterator<BindMachineData> iterator = mBindMachineList.iterator();
            while (iterator.hasNext()) {
                iterator.next().isEditShow = true;
            }
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the edit flag on every device and redraws; does nothing on a null or empty list.
     */
    private void unEditAll() {
        if (mBindMachineList != null && mBindMachineList.size() > 0) {
            Iterator<BindMachineData> iterator = mBindMachineList.iterator();
            while (iterator.hasNext()) {
                iterator.next().isEditShow = false;
            }
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addnew_rl:

                Intent connectNewIntent = new Intent(mContext, AddNewDeviceActivity.class);
                startActivity(connectNewIntent);

                break;
            case R.id.edit_btn:
                // With no devices, the icon is reset and isEdit is left unchanged.
                if (mBindMachineList == null || mBindMachineList.size() <= 0) {
                    edit_btn.setBackgroundResource(R.drawable.edit);

                    addnew_rl.setVisibility(View.GONE);
                } else {
                    // The button shows the save icon while edit mode is on and the edit icon while
                    // it is off.
                    if (!isEdit) {
                        edit_btn.setBackgroundResource(R.drawable.save);

                        editAll();
                        addnew_rl.setVisibility(View.GONE);
                    } else {
                        edit_btn.setBackgroundResource(R.drawable.edit);

                        unEditAll();
                        addnew_rl.setVisibility(View.GONE);
                    }
                    // Flipped after the branch, so the next tap takes the other path.
                    isEdit = !isEdit;

                }
                break;

        }
    }

    /**
     * MenuItemActivity chooses its content from the "menutype" extra.
     */
    private void startMenuItemActivity(String intentStr) {
        Intent intent = new Intent(mContext, MenuItemActivity.class);
        intent.putExtra("menutype", intentStr);
        startActivity(intent);
    }
}
