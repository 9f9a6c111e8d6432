/*
 * Both requests share one signed body built from the stored user's session and post it through
 * jsonRequest with a result class. The base action therefore parses the reply body into that class
 * on the worker thread before jsonRequestHandle runs on the main thread. On code 1000 the handler
 * unwraps the parsed object's data into the result map; any other code leaves only the code there.
 * checkServer records the activity first, so any loading tips appear on that screen.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHAppoitServer;
import com.gh.platform.dto.GHServerListInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's servers for the stored user: the list (403, map "data" = GHServerListInfo.data) and
 * the check of one server before entering it (404, map "server" = GHServerInfo, status 0 under
 * maintenance, 1 open).
 */
public class GHCheckUserServerAction extends GHAction {

    public GHCheckUserServerAction(Context context) {
        super(context);
    }

    public void getServerList() {
        jsonRequest(new GHPostBean(GHConfig.GH_SERVER_LIST, GHRequestCode.GH_REQUEST_CODE_GET_SERVICE_LIST, params(""), GHServerListInfo.class));
    }

    public void checkServer(Activity activity, String serverCode, boolean isControlByGame) {
        setObjectActivity(activity);
        jsonRequest(new GHPostBean(GHConfig.GH_CHECK_SERVER, GHRequestCode.GH_REQUEST_CODE_CHECK_SERVER, params(serverCode), GHAppoitServer.class));
    }

    /** The user's session and the game, signed like the server assignment (402). */
    private HashMap<String, String> params(String serverCode) {
        // Needs a stored user, since the session id and token are read from it directly.
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", user.getSessionid());
        map.put("token", user.getToken());
        map.put("gamecode", GHAppInfo.getInstance().getGameCode(context));
        map.put("servercode", serverCode);
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("language", GHLib.getInstance().getLanguage(context));
        map.put("comefrom", "android");
        map.put("timestamp", GHTimeUtil.getTimestamp());
        // The signature is the MD5 of sessionid, token, gamecode, servercode, platform, the
        // literal android, timestamp and LOGIN_KEY joined in that order; language is sent but not
        // signed. For the server list the server code is empty, so it adds nothing to the joined
        // string.
        map.put("signature", MD5.getMD5(map.get("sessionid") + map.get("token") + map.get("gamecode") + serverCode
                + map.get("platform") + "android" + map.get("timestamp") + GHConfig.LOGIN_KEY));
        return map;
    }

    @Override
    public void jsonRequestHandle(JSONObject json, int requestType, int code, GHPostBean bean) {
        super.jsonRequestHandle(json, requestType, code, bean);
        if (code == 1000 && requestType == GHRequestCode.GH_REQUEST_CODE_GET_SERVICE_LIST) {
            map.put("data", ((GHServerListInfo) bean.getObj()).getData());
        } else if (code == 1000 && requestType == GHRequestCode.GH_REQUEST_CODE_CHECK_SERVER) {
            map.put("server", ((GHAppoitServer) bean.getObj()).getData());
        }
    }
}
