/*
 * Hosts one screen picked by the "menutype" intent extra. onCreate keeps the screen on, reads that
 * extra and an optional "url", and places the fragment chosen by getFragment into the
 * menu_item_frame container. It registers itself with AppManager while alive and posts a delayed
 * message to its own handler. A Home-key receiver held in a static field is registered again on
 * each resume and removed on destroy. onRestart reads the static flag
 * HomeWatcherReceiver.isPressHomeKey and, when the passcode setting is on, opens the number-lock
 * screen; onBackPressed clears that flag first.
 */
package com.calvenex.appkettle.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.service.HomeWatcherReceiver;
import com.calvenex.appkettle.ui.BaseFragment;
import com.calvenex.appkettle.ui.KettleApp;
import com.calvenex.appkettle.ui.fragment.AboutAppVersionFragment;
import com.calvenex.appkettle.ui.fragment.AboutFragment;
import com.calvenex.appkettle.ui.fragment.AboutKettleVersionFragment;
import com.calvenex.appkettle.ui.fragment.AccountLastNameFragment;
import com.calvenex.appkettle.ui.fragment.AccountNameFragment;
import com.calvenex.appkettle.ui.fragment.AccountPwdFragment;
import com.calvenex.appkettle.ui.fragment.AlexaSkillFragment;
import com.calvenex.appkettle.ui.fragment.BabyBottleFragment;
import com.calvenex.appkettle.ui.fragment.EnergyFragment;
import com.calvenex.appkettle.ui.fragment.FavoritesDetailFragment;
import com.calvenex.appkettle.ui.fragment.FavoritesFragment;
import com.calvenex.appkettle.ui.fragment.GeneralFragment;
import com.calvenex.appkettle.ui.fragment.HelpFragment;
import com.calvenex.appkettle.ui.fragment.HelpMenuFragment;
import com.calvenex.appkettle.ui.fragment.LanguageFragment;
import com.calvenex.appkettle.ui.fragment.ManageAlexaUsersFragment;
import com.calvenex.appkettle.ui.fragment.ManageDevicesFragment;
import com.calvenex.appkettle.ui.fragment.ModifyWiFiNameFragment;
import com.calvenex.appkettle.ui.fragment.MyaccountFragment;
import com.calvenex.appkettle.ui.fragment.NewAppInterfFragment;
import com.calvenex.appkettle.ui.fragment.NewSendMailFragment;
import com.calvenex.appkettle.ui.fragment.RecalibrateVolumeFragment;
import com.calvenex.appkettle.ui.fragment.ReminderDetailFragment;
import com.calvenex.appkettle.ui.fragment.ReminderFragment;
import com.calvenex.appkettle.ui.fragment.RestPwdFragment;
import com.calvenex.appkettle.ui.fragment.ScheduleFragment;
import com.calvenex.appkettle.ui.fragment.ShareMessageFragment;
import com.calvenex.appkettle.ui.fragment.WeekdayFragment;

public class MenuItemActivity extends FragmentActivity {

