/*
 * Keeps the SDK's switches and cached settings in the private preferences file gh_config_sp, with
 * one key constant for each value and a getter and setter around it. The constructor opens the
 * file and creates a single editor that lasts as long as the object. Every setter puts one value
 * and commits at once, so no edit is left pending between calls, and the next getter reads the new
 * value. Each getter supplies its own default when the key is absent. These defaults differ from
 * key to key, so a caller cannot tell a value that was never stored from a stored value that
 * equals the default.
 */
package com.gh.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class GHConfigSharedPreferences {
    /**
     * The file name and the key strings, not the Java constant names, identify data on disk.
     * Changing any of these strings leaves values already written under the old name, and the
     * getters then return their defaults.
     */
    private String FILE_NAME = "gh_config_sp";
    private SharedPreferences mSharedPreferences;
    /**
     * One editor serves every setter. Each setter commits straight after its put, so puts never
     * pile up. commit blocks the calling thread on the disk write, and its boolean result is
     * dropped.
     */
    private SharedPreferences.Editor editor;

    public GHConfigSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, 0);
        editor = mSharedPreferences.edit();
    }

    /**
     * Declared here but used only by getCsVipInfo and setCsVipInfo further down. Its string
     * differs from GHValues.CS_VIP_INFO, so the two constants cannot be swapped.
     */
    public static final String CS_VIP_INFO = "cs_vip_info";

    /**
     * {@link GHConfigSharedPreferences#setLoginFree(boolean)}
     */
    public static final String IS_LOGIN_FREE = "is_login_free";

    public boolean isLoginFree() {
        // Each key is written and read with a single type. Reading a key as boolean after storing
        // it as an int would make SharedPreferences throw ClassCastException.
        return mSharedPreferences.getBoolean(IS_LOGIN_FREE, false);
    }

    public void setLoginFree(boolean loginFree) {
        // The put and commit calls are chained because Editor methods return the same editor.
        // Every setter below uses this pattern.
        editor.putBoolean(IS_LOGIN_FREE, loginFree).commit();
    }

    /**
     * 显示Facebook快速登录代表值{@link GHConfigSharedPreferences#setIsShowFb(int)}
     */
    public static final String IS_SHOW_FB = "is_show_fb";

    public int getIsShowFb() {
        // Returns 0 when nothing is stored, so an absent value and a stored 0 look the same.
        return mSharedPreferences.getInt(IS_SHOW_FB, 0);
    }

    public void setIsShowFb(int isShowFb) {
        editor.putInt(IS_SHOW_FB, isShowFb).commit();
    }


    /**
     * {@link GHConfigSharedPreferences#setSdkVersion(int)}
     */
    public static final String SDK_VERSION = "sdk_version";

    public int getSdkVersion() {
        // Defaults to -1 rather than 0, so an unset version can be told apart from a stored 0 or
        // any other non-negative number.
        return mSharedPreferences.getInt(SDK_VERSION, -1);
    }

    public void setSdkVersion(int sdkVersion) {
        editor.putInt(SDK_VERSION, sdkVersion).commit();
    }


    /**
     * {@link GHConfigSharedPreferences#setLanguage(String)}
     */
    public static final String LANGUAGE = "language";

    public String getLanguage() {
        // Returns null until a language is set. removeLanguage deletes the key so this returns
        // null again. setLanguage(null) has the same effect, because putString with null removes
        // the key.
        return mSharedPreferences.getString(LANGUAGE, null);
    }

    public void setLanguage(String language) {
        editor.putString(LANGUAGE, language).commit();
    }

    public void removeLanguage() {
        editor.remove(LANGUAGE).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setIsShowTrialWarnning(boolean)}
     */
    public static final String IS_TRIAL_SHOW_WRNNING = "wrnning";

    public boolean getIsShowTrialWarnning() {
        return mSharedPreferences.getBoolean(IS_TRIAL_SHOW_WRNNING, false);
    }

    public void setIsShowTrialWarnning(boolean isShowTrialWarnning) {
        editor.putBoolean(IS_TRIAL_SHOW_WRNNING, isShowTrialWarnning).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setPluginParams(String)}
     */
    public static final String PARAMS = "params";

    public String getPluginParams() {
        return mSharedPreferences.getString(PARAMS, null);
    }

    public void setPluginParams(String params) {
        editor.putString(PARAMS, params).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setNoticeUrl(String)}
     */
    public static final String NOTICE_URL = "noticeUrl";

    public String getNoticeUrl() {
        // Defaults to "" rather than null, so the result can be used as a string without a null
        // check. A null passed to setNoticeUrl removes the key, and this method then returns "" as
        // well.
        return mSharedPreferences.getString(NOTICE_URL, "");
    }

    public void setNoticeUrl(String noticeUrl) {
        editor.putString(NOTICE_URL, noticeUrl).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setServerControlByGH(boolean)}
     */
    public static final String SERVER_CONTROL_BY_GH = "controlBygGH";

    public boolean getServerControlByGH() {
        return mSharedPreferences.getBoolean(SERVER_CONTROL_BY_GH, false);
    }

    public void setServerControlByGH(boolean controlBygGH) {
        editor.putBoolean(SERVER_CONTROL_BY_GH, controlBygGH).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setGPPayEnable(boolean)}
     */
    public static final String GPPAP_ENABLE = "gpPayEnable";


    public boolean getGPPayEnable() {
        // One of only two booleans here that default to true. The flag reads true until false is
        // committed through setGPPayEnable.
        return mSharedPreferences.getBoolean(GPPAP_ENABLE, true);
    }

    public void setGPPayEnable(boolean gpPayEnable) {
        editor.putBoolean(GPPAP_ENABLE, gpPayEnable).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setLoginStatus(boolean)}
     */

    public static final String LOGIN_STATUS = "loginStatus";

    public boolean getLoginStatus() {
        return mSharedPreferences.getBoolean(LOGIN_STATUS, false);
    }

    public void setLoginStatus(boolean loginStatus) {
        editor.putBoolean(LOGIN_STATUS, loginStatus).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setWxParams(String)}
     */
    public static final String WX_PARAMS = "wxParams";

    public String getWxParams() {
        return mSharedPreferences.getString(WX_PARAMS, null);
    }

    public void setWxParams(String wxParams) {
        editor.putString(WX_PARAMS, wxParams).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setServerInfo(String)}
     */
    public static final String SERVER_INFO = "server_info";

    public String getServerInfo() {
        // Returns null until setServerInfo stores a string. The value is stored and returned
        // unparsed.
        return mSharedPreferences.getString(SERVER_INFO, null);
    }

    public void setServerInfo(String serverInfo) {
        editor.putString(SERVER_INFO, serverInfo).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setPrivacyShow(boolean)}
     */
    public static final String PRIVACY_SHOW = "PrivacyShow";

    public boolean getPrivacyShow() {
        return mSharedPreferences.getBoolean(PRIVACY_SHOW, false);
    }

    public void setPrivacyShow(boolean PrivacyShow) {
        editor.putBoolean(PRIVACY_SHOW, PrivacyShow).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setPrivacyNeed(boolean)}
     */
    public static final String PRIVACY_NEED = "privacyNeed";

    public boolean getPrivacyNeed() {
        return mSharedPreferences.getBoolean(PRIVACY_NEED, false);
    }

    public void setPrivacyNeed(boolean privacyNeed) {
        editor.putBoolean(PRIVACY_NEED, privacyNeed).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setLoginGoogleShow(boolean)}
     */
    public static final String LOGIN_GOOGLE_SHOW = "loginGoogleShow";

    public boolean getLoginGoogleShow() {
        return mSharedPreferences.getBoolean(LOGIN_GOOGLE_SHOW, false);
    }

    public void setLoginGoogleShow(boolean loginGoogleShow) {
        editor.putBoolean(LOGIN_GOOGLE_SHOW, loginGoogleShow).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setGoogleClientId(String)}
     */
    public static final String SERVER_CLIENT_ID = "server_client_id";

    public String getGoogleClientId() {
        // Returns null until a client id is stored. Storing null removes the key again.
        return mSharedPreferences.getString(SERVER_CLIENT_ID, null);
    }

    public void setGoogleClientId(String clientId) {
        editor.putString(SERVER_CLIENT_ID, clientId).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setCsVipInfo(String)}
     */
    public String getCsVipInfo() {
        // Reads the CS_VIP_INFO key declared near the top of the class, and returns null when it
        // is unset.
        return mSharedPreferences.getString(CS_VIP_INFO, null);
    }

    public void setCsVipInfo(String csVipInfo) {
        editor.putString(CS_VIP_INFO, csVipInfo).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setBuglyEnable(boolean)}
     */
    public static final String BUGLY_ENABLE = "bugly_enable";

    public boolean getBuglyEnable() {
        return mSharedPreferences.getBoolean(BUGLY_ENABLE, false);
    }

    public void setBuglyEnable(boolean buglyEnable) {
        editor.putBoolean(BUGLY_ENABLE, buglyEnable).commit();
    }


    /**
     * {@link GHConfigSharedPreferences#setADJustEnable(boolean)}
     */
    public static final String ADJUST_ENABLE = "adjust_enable";

    public boolean getADJustEnable() {
        return mSharedPreferences.getBoolean(ADJUST_ENABLE, false);
    }

    public void setADJustEnable(boolean adjustEnable) {
        editor.putBoolean(ADJUST_ENABLE, adjustEnable).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setRefundEnable(boolean)}
     */
    public static final String REFUND_ENABLE = "refund_enable";

    public boolean getRefundEnable() {
        return mSharedPreferences.getBoolean(REFUND_ENABLE, false);
    }

    public void setRefundEnable(boolean refundEnable) {
        editor.putBoolean(REFUND_ENABLE, refundEnable).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setNewDeviceId(boolean)}
     */
    public static final String NEW_DEVICE_ID = "new_device_id";

    public boolean getNewDeviceId() {
        return mSharedPreferences.getBoolean(NEW_DEVICE_ID, false);
    }

    public void setNewDeviceId(boolean newDeviceId) {
        editor.putBoolean(NEW_DEVICE_ID, newDeviceId).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setTrialUID(String)}
     */
    public static final String TRIAL_UID = "trial_uid";

    public String getTrialUID() {
        // Like getNoticeUrl and getLoginType, this returns "" instead of null when the key is
        // absent.
        return mSharedPreferences.getString(TRIAL_UID, "");
    }

    public void setTrialUID(String trialUID) {
        editor.putString(TRIAL_UID, trialUID).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setPlayRewAction(boolean)}
     */
    public static final String PLAY_REW_ACTIONING = "play_rew_acioning";

    public boolean isPlayRewAction() {
        return mSharedPreferences.getBoolean(PLAY_REW_ACTIONING, false);
    }

    public void setPlayRewAction(boolean playRewAction) {
        editor.putBoolean(PLAY_REW_ACTIONING, playRewAction).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setPlayRewDialog(boolean)}
     */
    public static final String PLAY_REW_DIALOG = "play_rew_dialog";

    public boolean isPlayRewDialog() {
        return mSharedPreferences.getBoolean(PLAY_REW_DIALOG, false);
    }

    public void setPlayRewDialog(boolean playRewDialog) {
        editor.putBoolean(PLAY_REW_DIALOG, playRewDialog).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setHandlerRew(boolean)}
     */
    public static final String HANDLER_REW = "handler_rew";

    public boolean isHandlerRew() {
        return mSharedPreferences.getBoolean(HANDLER_REW, false);
    }

    public void setHandlerRew(boolean handlerRew) {
        editor.putBoolean(HANDLER_REW, handlerRew).commit();
    }

    /**
     * {@link GHConfigSharedPreferences#setSkipPermissions(boolean)}
     */
    public static final String SKIP_PERMISSIONS = "skip_permissions";

    public boolean isSkipPermissions() {
        return mSharedPreferences.getBoolean(SKIP_PERMISSIONS, false);
    }

    public void setSkipPermissions(boolean skipPermissions) {
        editor.putBoolean(SKIP_PERMISSIONS, skipPermissions).commit();
    }


    /**
     * {@link GHConfigSharedPreferences#setCommentOn(boolean)}
     */
    public static final String COMMENT_ON = "commentOn";

    public boolean isCommentOn() {
        return mSharedPreferences.getBoolean(COMMENT_ON, false);
    }

    public void setCommentOn(boolean commentOn) {
        editor.putBoolean(COMMENT_ON, commentOn).commit();
    }

    /**
     * The login channels the game offers, comma separated (e.g. "fb,tourist,account,"); "" until set.
     */
    public static final String LOGIN_TYPE = "login_type";

    public String getLoginType() {
        // Returns the raw string exactly as stored, with no parsing here. For example,
        // "fb,tourist," comes back with its trailing comma, and an unset value comes back as "".
        return mSharedPreferences.getString(LOGIN_TYPE, "");
    }

    public void setLoginType(String loginType) {
        editor.putString(LOGIN_TYPE, loginType).commit();
    }

    /**
     * Whether the new item-list and order fields of the pay version are used. False until stored.
     */
    public static final String NEW_PAY_HY_VERSION = "new_pay_hy_version";

    public boolean isNewPayHYVerion() {
        // Reads false when the key is absent, like most booleans in this class.
        return mSharedPreferences.getBoolean(NEW_PAY_HY_VERSION, false);
    }

    /**
     * Whether the member centre shows the account-cancellation entry (true until an account in
     * cancellation clears it) and the release entry (false until such an account sets it).
     */
    public static final String IS_CANCEL = "is_cancel";
    public static final String IS_RELEASE = "is_release";

    public void saveIsCancel(boolean isCancel) {
        editor.putBoolean(IS_CANCEL, isCancel).commit();
    }

    public boolean showCancel() {
        // Unlike most flags here, this defaults to true, so only an explicit saveIsCancel(false)
        // hides the entry. saveIsRelease works the other way: only an explicit saveIsRelease(true)
        // shows its entry.
        return mSharedPreferences.getBoolean(IS_CANCEL, true);
    }

    public void saveIsRelease(boolean isRelease) {
        editor.putBoolean(IS_RELEASE, isRelease).commit();
    }

    public boolean showRelease() {
        return mSharedPreferences.getBoolean(IS_RELEASE, false);
    }

    /**
     * The ad video (DownloadADUtil): monitor link, video url (remote, then the local file) and
     * the remote url of the cached file (null until a download finished).
     */
    public static final String AD_DOWNLOAD_LINK = "ad_download_link";
    public static final String AD_VIDEO_URL = "ad_video_url";
    public static final String AD_CACHE_VIDEO_URL = "ad_cache_video_url";

    public void setAdDownloadLink(String link) {
        editor.putString(AD_DOWNLOAD_LINK, link).commit();
    }

    public void setADVideoUrl(String url) {
        editor.putString(AD_VIDEO_URL, url).commit();
    }

    public String getAdCacheVideoUrl() {
        // Null means no cached file is recorded. Passing null to setAdCacheVideoUrl removes the
        // key and returns it to that state.
        return mSharedPreferences.getString(AD_CACHE_VIDEO_URL, null);
    }

    public void setAdCacheVideoUrl(String url) {
        editor.putString(AD_CACHE_VIDEO_URL, url).commit();
    }

}
