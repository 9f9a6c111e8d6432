/*
 * Fetches the stored user's order list and turns the reply's "data" array into GHOrderInfo
 * objects. getOrderList signs session id, token, game code and timestamp and sends without a
 * loading indicator. jsonRequestHandle parses the list only for code 1000, after the base handler.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHOrderInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The stored user's orders (740); on 1000 the map holds "data", a List of GHOrderInfo.
 */
public class GHOrderListAction extends GHAction {

    public GHOrderListAction(Context mContext) {
        super(mContext);
    }

    /**
     * With no user stored, no request is sent.
     */
    public void getOrderList() {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String sessionId = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String timeStamp = GHTimeUtil.getTimestamp();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", sessionId);
        params.put("token", token);
        params.put("gamecode", gamecode);
        params.put("language", GHLib.getInstance().getLanguage(context));
        params.put("timestamp", timeStamp);
        params.put("comefrom", "android");
        params.put("platform", GHAppInfo.getInstance().getPlatform(context));
        // The digest input is sessionId + token + gamecode + timeStamp + key. It uses a different
        // key literal from the account requests in GHLoginBindingAction.params.
        params.put("signature", MD5.getMD5(sessionId + token + gamecode + timeStamp + "SIGN_KEY_PLACEHOLDER"));

        // The bean is built without a response class, so the list is parsed by hand in
        // jsonRequestHandle.
        GHPostBean postBean = new GHPostBean(GHConfig.GH_ORDER_LIST, 740);
        postBean.setBodyMap(params);
        postBean.setShowLoading(false);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean postBean) {
        super.jsonRequestHandle(response, requestType, code, postBean);
        if (code == 1000) {
            // When "data" is absent, the "[]" default yields an empty list rather than no entry.
            // For any code other than 1000, "data" is not set at all.
            getMap().put("data", JSON.parseArray(response.optString("data", "[]"), GHOrderInfo.class));
        }
    }
}
