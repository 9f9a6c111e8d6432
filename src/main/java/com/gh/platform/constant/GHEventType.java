/*
 * Integer codes for SDK events: startup, each login route, account find and bind, payment and
 * order steps, social sharing, role and server choice, and a 101 to 138 block for finer purchase,
 * reward, points and replenishment steps, plus 160. The fields are public static but not final, so
 * any code can reassign them and they cannot serve as switch case labels. No two fields share a
 * value, but the numbering has gaps.
 */
package com.gh.platform.constant;

public class GHEventType {
    /**
     * Zero sits below every named event value.
     */
    public static int GH_EVENT_TYPE = 0;

    public static int GH_EVENT_TYPE_START = 1;
    public static int GH_EVENT_TYPE_GUEST_LOGIN = 2;
    public static int GH_EVENT_TYPE_FB_LOGIN = 3;
    public static int GH_EVENT_TYPE_ACCOUNT_LOGIN = 4;
    public static int GH_EVENT_TYPE_NULL_LOGIN = 5;



    public static int GH_EVENT_TYPE_ACCOUNT_FIND = 6;
    public static int GH_EVENT_TYPE_GUEST_FIND = 7;


    public static int GH_EVENT_TYPE_ACCOUNT_BIND = 8;
    public static int GH_EVENT_TYPE_PHONE_BIND = 9;
    public static int GH_EVENT_TYPE_EMAIL_BIND = 10;
    public static int GH_EVENT_TYPE_OPEN_PAY = 11;
    public static int GH_EVENT_TYPE_PURCHASE_ITEM = 12;
    public static int GH_EVENT_TYPE_OPEN_QUERY_ORDER = 13;
    public static int GH_EVENT_TYPE_PURCHASE_SUCCESS = 14;
    public static int GH_EVENT_TYPE_OPEN_CS = 15;
    public static int GH_EVENT_TYPE_GUEST_BIND = 16;
    public static int GH_EVENT_TYPE_SWITCH_SERVER = 17;

    public static int GH_EVENT_TYPE_FB_SHARE = 18;

    public static int GH_EVENT_TYPE_FB_INVITE = 19;
    public static int GH_EVENT_TYPE_CREATE_ROLE = 20;
    public static int GH_EVENT_TYPE_LOGOUT = 21;
    public static int GH_EVENT_TYPE_START_GAME = 22;
    public static int GH_EVENT_TYPE_SELECT_ROLE = 23;
    /**
     * Numbering skips 24 here, and 27 two lines below.
     */
    public static int GH_EVENT_TYPE_PAY_MISS = 25;
    public static int GH_EVENT_TYPE_FACEBOOK_BIND = 26;
    public static int GH_EVENT_TYPE_GOOGLE_LOGIN = 28;
    public static int GH_EVENT_TYPE_GOOGLE_BIND = 29;
    public static int GH_EVEVT_TYPE_REGISTER = 30;
    /**
     * Jumps from 30 to 41; 31 to 40 are unused.
     */
    public static int GH_EVENT_TYPE_HUAWEI_LOGIN = 41;

    /**
     * Declared before 101 to 104 although its value is higher; the 1xx block is not in numeric
     * order and 106 is unused, so scan the whole list before choosing a new value.
     */
    public static int GH_EVENT_TYPE_PURCHASE_SUCCESS_SUBSCRIPTION = 105;

    /**
     * Names spelled GH_EVEVT_ and GH_EVENT_ draw from one shared numbering, so search both
     * spellings when looking up a value.
     */
    public static int GH_EVEVT_TYPE_GET_GP_ITEM_LIST_SUCCESS = 101;

    public static int GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS= 102;

    public static int GH_EVEVT_TYPE_GH_CONSUME_SUCCESS= 103;

    public static int GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS_SUBSCRIPTION= 104;

    public static int GH_EVEVT_TYPE_QUERY_REGISTER= 115;

    public static int GH_EVEVT_TYPE_QUERY_SKUDETAILS= 116;

    public static int GH_EVEVT_TYPE_GET_ITEMDATA= 117;

    public static int GH_EVEVT_TYPE_QUERY_POINTS= 118;

    public static int GH_EVEVT_TYPE_ADDINFO= 119;

    public static int GH_EVEVT_TYPE_GET_POINTS_DATA= 120;

    public static int GH_EVEVT_TYPE_GET_POINTS_BUILDER_ORDER= 121;

    public static int GH_EVEVT_TYPE_GET_AWARED_CONSUME= 122;

    public static int GH_EVEVT_TYPE_PURCHASE_DATA1= 125;

    public static int GH_EVEVT_TYPE_PURCHASE_DATA2= 126;

    public static int GH_EVEVT_TYPE_PURCHASE_DATA3= 127;

    public static int  GH_EVEVT_TYPE_PAYMISS_CACHE=128;

    public static int GH_EVEVT_TYPE_REWARD_CONSUME_SUCCESS= 107;

    public static int GH_EVEVT_TYPE_REWARD_GET_BTN= 108;

    public static int GH_EVEVT_TYPE_REWARD_RE_SKU= 109;

    public static int GH_EVEVT_TYPE_REWARD_OSA_SKU= 110;

    public static int GH_EVEVT_TYPE_REWARD_QUERY_OWNED= 111;

    public static int GH_EVEVT_TYPE_REWARD_QUERY= 112;

    public static int GH_EVEVT_TYPE_HANDLER_PURCHASE= 113;

    public static int GH_EVEVT_TYPE_CONSUME_SUBSCRIPTION= 114;

    /**
     * 123 and 124 fill the gap left between 122 and 125 above.
     */
    public static int GH_EVEVT_TYPE_RE_NULL_PAY1= 123;

    public static int GH_EVEVT_TYPE_RE_NULL_PAY2= 124;

    public static int GH_EVEVT_TYPE_CLICK_LOGIN_FB = 129;
    public static int GH_EVEVT_TYPE_CLICK_LOGIN_TOURIST = 130;
    public static int GH_EVEVT_TYPE_CLICK_LOGIN_ACCOUNT = 131;
    public static int GH_EVEVT_TYPE_CLICK_SWITCH_LOGIN_TOURIST = 132;
    /**
     * From 133 the GH_EVENT_ spelling returns while the numbers continue the same sequence.
     */
    public static int GH_EVENT_TYPE_CancelUnregist = 133;
    public static int GH_EVEVT_TYPE_GET_REWARD_ORDER_SUCCESS = 134;
    public static int GH_EVENT_TYPE_GET_GH_ORDER_SUCCESS_REFUND = 135;
    public static int GH_EVENT_TYPE_REPLENISHMENT_CONSUME_SUCCESS = 136;
    public static int GH_EVENT_TYPE_PAY_POINTS_RE = 137;
    public static int GH_EVENT_TYPE_PAY_POINTS_RE2 = 138;
    /**
     * The name repeats the value; it stands apart from the 129 to 138 run, leaving 139 to 159
     * unused.
     */
    public static int GH_EVENT_TYPE_160 = 160;

}
