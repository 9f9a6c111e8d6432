package com.gh.platform.test.listener;

/** Receives the Facebook share result (code 9): 1 shared, 2 cancelled, -1 error. */
public interface FacebookShareListener {
    void onFacebookShare(int result);
}
