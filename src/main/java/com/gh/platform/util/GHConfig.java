/*
 * Builds the server addresses from one base that is fixed when the class is initialised. The base
 * is the gh.server system property if it is set, otherwise the "server" value of a settings JSON
 * read from the classpath. Each address is that base with a fixed path appended, grouped by login
 * and account, logs, ads, servers, member centre and customer service, and pay. settings() reads
 * and parses the file again on every call, and it turns any exception into an empty object.
 */
package com.gh.platform.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

/**
 * Server addresses and shared request constants. The addresses are built on the platform server's
 * address, the "server" setting of gh_settings.json (the game's settings file); the system
 * property gh.server overrides it.
 */
public class GHConfig {

    /**
     * Looked up at the classpath root through GHConfig's class loader; the stream is null when no
     * such resource is packaged.
     */
    public static final String SETTINGS_FILE = "gh_settings.json";

    /** The game's settings file (server address and the plugin params the game hands to the SDK). */
    public static JSONObject settings() {
        // try-with-resources closes the stream after parsing; Java allows a null resource here and
        // then skips closing it.
        try (InputStream in = GHConfig.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
            // Parses the whole stream as one JSON object with fastjson.
            return JSON.parseObject(in, JSONObject.class);
        } catch (Exception e) {
            // Any exception while reading or parsing gives an empty object, whose getString
            // returns null for every key.
            return new JSONObject();
        }
    }

    /**
     * The default argument is evaluated first, so the settings file is read during class
     * initialisation even when gh.server is set. Each address below is concatenated once at that
     * time, so a later change of the property has no effect. Paths are appended with no separator,
     * so the base has to end in "/": a base "x/" gives "x/login/trial". When gh.server is unset
     * and the settings have no "server" key, SERVER is null and every address starts with the text
     * "null".
     */
    public static final String SERVER = System.getProperty("gh.server", settings().getString("server"));

    /** Signing key appended to the signature input. */
    public static final String LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER";

    /**
     * A request parameter key and values rather than addresses, so these do not depend on SERVER.
     */
    public static final String GH_PARAMS_SITECODE = "sitecode";
    public static final String GH_VALUE_GAMEDREAMER = "gh";
    public static final String PLATFORM_GOOGLE = "google";
    public static final String PLATFORM_HW = "huawei";

    // login and account
    public static final String GH_LOGIN_TRIAL = SERVER + "login/trial";
    public static final String GH_LOGIN_THIRD = SERVER + "login/third";
    public static final String GH_LOGIN_FREE = SERVER + "login/free";
    public static final String GH_LOGIN_MEMBER = SERVER + "login/member";
    public static final String GH_REGISTER_ACCOUNT = SERVER + "account/register";
    public static final String GH_FORGET_SMS = SERVER + "account/forgetSms";
    public static final String GH_CHECK_UID = SERVER + "account/checkUid";
    public static final String GH_BIND_SMS = SERVER + "account/bindSms";
    public static final String GH_BIND_VALID_SMS = SERVER + "account/validSms";
    public static final String GH_FORGET_SEND_EMAIL = SERVER + "account/forgetEmail";
    public static final String GH_VALID_EMAIL = SERVER + "account/validEmail";
    public static final String GH_GET_PHONE_AREA = SERVER + "account/phoneArea";
    public static final String GH_USER_ACCOUNT_STATUS = SERVER + "account/status";
    public static final String GH_USER_CHK_REFUND_RELEASE_CLOSE = SERVER + "account/releaseClose";
    public static final String GH_CLOSE_ACCOUNT = SERVER + "account/closeAccount";
    public static final String GH_RELEASE_CLOSE_ACCOUNT = SERVER + "account/releaseCloseAccount";
    public static final String GH_FORGET_PASSWORD = SERVER + "account/forgetPassword";
    public static final String GH_RESET_PASSWORD = SERVER + "account/resetPassword";
    public static final String GH_LOGIN_BINDING_EMAIL = SERVER + "account/bindEmail";
    public static final String GH_LOGIN_BINDING_PHONE = SERVER + "account/bindPhone";
    public static final String GH_FIND_UID_BINDING_EMAIL = SERVER + "account/uidBindEmail";
    public static final String GH_FIND_UID_BINDING_PHONE = SERVER + "account/uidBindPhone";
    public static final String GH_LOGIN_BINDING_THIRD = SERVER + "account/bindThird";

