/*
 * Posts a signed request for a single web-store item, identified by proItemid, to GH_WEB_ITEM_LIST
 * under GH_REQUEST_CODE_WEB_GET_ITEM_LIST. It uses the same session fields and MD5 signature as
 * the item-list requests, and the reply is left entirely to the base GHAction handling.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Action - 网页实际购买接口
 */
public class WebItemAction extends GHAction {
    public WebItemAction(Context context) {
        super(context);
    }
    public void getItem(String proItemid){
        GHInfoUser ghInfoUser=GHAppInfo.getInstance().getUserInfo(context);
        // Without a logged-in user nothing is sent, and no callback or error follows.
        if (ghInfoUser==null){
            return;
        }
        // servercode is always "1000" here and is not read from the selected server.
        String servercode = "1000";
        String roleid=GHAppInfo.getInstance().getRoleInfo(context).getRoleId();

        String sessionId=ghInfoUser.getSessionid();
        String token=ghInfoUser.getToken();
        String gamecode=GHAppInfo.getInstance().getGameCode(context);
        String language= GHLib.getInstance().getLanguage(context);
        String timestamp= GHTimeUtil.getTimestamp();
        String channel="android";
        String platform= GHAppInfo.getInstance().getPlatform(context);
        String version=GHAppInfo.getInstance().getVersion(context);
        // Signed in the same field order as the item-list requests; proItemid and roleid are sent
        // but are not part of the signature.
        String putString=sessionId+token+gamecode+servercode+version+language+platform+"android"+channel+timestamp+GHConfig.LOGIN_KEY;
        String signatureString= MD5.getMD5(putString);

        HashMap<String, String> infos=new HashMap<String, String>();

        infos.put("gamecode",gamecode);
        infos.put("sessionid",sessionId);
        infos.put("token",token);
        infos.put("language",language);
        infos.put("version",version);
        infos.put("servercode",servercode);
        infos.put("roleid",roleid);
        infos.put("platform",platform);
        infos.put("comefrom","android");
        infos.put("channel","android");
        infos.put("timestamp",timestamp);
        infos.put("signature",signatureString);
        infos.put("proItemid",proItemid);
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_WEB_ITEM_LIST, GHRequestCode.GH_REQUEST_CODE_WEB_GET_ITEM_LIST, infos);
        jsonRequest(ghPostBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonData, int what, int code, GHPostBean ghPostBean) {
        super.jsonRequestHandle(jsonData, what, code, ghPostBean);
    }
}
