/*
 * Replays stored, unconfirmed store purchases one at a time. start reads the saved list off the
 * main thread through GHCoinUtil and hands it to a Handler, which begins with getConin at
 * indexRequest. getConin parses one entry and picks a path. An entry with a ghOrderId goes to
 * sendCoinRequest (GH_PAY), one without goes to reSendCoinRequest (GH_PAY_MISS), and
 * non-purchased, non-".rew"/".reg" entries go to AddPayAction. indexRequest advances only in the
 * two response callbacks, which then request the next entry, so each entry waits for the previous
 * reply.
 */
package com.gh.platform.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.util.GHCoinUtil;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.GHUtil;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.util.GHDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GHCoinAction extends GHAction {

    /**
     * Position in listCoinStatus of the entry being processed. Only the callbacks increment it and
     * nothing resets it, so a second start continues from where the last run stopped.
     */
    private int indexRequest = 0;
    private List<GHCoinStatus> listCoinStatus;

    private static final int LOADING = 1;
    /**
     * Created without an explicit Looper, so it runs on the thread that constructed this action.
     * getConin is therefore first called there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if(msg.what == LOADING) {
                // The list is replaced wholesale. Processing begins only when the list is
                // non-empty, at the current indexRequest (0 on a first run).
                listCoinStatus = (List<GHCoinStatus>) msg.obj;
                if(null != listCoinStatus && listCoinStatus.size() > 0)
                    getConin(indexRequest);
            }
        }
    };

    public void start() {

        // Reading the stored list happens on a worker thread. Only the result crosses back through
        // the Handler message.
        new Thread(new Runnable() {

            @Override
            public void run() {

                List<GHCoinStatus> listStatus = GHCoinUtil.get(context);

                Message msg = new Message();
                msg.what = LOADING;
                msg.obj = listStatus;
                handler.sendMessage(msg);

            }
        }).start();

    }

    public GHCoinAction(Context context) {
        super(context);
    }

    /**
     * position must be a valid index into listCoinStatus. Callers check it against size() before
     * calling, except start's first call, which relies on the non-empty check.
     */
    public void getConin(int position) {
        GHCoinStatus ghCoinStatus = listCoinStatus.get(position);
        GHDebug.debug(context, "getConin efunfunCoinStatus:" + ghCoinStatus);
        String data = ghCoinStatus.getStatusData();
        
        Map<String,Object> logMap= new HashMap<String,Object>();
        logMap.put("gameVersionName", GHUtil.getAppVersionName(context));
        logMap.put("purchaseData", data);
        // The raw stored data is logged before parsing, so entries that fail to parse still leave
        // an event record.
        handlerLogEventModel(GHEventType.GH_EVEVT_TYPE_PURCHASE_DATA1,new LogModel().setData(logMap));//事件紀錄
        
        try {
            JSONObject dataObject = new JSONObject(data);

            // getString throws JSONException if any of these four keys is missing. The catch at
            // the end then swallows it, and no request is sent for this entry.
            String purchaseState = dataObject.getString("PurchaseState");// 狀態
            String purchaseOrderId = dataObject.getString("OrderId");// GP ID
            String origionJson = dataObject.getString("OriginalJson");// json
            String productId = dataObject.getString("Sku");// productId
            // optString yields an empty string when "ghOrderId" is absent, which selects the old
            // mechanism below.
            String ghOrder = dataObject.optString("ghOrderId");

            if(!TextUtils.isEmpty(ghOrder)) {// --------------------使用新補單機制------------------------

                GHUserServer sever = GHAppInfo.getInstance().getServer(context);
                // Server code precedence: "NONE" by default, then the currently stored server,
                // then an "sv" value saved inside the entry, which wins.
                String serveCode = "NONE";
                if(sever != null) {
                    serveCode = sever.getServercode();
                }

                if(dataObject.has("sv")) {
                    serveCode = dataObject.getString("sv");
                }

                if(GHUtil.isNull(ghOrder)) { // ghOrder 為空時，改送舊機制補單
                    Map<String,Object> logMap2= new HashMap<String,Object>();
                    logMap2.put("gameVersionName", GHUtil.getAppVersionName(context));
                    handlerLogEvent(GHEventType.GH_EVEVT_TYPE_RE_NULL_PAY2, logMap2);//事件紀錄
                    reSendCoinRequest(origionJson, productId, purchaseOrderId);
                    return;
                }
                
                //針對.rew, .reg先補單，其他依據購買狀態進行後續動作
                if(isGoogleRewOrRegister(productId)){
                    sendCoinRequest(origionJson, purchaseOrderId, serveCode, ghOrder);
                    return;
                }
                
                // Entries whose state parses to 1 are sent for delivery now. Any other state is
                // handed to AddPayAction with the order details: the new path carries the server
                // and gh order, the old path carries the sku.
                if(Integer.parseInt(purchaseState) == 1) {
                    sendCoinRequest(origionJson, purchaseOrderId, serveCode, ghOrder);
                } else {
                    AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
                    addInfo.setOriginalJson(origionJson);
                    addInfo.setPurchaseOrderId(purchaseOrderId);
                    addInfo.setServerId(serveCode);
                    addInfo.setGHOrderId(ghOrder);
                    new AddPayAction(context, addInfo);
                }
                
            } else { // --------------------使用舊機制------------------------

                //針對.rew, .reg先補單，其他依據購買狀態進行後續動作
                if(isGoogleRewOrRegister(productId)){                
                    reSendCoinRequest(origionJson, productId, purchaseOrderId);
                    return;
                }
                
                if(Integer.parseInt(purchaseState) == 1) {
                    reSendCoinRequest(origionJson, productId, purchaseOrderId);
                } else {
                    AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
                    addInfo.setOriginalJson(origionJson);
                    addInfo.setPurchaseOrderId(purchaseOrderId);
                    addInfo.setSku(productId);
                    new AddPayAction(context, addInfo);
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 補單發放
     * 
     * @param orgionJson
     * @param gpid
     * @param sververCode
     * @param ghOrder
     */
    public void sendCoinRequest(String orgionJson, String gpid,
            String sververCode, String ghOrder) {
        // Authorization is Base64 of "gamecode:server:version:android:platform", for example
        // "g1:s2:1.0:android:p3". Base64.DEFAULT adds line breaks and a trailing newline to the
        // encoded text.
        String signature = GHAppInfo.getInstance().getGameCode(context)
                + ":" + sververCode + ":"
                + GHAppInfo.getInstance().getVersion(context) + ":"
                + "android" + ":"
                + GHAppInfo.getInstance().getPlatform(context);
        String authorization = Base64.encodeToString(signature.getBytes(), Base64.DEFAULT);
        String sdkOriginal = Base64.encodeToString(orgionJson.getBytes(), Base64.DEFAULT);
        Map<String, String> map = new HashMap<String, String>();
        map.put("authorization", authorization);
        map.put("sdkOriginal", sdkOriginal);
        map.put("sdkStatus", "1");
        map.put("gdOrderid", ghOrder);
        GHPostBean postBean = new GHPostBean(GHConfig.GH_PAY, GHRequestCode.GH_REQUEST_CODE_GH_PAY_RETRY, map);
        postBean.setShowLoading(false);
        postBean.setHandlerError(false);
        postBean.setHandlerService(false);
        postBean.setShowRetry(false);
        // The 120-second timeout and the gpOrderId in the bean's data let the callbacks find and
        // remove the stored entry once the server answers.
        postBean.setTime(120 * 1000);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("gpOrderId", gpid);
        postBean.setData(data);
        jsonRequest(postBean);
    }

    /**
     * @param orgionJson
     * @param productId
     * @param gPOrderId
     */
    public void reSendCoinRequest(String orgionJson, String productId, String gPOrderId) {

        // Any exception while building the request is caught and printed. A missing user returns
        // early. In both cases nothing is sent, so no callback fires for this entry.
        try {
            GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
            GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);
            if(userInfo == null)
                return;
            String serverCode = "NONE";
            if(serverInfo != null) {
                serverCode = serverInfo.getServercode();
            }
            GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, userInfo.getUserid());
            // roleId and serverCode fall back to "NONE" when no role or server is stored, so the
            // form never carries null for them.
            String roleId = "NONE";
            if(roleIdInfo != null) {
                roleId = roleIdInfo.getRoleId();
            }
            String signature = GHAppInfo.getInstance().getGameCode(context)
                    + ":" + serverCode + ":"
                    + GHAppInfo.getInstance().getVersion(context) + ":"
                    + "android" + ":"
                    + GHAppInfo.getInstance().getPlatform(context);
            String authorization = Base64.encodeToString(signature.getBytes(), Base64.DEFAULT);
            String sdkOriginal = Base64.encodeToString(orgionJson.getBytes(), Base64.DEFAULT);
            Map<String, String> map = new HashMap<String, String>();
            map.put("authorization", authorization);
            map.put("sdkOriginal", sdkOriginal);
            map.put("sdkStatus", "1");
            map.put("machineid", GHAppInfo.getInstance().getMachineID(context));
            map.put("sessionid", userInfo.getSessionid());
            map.put("token", userInfo.getToken());
            map.put("roleid", roleId);
            map.put("productid", productId);
            map.put("timestamp", GHTimeUtil.getTimestamp());
            GHPostBean postBean = new GHPostBean(GHConfig.GH_PAY_MISS, GHRequestCode.GH_REQUEST_CODE_GH_PAY_MISS, map);
            postBean.setShowLoading(false);
            postBean.setHandlerError(false);
            postBean.setHandlerService(false);
            postBean.setShowRetry(false);
            postBean.setTime(120 * 1000);
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("gpOrderId", gPOrderId);
            postBean.setData(data);
            jsonRequest(postBean);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void jsonRequestHandle(JSONObject jObject, int reqType, int retCode, GHPostBean postBean) {
        super.jsonRequestHandle(jObject, reqType, retCode, postBean);
        // A reply with retCode 2515 keeps the stored entry so a later start retries it. Any other
        // code deletes it by gpOrderId. Either way processing moves to the next entry.
        if(reqType == GHRequestCode.GH_REQUEST_CODE_GH_PAY_RETRY || reqType == GHRequestCode.GH_REQUEST_CODE_GH_PAY_MISS) {
            if(retCode != 2515)
                GHCoinUtil.remove(context, (String) postBean.getData().get("gpOrderId"));
            indexRequest++;
            if(indexRequest < listCoinStatus.size())
                getConin(indexRequest);
            
            if(reqType == GHRequestCode.GH_REQUEST_CODE_GH_PAY_MISS && retCode == 1000){
                handlerLogEvent(GHEventType.GH_EVENT_TYPE_PAY_MISS, null);
            }
        }
    }

    @Override
    public void requestFailed(String code, int reqType, GHPostBean postBean) {
        super.requestFailed(code, reqType, postBean);
        // The first failure for an order schedules one retry of the same index 30 seconds later
        // and also moves on. For example, with list [A, B], if A fails, A is retried later and B
        // is requested now. A second failure for the same order only moves on.
        if(reqType == GHRequestCode.GH_REQUEST_CODE_GH_PAY_RETRY || reqType == GHRequestCode.GH_REQUEST_CODE_GH_PAY_MISS) {
            String gpOrderId = (String) postBean.getData().get("gpOrderId");
            if(mapRequestCount.containsKey(gpOrderId)) {
                indexRequest++;
                if(indexRequest < listCoinStatus.size())
                    getConin(indexRequest);
            } else {
                failReRequest(indexRequest);
                mapRequestCount.put(gpOrderId, 2);
                indexRequest++;
                if(indexRequest < listCoinStatus.size())
                    getConin(indexRequest);
            }
        }
    }

    /**
     * Records orders that have already failed once. Only the presence of a key is checked, never
     * its value.
     */
    private Map<String, Integer> mapRequestCount = new HashMap<>();

    public void failReRequest(final int index) {
        // The delayed retry captures the index before it is incremented. The Handler binds to the
        // looper of the callback's thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getConin(index);
            }
        }, 30 * 1000);
    }
    
    /**
     * Products ending in ".rew" or ".reg" are delivered regardless of their purchase state.
     */
    public boolean isGoogleRewOrRegister(String productId){
        return productId.endsWith(".rew") || productId.endsWith(".reg");
    }
}
