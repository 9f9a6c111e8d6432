package com.gh.platform.listener;

/** Gets the server's message when the account logging in is waiting to be deleted. */
public interface LoginCancelTipCallback {
    void onLoginCancelTip(String msg);
}
