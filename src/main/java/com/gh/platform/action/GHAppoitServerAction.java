/*
 * Sends three session-authenticated requests and turns their responses into entries in the shared
 * result map from getMap(). appoitServer builds an MD5-signed request whose typed response
 * (GHAppoitServer) becomes a Server object. accountStatus sends request code 725, and
 * chkRefundReleaseClose sends code 726; both send the literal "NONE" as signature.
 * jsonRequestHandle always records the return code, then adds "server" or "close_stay" depending
 * on which request answered.
 */
package com.gh.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHAppoitServer;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.Server;
import com.gh.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHAppoitServerAction extends GHAction {

    public GHAppoitServerAction(Context context) {
        super(context);
    }

    /**
     * Gathers session, game and device fields into a form map, then signs them with an MD5 over a
     * fixed concatenation that also includes GHConfig.LOGIN_KEY.
     */
    public void appoitServer() {

        Map<String, String> map = new HashMap<String, String>();
        
        GHAppInfo instance = GHAppInfo.getInstance();
        String sessionid = instance.getUserInfo(context).getSessionid();
        String token = instance.getUserInfo(context).getToken();
        String gamecode = instance.getGameCode(context);
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        String version = GHAppInfo.getInstance().getVersion(context);
        
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("language", language);
        
        map.put("version", version);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);

        // The signature order (sessionid, token, gamecode, platform, "android", language, version,
        // timestamp, key) differs from the map's insertion order, so whatever checks it must
        // concatenate in exactly this sequence. sessionid must be non-null here because the
        // StringBuffer constructor rejects null.
        StringBuffer sb = new StringBuffer(sessionid);
        sb.append(token).append(gamecode).append(platform).append("android").append(language).append(version)
                .append(timestamp).append(GHConfig.LOGIN_KEY);
        map.put("signature", MD5.getMD5(sb.toString()));
        
        // Passing GHAppoitServer.class makes the parsed response available later through
        // postBean.getObj(), which jsonRequestHandle casts back to this type.
        GHPostBean postBean = new GHPostBean(GHConfig.APPOIT_SERVER, GHRequestCode.GH_REQUEST_CODE_APPOIT_SERVER, map, GHAppoitServer.class);
        postBean.setHandlerService(false);
        postBean.setShowLoading(false);
        jsonRequest(postBean);
    }
    
    @Override
    public void jsonRequestHandle(JSONObject jObject, int reqType, int retCode, GHPostBean postBean) {
        // "code" is written for every response, including request types this class does not
        // otherwise handle, such as 726.
        Map<String, Object> result= getMap();
        result.put("code", retCode);
        
        // "server" is set only for this request type with retCode 1000, and it stays null when the
        // response carries no data object.
        if(reqType == GHRequestCode.GH_REQUEST_CODE_APPOIT_SERVER && retCode == 1000){
            GHAppoitServer object = (GHAppoitServer) postBean.getObj();
            GHServerInfo backData = object.getData();
            Server server= null;
            
            if(backData != null) {
                server= new Server();
                server.setServercode(backData.getServercode());
                server.setServername(backData.getServerName());
                server.setStatus(backData.getStatus());
                server.setPort(backData.getPort());
                server.setAddress(backData.getAddress());
                
                String repairNoticeContext = backData.getRepairNoticeContext();
                // A null or empty maintenance text from the server is replaced with the localized
                // "gh_server_maintain" resource, so a Server built here always has a notice.
                if(!TextUtils.isEmpty(repairNoticeContext)) {
                    server.setRepairNoticeContext(repairNoticeContext);
                } else {
                    server.setRepairNoticeContext(ResLoader.getString(context, "gh_server_maintain"));
                }
            }
            
            result.put("server", server);
        }
        
        // 725 is the code accountStatus sends. close_stay starts at -1 and is overwritten only on
        // retCode 1000, with optInt yielding 0 if "isCloseStay" is absent.
        if(reqType == 725) {
            result.put("close_stay", -1);
            if(retCode == 1000){
                result.put("close_stay", jObject.optInt("isCloseStay"));
            }
        }
    }

    @Override
    public void requestFailed(String code, int reqType, GHPostBean postBean) {
        
    }

    /**
     * Returns without sending when no user is stored. Errors are not passed to the shared error
     * handling because setHandlerError is false.
     */
    public void accountStatus() {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        if(userInfo == null)
            return;

        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();

        String timestamp = GHTimeUtil.getTimestamp();

        Map<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GHLib.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");

        GHPostBean postBean = new GHPostBean(GHConfig.GH_USER_ACCOUNT_STATUS, 725, map);
        postBean.setHandlerService(false);
        postBean.setHandlerError(false);
        jsonRequest(postBean);
    }
    
    /**
     * Same parameters as accountStatus but sent as code 726. Here the loading indicator and error
     * toast are suppressed, rather than error handling.
     */
    public void chkRefundReleaseClose() {
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        if(userInfo == null)
            return;

        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();

        String timestamp = GHTimeUtil.getTimestamp();

        Map<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GHLib.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");

        GHPostBean postBean = new GHPostBean(GHConfig.GH_USER_CHK_REFUND_RELEASE_CLOSE, 726, map);
        postBean.setShowLoading(false);
        postBean.setShowErrorToast(false);
        jsonRequest(postBean);
    }
    
}
