// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): login.LoginBehavior.
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
