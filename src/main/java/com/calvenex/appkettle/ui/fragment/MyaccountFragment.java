/*
 * Shows the account screen: first and last name, username and email from stored user info, a
 * toggle for the app passcode, and entries that open other screens. Name and password edits open
 * MenuItemActivity for a result, and the passcode setup opens SettingNumberLockActivity for a
 * result. onActivityResult then updates the rows from the returned extras and picks its case by
 * result code. The passcode state is kept in shared preferences under "passCodeIsOpen" and
 * "passCode", and mPassCodeIsOpen mirrors it while the screen is open. Managing users first asks
 * for coarse location on API 23 and up, then checks whether the phone is on the kettle's Wi-Fi
 * before opening that menu.
 */
package com.calvenex.appkettle.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.NetUtil;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.AccountItemView;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.AccountManageThirdActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;
import com.calvenex.appkettle.ui.activity.SettingNumberLockActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class MyaccountFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.firstname_aiv)
    AccountItemView firstname_aiv;
    @BindView(R.id.lastname_aiv)
    AccountItemView lastname_aiv;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.username_aiv)
    AccountItemView username_aiv;
    @BindView(R.id.email_aiv)
    AccountItemView email_aiv;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    private ResponseUserInfo responseUserInfo;
    private String mPassWord;
    private String mNewPassWord;
    private String mConPassWord;
    @BindView(R.id.password_aiv)
    AccountItemView password_aiv;
    @BindView(R.id.passcode_aiv)
    AccountItemView passcode_aiv;
    /**
     * Only a local copy of the "passCodeIsOpen" preference. Each toggle tap reads the preference
     * again before acting, so the preference decides.
     */
    private boolean mPassCodeIsOpen;
    /**
     * These are result codes that child screens return, and onActivityResult switches on them.
     * DEFAULTRESULT_OK is 0, the same value as Activity.RESULT_CANCELED, so a cancelled child
     * falls into the case that does nothing.
     */
    public static final int DEFAULTRESULT_OK = 0x00;
    public static final int NAMERESULT_OK = 0x01;
    public static final int PWDRESULT_OK = 0x02;
    public static final int PASSCODERESULT_OK = 0x03;
    @BindView(R.id.manage_device_rl)
    RelativeLayout manage_device_rl;
    @BindView(R.id.manage_user_rl)
    RelativeLayout manage_user_rl;
    @BindView(R.id.info_iv)
    ImageView info_iv;
    @BindView(R.id.userinfo_iv)
    ImageView userinfo_iv;
    @BindView(R.id.account_manage_aiv)
    AccountItemView manage_aiv;
    private Dialog mDevicesDialog;
    /**
     * An empty or missing saved passcode means none has been set. Turning the toggle on then opens
     * the lock setup screen instead of simply enabling it.
     */
    private String passCodeValue;

    @Override
    public int getLayoutResID() {
        return R.layout.account_list;
    }

    @Override
    public void initView() {
        edit_btn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.myaccount_title);
        password_aiv.setArrowShow(true);
        manage_aiv.setArrowShow(true);
        passcode_aiv.setToggleButtonShow(true);
        username_aiv.setValueIvShow(false);//隐藏三角形
        email_aiv.setValueIvShow(false);
        responseUserInfo = GetUserDataUtil.getUserInfo(mContext);//get the userinfo
        // Without stored user info the rows stay blank and the toggle is not set from preferences.
        if (responseUserInfo != null && responseUserInfo.getData() != null) {
            firstname_aiv.setValueText(responseUserInfo.getData().getFirstName());
            lastname_aiv.setValueText(responseUserInfo.getData().getGivenName());
            // When the account name is empty, the username row shows ThirdPartyName instead.
            if(TextUtils.isEmpty(responseUserInfo.getData().getAccount())){
                username_aiv.setValueText(responseUserInfo.getData().ThirdPartyName);
            }else {
                username_aiv.setValueText(responseUserInfo.getData().getAccount());
            }
            email_aiv.setValueText(responseUserInfo.getData().getUserName());
            mPassCodeIsOpen = SPUtil.getInstance().initSharedPreferences(mContext).readBoolean("passCodeIsOpen");
            if (mPassCodeIsOpen) {
                passcode_aiv.setToggleButtonisOpen(mPassCodeIsOpen);
            } else {
                passcode_aiv.setToggleButtonisOpen(mPassCodeIsOpen);
            }
            passCodeValue = SPUtil.getInstance().initSharedPreferences(mContext).readString("passCode");
        }
    }

    @Override
    public void initListener() {
        // Both name rows use NAMERESULT_OK, and the result handler fills both rows from a single
        // returned bundle.
        setAItemViewClickListener(firstname_aiv, "customer", NAMERESULT_OK);//start MenuItemActivity
        setAItemViewClickListener(lastname_aiv, "customerLast", NAMERESULT_OK);//start MenuItemActivity
        setAItemViewClickListener(password_aiv, "password", PWDRESULT_OK);//start MenuItemActivity
        passcode_aiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from preferences again on each tap, so a change made on
                // another screen is honoured.
                mPassCodeIsOpen = SPUtil.getInstance().initSharedPreferences(mContext).readBoolean("passCodeIsOpen");
                if (mPassCodeIsOpen) {
                    passcode_aiv.setToggleButtonisOpen(mPassCodeIsOpen);
                } else {
                    passcode_aiv.setToggleButtonisOpen(mPassCodeIsOpen);
                }
                passCodeValue = SPUtil.getInstance().initSharedPreferences(mContext).readString("passCode");
                if (mPassCodeIsOpen) {//如果是打开状态设置为false
                    passcode_aiv.setToggleButtonisOpen(false);
                    SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("passCodeIsOpen", false);
                } else {//如果是关闭状态设置为true
                    // Written false whenever turning on is attempted, before either branch runs.
                    SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("firstSetPassCode", false);
                    if (TextUtils.isEmpty(passCodeValue)) {//初次打开passcode
                        // The toggle is not changed here. Its final state comes from the
                        // "passCodeBoolean" extra handled under PASSCODERESULT_OK.
                        Intent intent = new Intent(mContext, SettingNumberLockActivity.class);//jump to SettingNumberLockActivity
                        startActivityForResult(intent, PASSCODERESULT_OK);
                    } else {
                        SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("passCodeIsOpen", true);
                        passcode_aiv.setToggleButtonisOpen(true);
                    }
                }
                // Flips the local copy to match the tap. In the lock-screen branch it becomes true
                // before any result arrives, and onActivityResult overwrites it with the returned
                // value.
                mPassCodeIsOpen = !mPassCodeIsOpen;
            }
        });
        info_iv.setOnClickListener(this);
        manage_device_rl.setOnClickListener(this);
        userinfo_iv.setOnClickListener(this);
        manage_user_rl.setOnClickListener(this);
        manage_aiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AccountManageThirdActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data can be null, and then bundle stays null. The name and password cases need the
        // bundle, so they change nothing.
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // The case is chosen by resultCode; requestCode is not checked.
        switch (resultCode) {
            case DEFAULTRESULT_OK:
                break;
            case NAMERESULT_OK:
                if (bundle != null) {
                    String firstName = bundle.getString("firstname");
                    String lastName = bundle.getString("lastname");
                    firstname_aiv.setValueText(firstName);
                    lastname_aiv.setValueText(lastName);
                }
                break;
            // Keeps the three strings returned by the password screen in the fragment's fields.
            case PWDRESULT_OK:
                if (bundle != null) {
                    mPassWord = bundle.getString("oldpassword");
                    mNewPassWord = bundle.getString("newpassword");
                    mConPassWord = bundle.getString("confirmpassword");

                }
                break;
            case PASSCODERESULT_OK:
                if (data != null) {
                    // Defaults to false when the extra is missing, which shows the toggle as off.
                    mPassCodeIsOpen = data.getBooleanExtra("passCodeBoolean", false);
                    if (mPassCodeIsOpen) {
                        passcode_aiv.setToggleButtonisOpen(mPassCodeIsOpen);
                    } else {
                        passcode_aiv.setToggleButtonisOpen(mPassCodeIsOpen);
                    }
                }
                break;
        }
    }

    /**
     * @param menuType start the menuActivity item
     */
    public void setAItemViewClickListener(AccountItemView aiv, final String menuType, final int requestCode) {
        // Each click builds a new intent carrying menuType under "menutype" and waits for a result
        // under the given request code.
        aiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", menuType);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the four views that register this fragment as their listener.
        switch (v.getId()) {
            case R.id.manage_device_rl:
                startMenuItemActivity("manage_devices");
                break;
            case R.id.info_iv://弹出对话框
                // The dialog is kept in mDevicesDialog so its button can close it after opening
                // the skill menu.
                mDevicesDialog = DialogUtil.showAccountInfoDialog(mContext, getString(R.string.dialog_devices_info), getString(R.string.connect05_manage), false, getString(R.string.dialog_learn_more), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMenuItemActivity("alexa_skill");
                        mDevicesDialog.dismiss();
                    }
                });
                break;
            case R.id.manage_user_rl:
                // On API 23 and up the location permission is requested at run time with request
                // code 100, and onRequestPermissionsResult continues the flow. Below 23 the flow
                // continues at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    EasyPermissions.requestPermissions(this, "Need to apply for permission(access coarse location).", 100, Manifest.permission.ACCESS_COARSE_LOCATION);
                } else {
                    DealWithManageUser();
                }
                break;
            case R.id.userinfo_iv://弹出对话框
                DialogUtil.showAccountInfoDialog(mContext, getString(R.string.dialog_users_menu_info), getString(R.string.dialog_users_menu_title), true, getString(R.string.dialog_ok), null);
                break;
            default:
                break;

        }
    }

    /**
     * Opens the users menu only when the current Wi-Fi name equals KettleApp.KettleDevRouter.
     * Otherwise it shows a tip naming the phone's network and the kettle's network.
     */
    private void DealWithManageUser() {
        NetUtil.IsSameWiFiConnected(mContext, KettleApp.KettleDevRouter);
        int mWhichNet = NetUtil.checkNet(mContext);
        String mMobileWifiName = NetUtil.getMobileWiFiNAme(mContext);
        if (TextUtils.equals(mMobileWifiName, KettleApp.KettleDevRouter)) {
            startMenuItemActivity("alexa_users");
        } else {
            // When checkNet returns a value above 1, the tip names "3G/4G" instead of a Wi-Fi
            // name.
            if (mWhichNet > 1) {
                DialogUtil.showAccessWifiTipsDialog(mContext, getString(R.string.dialog_allow_wifi), getString(R.string.dialog_mobile_wifi, "3G/4G"), getString(R.string.dialog_kettle_wifi, KettleApp.KettleDevRouter));
            } else {
                DialogUtil.showAccessWifiTipsDialog(mContext, getString(R.string.dialog_allow_wifi), getString(R.string.dialog_mobile_wifi, mMobileWifiName), getString(R.string.dialog_kettle_wifi, KettleApp.KettleDevRouter));
            }
        }
    }

    /**
     * start MenuItemActivity with intent
     *
     * @param intentStr
     */
    private void startMenuItemActivity(String intentStr) {
        Intent intent = new Intent(mContext, MenuItemActivity.class);
        intent.putExtra("menutype", intentStr);
        // The "info" extra is always true for screens opened through this method.
        intent.putExtra("info", true);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // DealWithManageUser runs for request code 100 whatever grantResults contains.
        if (requestCode == 100) {
            DealWithManageUser();
        }
    }
}
