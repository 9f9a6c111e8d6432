/*
 * Integer codes 6 to 11 named after game, token, support and web pay events. As compile-time
 * constants, they are inlined into any code that uses them.
 */
package com.gh.sdk.util;

public class GHADCode {
    public static final int onGameEvent = 6;
    public static final int onGameCreateRole = 7;
    public static final int onGameSelectRole = 8;
    public static final int onFirebaseToken = 9;
    public static final int onUserSupport = 10;
    public static final int onWebPay = 11;
}
