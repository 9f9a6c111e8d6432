/*
 * Both refund queries share request(), which posts the stored user's session id and token with
 * game code, platform, source and timestamp, with no signature. GHPostBean parses the reply into
 * the class it is given. jsonRequestHandle puts that parsed object under "data" after the base
 * handler.
 */
package com.gh.platform.action;

import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.RefundDetail;
import com.gh.platform.dto.RefundStatistics;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The Google refunds the logged-in user still owes: statistics (717) and details (718). The map
 * gets "code" and, under "data", the whole reply as RefundStatistics or RefundDetail.
 */
public class GoogleRefundAction extends GHAction {

    public GoogleRefundAction(Context context) {
        super(context);
    }

    public void getStatistics() {
        request(GHConfig.GH_REFUND_STATISTICS, GHRequestCode.GH_REQUEST_CODE_REFUND_STATISTICS, RefundStatistics.class);
    }

    public void getRefundDetails() {
        request(GHConfig.GH_REFUND_DETAILS, GHRequestCode.GH_REQUEST_CODE_REFUND_DETAILS, RefundDetail.class);
    }

    private void request(String url, int type, Class cls) {
        // Callers should only use this once a user is logged in, because the session id and token
        // are read straight from the stored user.
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", user.getSessionid());
        map.put("token", user.getToken());
        map.put("gamecode", GHAppInfo.getInstance().getGameCode(context));
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("timestamp", GHTimeUtil.getTimestamp());
        jsonRequest(new GHPostBean(url, type, map, cls));
    }

    @Override
    public void jsonRequestHandle(JSONObject json, int requestType, int code, GHPostBean bean) {
        super.jsonRequestHandle(json, requestType, code, bean);
        // "data" is set for every reply code, not only 1000, so readers should check "code" first.
        map.put("data", bean.getObj());
    }
}
