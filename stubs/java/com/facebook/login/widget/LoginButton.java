// Stand-in for the Facebook SDK (com.facebook.login.widget.LoginButton).
// A click signs in with the Facebook account stored on the device (account type ACCOUNT_TYPE, its name
// is the user name and its user data "user_id" the user id), makes its token and profile the current
// ones and hands the result to the registered callback; with no such account the callback gets onError().
package com.facebook.login.widget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    /**
     * The manager is ignored here. The SDK registers the callback with it so that the result of
     * the login activity reaches that callback.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        if (callback == null) {
            return;
        }
        AccountManager manager = AccountManager.get(getContext());
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        String userId = accounts.length == 0 ? null : manager.getUserData(accounts[0], "user_id");
        if (TextUtils.isEmpty(userId)) {
            callback.onError(new FacebookException("No Facebook account on this device"));
            return;
        }
        AccessToken accessToken = new AccessToken(userId);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, accounts[0].name));
        callback.onSuccess(new LoginResult(accessToken));
    }
}
