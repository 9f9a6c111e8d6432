/*
 * Builds and sends the account-binding requests and, when one succeeds, rewrites the stored
 * binding list. Binds of the logged-in account get their fields from userParams, which adds the
 * stored session id and token and signs over the bind's own value plus the session id. Guest binds
 * use guestParams, which signs over UID, recovery code and account. Both paths end in params for
 * the shared fields and signature. jsonRequestHandle runs after the base handler: guest binds only
 * log an event, while the other binds clear and rebuild the current user's bindings from the
 * GHThirdLogin reply, publish them in the map and log an event.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHBindingUserAccountInfo;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHThirdLogin;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Binds an account: a third-party id (217), an email (201) or a phone (203) to the logged-in
 * account, or an email (205) or phone (204) to a guest found by its UID and recovery code. After a
 * bind of the logged-in account the local binding records are rewritten from the reply.
 */
public class GHLoginBindingAction extends GHAction {

    public GHLoginBindingAction(Context context) {
        super(context);
    }

    public void setActivity(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each wrapper fixes the site code handed to bindThird. Among these wrappers only bindGoogle
     * passes an email, so the "email" field is sent only for "gp".
     */
    public void bindFacebook(String thirdid) {
        bindThird(thirdid, "fb", null);
    }

    public void bindGoogle(String thirdid, String email) {
        bindThird(thirdid, "gp", email);
    }

    public void bindLine(String thirdid) {
        bindThird(thirdid, "line", null);
    }

    public void bindTwitter(String thirdid) {
        bindThird(thirdid, "twitter", null);
    }

    public void bindHuawei(String openId) {
        bindThird(openId, "hw", null);
    }

    public void bindPlayPc(String thirdid) {
        bindThird(thirdid, "playpc", null);
    }

    /**
     * 三方账号绑定: transData carries the site code and third id for the caller's callback 24.
     */
    public void bindThird(String thirdid, String sitecode, String email) {
        // The signed value is thirdid followed by sitecode. For thirdid "123" and site "fb",
        // userParams signs "123fb" + sessionid, and params then appends gamecode, timestamp and
        // the key.
        HashMap<String, String> params = userParams(thirdid + sitecode);
        // With no stored user no request is sent, so jsonRequestHandle never runs for this call.
        if (params == null) return;
        params.put("thirdid", thirdid);
        params.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
        if (email != null) {
            params.put("email", email);
        }
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put(GHConfig.GH_PARAMS_SITECODE, sitecode);
        dataParams.put("thirdid", thirdid);
        // Request type 217 matches neither email nor phone code in jsonRequestHandle, so its event
        // is chosen by site code: "fb" gives the Facebook bind event, "gp" the Google one, and any
        // other site the general account bind.
        GHPostBean bean = new GHPostBean(GHConfig.GH_LOGIN_BINDING_THIRD, 217, params, GHThirdLogin.class);
        bean.setData(dataParams);
        jsonRequest(bean);
    }

    /** 绑定邮箱: the email and password then log in to the current account. */
    public void bindEmail(String email, String password) {
        // Only the email is passed as the sign value, so the signature covers email + sessionid +
        // gamecode + timestamp + key. The password is sent but is not part of the digest.
        bindAccount(GHConfig.GH_LOGIN_BINDING_EMAIL, GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_EMAIL, userParams(email), email, null, password);
    }

    /** 绑定手机: the number must have passed the SMS check (211) first. */
    public void bindPhone(String phone, String areaCode, String password) {
        bindAccount(GHConfig.GH_LOGIN_BINDING_PHONE, GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_PHONE, userParams(phone), phone, areaCode, password);
    }

    /** 找回UID，绑定邮箱 */
    public void bindTrialEmail(String showId, String randPwd, String email, String password) {
        // A guest bind carries no session; it identifies the guest by showId and randPwd, and both
        // go into its signature along with the account.
        bindAccount(GHConfig.GH_FIND_UID_BINDING_EMAIL, GHRequestCode.GH_REQUEST_CODE_FIND_UID_BINDING_EMAIL, guestParams(showId, randPwd, email), email, null, password);
    }

    /** 找回UID，绑定手机 */
    public void bindTrialPhone(String showId, String randPwd, String phone, String areaCode, String password) {
        bindAccount(GHConfig.GH_FIND_UID_BINDING_PHONE, GHRequestCode.GH_REQUEST_CODE_FIND_UID_BINDING_MOBILE, guestParams(showId, randPwd, phone), phone, areaCode, password);
    }

    private void bindAccount(String url, int urlid, HashMap<String, String> params, String account, String areaCode, String password) {
        // Only userParams returns null, when no user is stored, and the bind is then dropped
        // without a request. guestParams always returns a map.
        if (params == null) return;
        params.put("account", account);
        // Email binds pass a null area code, so "areacode" is sent only for phone binds.
        if (areaCode != null) {
            params.put("areacode", areaCode);
        }
        params.put("password", password);
        // All four account binds parse into GHThirdLogin, which is the type jsonRequestHandle
        // casts bean.getObj() to.
        jsonRequest(new GHPostBean(url, urlid, params, GHThirdLogin.class));
    }

    private HashMap<String, String> guestParams(String showId, String randPwd, String account) {
        HashMap<String, String> params = params(context, showId + randPwd + account);
        params.put("showid", showId);
        params.put("randPwd", randPwd);
        return params;
    }

    /** Common fields plus the stored user's session; null without a stored user. */
    private HashMap<String, String> userParams(String sign) {
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) return null;
        // The session id is appended after the caller's value, so the digest input starts with
        // sign + sessionid.
        HashMap<String, String> params = params(context, sign + user.getSessionid());
        params.put("sessionid", user.getSessionid());
        params.put("token", user.getToken());
        return params;
    }

