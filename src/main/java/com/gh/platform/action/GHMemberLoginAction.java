/*
 * Sends the password login and, on success, stores the new session in three shapes. login signs
 * machine id, game code, site code, "android", user name and timestamp. The password travels in
 * the body but is not signed. jsonRequestHandle lets the inherited register handler run first,
 * then acts only on a login reply with code 1000. It marks the login status, then saves a
 * GHInfoUser and a GHUserRecordInfo. It rebuilds the bindings through saveBindingData and builds
 * the User that callers read from the map.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHMemberLogin;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.User;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Account login with user name (or bound phone / email) and password (103). The reply is that of
 * register (805); on 1000 the user, its record and bindings are saved and the map gets "user",
 * "bingd_info" and "current_type".
 */
public class GHMemberLoginAction extends GHRegisterAccountAction {

    public GHMemberLoginAction(Context context) {
        super(context);
    }

    public void login(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        String machineId = GHAppInfo.getInstance().getMachineID(context);
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        // The timestamp is read once, so the field and the digest use the same value.
        String timestamp = GHTimeUtil.getTimestamp();
        params.put("machineid", machineId);
        params.put(GHConfig.GH_PARAMS_SITECODE, GHConfig.GH_VALUE_GAMEDREAMER);
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        params.put("gamecode", gamecode);
        params.put("username", username);
        params.put("password", password);
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("timestamp", timestamp);
        // The concatenation order is fixed: machineId + gamecode + site code + "android" +
        // username + timestamp + key. Reordering the parts or changing any value changes the
        // digest.
        params.put("signature", MD5.getMD5(machineId + gamecode + GHConfig.GH_VALUE_GAMEDREAMER + "android" + username
                + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER"));
        jsonRequest(new GHPostBean(GHConfig.GH_LOGIN_MEMBER, GHRequestCode.GH_REQUEST_CODE_LOGIN_MEMBER, params, GHMemberLogin.class));
    }

    @Override
    public void jsonRequestHandle(JSONObject json, int action, int code, GHPostBean post) {
        super.jsonRequestHandle(json, action, code, post);
        // super also handles the register replies this class inherits, so this check keeps the
        // rest of the method to successful logins.
        if (action != GHRequestCode.GH_REQUEST_CODE_LOGIN_MEMBER || code != 1000) {
            return;
        }
        setLoginStatus();
        GHMemberLogin login = (GHMemberLogin) post.getObj();
        // currentType is parsed once and reused for all three saved objects. A non-numeric value
        // throws here, before anything is saved.
        int loginType = Integer.parseInt(login.getCurrentType());
        GHInfoUser infoUser = new GHInfoUser();
        infoUser.setUserid(login.getUserid());
        infoUser.setShowname(login.getShowname());
        infoUser.setLoginType(loginType);
        infoUser.setSessionid(login.getSessionid());
        infoUser.setToken(login.getToken());
        infoUser.setTourist(login.isTourist());
        // This GHInfoUser supplies the session id and token that later requests read through
        // getUserInfo, for example the binding and order-list requests.
        GHAppInfo.getInstance().saveUserInfo(context, infoUser);

        GHUserRecordInfo record = new GHUserRecordInfo();
        record.setUserId(login.getUserid());
        record.setUserName(login.getShowname());
        record.setUserLoginType(loginType);
        record.setUserSessionid(login.getSessionid());
        // The record keeps the show name and session id but not the token.
        GHAppInfo.getInstance().saveUserRecord(context, record);
        saveBindingData(login.getData(), login.getUserid());

        // The User goes to the caller; unlike the saved user it carries no show name.
        User user = new User();
        user.setUserId(login.getUserid());
        user.setSessionId(login.getSessionid());
        user.setToken(login.getToken());
        user.setLoginType(loginType);
        user.setTourist(login.isTourist());
        map.put("user", user);
        map.put("bingd_info", login.getData());
        map.put("current_type", login.getCurrentType());
        handlerLogEvent(GHEventType.GH_EVENT_TYPE_ACCOUNT_LOGIN, null);
    }
}
