package com.gh.platform.listener;

/** Told by the login actions when the user should be asked to bind the account. */
public interface GHLoginActionListener {
    void showLoginBindingToast(String message);
}
