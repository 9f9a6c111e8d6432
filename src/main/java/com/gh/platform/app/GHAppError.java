package com.gh.platform.app;

import android.content.Context;

import com.gh.platform.util.GHLog;

/**
 * Reports SDK data that is missing where it is needed, e.g. 5001: no stored user.
 */
public class GHAppError {
    private static GHAppError instance;

    public static GHAppError getInstance() {
        if (instance == null) {
            instance = new GHAppError();
        }
        return instance;
    }

    public void onNull(Context context, int code) {
        GHLog.log("GHAppError onNull:" + code);
    }
}
