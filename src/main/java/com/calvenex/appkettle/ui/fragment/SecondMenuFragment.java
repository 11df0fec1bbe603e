/*
 * Shows the second-level settings list: a titled screen whose rows each open a settings page, sign
 * the user out or switch kettle devices. The base fragment calls getLayoutResID, initView,
 * initData, initListener and backOperation to inflate, prepare and wire the screen. Sign-out goes
 * through a confirmation dialog. It clears stored login and passcode values, closes activities,
 * stops the device connection and opens the login screen. The back button asks the hosting
 * BaseFragmentActivity to toggle back to the first-level list.
 */
package com.calvenex.appkettle.ui.fragment;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.SettingItemView;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.BaseFragmentActivity;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.activity.KettleConnectListActivity;
import com.calvenex.appkettle.ui.activity.LoginActivity;
import com.calvenex.appkettle.ui.activity.MenuItemActivity;

/**
 * 二级菜单列表的Fragment
 */
// 右边二级列表的Fragment
public class SecondMenuFragment extends BaseFragment {
    @BindView(R.id.general_siv)
    SettingItemView general_siv;
    @BindView(R.id.help_siv)
    SettingItemView help_siv;
    @BindView(R.id.about_siv)
    SettingItemView about_siv;
    @BindView(R.id.myaccount_siv)
    SettingItemView myaccount_siv;
    @BindView(R.id.signout_siv)
    SettingItemView signout_siv;
    @BindView(R.id.back_btn)
    Button back_btn;
    @BindView(R.id.edit_btn)
    Button edit_btn;
    @BindView(R.id.title_tv)
    TextView title_tv;
    /**
     * Row ids that setArrowImage walks over; the one matching the chosen id gets the highlighted
     * arrow and all the others get the plain one.
     */
    private int itemGroup[] = {R.id.general_siv,R.id.help_siv,R.id.about_siv,R.id.myaccount_siv
            ,R.id.language_siv,R.id.signout_siv};
    @BindView(R.id.language_siv)
    SettingItemView language_siv;
    @BindView(R.id.change_device_siv)
    SettingItemView change_device_siv;
    private static final int LOGOUT_SUCCESS_CODE = 200;
    private ResponseUserInfo responseUserInfo;
    private GestureDetector mGestureDetector;
    // 设置主界面的layout.xml为Fregment的view对象
    @Override
    public int getLayoutResID() {
        // Layout inflated by the base fragment; it must contain every view bound above, including
        // language_siv and change_device_siv.
        return R.layout.fragment_main_menu_list_right;
    }

    @Override
    public void initView() {
        // The shared title bar has an edit button that this screen does not use, so it is hidden.
        edit_btn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        title_tv.setText(R.string.settings_title);
    }

    @Override
    public void initListener() {
        // 处理每项菜单的点击跳转事件处理
        setSItemViewClickListener(myaccount_siv,"myaccount");
        // Each string becomes the "menutype" extra that MenuItemActivity reads to pick which page
        // to show, so these values must match what that activity expects.
        setSItemViewClickListener(about_siv,"about");
        setSItemViewClickListener(general_siv,"general");
        setSItemViewClickListener(help_siv,"helpmenu");
        setSItemViewClickListener(language_siv,"language");
        // 设置登出监听器
        signout_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog layout is inflated here so its ok and cancel buttons can be found on
                // the same view and given listeners after show().
                final View view = View.inflate(mContext, R.layout.dialog_logout, null);
                final MyDialog logOutDialog = new MyDialog(mContext, 0, 0, view, R.style.dialog);
                logOutDialog.show();
                Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
                Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);

                // 清除登录状态和密码锁后返回登录页
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Preferences are set up with this context before the writes below. The
                        // login flag key carries the app version, so only the flag for the current
                        // version is reset.
                        SPUtil.getInstance().initSharedPreferences(mContext);
                        SPUtil.getInstance().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, false);
                        // Turning off the passcode lock and blanking the stored code stops the
                        // next user being asked for the previous user's passcode.
                        SPUtil.getInstance().initSharedPreferences(mContext).writeBoolean("passCodeIsOpen", false);
                        SPUtil.getInstance().initSharedPreferences(mContext).writeString("passCode", "");

                        // Closes the tracked activities and then the host, so once LoginActivity
                        // starts no settings or device screen remains on the back stack.
                        AppManager.finishActivities();
                        mContext.finish();
                        // Static flag read elsewhere in the app to know a sign-out happened.
                        KettleApp.isLogout = true;
                        logOutDialog.dismiss();
                        // Stops the device connection before the login screen opens.
                        AcrossGetTool.stopConnect();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logOutDialog.dismiss();
                    }
                });
            }
        });

        // 滑动监听器
        mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
        // Touches anywhere on the fragment's root view go to the gesture detector, and its result
        // decides whether the touch counts as consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        change_device_siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, KettleConnectListActivity.class));
                // Marks that a device change is under way and that no favorite is known for the
                // new device, then drops the current connection before the list screen takes over.
                KettleApp.isChangeKettleDevice = true;
                KettleApp.isHaveFavorite = false;
                AcrossGetTool.stopConnect();
            }
        });

    }
    @Override
    public void backOperation() {
        // Only installs the back button's listener; the actual navigation happens when the button
        // is tapped.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回退到第一级列表的设置
                BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                // The host must be a BaseFragmentActivity, or this cast throws; toggle() switches
                // the view back to the first-level settings list.
                activity.toggle();
            }
        });
    }
    /**
     * Example: with id equal to R.id.help_siv, the help row gets arrow2 and the general, about, my
     * account, language and sign-out rows get arrow. findView must return a SettingItemView for
     * every id in itemGroup.
     */
    private void setArrowImage(int id){
        for(int sid : itemGroup){
            SettingItemView itemSIV = (SettingItemView) findView(sid);
            if(id == sid){
                itemSIV.setArrowImageResource(R.drawable.arrow2);
            }else {
                itemSIV.setArrowImageResource(R.drawable.arrow);
            }
        }
    }
    @Override
    public void setSItemViewClickListener(SettingItemView siv, final String str){
        siv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MenuItemActivity is started on every tap, with the row's string telling it
                // which page to show.
                Intent intent = new Intent(mContext, MenuItemActivity.class);
                intent.putExtra("menutype", str);
                startActivity(intent);
            }
        });
    }
}
