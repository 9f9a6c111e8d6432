package com.gh.platform.test.listener;

/** Receives the pay result (code 3). */
public interface PayListener {
    void onPayResult(boolean state, int point);
}
