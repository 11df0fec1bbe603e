/*
 * Shows which sign-in methods are linked to the logged-in account and lets the user link or unlink
 * each one with a toggle: type 1 is the app's own username and password, type 2 is Facebook and
 * type 3 is Twitter. Toggle state comes from the locally stored user info, which initData reads on
 * every resume. Linking goes through the SDK login buttons or a login dialog and ends in
 * bindingTripartite, while unlinking ends in unbundlingTripartite. Both post to the server and
 * decrypt the reply's data field; on status 200, refreshData stores the new user info and resets
 * the toggles.
 */
package com.calvenex.appkettle.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.calvenex.appkettle.R;
import com.calvenex.appkettle.bean.ResponseUserInfo;
import com.calvenex.appkettle.bean.Tripartite;
import com.calvenex.appkettle.common.utils.AES;
import com.calvenex.appkettle.common.utils.AppManager;
import com.calvenex.appkettle.common.utils.DialogUtil;
import com.calvenex.appkettle.common.utils.GetUserDataUtil;
import com.calvenex.appkettle.common.utils.HttpUtil;
import com.calvenex.appkettle.common.utils.JsonUtil;
import com.calvenex.appkettle.common.utils.MD5;
import com.calvenex.appkettle.common.utils.SPUtil;
import com.calvenex.appkettle.common.widget.FontButton;
import com.calvenex.appkettle.common.widget.FontTextView;
import com.calvenex.appkettle.common.widget.MyDialog;
import com.calvenex.appkettle.ui.KettleApp;
import com.loopj.android.http.TextHttpResponseHandler;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountManageThirdActivity extends Activity{

	@BindView(R.id.title_tv) 
	FontTextView tv_title;
	@BindView(R.id.iv_twitter)
	TwitterLoginButton iv_twitter;
	@BindView(R.id.tbtn_appkettle) 
	ToggleButton tbtn_appkettle;
	@BindView(R.id.tbtn_facebook) 
	ToggleButton tbtn_facebook;
	@BindView(R.id.tbtn_twitter) 
	ToggleButton tbtn_twitter;
	@BindView(R.id.tv_account) 
	FontTextView tv_account;
	/**
	 * This field is not bound by ButterKnife. initView looks it up by id, so it stays null until
	 * initView has run.
	 */
	LoginButton facebookButton;

	
	private Unbinder mUnbinder;
	/**
	 * Holds whichever dialog was shown last, either a progress dialog or a tip dialog. The
	 * callbacks dismiss through this field, so a later assignment changes which dialog they close.
	 */
	private Dialog pDialog;
	private Context mContext;
	/**
	 * isDestroy lets network replies that arrive after onDestroy skip all UI work. isHaveAKAccount
	 * mirrors whether the type 1 entry has an identification code, and the Facebook and Twitter
	 * link paths require it to be true.
	 */
	private boolean isDestroy, isHaveAKAccount;
	/**
	 * Created in initView and handed every activity result, so the Facebook login button can
	 * deliver its result to the callback registered there.
	 */
	private CallbackManager callbackManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_account_management);
		mUnbinder = ButterKnife.bind(this);
		mContext = this;
		
		initView();
		initListener();
		isDestroy = false;
		AppManager.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The HTTP callbacks check this flag. Once it is true they no longer dismiss dialogs or
		// touch the views that unbind is about to clear.
		isDestroy = true;
		mUnbinder.unbind();
		AppManager.remove(this);
	}
	/**
	 * Shared with the unlinking reply handler, which stores the parsed reply here. The success
	 * tip's click handler later passes it to refreshData.
	 */
	ResponseUserInfo responseUserInfo = null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both SDK buttons run their login flows through activity results. Forwarding each result
		// here is what lets the matching callback in initView fire.
		iv_twitter.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		
	}
	
	public void initView(){
		tv_title.setText(R.string.account_management);
		findViewById(R.id.edit_btn).setVisibility(View.GONE);
		
		// On success, the Twitter user id becomes the identification code for a type 3 link, sent
		// with an empty password.
		iv_twitter.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Do something with result, which provides a TwitterSession for making API calls
                long userid=result.data.getUserId();
                String name=result.data.getUserName();
                
                
                Log.i("aa", name+"/"+userid);
                
                bindingTripartite(String.valueOf(userid), "", 3);
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });
		
		facebookButton = (LoginButton) findViewById(R.id.login_button);
		callbackManager = CallbackManager.Factory.create();
		// 登录回调
		facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				Log.i("aaa", accessToken.getUserId());
				
				Profile.getCurrentProfile();
				if (accessToken != null) {
					bindingTripartite(accessToken.getUserId(), "", 2);
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}

		});
	}
	
	/**
	 * Sets each toggle from the stored user info: a toggle is checked when its type's
	 * identification code is non-empty. Entries with types other than 1 to 3 are ignored. If a
	 * type is missing from the list, its toggle and, for type 1, isHaveAKAccount keep their
	 * previous values.
	 */
	private void initData(){
		ResponseUserInfo responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
		tv_account.setText(responseUserInfo.getData().getUserName());
		List<Tripartite> list = responseUserInfo.getData().tripartite;
		for (Tripartite t: list) {
			if (t.type==1 ) {
				if (TextUtils.isEmpty(t.IdentificationCode)) {
					tbtn_appkettle.setChecked(false);
					isHaveAKAccount = false;
				} else {
					tbtn_appkettle.setChecked(true);
					isHaveAKAccount = true;
				}
				
			} else if (t.type==2 ) {
				if (TextUtils.isEmpty(t.IdentificationCode)) {
					tbtn_facebook.setChecked(false);
				} else {
					tbtn_facebook.setChecked(true);
				}
			} else if (t.type==3 ) {
				if (TextUtils.isEmpty(t.IdentificationCode)) {
					tbtn_twitter.setChecked(false);
				} else {
					tbtn_twitter.setChecked(true);
				}
			}
		}
	}
	
	/**
	 * A ToggleButton flips its checked state on click before these handlers run. The shown state
	 * is therefore only corrected by a later initData or refreshData. Each handler re-reads the
	 * stored user info and acts on the entry of its own type.
	 */
	public void initListener(){
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tbtn_twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ResponseUserInfo responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
				final List<Tripartite> list = responseUserInfo.getData().tripartite;
				for (Tripartite t: list) {
					if (t.type==3) {
						// A linked Twitter account is unlinked using its stored code. An unlinked
						// one may be linked only when the type 1 account exists; otherwise a tip
						// is shown, and its button restores the toggles through initData.
						if (! TextUtils.isEmpty(t.IdentificationCode)) {
							unbundlingTripartite(t.IdentificationCode, 3);
						} else {
							if (! isHaveAKAccount) {
								pDialog = DialogUtil.showTextTipsDialog(mContext, getString(R.string.account_bind_tips),
										new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												pDialog.dismiss();
												initData();
											}
										});
								break;
							} else {
								// Starts the Twitter SDK login. The callback set in initView then
								// performs the binding.
								iv_twitter.performClick();
							}
						}
					}
				}
			}
		});
		tbtn_facebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ResponseUserInfo responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
				final List<Tripartite> list = responseUserInfo.getData().tripartite;
				for (Tripartite t: list) {
					if (t.type==2) {
						if (! TextUtils.isEmpty(t.IdentificationCode)) {
							unbundlingTripartite(t.IdentificationCode, 2);
						} else {
							if (! isHaveAKAccount) {
								pDialog = DialogUtil.showTextTipsDialog(mContext, getString(R.string.account_bind_tips),
										new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												pDialog.dismiss();
												initData();
											}
										});
								break;
							} else {
								// An existing Facebook access token is reused to bind at once.
								// Without one, the login button starts the SDK login, and its
								// registered callback does the binding.
								AccessToken accessToken = AccessToken.getCurrentAccessToken();
								Profile.getCurrentProfile();
								if (accessToken != null) {
									bindingTripartite(accessToken.getUserId(), "", 2);
								} else {
									facebookButton.performClick();
								}
							}
						}
					}
				}
			}
		});
		tbtn_appkettle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ResponseUserInfo responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
				final List<Tripartite> list = responseUserInfo.getData().tripartite;
				for (Tripartite t: list) {
					if (t.type==1) {
						// Type 1 needs a username and password, so linking goes through the login
						// dialog. An already linked type 1 account is unlinked the same way as the
						// others.
						if (TextUtils.isEmpty(t.IdentificationCode)) {
							showLoginDialog();
						} else {
							unbundlingTripartite(t.IdentificationCode, 1);
						} 
					}
				}
			}
		});
	}
	
	/**
	 * Does nothing when no user info is stored. Otherwise it shows a progress dialog, posts the
	 * current user's id and token together with the new identification code, type and password,
	 * and handles the reply on the callback.
	 */
	private void bindingTripartite(String IdentificationCode, String passWord, int type){
		ResponseUserInfo responseUserInfo = GetUserDataUtil.getUserInfo(mContext);
		if (responseUserInfo != null && responseUserInfo.getData() != null) {
			pDialog = DialogUtil.createScanDialog(mContext);
			pDialog.show();
			String url = "https://server.example/v3/api/app/bindingTripartite";
			String uId = responseUserInfo.getData().getUserId();	//用户uuid
			HashMap<String, String> map = HttpUtil.getHashMap();
			map.put("userId", responseUserInfo.getData().getUserId());
			map.put("token", responseUserInfo.getData().getToken());
			map.put("passWord", passWord);		//如果是排除的登录类型就为空
			map.put("type", String.valueOf(type));
			// uId carries the same user id that is sent as userId.
			map.put("uId", uId);
			map.put("IdentificationCode", IdentificationCode);
			
			HttpUtil.post(url, map, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {
					if (!isDestroy) {
						pDialog.dismiss();
						ResponseUserInfo responseUserInfo = null;
						try {
							// The reply is JSON whose data field holds AES text keyed by
							// MD5.getMD5Key(). Any parse or decrypt failure is caught and leaves
							// responseUserInfo null.
							JSONObject json = new JSONObject(response);
							String responseBody = json.getString("data");
							String data = AES.Decrypt(responseBody, MD5.getMD5Key());
							responseUserInfo = JsonUtil
									.fromJson(data, ResponseUserInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Success needs a status that parses to 200. For example, "200" takes the
						// refresh path, while "500" takes the else branch and shows the server's
						// message.
						if (responseUserInfo != null && ! TextUtils.isEmpty(responseUserInfo.getStatus()) &&
								Integer.parseInt(responseUserInfo.getStatus()) == 200) {
							// 绑定成功
							refreshData(responseUserInfo);
							DialogUtil.showTextTipsDialog(mContext, getString(R.string.account_bind_success));
						} else {
							initData();
							// When responseUserInfo stayed null after a failed parse, the network
							// error text is shown instead.
							DialogUtil.showTextTipsDialog(mContext, responseUserInfo != null
									? responseUserInfo.getMsg() : getString(R.string.network_error));
						}
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					if (!isDestroy) {
						// On a transport failure only the progress dialog is dismissed and a tip
						// shown. The toggle keeps its clicked state until initData runs again.
						pDialog.dismiss();
						DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
					}
				}
			});
		}
	}
	
	/**
	 * Builds the same request as bindingTripartite but without a password. Every "T_" and "F_" is
	 * removed from the identification code before it is sent.
	 */
	private void unbundlingTripartite(String IdentificationCode, int type) {
		ResponseUserInfo userInfo = GetUserDataUtil.getUserInfo(mContext);
		if (userInfo != null && userInfo.getData() != null) {
			pDialog = DialogUtil.createScanDialog(mContext);
			pDialog.show();
			String url = "https://server.example/v3/api/app/unbundlingTripartite";
			String uId = userInfo.getData().getUserId();	//用户uuid
			HashMap<String, String> map = HttpUtil.getHashMap();
			map.put("userId", userInfo.getData().getUserId());
			map.put("token", userInfo.getData().getToken());
			map.put("type", String.valueOf(type));
			map.put("uId", uId);
			map.put("IdentificationCode", IdentificationCode.replace("T_", "").replace("F_", ""));
			
			HttpUtil.post(url, map, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String response) {
					if (!isDestroy) {
						pDialog.dismiss();
						try {
							JSONObject json = new JSONObject(response);
							String responseBody = json.getString("data");
							String data = AES.Decrypt(responseBody, MD5.getMD5Key());
							// Clearing the shared field first means a failed parse cannot leave an
							// earlier reply in place for the status check below.
							responseUserInfo = null;
							responseUserInfo = JsonUtil
									.fromJson(data, ResponseUserInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (responseUserInfo != null && ! TextUtils.isEmpty(responseUserInfo.getStatus()) &&
								Integer.parseInt(responseUserInfo.getStatus()) == 200) {
							// Saving the reply and refreshing the toggles wait for the tip's
							// button. Making the dialog non-cancelable leaves that button as the
							// only way to close it, so refreshData is not skipped.
							pDialog = DialogUtil.showTextTipsDialog(mContext, getString(R.string.account_unbund_success),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Reads the shared field at click time, not a copy
											// taken when the reply arrived.
											refreshData(responseUserInfo);
											pDialog.dismiss();
										}
									});
								pDialog.setCancelable(false);
								pDialog.setCanceledOnTouchOutside(false);
						} else {
							initData();
							DialogUtil.showTextTipsDialog(mContext, responseUserInfo != null
									? responseUserInfo.getMsg() : getString(R.string.network_error));
						}
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					if (!isDestroy) {
						pDialog.dismiss();
						DialogUtil.showTextTipsDialog(mContext, getString(R.string.network_error));
					}
				}
			});
		}
		
	}

	private void refreshData(ResponseUserInfo responseUserInfo) {
			// Null data means the server ended the session: every activity is closed, the login
			// flag for this version is cleared, and the login screen opens. The steps below are
			// then skipped.
			if (responseUserInfo.getData()==null) {
				AppManager.finishActivities();
				SPUtil.getInstance().writeBoolean("isLogin" + KettleApp.APP_VERSION_LOCAL, false);
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				return;
			}
			// The whole reply is written back as the stored user info, so later initData calls and
			// click handlers see the new links.
			String responseUserInfoJson = new Gson().toJson(responseUserInfo);
			SPUtil.getInstance().initSharedPreferences(getApplicationContext())
					.writeString("responseUserInfo", responseUserInfoJson);	//保存用户信息
			
			tv_account.setText(responseUserInfo.getData().getUserName());
			
			// Applies the same toggle mapping as initData, but to the reply rather than to the
			// stored copy.
			List<Tripartite> list = responseUserInfo.getData().tripartite;
			for (Tripartite t: list) {
				if (t.type==1 ) {
					if (TextUtils.isEmpty(t.IdentificationCode)) {
						tbtn_appkettle.setChecked(false);
						isHaveAKAccount = false;
					} else {
						tbtn_appkettle.setChecked(true);
						isHaveAKAccount = true;
					}
					
				} else if (t.type==2 ) {
					if (TextUtils.isEmpty(t.IdentificationCode)) {
						tbtn_facebook.setChecked(false);
					} else {
						tbtn_facebook.setChecked(true);
					}
				} else if (t.type==3 ) {
					if (TextUtils.isEmpty(t.IdentificationCode)) {
						tbtn_twitter.setChecked(false);
					} else {
						tbtn_twitter.setChecked(true);
					}
				}
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resyncs every toggle with the stored data each time the activity resumes, which undoes
		// any visual flip left by an unfinished flow.
		initData();
	}
	
	/**
	 * Asks for the type 1 username and password. Input is checked in order: empty username, then
	 * empty password, then a password shorter than 6 characters. Each failure shows its own tip
	 * and keeps the dialog open; for example, "abc12" is rejected as too short.
	 */
	public void showLoginDialog() {
		final View v = View.inflate(mContext, R.layout.dailog_login, null);
		final MyDialog dialog = new MyDialog(mContext, 0, 0, v, R.style.dialog);
		final EditText et_user = (EditText) v
				.findViewById(R.id.username_et);
		final EditText et_pwd = (EditText) v.findViewById(R.id.pwd_et);
		FontButton btn_login = (FontButton) v.findViewById(R.id.login_btn);
		
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_user.getText().toString())) {
					DialogUtil.showTextTipsDialog(mContext, getString(R.string.username_empty));
				} else if (TextUtils.isEmpty(et_pwd.getText().toString())) {
					DialogUtil.showTextTipsDialog(mContext, getString(R.string.password_empty));
				} else if (et_pwd.getText().toString().length() < 6) {
					DialogUtil.showTextTipsDialog(mContext, getString(R.string.activity_login_password_need_longer));
				} else {
					dialog.dismiss();
					bindingTripartite(et_user.getText().toString().trim(), et_pwd.getText().toString().trim(), 1);
				}
			}
		});
		// However the dialog is closed, by logging in or otherwise, initData runs again. The
		// toggle flipped by the click then shows the stored state until the binding reply arrives.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				initData();
			}
		});
		
		dialog.show();

	}
}
