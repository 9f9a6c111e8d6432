/*
 * String key constants, all compile-time final, grouped for loading, binding, gift, refund and
 * message data.
 */
package com.gh.platform.constant;

public class GHIntentParams {
    public final static String GH_FROM_LOAD = "loadUrl";
    public final static String GH_INTENT_BINGH_NAME = "name";
    public final static String GH_SERVER_CODE = "serverCode";
    public final static String GH_LOGIN_SWITCH= "loginSwitch";

    public final static String GH_GAME_GIFT_DATA= "data";
    public final static String GH_REFUND_TIME= "date";

    public final static String GH_BINDING_TYPE= "type";

    public final static String GH_BINDING_SHOWID= "showid";

    public final static String GH_BINDING_RANDPWD= "randPwd";

    /**
     * Same string as GH_GAME_GIFT_DATA, so the two keys are interchangeable wherever the value is
     * looked up.
     */
    public final static String GH_SYSTEM_MESSAGE_DATA= "data";

}
