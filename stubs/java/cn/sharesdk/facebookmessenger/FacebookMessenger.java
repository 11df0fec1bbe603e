// Stand-in for ShareSDK's Facebook Messenger platform (cn.sharesdk.facebookmessenger.FacebookMessenger).
package cn.sharesdk.facebookmessenger;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class FacebookMessenger extends Platform {

    public static final String NAME = "FacebookMessenger";

    public FacebookMessenger(Context context) {
        super(context);
    }

    @Override
    protected String getAppPackage() {
        return "com.facebook.orca";
    }

    @Override
    protected String getAccountType() {
        return "com.facebook.auth.login";
    }
}
