// Stand-in for the Twitter Kit SDK (com.twitter.sdk.android.core.TwitterException): why a sign-in failed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
