/*
 * Account creation screen. doRegist checks the form with validData, shows a progress dialog and
 * posts the form plus fixed starting settings; resListener decrypts the reply's "data" field with
 * AES under MD5.getMD5Key and hands the text to registHandler, which on status 200 offers to go to
 * LoginActivity with the fields filled in. The Twitter login button takes a second path:
 * doThirdPartLogin posts to a login endpoint, loginListener decrypts and parses the reply, and
 * loginHandler saves it in SPUtil and opens KettleConnectListActivity. errorListener serves both
 * requests, and pDialog holds whichever progress dialog is showing.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.BaseUtil;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.LogHelper;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.utils.VolleyHttpUtil;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.common.widget.ProximaNovaEditText;
import com.calvenex.appkettle.ui.KettleApp;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends Activity {

    /**
     * ButterKnife fills these views during bind in onCreate; they are null before that, and
     * mUnbinder releases them in onDestroy.
     */
    @BindView(R.id.pwd_et)
    EditText password_et;
    @BindView(R.id.username_et)
    ProximaNovaEditText username_et;
    @BindView(R.id.email_et)
    ProximaNovaEditText email_et;
    @BindView(R.id.register_ll)
    LinearLayout register_ll;
    @BindView(R.id.create_account_btn)
    Button create_account_btn;
    @BindView(R.id.iv_facebook)
    ImageView iv_facebook;
    @BindView(R.id.iv_twitter)
    TwitterLoginButton iv_twitter;
    @BindView(R.id.iftt_iv)
    ImageView iftt_iv;
    @BindView(R.id.alexa_iv)
    ImageView alexa_iv;

    /**
     * Replaced on each request by doRegist or doThirdPartLogin; the response and error listeners
     * dismiss whichever dialog is current.
     */
    private Dialog pDialog;
    private MyDialog mDialog;
    /**
     * Starts true, becomes false in onResume and true again in onDestroy; loginListener drops any
     * reply that arrives while it is true.
     */
    private boolean isDestroyed=true;
    private Unbinder mUnbinder;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Must come before initView, which uses the bound iv_twitter.
        mUnbinder = ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Clearing the text and the compound drawables, then setting the twitter drawable as the
        // background, leaves the button showing only that image.
        iv_twitter.setText(null);
        iv_twitter.setBackgroundResource(R.drawable.twitter);
        iv_twitter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        iv_twitter.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The numeric user id is turned into a string and sent as IdentificationCode with
                // an empty password, type "3" and loginType "2"; the screen name goes as
                // ThirdPartyName.
                long userId = result.data.getUserId();
                String userName = result.data.getUserName();
                Log.i("aa",userName+"/"+userId);
                doThirdPartLogin(userName, result.data.getUserId()+ "", "", "3", "2");
            }
            @Override
            public void failure(TwitterException exception) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Twitter button only finishes its login, and calls the callback set in initView, when
        // the activity result is passed on to it here.
        iv_twitter.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initData() {

    }

    private void initListener() {
        register_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here means the login screen replaces this one rather than sitting on
                // top of it.
                Intent intent  =new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        create_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegist();
            }
        });
        alexa_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMenuItemActivity("alexa_skill");
            }
        });
        iftt_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web address is opened through MenuItemActivity's "help" screen, not in a
                // browser.
                startMenuItemActivityUrl("https://www.vendor.example/pages/ifttt");
            }
        });
    }

    private void doRegist() {
        //1.控制软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(password_et.getWindowToken(), 0);
        // When validData fails nothing is sent; validData has already shown the reason.
        if(validData()){
            pDialog=DialogUtil.createScanDialog(this);
            pDialog.show();
            String account = username_et.getText().toString().trim();
            String email = email_et.getText().toString().trim();
            String password = password_et.getText().toString().trim();
            HashMap<String, String> paramMap = new HashMap<>();
            // The email is sent both as IdentificationCode and as userName, while account carries
            // the username field. The fixed values that follow are the starting settings for a new
            // account; doThirdPartLogin sends the same set, so change both together.
            paramMap.put("IdentificationCode", email);
            paramMap.put("account", account);
            paramMap.put("userName", email);
            paramMap.put("passWord", password);
            paramMap.put("type", "1");
            paramMap.put("temperatureUnit", "℃");
            paramMap.put("volumeUnit", "ml");
            paramMap.put("autoLoginOutTime", "10");
            paramMap.put("temperatureValue", "100");
            paramMap.put("heatTime", "0");
            paramMap.put("brewDelayTime", "0");
            paramMap.put("cupValue", "250");
            paramMap.put("heatSwitch", "0");
            VolleyHttpUtil.post("https://ak.vendor.example/v3/api/app/registerTripartite", resListener(), errorListener(), paramMap);
        }
    }


    /**
     * Both requests use this listener. It relies on pDialog having been set before the post, which
     * doRegist and doThirdPartLogin both do.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                DialogUtil.showTextTipsDialog(RegisterActivity.this,getString(R.string.network_error));
            }
        };
    }

    private Response.Listener<JSONObject> resListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // registHandler runs inside this try, so anything it throws, such as a
                    // non-numeric status in parseInt or a null status code, also ends here with
                    // the network-error tip.
                    String data = jsonObject.getString("data");
                    String res = AES.Decrypt(data, MD5.getMD5Key());
                    LogHelper.i("aa",res);
                    registHandler(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    DialogUtil.showTextTipsDialog(RegisterActivity.this,getString(R.string.network_error));
                }
            }
        };
    }

    /**
     * Checks run in order and only the first failure is shown. For example, username "a", email
     * "bad" and password "123" shows only email_error. An empty email and a malformed one share
     * the same message. The password length is counted on the untrimmed text, with a minimum of 6.
     */
    private boolean validData() {
        boolean isValid = false;
        if (TextUtils.isEmpty(username_et.getText().toString())) {
            DialogUtil.showTextTipsDialog(this, getString(R.string.onlyusername_empty));
        } else if (TextUtils.isEmpty(email_et.getText().toString())) {
            DialogUtil.showTextTipsDialog(this, getString(R.string.email_error));
        } else if (!BaseUtil.matcherEmail(email_et.getText().toString())) {
            DialogUtil.showTextTipsDialog(this, getString(R.string.email_error));
        } else if (TextUtils.isEmpty(password_et.getText().toString())) {
            DialogUtil.showTextTipsDialog(this, getString(R.string.password_empty));
        } else if (password_et.getText().toString().length() < 6) {
            DialogUtil.showTextTipsDialog(this, getString(R.string.activity_login_password_need_longer));
        } else {
            isValid = true;
        }
        return isValid;

    }


    /**
     * If the reply can't be parsed, or parses to null, this returns quietly after the progress
     * dialog has been dismissed, so the user sees no message.
     */
    private void registHandler(String response) {
        pDialog.dismiss();
        boolean isError=false;
        ResponseUserInfo responseUserInfo=null;
        try {
            responseUserInfo = JsonUtil.fromJson(response, ResponseUserInfo.class);
        }catch (Exception e){
            isError=true;
        }
        if(isError||responseUserInfo==null){
            return;
        }
        if (Integer.parseInt(responseUserInfo.getStatus()) == 200){
            // The OK button passes the trimmed email and password to LoginActivity as extras, then
            // closes the dialog and this activity.
            mDialog = DialogUtil.showTitleContentDialog(this,getString(R.string.activity_account_register_success),getString(R.string.dialog_account_created),getString(R.string.dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent  =new Intent(getApplicationContext(),LoginActivity.class);
                    intent.putExtra("email",email_et.getText().toString().trim());
                    intent.putExtra("password",password_et.getText().toString().trim());
                    startActivity(intent);
                    mDialog.dismiss();
                    finish();
                }
            });
        }else {
            pDialog.dismiss();
            //注册失败
            if(responseUserInfo.getStatusCode().equals("R0008")){
                DialogUtil.showTextTipsDialog(this,getString(R.string.activity_account_exists));
            }else{
                DialogUtil.showTextTipsDialog(this,responseUserInfo.getMsg());
            }
        }
    }


    /**
     * On OK it opens SettingNumberLockActivity and sets "isLogin" and "firstSetPassCode" to true;
     * initSharedPreferences is called before those writes, as loginHandler also does.
     */
    private void showTipDialog() {
        View view = View.inflate(this, R.layout.dialog_account_created, null);
        final MyDialog registerSuccessedDialog = new MyDialog(this, 0, 0, view, R.style.dialog);
        registerSuccessedDialog.show();
        Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerSuccessedDialog.dismiss();
                startActivity(new Intent(getApplicationContext(),SettingNumberLockActivity.class));
                SPUtil.getInstance().initSharedPreferences(RegisterActivity.this);
                SPUtil.getInstance().writeBoolean("isLogin", true);
                SPUtil.getInstance().writeBoolean("firstSetPassCode",true);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed=false;
    }

    @Override
    protected void onDestroy() {
        // mUnbinder releases the view references that ButterKnife bound in onCreate.
        VolleyHttpUtil.releaseVolleyClient();
        mUnbinder.unbind();
        isDestroyed=true;
        super.onDestroy();
    }

    /**
     * The string becomes MenuItemActivity's "menutype" and picks its fragment there; for example,
     * "alexa_skill" selects AlexaSkillFragment.
     */
    private void startMenuItemActivity(String  intentStr){
        Intent intent=new Intent(this,MenuItemActivity.class);
        intent.putExtra("menutype",intentStr);
        startActivity(intent);
    }

    /**
     * Always sends "help", so MenuItemActivity creates HelpFragment and gives it this url.
     */
    private void startMenuItemActivityUrl(String url){
        Intent intent=new Intent(this,MenuItemActivity.class);
        intent.putExtra("menutype","help");
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * From the Twitter callback, IdentificationCode is the user id as text and passWord is "". The
     * starting settings match those sent by doRegist.
     */
    private void doThirdPartLogin(String name, String IdentificationCode, String passWord, String type, String loginType){
        BaseUtil.hideSoftKeyboard(getApplicationContext(), password_et);// 隐藏软键盘
        pDialog=DialogUtil.createScanDialog(this);
        pDialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("IdentificationCode", IdentificationCode);
        paramMap.put("passWord", passWord);
        paramMap.put("loginType", loginType);
        paramMap.put("type", type);
        paramMap.put("ThirdPartyName", name);
        paramMap.put("temperatureUnit", "℃");
        paramMap.put("volumeUnit", "ml");
        paramMap.put("autoLoginOutTime", "10");
        paramMap.put("temperatureValue", "100");
        paramMap.put("heatTime", "0");
        paramMap.put("brewDelayTime", "0");
        paramMap.put("cupValue", "250");
        paramMap.put("heatSwitch", "0");
        VolleyHttpUtil.post("https://ak.vendor.example/v3/api/app/loginTripartite", loginListener(), errorListener(), paramMap);
    }

    private Response.Listener<JSONObject> loginListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // A reply that arrives before the first resume or after destroy is dropped without
                // dismissing the progress dialog.
                if (isDestroyed) return;
                pDialog.dismiss();
                // Declared outside the try so that loginHandler can store the decrypted text after
                // parsing succeeds.
                String res=null;
                boolean isError=false;
                ResponseUserInfo responseUserInfo=null;
                try {
                    String data = jsonObject.getString("data");
                    res = AES.Decrypt(data, MD5.getMD5Key());
                    Log.i("aa",""+res);
                    responseUserInfo = JsonUtil.fromJson(res, ResponseUserInfo.class);
                }catch (Exception e){
                    isError=true;
                }
                // A decryption or parse failure returns quietly; the progress dialog is already
                // gone, so no message is shown.
                if(isError||responseUserInfo==null){
                    return;
                }
                // Unlike registHandler, every non-200 status shows the generic network_error text
                // rather than the server's message.
                if (Integer.parseInt(responseUserInfo.getStatus()) == 200){
                    //登录成功
                    loginHandler(res);
                }else{
                    //登录失败
                    DialogUtil.showTextTipsDialog(RegisterActivity.this, getString(R.string.network_error));
                }
            }

        };
    }

    /**
     * Saves the whole decrypted reply under "responseUserInfo" and blanks "userName" and
     * "userPassword", so this login path keeps no typed credentials. The login flag key is
     * "isLogin" joined with KettleApp.APP_VERSION_LOCAL. It then opens KettleConnectListActivity
     * and finishes.
     */
    private void loginHandler(String response) {
        SPUtil.getInstance().initSharedPreferences(getApplicationContext()).writeString("responseUserInfo", response);
        SPUtil.getInstance().initSharedPreferences(getApplicationContext()).writeString("userName","");
        SPUtil.getInstance().initSharedPreferences(getApplicationContext()).writeString("userPassword","");
        SPUtil.getInstance().initSharedPreferences(this);
        SPUtil.getInstance().writeBoolean("isLogin"+KettleApp.APP_VERSION_LOCAL, true);
        startActivity(new Intent(getApplicationContext(), KettleConnectListActivity.class));
        finish();
    }


}
