/*
 * Integer result codes between 1 and 25, named after login, pay, Facebook and other operations.
 * The range overlaps GHADCode: 9 is onFirebaseToken there but FACEBOOK_SHARE here. A bare number
 * only has meaning together with the set it came from.
 */
package com.gh.sdk.util;

public class GHResultCode {
    public static final int LOGIN = 1;
    public static final int CHANGE_SERVER = 2;
    public static final int PAY = 3;
    public static final int MEMBER_CENTER = 4;
    public static final int CASE = 6;
    public static final int LOGOUT = 7;
    public static final int CHECK_SERVER = 8;
    public static final int FACEBOOK_SHARE = 9;
    public static final int OBJECT = 10;
    public static final int TOKEN_INVALID = 11;
    public static final int EXIT = 12;
    public static final int FACEBOOK_FRI_LIST = 13;
    public static final int FACEBOOK_INVITE = 14;
    public static final int FACEBOOK_APP_INVITE = 15;
    public static final int FACEBOOK_GET_APPREQUESTS = 16;
    public static final int FIREBASE_EVENT = 17;
    public static final int AD_EVENT = 18;
    public static final int LOGIN_BINDING_VIEW = 19;
    public static final int LOGIN_BINDING_ACTIVITY = 20;
    public static final int INTERNATIONAL_PRODUCT_LIST = 21;
    public static final int GH_WEB_PAY = 22;
    public static final int GH_REGISTER = 23;
    public static final int GH_USER_BIND = 24;
    public static final int GH_HW_PAY = 25;
}
