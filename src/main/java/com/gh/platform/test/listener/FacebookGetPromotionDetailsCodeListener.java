package com.gh.platform.test.listener;

/** Receives the Facebook promotion details code. */
public interface FacebookGetPromotionDetailsCodeListener {
    void onResult(String code);
}
