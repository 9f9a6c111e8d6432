/*
 * Each public method hands its own urlid to one shared send routine, which reads the stored user,
 * builds the session form body and posts it through jsonRequest. Replies come back on the main
 * thread to jsonRequestHandle, which adds the status bean for 725 on top of the code the base
 * class records. Observers then read it from the GHData they receive.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.StsBean;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Requests about the stored user's account: its status (725, map "stsBean"), asking for its
 * deletion (10302) and releasing that deletion (10303). Nothing is sent when no user is stored.
 */
public class GHAccountAction extends GHAction {

    public GHAccountAction(Context context) {
        super(context);
    }

    public void accountStatus() {
        send(GHConfig.GH_USER_ACCOUNT_STATUS, 725, null);
    }

    /** channel: the way the user confirmed it (phone, email or third). */
    public void closeAccount(String channel) {
        send(GHConfig.GH_CLOSE_ACCOUNT, 10302, channel);
    }

    public void releaseCloseAccount() {
        send(GHConfig.GH_RELEASE_CLOSE_ACCOUNT, 10303, null);
    }

    /**
     * The urlid also decides the UI. The silent status check (725) shows no loading tips and no
     * network toast when it fails, while 10302 and 10303 show loading tips.
     */
    private void send(String url, int urlid, String channel) {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("gamecode", GHAppInfo.getInstance().getGameCode(context));
        map.put("sessionid", userInfo.getSessionid());
        map.put("token", userInfo.getToken());
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GHLib.getInstance().getLanguage(context));
        map.put("timestamp", GHTimeUtil.getTimestamp());
        map.put("signature", "NONE");
        // Only the deletion request passes a channel; for the others the field is left out of the
        // body rather than sent empty.
        if (channel != null) {
            map.put("channel", channel);
        }
        GHPostBean postBean = new GHPostBean(url, urlid, map);
        postBean.setShowLoading(urlid != 725);
        postBean.setHandlerError(urlid != 725);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject json, int requestType, int code, GHPostBean bean) {
        super.jsonRequestHandle(json, requestType, code, bean);
        // optString yields an empty string for any field the reply lacks, so the bean's fields are
        // never null; a reply holding only code gives an empty isCloseStay and message.
        if (requestType == 725) {
            StsBean stsBean = new StsBean();
            stsBean.code = json.optString("code");
            stsBean.isCloseStay = json.optString("isCloseStay");
            stsBean.message = json.optString("message");
            map.put("stsBean", stsBean);
        }
    }
}
