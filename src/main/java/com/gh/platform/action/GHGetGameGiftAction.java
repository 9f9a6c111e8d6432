/*
 * Claims one gift for the logged-in user on a given server. getGameGift signs the request and
 * posts it, naming GHGetGameGift as the response class. jsonRequestHandle puts the code into the
 * inherited map. For codes 1000 or 5001 it also puts the GHGetGameGift object from the post bean
 * under data.
 */
package com.gh.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHGetGameGift;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 领取礼品
 */
public class GHGetGameGiftAction extends GHAction {

    public GHGetGameGiftAction(Context mContext) {
        super(mContext);
    }

    public void getGameGift(String servercode,String id,String roleid) {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        // No stored user means no request is sent, and therefore the map is not updated.
        if (userInfo == null) {
            return;
        }

        String sessionId = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timeStamp = GHTimeUtil.getTimestamp();
        // The signature covers servercode and the gift id but not roleid or language. roleid is
        // sent only when non-empty and never affects the hash.
        String source = sessionId+token+gamecode+servercode+id+timeStamp+"SIGN_KEY_PLACEHOLDER";
        String signature = MD5.getMD5(source);
        Map<String,String> params = new HashMap<String,String>();
        params.put("sessionid",sessionId);
        params.put("token",token);
        params.put("gamecode",gamecode);
        params.put("servercode",servercode);
        params.put("language",language);
        params.put("id",id);
        params.put("comefrom","android");
        params.put("platform",GHAppInfo.getInstance().getPlatform(context));
        // TextUtils.isEmpty treats null and the empty string alike, so both leave the roleid field
        // out entirely instead of sending an empty value.
        if(!TextUtils.isEmpty(roleid)){
            params.put("roleid",roleid);
        }
        params.put("timestamp",timeStamp);
        params.put("signature",signature);

        GHPostBean postBean = new GHPostBean(GHConfig.GH_GET_GAME_GIFT, GHRequestCode.GH_REQUEST_CODE_GET_GAME_GIFT);
        postBean.setBodyMap(params);
        postBean.setClazz(GHGetGameGift.class);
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
        // Codes 1000 and 5001 both expose the object under data, so a caller must read code to
        // tell them apart; any other code stores only code.
        if (requestType == GHRequestCode.GH_REQUEST_CODE_GET_GAME_GIFT && (code == 1000||code == 5001)) {
            GHGetGameGift getGameGift = (GHGetGameGift) postBean.getObj();
            map.put("data",getGameGift);
        }
    }
}
