// Stand-in for the Facebook SDK (com.facebook.AccessToken): the signed-in Facebook user's token.
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;
    private final String userId;

    /**
     * This holds only the user id, unlike the SDK's full token.
     */
    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
