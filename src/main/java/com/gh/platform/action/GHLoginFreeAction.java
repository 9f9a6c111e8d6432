/*
 * Runs the session-based automatic login: freeLogin sends the stored session id, and on code 1000
 * jsonRequestHandle marks the login and saves user info, a user record and the returned bindings.
 * It then fills the result map with a User and logs the event. The user id and name passed to
 * freeLogin ride on the request bean as data and supply the display name on success.
 * handlerFreeLoginTokenInvaild forwards a data map to its listener, and deleteUserRecord and
 * deleteUserInfo read the same userId and username keys that freeLogin stores.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHFreeLogin;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.listener.GHLoginActionListener;
import com.gh.platform.listener.GHLoginFreeTokenInvalidListener;
import com.gh.platform.listener.GHLoginTypeADCallback;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.User;
import com.gh.sdk.sp.FirebaseTokenSharedPreferences;
import com.gh.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GHLoginFreeAction extends GHAction {

    /**
     * Receives the data map when the base action reports an invalid token for
     * GH_REQUEST_CODE_LOGIN_FREE; while null, such reports go no further than the base handling.
     */
    private GHLoginFreeTokenInvalidListener freeTokenInvalidListener;
    private GHLoginTypeADCallback loginTypeADCallback;

    private GHLoginActionListener mGHLoginActionListener;

    public GHLoginFreeAction(Context context) {
        super(context);
    }

    public void setLoginTypeADCallback(GHLoginTypeADCallback callback) {
        loginTypeADCallback = callback;
    }

    /**
     * Reads the saved free-login switch from the config preferences; it does not check whether a
     * session exists.
     */
    public boolean isFreeLogin() {
        return GHLib.getInstance().getConfigSP(context).isLoginFree();
    }

    /**
     * A name is returned only when the stored user has both a session id and a show name, so null
     * means there is nothing to resume.
     */
    public String getLoginName() {
        GHInfoUser user = GHLib.getInstance().getUserInfo(context);
        if (user == null) return null;

        String sessionId = user.getSessionid();
        String userName = user.getShowname();
        if (sessionId == null || userName == null) return null;

        return userName;
    }

    /**
     * type is sent as is and is part of the signature; showLoading sets both the loading indicator
     * and the handler-service flag of the bean.
     */
    public void freeLogin(String sessionId, String type, String username, String userId, boolean showLoading) {
        String machineID = GHAppInfo.getInstance().getMachineID(context);
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String timestamp = GHTimeUtil.getTimestamp();
        // The digest order here is session id + game code + machine id + type + timestamp +
        // suffix, which differs from both logins in GHLoginAction.
        String sign = sessionId + gamecode + machineID + type + timestamp + "SIGN_SALT_PLACEHOLDER";
        String signature = MD5.getMD5(sign);

        HashMap<String, String> params = new HashMap<>();
        params.put("machineid", machineID);
        params.put("sessionid", sessionId);
        params.put("gamecode", gamecode);
        params.put("type", type);
        params.put("timestamp", timestamp);
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        params.put("signature", signature);
        FirebaseTokenSharedPreferences firebaseTokenSharedPreferences = new FirebaseTokenSharedPreferences(context);
        String notifyToken = firebaseTokenSharedPreferences.getFirebaseToken();
        if (notifyToken != null) {
            params.put("notifyToken", notifyToken);
        }

        // Not sent to the server; it is kept on the bean so the success path can use username as
        // the display name, and its keys match what the delete methods read.
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("userId", userId);
        dataParams.put("username", username);

        GHPostBean postBean = new GHPostBean(GHConfig.GH_LOGIN_FREE, GHRequestCode.GH_REQUEST_CODE_LOGIN_FREE);
        postBean.setBodyMap(params);
        postBean.setData(dataParams);
        postBean.setClazz(GHFreeLogin.class);
        postBean.setHandlerService(showLoading);
        postBean.setShowLoading(showLoading);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int handlewhat, int code, GHPostBean bean) {
        Map<String, Object> resultMap = getMap();
        resultMap.put("code", code);

        if (handlewhat == GHRequestCode.GH_REQUEST_CODE_LOGIN_FREE) {
            // Only code 1000 is handled; any other code leaves just the code in the result map.
            if (code == 1000) {
                setLoginStatus();

                GHFreeLogin obj = (GHFreeLogin)bean.getObj();

                GHInfoUser userInfo = new GHInfoUser();
                userInfo.setUserid(obj.getUserid());
                // The show name comes from the username passed to freeLogin, not from the reply.
                userInfo.setShowname((String)bean.getData().get("username"));
                userInfo.setLoginType(Integer.parseInt(obj.getCurrentType()));
                userInfo.setSessionid(obj.getSessionid());
                userInfo.setToken(obj.getToken());
                userInfo.setTourist(obj.isTourist());
                userInfo.setSitecode(obj.getSitecode());
                GHAppInfo.getInstance().saveUserInfo(context, userInfo);

                GHUserRecordInfo userRecordInfo = new GHUserRecordInfo();
                userRecordInfo.setUserId(obj.getUserid());
                userRecordInfo.setUserName((String)bean.getData().get("username"));
                userRecordInfo.setUserLoginType(Integer.parseInt(obj.getCurrentType()));
                userRecordInfo.setUserSessionid(obj.getSessionid());
                userRecordInfo.setSitecode(obj.getSitecode());
                GHAppInfo.getInstance().saveUserRecord(context, userRecordInfo);

                List<GHBindingUserAccountInfo> gh_data = obj.getData();

                // Old bindings are cleared first. Unlike checkBinding in GHLoginAction, a non-null
                // empty list is still passed to saveUserBindingAccount, while null leaves the user
                // with none.
                GHAppInfo.getInstance().clearUserBindingAccountByUserId(context, obj.getUserid());
                if (gh_data != null) {
                    List<GHBindingUserRecord> bindingList = new ArrayList<>();

                    for (GHBindingUserAccountInfo item : gh_data) {
                        GHBindingUserRecord bindingItem = new GHBindingUserRecord();
                        bindingItem.setUserId(obj.getUserid());
                        bindingItem.setBindingType(item.getType());
                        bindingItem.setBindingInfo(item.getUsername());

                        bindingList.add(bindingItem);
                    }

                    // The current type must be a numeric string; it is parsed here and again for
                    // user info, the record and the User.
                    GHAppInfo.getInstance().saveUserBindingAccount(context, Integer.parseInt(obj.getCurrentType()), bindingList);
                }

                User user = new User();
                user.setUserId(obj.getUserid());
                user.setSessionId(obj.getSessionid());
                user.setToken(obj.getToken());
                user.setLoginType(Integer.parseInt(obj.getCurrentType()));
                user.setTourist(obj.isTourist());

                resultMap.put("user", user);
                resultMap.put("bingd_info", obj.getData());
                resultMap.put("current_type", obj.getCurrentType());

                // Logs the null-login event and forwards the same event type as a string to the ad
                // callback, if one is set.
                handlerLogEvent(GHEventType.GH_EVENT_TYPE_NULL_LOGIN, null);

                if(this.loginTypeADCallback != null) {
                    this.loginTypeADCallback.onLoginTypeADCallback(GHEventType.GH_EVENT_TYPE_NULL_LOGIN + "");
                }
            }
        }
    }

    @Override
    public void requestFailed(String result, int handlewhat, GHPostBean bean) {

    }

    // 删除缓存用户记录
    public void deleteUserRecord(HashMap<String, Object> data) {
        // Expects the userId and username keys that freeLogin stores; a missing key gives null for
        // that argument, and a value of another type throws ClassCastException.
        String userId = (String)data.get("userId");
        String username = (String)data.get("username");
        GHAppInfo.getInstance().deleteUserRecord(context, userId, username);
    }

    // 删除缓存用户信息
    public void deleteUserInfo(HashMap<String, Object> data) {
        // Reads the same keys as deleteUserRecord, but removes the stored user info through GHLib
        // rather than the record through GHAppInfo.
        String userId = (String)data.get("userId");
        String username = (String)data.get("username");
        GHLib.getInstance().deleteUserInfo(context, userId, username);
    }

    public void setOnLoginFreeTokenInvalidListener(GHLoginFreeTokenInvalidListener loginFreeKeyInvalidListener) {
        freeTokenInvalidListener = loginFreeKeyInvalidListener;
    }

    /**
     * The base handling runs first; the listener is notified only for free-login requests, with
     * the data map passed on unchanged.
     */
    @Override
    public void handlerFreeLoginTokenInvaild(int handlewhat, HashMap<String, Object> data) {
        super.handlerFreeLoginTokenInvaild(handlewhat, data);

        if (handlewhat == GHRequestCode.GH_REQUEST_CODE_LOGIN_FREE) {
            if (freeTokenInvalidListener != null) {
                freeTokenInvalidListener.onLoginFreeTokenInvalidListener(data);
            }
        }
    }


    /**
     * Any stored binding of any type suppresses the toast, which is broader than the type 3/4
     * check in GHLoginAction. After that, only login type 2 shows it, with the trial message key.
     */
    public void showBindingToast(User user) {
        List<GHBindingUserRecord> bindingAccountList = GHAppInfo.getInstance().getUserBindingAccount(context, user.getUserId());
        if (bindingAccountList != null) {
            if (bindingAccountList.size() > 0) {
                return;
            }
        }

        int loginType = user.getLoginType();
        if (loginType == 2) {//游客登录
            String msg_key = null;
            if (loginType == 2) {//游客登录
                msg_key = "gh_login_binding_msg_trial";
            } else if (loginType == 1) {// facebook登录
                msg_key = "gh_login_binding_msg_facebook";
            } else if (loginType == 8) {// google登录
                msg_key = "gh_login_binding_msg_google";
            }

            if (mGHLoginActionListener != null) {
                mGHLoginActionListener.showLoginBindingToast(ResLoader.getString(context, msg_key));
            }
        }
    }

    /**
     * Only showBindingToast reads this listener; without it no toast is shown.
     */
    public void setEventListener(GHLoginActionListener bindingActionListener) {
        mGHLoginActionListener = bindingActionListener;
    }
}
