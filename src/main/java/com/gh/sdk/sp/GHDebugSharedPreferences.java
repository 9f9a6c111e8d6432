/*
 * Stores one debug flag in the private file gh_debug_sp. setSDKDebug puts it under SDK_DEBUG and
 * commits through the editor made in the constructor. isSDKDebug reads it back and returns false
 * until a value has been stored.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class GHDebugSharedPreferences {
    private String FILE_NAME = "gh_debug_sp";
    private String SDK_DEBUG = "sdk_debug";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    public GHDebugSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, 0);
        editor = mSharedPreferences.edit();
    }

    public void setSDKDebug(boolean is_show_debug) {
        editor.putBoolean(SDK_DEBUG, is_show_debug);
        editor.commit();
    }

    public boolean isSDKDebug() {
        return mSharedPreferences.getBoolean(SDK_DEBUG, false);
    }
}
