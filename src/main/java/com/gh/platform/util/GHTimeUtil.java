/*
 * Gives the current epoch time in milliseconds as a string and formats such strings as dates,
 * using the default locale and time zone.
 */
package com.gh.platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GHTimeUtil {
    /**
     * 获取当前时间戳
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 时间戳转换
     *
     * @param lastTime
     * @param format   yyyy-MM-dd HH:mm
     */
    public static String formatTime(String lastTime, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // lastTime must be a decimal string of milliseconds; null or non-numeric input makes
        // Long.valueOf throw NumberFormatException here.
        return formatter.format(new Date(Long.valueOf(lastTime)));
    }

    /**
     * 时间戳默认格式转换
     *
     * @param lastTime
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatTime(String lastTime) {
        return formatTime(lastTime, "yyyy-MM-dd HH:mm");
    }

}