    // logs
    public static final String GH_EVENT_LOG = SERVER + "log/event";
    public static final String GH_ERR_LOG = SERVER + "log/error";

    // ads
    public static final String GH_AD_VIDEO = SERVER + "ad/video";

    // servers
    public static final String APPOIT_SERVER = SERVER + "server/appoint";
    public static final String GH_SERVER_LIST = SERVER + "server/list";
    public static final String GH_CHECK_SERVER = SERVER + "server/check";

    // member center and customer service
    public static final String GH_SYSTEM_MESSAGE = SERVER + "member/systemMessage";
    public static final String GH_GAME_GIFT_LIST = SERVER + "member/giftList";
    public static final String GH_GET_GAME_GIFT = SERVER + "member/getGift";
    public static final String GH_ORDER_LIST = SERVER + "member/orderList";
    public static final String GH_PRIVACY_POLICY = SERVER + "member/privacyPolicy";
    public static final String GH_EVENT_NOTICE = SERVER + "member/eventNotice";
    public static final String GH_CS_QUESTION_LIST = SERVER + "cs/questionList";
    public static final String GH_CS_VIP_INFO = SERVER + "cs/vipInfo";
    public static final String GH_CS_QUESTIONS = SERVER + "cs/questions";
    public static final String GH_CS_SEND_QUESTION = SERVER + "cs/sendQuestion";
    public static final String GH_CS_QA_LIST = SERVER + "cs/qaList";
    public static final String GH_CS_SAVE = SERVER + "cs/save";
    public static final String GH_CS_SCORE = SERVER + "cs/score";

    // pay
    public static final String GH_GET_ITEM_LIST = SERVER + "pay/itemList";
    public static final String GH_GET_ITEM_LIST_NA = SERVER + "pay/itemListNa";
    public static final String GH_GET_ITEM_LIST_NEW = SERVER + "pay/itemListNew";
    public static final String GH_GET_ITEM_LIST_NEW_NA = SERVER + "pay/itemListNewNa";
    public static final String GH_GET_ORDER = SERVER + "pay/order";
    public static final String GH_PAY = SERVER + "pay/pay";
    public static final String GH_PAY_MISS = SERVER + "pay/payMiss";
    public static final String GH_PAY_MISS_NEW = SERVER + "pay/payMissNew";
    public static final String GH_SUBSCRIPTION_ORDER = SERVER + "pay/subscriptionOrder";
    public static final String GH_SUBSCRIPTION_PAY = SERVER + "pay/subscriptionPay";
    public static final String GH_WEB_ITEM_LIST = SERVER + "pay/webItemList";
    public static final String GH_REFUND_ORDER = SERVER + "pay/refundOrder";
    public static final String GH_REFUND_PAY = SERVER + "pay/refundPay";
    public static final String GH_THIRD_CHANNEL = SERVER + "pay/thirdChannel";
    public static final String GH_GET_YN_ORDERID = SERVER + "pay/ynOrder";
    /**
     * Ends in "?", so the result page's query string is appended directly.
     */
    public static final String GH_PAY_RETURN_URL = SERVER + "pay/result.html?";
    public static final String GH_ITEM_WEB_LIST = SERVER + "pay/itemWebList";
    /**
     * Ends in "/", so a RootNode url, the order path, is appended to it to form a third-party
     * order address.
     */
    public static final String GH_THIRD_PAY = SERVER + "pay/third/";
    /**
     * Already carries the query m=app_entry, so any further parameters must be joined with "&".
     */
    public static final String GH_WEB_TOPUP = SERVER + "pay/topup/?m=app_entry";
    public static final String GH_REFUND_STATISTICS = SERVER + "pay/refundStatistics";
    public static final String GH_REFUND_DETAILS = SERVER + "pay/refundDetails";
}
