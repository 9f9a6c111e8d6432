/*
 * Fetches the game gift list for the logged-in user. getGameGift signs the session, token, game
 * code, version and timestamp. It posts them without a loading indicator, naming GHGameGift as the
 * response class. jsonRequestHandle later reads that typed object back from the same GHPostBean
 * through getObj. Results go into the inherited map under code and, on success, under data.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHGameGift;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏礼品list
 */
public class GHGameGiftAction extends GHAction {

    public GHGameGiftAction(Context mContext) {
        super(mContext);
    }

    public void getGameGift() {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        // With no stored user the method returns silently, so no request is sent and
        // jsonRequestHandle is never reached.
        if (userInfo == null) {
            return;
        }

        String sessionId = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String version = GHAppInfo.getInstance().getVersion(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timeStamp = GHTimeUtil.getTimestamp();
        // Language and platform are sent but not hashed. Only sessionId, token, game code, version
        // and timestamp, in this order, plus a fixed suffix make up the signed string.
        String source = sessionId+token+gamecode+version+timeStamp+"SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(source);
        String platform = GHAppInfo.getInstance().getPlatform(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid",sessionId);
        params.put("token",token);
        params.put("gamecode",gamecode);
        params.put("version",version);
        params.put("language",language);
        params.put("timestamp",timeStamp);
        params.put("signature",signature);
        params.put("platform",platform);
        params.put("comefrom","android");

        GHPostBean postBean = new GHPostBean(GHConfig.GH_GAME_GIFT_LIST, GHRequestCode.GH_REQUEST_CODE_GAME_GIFT_LIST);
        postBean.setBodyMap(params);
        // jsonRequestHandle casts postBean.getObj() to GHGameGift, so this class and that cast
        // must stay in step.
        postBean.setClazz(GHGameGift.class);
        postBean.setShowLoading(false);
        jsonRequest(postBean);
    }

    @Override
    public void requestFailed(String tag, int requestType, GHPostBean postBean) {

    }

    @Override
    public void jsonRequestHandle(JSONObject response, int requestType, int code, GHPostBean postBean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        // Only code 1000 on the gift-list request adds data; any other code leaves just code in
        // the map.
        if (requestType == GHRequestCode.GH_REQUEST_CODE_GAME_GIFT_LIST && code == 1000) {
            GHGameGift gameGift = (GHGameGift) postBean.getObj();
            map.put("data",gameGift.getData());
        }
    }
}
