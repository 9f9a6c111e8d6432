// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): AccessToken.
package com.facebook;

/** The token of a login: the user id the login dialog was answered with. */
public final class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
