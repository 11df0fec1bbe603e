// Stand-in for the Twitter Kit SDK (com.twitter.sdk.android.core.Twitter), which is not served.
// Sign-in uses the Twitter account stored on the device (see identity.TwitterLoginButton).
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    /** Sets up the SDK; the stand-in needs no keys, so this only creates the core and its session store. */
    public static void initialize(Context context) {
        TwitterCore.getInstance();
    }
}
