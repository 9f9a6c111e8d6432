package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sets a new password: by a verification code when it was forgotten (207), or by the old password
 * for the logged-in account (208).
 */
public class GHForgetPasswordAction extends GHAction {

    public GHForgetPasswordAction(Context context) {
        super(context);
    }

    /**
     * 忘记密码: account is the phone number or email the code was sent to.
     */
    public void forgetPassword(String account, String password, String code) {
        HashMap<String, String> params = GHLoginBindingAction.params(context, account + code);
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        jsonRequest(new GHPostBean(GHConfig.GH_FORGET_PASSWORD, GHRequestCode.GH_REQUEST_CODE_FORGET_PASSWORD, params));
    }

    /**
     * 重置密码 of the logged-in account; nothing is sent without a stored user.
     */
    public void resetPassword(String oldPassword, String password) {
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) return;
        HashMap<String, String> params = GHLoginBindingAction.params(context, user.getSessionid());
        params.put("sessionid", user.getSessionid());
        params.put("token", user.getToken());
        params.put("oldpassword", oldPassword);
        params.put("password", password);
        jsonRequest(new GHPostBean(GHConfig.GH_RESET_PASSWORD, GHRequestCode.GH_REQUEST_CODE_GH_RESET_PASSWORD, params));
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean bean) {
        super.jsonRequestHandle(response, requestType, code, bean);
        if (requestType == GHRequestCode.GH_REQUEST_CODE_FORGET_PASSWORD && code == 1000) {
            getMap().put("username", response.optString("username"));
            handlerLogEvent(GHEventType.GH_EVENT_TYPE_ACCOUNT_FIND, null);
        }
    }
}
