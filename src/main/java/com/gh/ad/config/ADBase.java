/*
 * Holds the AppsFlyer key as a public static field that any code can reassign.
 */
package com.gh.ad.config;

public abstract class ADBase {

    /**
     * 报表
     */
    public static String AppsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
}
