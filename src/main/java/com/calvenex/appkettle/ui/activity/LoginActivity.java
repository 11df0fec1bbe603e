/*
 * Signs a user in with either a typed account and password or a Twitter account, then sends them
 * to the next screen. onCreate binds the views, fills the username from saved preferences or from
 * launch extras, may start an automatic login, and wires the click handlers. Every login request
 * goes through doThirdPartLogin, which posts a form with Volley. resListener decrypts the reply's
 * data field, then either hands it to loginHandler or picks an error dialog from the server status
 * code. loginHandler saves the session details to shared preferences, opens the guide or the
 * kettle list screen, and finishes the activity. The request starters and their callbacks share
 * the fields pDialog, account, password and isDestroyed.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.RegisterUserInfo;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.VolleyHttpUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, which sets every bound
     * view field back to null.
     */
    private Unbinder mUnbinder;

    /**
     * onActivityResult forwards results to it only when it is non-null.
     */
    private CallbackManager callbackManager;
    @BindView(R.id.forgotpwd_tv)
    TextView forgotpwd_tv;
    @BindView(R.id.register_tv)
    TextView register_tv;
    @BindView(R.id.login_btn)
    Button login_btn;

    @BindView(R.id.username_et)
    ProximaNovaEditText username_et;
    @BindView(R.id.pwd_et)
    EditText password_et;
    @BindView(R.id.register_ll)
    LinearLayout register_ll;
    @BindView(R.id.alexa_iv)
    ImageView alexa_iv;
    @BindView(R.id.iftt_iv)
    ImageView iftt_iv;

    //Login with Facebook and twitter
    @BindView(R.id.iv_facebook)
    ImageView iv_facebook;
    @BindView(R.id.iv_twitter)
    TwitterLoginButton iv_twitter;


    /**
     * Saved as userPassword by loginHandler. It is set from the launch extras for auto-login, or
     * by validData for a typed login.
     */
    private String password;

    /**
     * The network callbacks read this and do nothing once onDestroy has run; onResume sets it back
     * to false.
     */
    private boolean isDestroyed;
    private String textString;
    /**
     * Progress dialog of the latest request. Each request start creates and shows a new one, and
     * the matching callback dismisses whichever dialog the field holds at that moment.
     */
    private Dialog pDialog;

    private static KettleApp app = KettleApp.getInstance();

    /**
     * Saved as userName by loginHandler and filled the same way as password.
     */
    private String account;


    /**
     * Email from the launch intent; together with a non-empty password extra it triggers
     * auto-login.
     */
    private String mEmail = null;
    /**
     * Holds the confirm or password dialog currently shown, so that dialog's own button listeners
     * can dismiss it.
     */
    private MyDialog mDialog = null;
    /**
     * Set from the boolean "logout" extra; when true, the logout tip dialog is shown as the screen
     * opens.
     */
    private boolean isLogout = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // ButterKnife looks up views in the layout set just before, so binding must come after
        // setContentView and before the init methods that use the fields.
        mUnbinder = ButterKnife.bind(this);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Removes the SDK button's own text and icon and sets the twitter drawable as its
        // background, so the button shows as an image alone.
        iv_twitter.setText(null);
        iv_twitter.setBackgroundResource(R.drawable.twitter);
        iv_twitter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // This callback fires only after onActivityResult has passed the sign-in result to the
        // button.
        iv_twitter.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                long userId = result.data.getUserId();
                String userName = result.data.getUserName();

                Log.i("aa", userName + "/" + userId);
                // A Twitter login sends the screen name as ThirdPartyName, the numeric user id as
                // IdentificationCode, an empty password, type "3" and loginType "2".
                doThirdPartLogin(userName, String.valueOf(result.data.getUserId()), "", "3", "2");

            }

            // The body is empty, so a cancelled or failed Twitter sign-in leaves the screen
            // unchanged and shows no dialog.
            @Override
            public void failure(TwitterException exception) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result to the TwitterLoginButton.
        iv_twitter.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result to the Facebook SDK
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initData() {
        // The font is loaded from assets on every create; only the password field gets it here.
        Typeface editTextFont = Typeface.createFromAsset(getAssets(),
                "ProximaNova-Regular.otf");
        password_et.setTypeface(editTextFont);

        // Runs before the extras are read, so a non-empty email extra replaces the saved username
        // in the field.
        initUser();

        Intent intent = getIntent();

        mEmail = intent.getStringExtra("email");
        String pwd = intent.getStringExtra("password");

        // Both extras must be non-empty. For example, with an email but no password, the field
        // keeps the saved name and no request is sent.
        if ((!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(pwd))) {
            // The fields are set here because this path skips validData, and loginHandler saves
            // whatever these fields hold.
            account = mEmail;
            password = pwd;
            username_et.setText(mEmail);
            password_et.setText(pwd);
            //Execute auto-login
            doLogin(mEmail, pwd, false);
            LogHelper.i("===================自动登录================");
        }
        Selection.setSelection(username_et.getText(), username_et.getText().toString().length());//注册成功后，进入登录界面，光标移动到文本尾部

        // Checked separately from auto-login, so a launch with both logout and credentials starts
        // the request and also shows the tip.
        isLogout = getIntent().getBooleanExtra("logout", false);
        if (isLogout) {
            DialogUtil.showTextTipsDialog(this, getString(R.string.activity_logout_tips));
        }
    }

    //获取之前登陆过得用户名
    private void initUser() {
        String userName = SPUtil.getInstance()
                .initSharedPreferences(getApplicationContext())
                .readString("userName");
        // A stored name replaces the field text; an empty stored value leaves the field as the
        // layout defined it.
        if (!userName.equals("")) {
            username_et.setText(userName);
        }
    }

    private void initListener() {
        forgotpwd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MenuItemActivity in its "sendmail" mode. The password-incorrect dialog's
                // second button starts the same screen.
                Intent intent = new Intent(getApplicationContext(), MenuItemActivity.class);
                intent.putExtra("menutype", "sendmail");
                startActivity(intent);
            }
        });
        register_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                // Finishing after starting RegisterActivity removes the login screen from the back
                // stack.
                finish();
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These locals shadow the fields. Passing true sends doLogin through validData,
                // which reads the same text again and stores the trimmed values in the fields.
                String account = username_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                doLogin(account, password, true);
            }
        });

        alexa_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivity("alexa_skill");
            }
        });

        iftt_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMenuItemActivityUrl("https://www.brewer.example/pages/ifttt");
            }
        });
        username_et.addTextChangedListener(codeWatcher);
    }

    @Override
    protected void onResume() {
        // Cleared on each resume so the callbacks act again; onDestroy sets it before releasing
        // the client and the views.
        isDestroyed = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        // Releases the Volley client that doThirdPartLogin posts through.
        VolleyHttpUtil.releaseVolleyClient();
        if (mUnbinder != null) {
            // Unbinding sets the view fields to null, so nothing after this point may touch them.
            mUnbinder.unbind();
        }
        super.onDestroy();
    }


    /**
     * Hides the keyboard, then sends the request. With isCheckEdit true, the request goes out only
     * if validData accepts the fields; with false (auto-login), it goes out without checks.
     */
    private void doLogin(String account, String password, boolean isCheckEdit) {
        BaseUtil.hideSoftKeyboard(getApplicationContext(), password_et);

        if (isCheckEdit) {
            // check username and password
            if (validData())
                doThirdPartLogin("", account, password, "1", "1");
        } else {
            doThirdPartLogin("", account, password, "1", "1");
        }
    }

    /**
     * The Twitter path calls this directly, which is why the keyboard is hidden here as well.
     * Typed and auto-logins send an empty name with type "1" and loginType "1". The progress
     * dialog is shown before posting, and resListener or errorListener dismisses it.
     */
    private void doThirdPartLogin(String name, String IdentificationCode, String passWord, String type, String loginType) {
        BaseUtil.hideSoftKeyboard(getApplicationContext(), password_et);
        pDialog = DialogUtil.createScanDialog(LoginActivity.this);
        pDialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("IdentificationCode", IdentificationCode);
        paramMap.put("passWord", passWord);
        paramMap.put("loginType", loginType);
        paramMap.put("type", type);
        paramMap.put("ThirdPartyName", name);
        // A fresh pair of listeners is built for each request. Both read pDialog when the reply
        // arrives, not when the request is made.
        VolleyHttpUtil.post("https://ak.brewer.example/v3/api/app/loginTripartite", resListener(), errorListener(), paramMap);
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                if (!isDestroyed) {
                    LogHelper.i(volleyError.toString());
                    pDialog.dismiss();

                    // isFinishing catches an activity that is closing but not yet destroyed, where
                    // showing a new dialog is not wanted.
                    if (!LoginActivity.this.isFinishing()) {
                        DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.network_error));
                    }
                }
            }
        };
    }

    private Response.Listener<JSONObject> resListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (!isDestroyed) {
                    String res = null;
                    ResponseUserInfo responseUserInfo = null;
                    LogHelper.i(response.toString());
                    boolean isError = false;


                    try {
                        // The reply's data field is AES-decrypted with MD5.getMD5Key() and parsed
                        // as ResponseUserInfo. Any exception here, such as a missing field or a
                        // failed decryption, sets isError and leads to the generic failure tip.
                        String data = response.getString("data");
                        res = AES.Decrypt(data, MD5.getMD5Key());
                        Log.i("aa", "" + res);
                        responseUserInfo = JsonUtil.fromJson(res, ResponseUserInfo.class);
                    } catch (Exception e) {
                        isError = true;
                    }

                    // A status of "200" means success. Any other status falls through to the
                    // statusCode checks; for example, statusCode "L0005" gives the password
                    // dialog.
                    if (!isError && responseUserInfo != null && Integer.parseInt(responseUserInfo.getStatus()) == 200) {
                        pDialog.dismiss();
                        // Passes the decrypted JSON text, which loginHandler saves as
                        // responseUserInfo and parses again.
                        loginHandler(res);
                    } else if (!isError && responseUserInfo != null) {
                        pDialog.dismiss();
                        // For "L0008", a confirm dialog is shown; its second button calls
                        // sendActivationEmail with the current username field text.
                        if (responseUserInfo.getStatusCode().equals("L0008")) {
                            mDialog = DialogUtil.showComfirmDialog(LoginActivity.this, getString(R.string.activity_login_activate_tips), getString(R.string.connect01_ok),
                                    getString(R.string.activity_login_send_email), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                            sendActivationEmail();
                                        }
                                    });
                        } else {
                            String msg = getString(R.string.activity_login_fail);
                            // "L0004" shows the not-registered title dialog and "L0005" the
                            // password-incorrect dialog; any other code shows the generic
                            // activity_login_fail tip.
                            if (responseUserInfo.getStatusCode().equals("L0004")) {
                                DialogUtil.showTitleContentDialog(LoginActivity.this, getString(R.string.activity_login_login_register),
                                        getString(R.string.activity_login_login_not_register),
                                        getString(R.string.dialog_ok), null);
                            } else if (responseUserInfo.getStatusCode().equals("L0005")) {
                                // The first listener is null. The second opens MenuItemActivity in
                                // "sendmail" mode, then dismisses the dialog.
                                mDialog = DialogUtil.showPwdIncorrectDialog(LoginActivity.this, getString(R.string.dialog_passcode_tryagain),
                                        getString(R.string.dialog_passcode_incorrect), getString(R.string.dialog_retry),
                                        getString(R.string.dialog_set), R.drawable.passcode_incorrect, null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent intent = new Intent(getApplicationContext(), MenuItemActivity.class);
                                                intent.putExtra("menutype", "sendmail");
                                                startActivity(intent);
                                                mDialog.dismiss();
                                            }
                                        });
                            } else {
                                DialogUtil.showTextTipsDialog(LoginActivity.this, msg);
                            }

                        }
                    } else {
                        // Reached when parsing threw or produced null.
                        pDialog.dismiss();
                        DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.activity_login_fail));
                    }
                }
            }
        };
    }


    // region handle success logic
    private void loginHandler(String response) {
        // 将用户名、密码数据保存到SharedPreferences里面
        SPUtil.getInstance()
                .initSharedPreferences(getApplicationContext())
                .writeString("responseUserInfo", response);

        // The username and password saved here come from the fields set by validData or the launch
        // extras, not from the server reply.
        SPUtil.getInstance()
                .initSharedPreferences(getApplicationContext())
                .writeString("userName", account);

        SPUtil.getInstance()
                .initSharedPreferences(getApplicationContext())
                .writeString("userPassword", password);

        // Parsed again to get the user id used in the per-user flag key.
        ResponseUserInfo responseUserInfo = JsonUtil.fromJson(response, ResponseUserInfo.class);

        //判断用户是否登录过
        SPUtil.getInstance().initSharedPreferences(this);
        // The app-wide key is "isLogin" followed by APP_VERSION_LOCAL; the per-user key appends
        // the user id to it. The guide opens only when neither flag reads true.
        boolean firstSettingFinish = SPUtil.getInstance().readBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL);
        boolean notShowAgain = SPUtil.getInstance().readBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL + responseUserInfo.getData().getUserId());
        if (!firstSettingFinish && !notShowAgain) {
            startActivity(new Intent(getApplicationContext(), GuideActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), KettleConnectListActivity.class));
        }
        // Written after the choice is made, so only the first successful login on this
        // APP_VERSION_LOCAL shows the guide. The per-user key is only read here.
        SPUtil.getInstance().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, true);

        // Finishing means Back from the next screen does not return to login.
        finish();
    }

    // endregion

    private boolean validData() {
        // Stores the trimmed text in the account and password fields before checking. Only the
        // first failing check shows a tip; for example, "12345" gets the longer-password tip and
        // "123456" passes.
        boolean isCheck = false;
        account = username_et.getText().toString().trim();
        password = password_et.getText().toString().trim();
        // The checks use the untrimmed text, so surrounding spaces count: " 12345" has length 6
        // and passes, while the stored password is "12345".
        if (TextUtils.isEmpty(username_et.getText().toString())) {
            // username is empty
            DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.username_empty));
        } else if (TextUtils.isEmpty(password_et.getText().toString())) {
            // password is empty
            DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.password_empty));
        } else if (password_et.getText().toString().length() < 6) {
            // password less than 6
            DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.activity_login_password_need_longer));
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    // region activate account
    /*
    send email again when the user register
     */
    private void sendActivationEmail() {
        // Reads the username field again rather than the account field.
        String account = username_et.getText().toString().trim();
        HashMap<String, String> paramMap = HttpUtil.getHashMap();
        // matcherEmail picks the parameter name: "userName" when the text matches, otherwise
        // "account".
        if (BaseUtil.matcherEmail(account)) {
            paramMap.put("userName", account);
        } else {
            paramMap.put("account", account);
        }
        // Replaces pDialog with a new progress dialog, which the handler below dismisses.
        pDialog = DialogUtil.createScanDialog(LoginActivity.this);
        pDialog.show();
        HttpUtil.post("https://ak.brewer.example/v3/api/app/sendAccountActivationEmail",
                paramMap, sendActivationEmailResponseHandler);
    }


    /** 发送激活信息回调callback **/
    TextHttpResponseHandler sendActivationEmailResponseHandler = new TextHttpResponseHandler() {
        // Dismisses the progress dialog and shows the network error tip.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            pDialog.dismiss();
            DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.network_error));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            LogHelper.i("===============" + response);
            // Dismissing first closes the progress dialog on every success reply; a parse
            // exception then shows no tip at all.
            pDialog.dismiss();
            boolean isError = false;
            RegisterUserInfo registerUserInfo = null;
            try {
                String data = new JSONObject(response).getString("data");
                registerUserInfo = JsonUtil.fromJson(AES.Decrypt(data, MD5.getMD5Key()), RegisterUserInfo.class);
            } catch (Exception e) {
                isError = true;
            }
            // Status 200 shows the activate tip again; any other status shows the server's msg
            // text.
            if (!isError && Integer.parseInt(registerUserInfo.getStatus()) == 200) {
                DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.activity_login_activate_tips));
            } else if (!isError) {
                DialogUtil.showTextTipsDialog(LoginActivity.this, registerUserInfo.getMsg());
            }
        }
    };
    // endregion

    TextHttpResponseHandler loginResponseHandler = new TextHttpResponseHandler() {
        // Handles a login reply the same way as resListener, with two differences: it parses the
        // data field without AES decryption, and it passes the whole response text to
        // loginHandler.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            LogHelper.i("login", "login : " + response);
            boolean isError = false;
            ResponseUserInfo responseUserInfo = null;
            try {
                String data = new JSONObject(response).getString("data");
                responseUserInfo = JsonUtil.fromJson(data, ResponseUserInfo.class);
            } catch (Exception e) {
                isError = true;
            }

            if (!isError && responseUserInfo != null && Integer.parseInt(responseUserInfo.getStatus()) == 200) {
                pDialog.dismiss();
                loginHandler(response);
            } else if (!isError && responseUserInfo != null) {
                pDialog.dismiss();
                if (responseUserInfo.getStatusCode().equals("L0008")) {
                    mDialog = DialogUtil.showComfirmDialog(LoginActivity.this, getString(R.string.activity_login_activate_tips), getString(R.string.connect01_ok),
                            getString(R.string.activity_login_send_email), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                    sendActivationEmail();
                                }
                            });
                } else {
                    String msg = getString(R.string.activity_login_fail);
                    if (responseUserInfo.getStatusCode().equals("L0004")) {
                        DialogUtil.showTitleContentDialog(LoginActivity.this, getString(R.string.activity_login_login_register),
                                getString(R.string.activity_login_login_not_register),
                                getString(R.string.dialog_ok), null);
                    } else if (responseUserInfo.getStatusCode().equals("L0005")) {
                        mDialog = DialogUtil.showPwdIncorrectDialog(LoginActivity.this, getString(R.string.dialog_passcode_tryagain),
                                getString(R.string.dialog_passcode_incorrect), getString(R.string.dialog_retry),
                                getString(R.string.dialog_set), R.drawable.passcode_incorrect, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(getApplicationContext(), MenuItemActivity.class);
                                        intent.putExtra("menutype", "sendmail");
                                        startActivity(intent);
                                        mDialog.dismiss();
                                    }
                                });
                    } else {
                        DialogUtil.showTextTipsDialog(LoginActivity.this, msg);
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            pDialog.dismiss();
            // Skips the tip when the activity is closing; this handler does not read isDestroyed.
            if (!isFinishing()) {
                DialogUtil.showTextTipsDialog(LoginActivity.this, getString(R.string.network_error));
            }
        }
    };

    private void searchUserName(String userName) {

    }

    /**
     * Puts the given string into the "menutype" extra; the Alexa icon passes "alexa_skill".
     */
    private void startMenuItemActivity(String intentStr) {
        Intent intent = new Intent(this, MenuItemActivity.class);
        intent.putExtra("menutype", intentStr);
        startActivity(intent);
    }

    /**
     * Opens MenuItemActivity in "help" mode with the url extra; the IFTTT icon uses this.
     */
    private void startMenuItemActivityUrl(String url) {
        Intent intent = new Intent(this, MenuItemActivity.class);
        intent.putExtra("menutype", "help");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Attached to the username field in initListener; all three callbacks are empty, so typing
     * triggers nothing.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