    public String mPositionStr = "";
    /**
     * The one message code this activity posts: onCreate and resetTime send it delayed, and
     * onPause removes it.
     */
    private static final int SHOW_ACCOUNT_LOGOUT = 0;//开启计时
    private String menuType;
    /**
     * Read from the intent in onCreate, but getFragment only uses it for the "help" screen, where
     * HelpFragment receives it.
     */
    private String url;//如果有webview 的，需要该参数
    /**
     * Static, so every instance of this activity shares one receiver reference, and register and
     * unregister always act on whichever receiver was stored last.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**在setContentView之前调用此语句，保持屏幕常亮*/
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.menu_item_frame);
        // Callers must always put "menutype", because getFragment calls equals on it and a missing
        // extra (null) would throw a NullPointerException there.
        menuType = getIntent().getStringExtra("menutype");//List item type
        url = getIntent().getStringExtra("url");
        // Only the keys listed in getFragment produce a fragment; any other value makes
        // getFragment return null, which is what replace then receives.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_item_frame,getFragment(menuType)).commit();
        /**加入退出管理存储区*/
        AppManager.add(this);
        // 600000 ms is 10 minutes. onPause removes the message and no resume step posts it again,
        // so it is only delivered if the activity stays unpaused for 10 minutes after creation.
        Message msg = mHandler.obtainMessage(SHOW_ACCOUNT_LOGOUT);
        mHandler.sendMessageDelayed(msg, 600000);
    }

    /**
     * Walks a chain of exact, case-sensitive string comparisons and returns the first match, or
     * null when none match. For example, "Version_App" must keep its capitals. RegisterActivity
     * sends "help" together with a url, and that url reaches HelpFragment through setUrl below.
     */
    private Fragment getFragment(String menuType) {
        BaseFragment fragment = null;
        if (menuType.equals("schedule")) {
            fragment = new ScheduleFragment();
        }else if (menuType.equals("favorites")){
            fragment = new FavoritesFragment();
        }else  if (menuType.equals("onefavorites")){
            fragment = new FavoritesDetailFragment();
        }else  if (menuType.equals("reminder")){
            fragment = new ReminderFragment();
        }else if (menuType.equals("refill")){
            fragment = new ReminderDetailFragment();
        }else if (menuType.equals("energy")){
            fragment = new EnergyFragment();
        }else if (menuType.equals("baby")){
            fragment = new BabyBottleFragment();
        }else if (menuType.equals("myaccount")){
            fragment = new MyaccountFragment();
        }else if (menuType.equals("about")) {
            fragment = new AboutFragment();
        }else if (menuType.equals("general")) {
            fragment = new GeneralFragment() ;
        }else if (menuType.equals("customer")) {
            fragment = new AccountNameFragment() ;
        }else if (menuType.equals("customerLast")) {
            fragment = new AccountLastNameFragment() ;
        }else if (menuType.equals("password")){
            fragment = new AccountPwdFragment() ;
        }else if (menuType.equals("weekdays")){
            fragment = new WeekdayFragment() ;
        }else if (menuType.equals("sendmail")){
            fragment = new NewSendMailFragment() ;
        }else if (menuType.equals("resetpwd")){
            fragment = new RestPwdFragment() ;
        }else if (menuType.equals("help")){
            fragment = new HelpFragment() ;
            ((HelpFragment) fragment).setUrl(url);
        }else if (menuType.equals("helpmenu")){
            fragment = new HelpMenuFragment() ;
        }else if (menuType.equals("language")){
            fragment = new LanguageFragment() ;
        }else if (menuType.equals("sharemessage")){
            fragment = new ShareMessageFragment() ;
        }else if (menuType.equals("wifiname")){
            fragment = new ModifyWiFiNameFragment() ;
        }else if (menuType.equals("Version_App")){
            fragment = new AboutAppVersionFragment() ;
        }else if (menuType.equals("Version_Kettle")){
            fragment = new AboutKettleVersionFragment() ;
        }else if (menuType.equals("manage_devices")){
            fragment = new ManageDevicesFragment() ;
        }else if (menuType.equals("alexa_skill")){
            fragment = new AlexaSkillFragment() ;
        }else if (menuType.equals("alexa_users")){
            fragment = new ManageAlexaUsersFragment() ;
        }else if (menuType.equals("new_app")){
            fragment = new NewAppInterfFragment() ;
        }else if (menuType.equals("calibration")){
            fragment = new RecalibrateVolumeFragment() ;
        }
        return fragment;
    }


    /**
     * Each call makes a new receiver, stores it in the static field and registers it for
     * ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the user leaves through Home
     * or recent apps.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * Does not clear the static field afterwards, so a caller that wants the receiver gone must
     * null it itself, as onDestroy does.
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the receiver from the previous resume before registering a new one, so only one
        // stays registered. Both calls use the application context so that the same Context that
        // registered is the one that unregisters.
        unregisterHomeKeyReceiver(getApplicationContext());
        registerHomeKeyReceiver(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // mHandler is set to null in onDestroy, so this check keeps onPause from dereferencing it
        // once that has run.
        if (null != mHandler) {
            mHandler.removeMessages(SHOW_ACCOUNT_LOGOUT);
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**退出该activity，从退出管理存储区清除*/
        AppManager.remove(this);
        // The receiver is unregistered and the static field is cleared so the next resume of any
        // instance starts with no stale receiver.
        unregisterHomeKeyReceiver(getApplicationContext());
        mHomeKeyReceiver = null;
        mHomeKeyReceiver=null;
        mHandler=null;
    }

    @Override
    public void onBackPressed() {
        // Going back counts as a normal exit, not a Home press, so both flags are reset and a
        // later onRestart will not ask for the passcode.
        if (null != mHomeKeyReceiver) {
            HomeWatcherReceiver.isPressHomeKey = false;
            KettleApp.isInBackground = false;
        }
        super.onBackPressed();
    }

    /** 按Home键后返回时，若开启了密码锁则进入解锁界面 */
    @Override
    protected void onRestart() {
        super.onRestart();


        // Read on every restart, so turning the passcode setting on or off takes effect the next
        // time the user comes back from Home.
        boolean passCodeIsOpen = SPUtil.getInstance().readBoolean("passCodeIsOpen");

        //HomeWatcherReceiver.isPressHomeKey：判断用户是否按了home键到桌面
        if (null != mHomeKeyReceiver && HomeWatcherReceiver.isPressHomeKey) {
            // The lock screen is opened only when a Home press was recorded and the passcode is
            // on. The flags are cleared before startActivity, so one Home press leads to one
            // unlock prompt.
            if (passCodeIsOpen) {
                Intent intent = new Intent(this, EnterNumberLockActivity.class);
                intent.putExtra("isPressHomeKey", true);
                HomeWatcherReceiver.isPressHomeKey = false;
                KettleApp.isInBackground=false;
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    /**Handler事件*/
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_ACCOUNT_LOGOUT:
                    break;
            }
        }
    };
    /**方法：异步消息重复倒计时*/
    private void resetTime(){
        // Removing before posting keeps at most one pending message, so each call restarts the
        // full 10-minute delay from that moment.
        mHandler.removeMessages(SHOW_ACCOUNT_LOGOUT);
        Message msg = mHandler.obtainMessage(SHOW_ACCOUNT_LOGOUT);
        mHandler.sendMessageDelayed(msg, 600000);
    }
}
