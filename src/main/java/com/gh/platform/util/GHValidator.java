/*
 * Checks that text is non-empty and matches Android's email address pattern.
 */
package com.gh.platform.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Input checks.
 */
public class GHValidator {

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
