package com.gh.platform.test.listener;

/** Receives the Facebook app invite result (code 15). */
public interface FacebookAppInviteListener {
    void onResult(int code, String msg);
}
