// Stand-in for the Twitter Kit SDK (com.twitter.sdk.android.core.identity.TwitterLoginButton).
// A click signs in with the Twitter account stored on the device (account type ACCOUNT_TYPE, its name
// is the user name and its user data "user_id" the numeric user id), makes that session the active one
// and hands it to the callback; with no such account the callback gets failure().
package com.twitter.sdk.android.core.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    public static final String ACCOUNT_TYPE = "com.twitter.android.auth.login";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** The stand-in signs in on the click itself, so no activity result is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn() {
        // With no callback set, a click does nothing here, whereas Twitter Kit throws
        // IllegalStateException.
        if (callback == null) {
            return;
        }
        AccountManager manager = AccountManager.get(getContext());
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            callback.failure(new TwitterException("No Twitter account on this device"));
            return;
        }
        long userId;
        try {
            userId = Long.parseLong(manager.getUserData(accounts[0], "user_id"));
        } catch (NumberFormatException e) {
            callback.failure(new TwitterException("The Twitter account has no user id"));
            return;
        }
        TwitterSession session = new TwitterSession(userId, accounts[0].name);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }
}
