// Stand-in for ShareSDK's Twitter platform (cn.sharesdk.twitter.Twitter).
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {

    public static final String NAME = "Twitter";

    public Twitter(Context context) {
        super(context);
    }

    @Override
    protected String getAppPackage() {
        return "com.twitter.android";
    }

    @Override
    protected String getAccountType() {
        return "com.twitter.android.auth.login";
    }
}
