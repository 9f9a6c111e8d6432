package com.gh.platform.listener;

/** Gets the ad event of a login step (an event type id or a tag such as "fb_onsuccess"). */
public interface GHLoginTypeADCallback {
    void onLoginTypeADCallback(String type);
}
