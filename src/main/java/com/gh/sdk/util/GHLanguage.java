/*
 * Holds locale string constants and derives a text scale factor from the current language that
 * GHLib reports.
 */
package com.gh.sdk.util;

import android.content.Context;

import com.gh.sdk.GHLib;

public class GHLanguage {
    public static final String SIMPLIFIED = "zh_CN";
    public static final String TRADITIONAL = "zh_TW";
    public static final String ENGLISH = "en_US";
    public static final String ARABIC = "ar";
    public static final String HONGKONG = "zh_HK";
    public static final String INDONESIAN = "id_ID";
    public static final String JAPANESE = "ja";
    public static final String KOREAN = "ko_KR";
    public static final String RUSSIAN = "ru";
    public static final String FRENCH = "fr";
    public static final String PORTUGUESE = "pt";
    public static final String TURKISH = "tr";
    public static final String THAI = "th_TH";
    public static final String SPANISH = "es";
    public static final String ITALIAN = "it";
    public static final String GERMAN = "de";
    public static final String VIETNAMESE = "vi";

    public static double getTextRate(Context context) {
        String language = GHLib.getInstance().getLanguage(context);
        // Matching ignores case but needs the whole string. "EN_us" gives 0.9, while "en" alone
        // matches no constant and gets 1.0. A null language would throw NullPointerException on
        // this first comparison.
        if (language.equalsIgnoreCase(ENGLISH) || language.equalsIgnoreCase(INDONESIAN) || language.equalsIgnoreCase(ARABIC)) {
            return 0.9;
        } else if (language.equalsIgnoreCase(GERMAN) || language.equalsIgnoreCase(RUSSIAN) || language.equalsIgnoreCase(FRENCH)
                || language.equalsIgnoreCase(PORTUGUESE) || language.equalsIgnoreCase(TURKISH) || language.equalsIgnoreCase(SPANISH)
                || language.equalsIgnoreCase(ITALIAN) || language.equalsIgnoreCase(VIETNAMESE) || language.equalsIgnoreCase(JAPANESE)) {
            return 0.8;
        } else {
            // Reached for the Chinese variants, Korean, Thai and any unlisted code; for example,
            // "zh_CN" gives 1.0.
            return 1.0;
        }
    }
}
