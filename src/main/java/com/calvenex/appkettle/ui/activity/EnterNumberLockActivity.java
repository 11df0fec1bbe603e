/*
 * Runs a four-digit passcode lock screen. Keyboard digits fill four PasswordTextView slots, and
 * each change to the fourth slot joins them and compares them with the stored "passCode". A match
 * marks "firstSettingFinish" and leaves, opening KettleConnectListActivity with the incoming ssid
 * unless the screen was shown with isPressHomeKey. Five misses save a "LockTime" five minutes
 * ahead, and a worker thread ticks a Handler once a second to redraw a full-screen countdown mask
 * until that time passes. Because LockTime lives in preferences, initData resumes the countdown on
 * a later launch. The forgot link clears the passcode once the account password is typed.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialogSmall;

import com.calvenex.appkettle.R;
import com.calvenex.appkettle.api.AcrossGetTool;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.NumericKeyboard;
import com.calvenex.appkettle.common.widget.PasswordTextView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class EnterNumberLockActivity extends Activity {

    private int type = 2;
    @BindView(R.id.info_tv)
    FontTextView info_tv;
    @BindView(R.id.pwd1_et)
    PasswordTextView pwd1_et;
    @BindView(R.id.pwd2_et)
    PasswordTextView pwd2_et;
    @BindView(R.id.pwd3_et)
    PasswordTextView pwd3_et;
    @BindView(R.id.pwd4_et)
    PasswordTextView pwd4_et;
    @BindView(R.id.pass_ll)
    LinearLayout pass_ll;
    @BindView(R.id.nk)
    NumericKeyboard nk;
    @BindView(R.id.forgot_tv)
    FontTextView forgot_tv;
    private StringBuffer fBuffer = null;
    private String input;
    /**
     * True when the launching intent passed isPressHomeKey; then a correct code only finishes this
     * screen, and Back shuts down the registered activities instead of returning to the screen
     * beneath.
     */
    private boolean isPressHomeKey = false;
    /**
     * Counts wrong entries over this activity's life and is never reset, so once it reaches five,
     * every further miss after a lock-out ends starts another five-minute lock-out.
     */
    private int mInputErrorCount = 0;
    /**
     * While true, the ticker thread keeps looping and entered codes are thrown away unchecked; the
     * Handler clears it when LockTime has passed, and onDestroy clears it too.
     */
    private boolean isUpadate = false;
    private static final int UPDATE_TIME = 0;
    /**
     * Static, so one mask dialog is shared by every instance; initView replaces it on each
     * onCreate, and showMask reuses it on every tick.
     */
    private static Dialog dialog;
    /**
     * Account password read once in initData; only the forgot-passcode dialog compares against it.
     */
    private String passWord;
    private Thread thread = null;
    private SweetAlertDialogSmall pDialog;
    /**
     * Set first in onDestroy, so late ticks and network callbacks stop touching the windows of a
     * finished activity.
     */
    private boolean isDestroy = false;
    private MyDialog myDialog;
    private String ssid;

    public static final int PASSCODERESULT_OK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_numberlock);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
        // Read after the listeners are set, which works because ssid is only used when a full code
        // is entered, and that happens after onCreate has returned.
        ssid = getIntent().getStringExtra("ssid");
    }

    private void initView() {
        dialog = new Dialog(this, R.style.dialog);
    }

    private void initData() {
        isPressHomeKey = this.getIntent().getBooleanExtra("isPressHomeKey",
                false);
        AppManager.add(this);
        passWord = SPUtil.getInstance().initSharedPreferences(
                getApplicationContext()).readString("userPassword");
        // LockTime is an absolute time in milliseconds; a value still in the future means a
        // lock-out from an earlier launch is still running, so the ticker is restarted to show the
        // time that remains.
        Long time = SPUtil.getInstance().initSharedPreferences(this)
                .readLong("LockTime");
        if (time > System.currentTimeMillis()) {
            isUpadate = true;
            thread = new Thread(new UpdateTimeRunnable());
            thread.start();
        }
    }

    private void initListener() {
        // Each digit goes to setText, which places it in the first empty slot.
        nk.setOnNumberClick(new NumericKeyboard.OnNumberClick() {
            @Override
            public void onNumberReturn(int number) {
                setText(number + "");
            }
        });
        nk.setOnDeleteClick(new NumericKeyboard.OnDeleteClick() {
            @Override
            public void onNumberReturn(String delete) {
                if (delete.equals("delete")) {
                    deleteText();// 删除
                }
            }
        });

        // Only the fourth slot is watched: setText fills it last, so a change here means all four
        // digits are present.
        pwd4_et.setOnTextChangedListener(new PasswordTextView.OnTextChangedListener() {
            @Override
            public void textChanged(String content) {
                input = pwd1_et.getTextContent() + pwd2_et.getTextContent()
                        + pwd3_et.getTextContent() + pwd4_et.getTextContent();
                if (type == 0) {
                    fBuffer = new StringBuffer();
                    info_tv.setText(getString(R.string.please_input_pwd_again));
                    type = 2;
                    fBuffer.append(input);
                    clearText();
                } else if (type == 2) {
                    // During a lock-out the code is discarded without being compared or counted.
                    if (isUpadate) {
                        clearText();
                        return;
                    }
                    String passCode = SPUtil.getInstance().initSharedPreferences(
                            EnterNumberLockActivity.this).readString("passCode");
                    // Compared as plain text with the "passCode" string from preferences.
                    if (input.equals(passCode)) {
                        SPUtil.getInstance().initSharedPreferences(
                                EnterNumberLockActivity.this);
                        // On the home-key path, finishing is enough to uncover the app beneath;
                        // otherwise the connect list is opened first, carrying ssid only when one
                        // was given.
                        if (!isPressHomeKey) {
                            Intent intent = new Intent(getApplicationContext(), KettleConnectListActivity.class);
                            if (!TextUtils.isEmpty(ssid)) {
                                intent.putExtra("ssid", ssid);
                            }
                            startActivity(intent);
                            SPUtil.getInstance().writeBoolean("firstSettingFinish", true);
                            finish();
                        } else {
                            SPUtil.getInstance().writeBoolean("firstSettingFinish", true);
                            finish();
                        }
                    } else {
                        mInputErrorCount += 1;
                        // Misses one to four show the incorrect-passcode dialog; the fifth, with
                        // the count at 5, starts the lock-out.
                        if (mInputErrorCount < 5) {
                            info_tv.setText(getString(R.string.please_input_pwd));
                            type = 2;
                            fBuffer = null;
                            DialogUtil.showPasscodeIncorrectDialog(EnterNumberLockActivity.this,
                                    R.drawable.passcode_incorrect, getString(R.string.dialog_passcode_incorrect),
                                    getString(R.string.dialog_passcode_tryagain));
                        } else {
                            // The lock-out ends at now plus 300,000 ms; for example, at a current
                            // time of 1,000,000 ms LockTime becomes 1,300,000.
                            long time = System.currentTimeMillis() + 5 * 60 * 1000;
                            SPUtil.getInstance().initSharedPreferences(
                                    EnterNumberLockActivity.this).writeLong("LockTime", time);
                            // Shows the mask at 5:00 at once, because the thread's first tick
                            // arrives only after a one-second sleep.
                            showMask(5, 0);
                            isUpadate = true;
                            thread = new Thread(new UpdateTimeRunnable());
                            thread.start();
                        }
                        // Runs for both kinds of miss, so the next attempt starts from four empty
                        // slots.
                        clearText();
                    }
                }
            }
        });
        forgot_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnterPwdDialog();
            }
        });

    }

    /**
     * Fills the slots from left to right; when all four are already filled, the digit is dropped.
     */
    private void setText(String input) {
        if (TextUtils.isEmpty(pwd1_et.getTextContent())) {
            pwd1_et.setTextContent(input);
        } else if (TextUtils.isEmpty(pwd2_et.getTextContent())) {
            pwd2_et.setTextContent(input);
        } else if (TextUtils.isEmpty(pwd3_et.getTextContent())) {
            pwd3_et.setTextContent(input);
        } else if (TextUtils.isEmpty(pwd4_et.getTextContent())) {
            pwd4_et.setTextContent(input);
        }
    }

    /**
     * Empties every slot and gives each one back its dot background.
     */
    private void clearText() {
        pwd1_et.setTextContent("");
        pwd1_et.setBackgroundResource(R.drawable.point);
        pwd2_et.setTextContent("");
        pwd2_et.setBackgroundResource(R.drawable.point);
        pwd3_et.setTextContent("");
        pwd3_et.setBackgroundResource(R.drawable.point);
        pwd4_et.setTextContent("");
        pwd4_et.setBackgroundResource(R.drawable.point);
    }

    /**
     * Clears the rightmost filled slot and restores its dot background; with all four empty it
     * does nothing.
     */
    private void deleteText() {
        if (!TextUtils.isEmpty(pwd4_et.getTextContent())) {
            pwd4_et.setTextContent("");
            pwd4_et.setBackgroundResource(R.drawable.point);
        } else if (!TextUtils.isEmpty(pwd3_et.getTextContent())) {
            pwd3_et.setTextContent("");
            pwd3_et.setBackgroundResource(R.drawable.point);
        } else if (!TextUtils.isEmpty(pwd2_et.getTextContent())) {
            pwd2_et.setTextContent("");
            pwd2_et.setBackgroundResource(R.drawable.point);
        } else if (!TextUtils.isEmpty(pwd1_et.getTextContent())) {
            pwd1_et.setTextContent("");
            pwd1_et.setBackgroundResource(R.drawable.point);
        }
    }

    @Override
    public void onBackPressed() {
        // Opened over the running app, Back does not reveal the screen beneath: it stops the
        // AcrossGetTool connection and asks AppManager to finish its registered activities.
        if (isPressHomeKey) {
            AcrossGetTool.stopConnect();
            AppManager.finishActivities();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets the user turn the passcode off by typing the account password. A match writes
     * passCodeIsOpen false and an empty passCode, then opens the connect list without finishing
     * this screen; a mismatch shows an authentication tip. When no password is stored, nothing is
     * checked, and the dialog closes in every case.
     */
    private void showEnterPwdDialog() {
        View view = View.inflate(this, R.layout.dialog_enter_wifipwd, null);
        final MyDialog dialog = new MyDialog(EnterNumberLockActivity.this, 0, 0,
                view, R.style.dialog);
        final EditText loginpwd_et = (EditText) view.findViewById(R.id.loginpwd_et);
        final Button yes_btn = (Button) view.findViewById(R.id.yes_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        dialog.show();
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(passWord)) {
                    String loginPwd = loginpwd_et.getText().toString();
                    if (passWord.equals(loginPwd)) {
                        SPUtil.getInstance().initSharedPreferences(
                                EnterNumberLockActivity.this).writeBoolean(
                                "passCodeIsOpen", false);
                        SPUtil.getInstance().writeString("passCode", "");
                        Intent intent = new Intent(getApplicationContext(),
                                KettleConnectListActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtil
                                .showTextTipsDialog(
                                        EnterNumberLockActivity.this,
                                        getString(R.string.dialog_authentication_failed));
                    }
                }
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showMask(long minutes, long second) {
        // showMask runs on every tick, so this guard keeps a dialog from being shown for an
        // activity whose window is already gone, which Android rejects.
        if (isDestroy) {
            return;
        }
        dialog.setContentView(R.layout.dialog_lock_mask);
        // the mask covers the whole screen, so no code can be typed while the lock-out runs
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        FontTextView lock_tips_tv = (FontTextView) dialog
                .findViewById(R.id.lock_tips_tv);
        FontButton ok_btn = (FontButton) dialog.findViewById(R.id.ok_btn);
        lock_tips_tv.setText(String.format(getString(R.string.dialog_lock_tips),
                minutes, second));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        // OK on the mask exits instead of waiting: it finishes this screen and asks AppManager to
        // finish its registered activities.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppManager.finishActivities();
            }
        });
    }

    /**
     * Ticker: sleeps one second, then queues an UPDATE_TIME message for mHandler on the main
     * thread, and repeats until isUpadate turns false through the Handler or onDestroy.
     */
    private class UpdateTimeRunnable implements Runnable {
        @Override
        public void run() {
            while (isUpadate) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = UPDATE_TIME;
                    mHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it may touch the dialog; any message that is not UPDATE_TIME, or
     * any tick after LockTime has passed, ends the lock-out.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Reread on every tick, so the countdown always follows the stored value rather than a
            // copy.
            Long time = SPUtil.getInstance()
                    .initSharedPreferences(EnterNumberLockActivity.this)
                    .readLong("LockTime");
            if (msg.what == UPDATE_TIME && time > System.currentTimeMillis()) {
                long diff = time - System.currentTimeMillis();
                // For diff = 185,000 ms: day = 0 and hour = 0, min = 185,000 / 60,000 = 3, and s =
                // 185 − 3·60 = 5, so the mask reads 3 minutes 5 seconds.
                long day = diff / (24 * 60 * 60 * 1000);
                long hour = (diff / (60 * 60 * 1000) - day * 24);
                long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
                        - min * 60);
                showMask(min, s);
            } else {
                // Stopping the loop and dismissing the mask lets typed codes be checked again.
                isUpadate = false;
                thread = null;
                dialog.dismiss();
            }
        }
    };

    private void doLogin() {
        pDialog = DialogUtil.createLoadingDialog(this, true,
                getString(R.string.activity_dialog_login));
        String userName = SPUtil.getInstance()
                .initSharedPreferences(getApplicationContext())
                .readString("userName");
        String password = SPUtil.getInstance()
                .initSharedPreferences(getApplicationContext())
                .readString("userPassword");
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        if (BaseUtil.matcherEmail(userName)) {
            paramMap.put("userName", userName);
            paramMap.put("passWord", password);
        } else {
            paramMap.put("account", userName);
            paramMap.put("passWord", password);
        }
        HttpUtil.post("https://api.vendor.example/v3/api/app/login", paramMap,
                loginResponseHandler);
    }

    TextHttpResponseHandler loginResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            if (!isDestroy) {
                ResponseUserInfo responseUserInfo = null;
                try {
                    JSONObject obj = new JSONObject(responseString);
                    String res = obj.getString("data");
                    String decryptRes = AES.Decrypt(res, MD5.getMD5Key());
                    responseString = decryptRes;
                    responseUserInfo = JsonUtil.fromJson(responseString,
                            ResponseUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseUserInfo != null && Integer.parseInt(responseUserInfo.getStatus()) == 200) {
                    pDialog.dismiss();
                    loginHandler(responseString);
                    EnterNumberLockActivity.this.finish();
                } else {
                    pDialog.dismiss();
                    String info = getString(R.string.activity_login_fail);
                    DialogUtil.showTextTipsDialog(EnterNumberLockActivity.this,
                            info);
                }

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            if (!isDestroy) {
                pDialog.dismiss();
                myDialog = DialogUtil.showTextTipsDialog(
                        EnterNumberLockActivity.this,
                        getString(R.string.network_error),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doLogin();
                                myDialog.dismiss();
                            }
                        });
            }
        }
    };

    private void loginHandler(String responseString) {
        SPUtil.getInstance()
                .initSharedPreferences(getApplicationContext())
                .writeString("responseUserInfo", responseString);
        SPUtil.getInstance().initSharedPreferences(getApplicationContext());
        SPUtil.getInstance().writeBoolean("isLogin", true);
        Intent intent = new Intent(getApplicationContext(),
                KettleConnectListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The order matters: isDestroy stops showMask, isUpadate ends the ticker loop after its
        // current sleep, and removeCallbacksAndMessages drops ticks already queued before the
        // shared dialog is dismissed.
        isDestroy = true;
        isUpadate = false;
        mHandler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Undoes the AppManager.add made in initData.
        AppManager.remove(this);
    }
}