    /** The account requests' common fields, signed over sign + gamecode + timestamp. */
    static HashMap<String, String> params(Context context, String sign) {
        String gameCode = GHAppInfo.getInstance().getGameCode(context);
        // The timestamp is read once and used for both the field and the signature, so the two
        // always agree.
        String timestamp = GHTimeUtil.getTimestamp();
        HashMap<String, String> params = new HashMap<>();
        params.put("gamecode", gameCode);
        params.put("timestamp", timestamp);
        params.put("signature", MD5.getMD5(sign + gameCode + timestamp + "ACCOUNT_SIGN_KEY_PLACEHOLDER"));
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        return params;
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean bean) {
        // The base handler sees every reply first. This override then acts only on code 1000.
        super.jsonRequestHandle(response, requestType, code, bean);
        if (code != 1000) return;
        // Guest binds (204 and 205) leave the stored bindings alone and only log the guest-find
        // event.
        if (requestType == GHRequestCode.GH_REQUEST_CODE_FIND_UID_BINDING_MOBILE || requestType == GHRequestCode.GH_REQUEST_CODE_FIND_UID_BINDING_EMAIL) {
            handlerLogEvent(GHEventType.GH_EVENT_TYPE_GUEST_FIND, null);
            return;
        }
        GHThirdLogin obj = (GHThirdLogin) bean.getObj();
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        // Clearing before saving makes the stored bindings exactly the reply's list. A reply with
        // null data leaves the user with no bindings.
        GHAppInfo.getInstance().clearUserBindingAccountByUserId(context, user.getUserid());
        List<GHBindingUserRecord> bindingList = new ArrayList<>();
        if (obj.getData() != null) {
            for (GHBindingUserAccountInfo item : obj.getData()) {
                GHBindingUserRecord record = new GHBindingUserRecord();
                record.setUserId(user.getUserid());
                record.setBindingType(item.getType());
                record.setBindingInfo(item.getUsername());
                bindingList.add(record);
            }
        }
        // currentType must be a numeric string: Integer.parseInt throws NumberFormatException on
        // anything else.
        GHAppInfo.getInstance().saveUserBindingAccount(context, Integer.parseInt(obj.getCurrentType()), bindingList);
        // These keys are the same "bingd_info" and "current_type" that GHMemberLoginAction fills,
        // so bind and login results are read the same way.
        getMap().put("bingd_info", obj.getData());
        getMap().put("current_type", obj.getCurrentType());
        // Only bindThird puts the site code in the body, so for an email or phone bind site is
        // null. In those cases the request-type tests in the chain decide the event first.
        String site = bean.getBodyMap().get(GHConfig.GH_PARAMS_SITECODE);
        handlerLogEvent(requestType == GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_EMAIL ? GHEventType.GH_EVENT_TYPE_EMAIL_BIND
                : requestType == GHRequestCode.GH_REQUEST_CODE_LOGIN_BINDING_PHONE ? GHEventType.GH_EVENT_TYPE_PHONE_BIND
                : "fb".equals(site) ? GHEventType.GH_EVENT_TYPE_FACEBOOK_BIND
                : "gp".equals(site) ? GHEventType.GH_EVENT_TYPE_GOOGLE_BIND
                : GHEventType.GH_EVENT_TYPE_ACCOUNT_BIND, null);
    }
}
