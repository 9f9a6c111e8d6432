package com.gh.sdk.util;

import android.content.Context;

import com.gh.platform.util.GHLog;
import com.gh.sdk.sp.GHDebugSharedPreferences;

/**
 * Debug output, printed only while the SDK debug flag (GHDebugSharedPreferences) is on.
 */
public class GHDebug {

    public static void debug(Context context, String msg) {
        if (new GHDebugSharedPreferences(context).isSDKDebug()) {
            GHLog.log(msg);
        }
    }
}
