/*
 * Builds and sends the billing requests: product list, order creation, purchase report,
 * subscription order and report, refund order and report, and a re-report for purchases that were
 * not delivered. Each request method reads user, server and role data from GHAppInfo or GHLib. It
 * then signs the parameters with an MD5 digest or adds a Base64 authorization value, wraps them in
 * a GHPostBean with a request code and a side map of objects such as the listener, and calls the
 * inherited jsonRequest. Replies come back through jsonRequestHandle or requestFailed, which copy
 * that side map into the inherited data object and fill the inherited result map according to the
 * request code.
 */
package com.gh.platform.billingv3.action;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHPostBean;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.action.GHAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.listener.PlatformItemListener;
import com.gh.platform.billingv3.listener.PlatformOrderListener;
import com.gh.platform.billingv3.listener.PlatformPayListener;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Description:<br>
 * 网络请求工具类
 */
public class PayRequestAction extends GHAction {

    /**
     * Only passes the context to GHAction; every request method later reads it through the
     * inherited context field.
     */
    public PayRequestAction(Context context) {
        super(context);
    }

    /**
     * Runs after the base class has handled a JSON reply, so the inherited data and map fields are
     * filled on top of whatever the base class already set.
     */
    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int code, int status, GHPostBean bean) {
        super.jsonRequestHandle(jsonObject, code, status, bean);
        // Hands the side map given to setData back through data, so the listener and item stored
        // by the request method are available when the result is processed.
        data.setTransData(bean.getData());
        GHLog.log(code);
        // The raw status is stored for every request code, including 806 and 807, which have no
        // case below and so get nothing more than code and transData.
        map.put("code", status);
        switch (code) {
            // Subscription orders, refund orders (808) and normal orders share one branch; the
            // server's gdOrderid is exposed under orderId only when status is 1000.
            case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GET_ORDER://订阅下单
            case 808://退款下单
            case GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER:
                if (status == 1000) {
                    String gdOrderId = jsonObject.optString("gdOrderid");
                    map.put("orderId", gdOrderId);
                }
                break;
            case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY://订阅支付上报
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY:
                // 获取广告中转积分 和币种
                if (status == 1000 || status == 2503 || status == 2505 || status == 2504) {
                    // optInt gives 0 when epoint is absent, so point is always put for the listed
                    // statuses.
                    int point = jsonObject.optInt("epoint");
                    String currency = jsonObject.optString("currency");
                    String amount = jsonObject.optString("amount");
                    map.put("point", point);
                    // optString returns an empty string for a missing key, so these checks leave
                    // ad_currency and ad_amount out of the map rather than storing empty values.
                    if (!currency.isEmpty()) {
                        map.put("ad_currency", currency);
                    }
                    if (!amount.isEmpty()) {
                        map.put("ad_amount", amount);
                    }
                }else{
                    map.put("errorMessage",jsonObject.optString("errorMsg"));
                }
                break;
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
                if (status == 1000) {
                    String item_list = jsonObject.optString("data");
                    // fastjson parses the data array straight into GHGpPayItem objects; on a
                    // non-1000 status gditems is never put, so the consumer must handle its
                    // absence.
                    List<GHGpPayItem> gditems = JSON.parseArray(item_list, GHGpPayItem.class);
                    map.put("gditems", gditems);
                }
                break;
        }
    }

    @Override
    public void requestFailed(String errorMsg, int command, GHPostBean bean) {
        // On a network or transport failure the side map and error text are stored, so the caller
        // can still find the listener although no JSON is available.
        super.requestFailed(errorMsg, command, bean);
        data.setTransData(bean.getData());
        data.setMessage(errorMsg);
    }

    /**
     * 获取游戏内商品
     *
     * @param proItemId null 普通计费点调用GP订阅调proItemId
     */
    public void getItemInfo(String proItemId, PlatformItemListener listener) {
        GHInfoUser userUser = GHAppInfo.getInstance().getUserInfo(context);
        // User, server and role must all exist; if any is null the method only logs and returns,
        // and the listener is never called.
        if (userUser == null) {
            GHLog.log("user null");
            return;
        }
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GHLog.log("serverInfo null");
            return;
        }
        GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, userUser.getUserid());
        if (roleIdInfo == null) {
            GHLog.log("roleIdInfo null");
            return;
        }
        // The config flag sends the request to a different endpoint with extra fields; that path
        // reuses the same request code, so jsonRequestHandle treats both replies alike.
        if (GHLib.getInstance().getConfigSP(context).isNewPayHYVerion()) {
            getItemListNew(proItemId, listener);
            return;
        }
        String serverCode = serverInfo.getServercode();
        String role = roleIdInfo.getRoleId();
        String sessionId = userUser.getSessionid();
        String token = userUser.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String language = GHLib.getInstance().getLanguage(context);
        String time = GHTimeUtil.getTimestamp();

        String version = GHAppInfo.getInstance().getVersion(context);
        String platform = GHAppInfo.getInstance().getPlatform(context);


        // The digest covers session, token, game code, server code, version, language, platform,
        // two fixed values, timestamp and LOGIN_KEY in this order; role id and proItemid are sent
        // but not signed, and any change to the order or set of values changes the digest.
        StringBuilder sb = new StringBuilder();
        sb.append(sessionId);
        sb.append(token);
        sb.append(gamecode);
        sb.append(serverCode);
        sb.append(version);
        sb.append(language);
        sb.append(platform);
        // These two fixed values line up with the comefrom and channel parameters put below.
        sb.append("android");
        sb.append("android");
        sb.append(time);
        sb.append(GHConfig.LOGIN_KEY);
        String sign = MD5.getMD5(sb.toString());

        HashMap<String, String> map = new HashMap<>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionId);
        map.put("token", token);
        map.put("language", language);
        map.put("version", version);
        map.put("servercode", serverCode);
        map.put("roleid", role);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("channel", "android");
        map.put("timestamp", time);
        map.put("signature", sign);
        // Without proItemId the request asks for the normal item list; with it the id is also kept
        // in the side map so the reply can be matched to it.
        if (proItemId != null) {
            map.put("proItemid", proItemId);
        }

        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, map);
        ghPostBean.setShowLoading(false);
        // The side map carries the listener and optional proItemid, which travel with the bean and
        // return through setTransData.
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("platformItemListener", listener);
        if (proItemId != null) {
            objectHashMap.put("proItemid", proItemId);
        }
        ghPostBean.setData(objectHashMap);
        ghPostBean.setShowRetry(false);
        ghPostBean.setHandlerService(false);
        jsonRequest(ghPostBean);
    }

    /**
     * 新版获取商品列表
     */
    private void getItemListNew(String proItemId, PlatformItemListener listener) {
        // Called only from getItemInfo after its null checks, so user, server and role are
        // dereferenced here without checks.
        GHInfoUser userUser = GHAppInfo.getInstance().getUserInfo(context);
        HashMap<String, String> map = new HashMap<>();
        String session_id = userUser.getSessionid();
        String token = userUser.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String version = GHAppInfo.getInstance().getVersion(context);
        String lang = GHLib.getInstance().getLanguage(context);
        String now = GHTimeUtil.getTimestamp();
        String roleid = GHAppInfo.getInstance().getRoleInfo(context).getRoleId();
        String servercode = GHAppInfo.getInstance().getServer(context).getServercode();
        String servername = GHAppInfo.getInstance().getServer(context).getServerName();
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String rolename = GHAppInfo.getInstance().getRoleInfo(context).getRoleName();
        String channel = "android";

        // HY 平台使用 third 渠道
        if (platform.equalsIgnoreCase("HY")) {
            channel = "third";
        }

        // Same signing order as the legacy list request, except that the channel value is variable
        // here instead of a second fixed android.
        StringBuilder sb = new StringBuilder();
        sb.append(session_id);
        sb.append(token);
        sb.append(gamecode);
        sb.append(servercode);
        sb.append(version);
        sb.append(lang);
        sb.append(platform);
        sb.append("android");
        sb.append(channel);
        sb.append(now);
        sb.append(GHConfig.LOGIN_KEY);
        String sign = MD5.getMD5(sb.toString());

        map.put("sessionid", session_id);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("version", version);
        map.put("language", lang);
        map.put("timestamp", now);
        map.put("roleid", roleid);
        map.put("servercode", servercode);
        map.put("platform", platform);
        map.put("comefrom", "android");
        if (proItemId != null) {
            map.put("proItemid", proItemId);
        }
        map.put("channel", channel);
        map.put("signature", sign);
        map.put("rolename", rolename);
        map.put("servername", servername);
        // Unlike the legacy path, showLoading is not set, so the bean's default loading behaviour
        // applies.
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST_NEW, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, map);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("platformItemListener", listener);
        if (proItemId != null) {
            objectHashMap.put("proItemid", proItemId);
        }
        ghPostBean.setData(objectHashMap);
        ghPostBean.setShowRetry(false);
        ghPostBean.setHandlerService(false);
        jsonRequest(ghPostBean);
    }

    /**
     * 获取订单号
     */
    public void getOrderId(GHGpPayItem payItem, PlatformOrderListener listener) {
        GHInfoUser userUser = GHAppInfo.getInstance().getUserInfo(context);
        // The same three preconditions as getItemInfo apply; a missing one ends the call with only
        // a log line.
        if (userUser == null) {
            GHLog.log("user null");
            return;
        }
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GHLog.log("serverinfo null");
            return;
        }
        GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, userUser.getUserid());
        if (roleIdInfo == null) {
            GHLog.log("roleIdInfo null");
            return;
        }
        String serverCode = serverInfo.getServercode();
        String role = roleIdInfo.getRoleId();
        String unique = GHAppInfo.getInstance().getMachineID(context);
        String sessionId = userUser.getSessionid();
        String token = userUser.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        // A null game item id becomes an empty string, which keeps the payType parameter out of
        // the request.
        String payType = payItem.getGameItemId() == null ? "" : payItem.getGameItemId();
        String id = payItem.getId();
        String ts = GHTimeUtil.getTimestamp();
        String version = GHAppInfo.getInstance().getVersion(context);
        String extendData1 = payItem.getExtendDataParams();
        String gpCurrency = null;
        String gpPrice = null;
        // Store currency and price are sent only when the item carries SkuDetails, and both are
        // computed together here.
        if (payItem.getSkuDetails() != null) {
            gpCurrency = payItem.getSkuDetails().getPriceCurrencyCode();
            // Micros are divided by 1000 twice to get the price in whole units, for example
            // 4990000 micros gives 4.99.
            double price = (payItem.getSkuDetails().getPriceAmountMicros() / 1000d) / 1000d;
            // Formatting to two decimals with Locale.ENGLISH keeps a dot separator, and splitting
            // on .00 drops whole-number decimals: 5000000 micros gives 5.00 and then 5, while
            // 1500000 gives 1.50, which is left unchanged.
            gpPrice = "" + String.format(Locale.ENGLISH, "%.2f", price).split("\\.00")[0];
        }
        // The order digest covers machine id, session, token, item id, game code, server code,
        // android, timestamp and LOGIN_KEY; role, version, language, prices and the optional
        // fields are sent unsigned.
        StringBuilder sb = new StringBuilder();
        sb.append(unique);
        sb.append(sessionId);
        sb.append(token);
        sb.append(id);
        sb.append(gamecode);
        sb.append(serverCode);
        sb.append("android");
        sb.append(ts);
        sb.append(GHConfig.LOGIN_KEY);
        String sign = MD5.getMD5(sb.toString());

        HashMap<String, String> map = new HashMap<>();
        map.put("machineid", unique);
        map.put("sessionid", sessionId);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("itemid", id);
        map.put("comefrom", "android");
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", ts);
        map.put("signature", sign);
        map.put("servercode", serverCode);
        map.put("roleid", role);
        map.put("version", version);
        map.put("language", GHLib.getInstance().getLanguage(context));
        if (!payType.isEmpty()) {
            map.put("payType", payType);
        }
        if (payItem.getSkuDetails() != null) {
            map.put("gpCurrency", gpCurrency);
            map.put("gpPrice", gpPrice);
        }
        if (extendData1 != null) {
            map.put("extendData1", extendData1);
        }
        // With the new pay config flag the order also carries proItemid and two fixed android type
        // fields.
        if (GHLib.getInstance().getConfigSP(context).isNewPayHYVerion()) {
            map.put("proItemid", payItem.getProItemid());
            map.put("itemType", "android");
            map.put("channelCode", "android");
        }
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ORDER, GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER, map);
        // The item and listener travel in the side map so that the order reply, which puts orderId
        // into the result map, can be paired with the item that was ordered.
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("item", payItem);
        objectHashMap.put("platformOrderListener", listener);
        ghPostBean.setData(objectHashMap);
        ghPostBean.setShowLoading(false);
        jsonRequest(ghPostBean);
    }

    /**
     * 发起支付请求
     */
    public void pay(String sdkOriginal, String googleOrderId, String gdOrderId, PlatformPayListener listener) {
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);
        // The authorization value joins game code, server code, version, android and platform with
        // colons before encoding, for example g:s:1:android:p.
        String authStr = GHAppInfo.getInstance().getGameCode(context) + ":" +
                serverInfo.getServercode() + ":" +
                GHAppInfo.getInstance().getVersion(context) + ":" +
                "android" + ":" + GHAppInfo.getInstance().getPlatform(context);
        // NO_WRAP keeps the Base64 output on one line, so the value is sent without embedded line
        // breaks.
        byte[] authBase64 = Base64.encode(authStr.getBytes(), Base64.NO_WRAP);
        authStr = new String(authBase64);
        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authStr);
        // The purchase data passed in is sent only in Base64 form; a null sdkOriginal would throw
        // on getBytes.
        map.put("sdkOriginal", new String(Base64.encode(sdkOriginal.getBytes(), Base64.NO_WRAP)));
        map.put("sdkStatus", "1");
        map.put("gdOrderid", gdOrderId);
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_PAY, GHRequestCode.GH_REQUEST_CODE_GH_PAY, map);
        ghPostBean.setShowLoading(false);
        // The base class is told not to handle errors or service replies and not to offer a retry,
        // so the outcome depends entirely on jsonRequestHandle and requestFailed.
        ghPostBean.setHandlerError(false);
        ghPostBean.setHandlerService(false);
        ghPostBean.setShowRetry(false);
        // Report requests use a 120000 time value, larger than the default used by the list and
        // order requests.
        ghPostBean.setTime(120000);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        // The store order id is not sent; it only rides in the side map for whoever processes the
        // reply.
        objectHashMap.put("googleOrderId", googleOrderId);
        objectHashMap.put("platformPayListener", listener);
        ghPostBean.setData(objectHashMap);
        jsonRequest(ghPostBean);
    }

    /**
     * 发起支付丢单重新上报接口
     */
    public void reSendCoinRequest(String sdkOriginal, String productId, String googleOrderId, String gdOrderid) {

        // Any exception, including a null sdkOriginal, is caught and printed, so a failed
        // re-report never reaches the caller.
        try {
            GHInfoUser userUser = GHAppInfo.getInstance().getUserInfo(context);
            GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);

            // Unlike pay, a missing server or role does not stop the call; NONE is used in the
            // authorization and roleid instead.
            String serverCode = "NONE";
            // Only a missing user ends the re-report, silently and without any request.
            if (userUser == null) {
                return;
            }
            if (serverInfo != null) {
                serverCode = serverInfo.getServercode();
            }
            GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, userUser.getUserid());
            String role = "NONE";
            String unique = GHAppInfo.getInstance().getMachineID(context);
            String sessionId = userUser.getSessionid();
            String token = userUser.getToken();
            String ts = GHTimeUtil.getTimestamp();
            if (roleIdInfo != null) {
                role = roleIdInfo.getRoleId();
            }
            String authStr = GHAppInfo.getInstance().getGameCode(context) + ":" +
                    serverCode + ":" +
                    GHAppInfo.getInstance().getVersion(context) + ":" +
                    "android" + ":" + GHAppInfo.getInstance().getPlatform(context);

            byte[] authBase64 = Base64.encode(authStr.getBytes(), Base64.NO_WRAP);
            authStr = new String(authBase64);
            HashMap<String, String> map = new HashMap<>();
            map.put("authorization", authStr);
            map.put("sdkOriginal", new String(Base64.encode(sdkOriginal.getBytes(), Base64.NO_WRAP)));
            map.put("sdkStatus", "1");
            map.put("machineid", unique);
            map.put("sessionid", sessionId);
            map.put("token", token);
            map.put("roleid", role);
            map.put("productid", productId);
            map.put("timestamp", ts);
            if (gdOrderid != null) {
                map.put("orderId", gdOrderid);
            }
            // Request code 807 has no case in jsonRequestHandle, so its reply only sets code and
            // transData there, and no listener is attached.
            GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_PAY_MISS_NEW, 807, map);
            ghPostBean.setShowLoading(false);
            ghPostBean.setHandlerError(false);
            ghPostBean.setHandlerService(false);
            ghPostBean.setShowRetry(false);
            ghPostBean.setTime(120000);
            HashMap<String, Object> objectHashMap = new HashMap<>();
            // A null store order id or order id is left out entirely rather than sent or stored as
            // null.
            if (googleOrderId != null) {
                objectHashMap.put("googleOrderId", googleOrderId);
            }

            ghPostBean.setData(objectHashMap);
            jsonRequest(ghPostBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订阅订单号
     */
    public void getSubsOrderId(GHGpPayItem payItem, PlatformOrderListener listener) {
        // The same preconditions as getOrderId apply, with a log line and early return when one is
        // missing.
        GHInfoUser userUser = GHAppInfo.getInstance().getUserInfo(context);
        if (userUser == null) {
            GHLog.log("user null");
            return;
        }
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);
        if (serverInfo == null) {
            GHLog.log("serverinfo null");
            return;
        }
        GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, userUser.getUserid());
        if (roleIdInfo == null) {
            GHLog.log("roleIdInfo null");
            return;
        }
        String serverCode = serverInfo.getServercode();
        String role = roleIdInfo.getRoleId();
        String unique = GHAppInfo.getInstance().getMachineID(context);
        String sessionId = userUser.getSessionid();
        String token = userUser.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String payType = payItem.getGameItemId() == null ? "" : payItem.getGameItemId();
        String id = payItem.getId();
        String ts = GHTimeUtil.getTimestamp();

        // Unlike getOrderId, SkuDetails is read without a null check, so subscription items are
        // expected to carry it.
        String gpCurrency = payItem.getSkuDetails().getPriceCurrencyCode();

        double price = (payItem.getSkuDetails().getPriceAmountMicros() / 1000d) / 1000d;
        // Same price rule as getOrderId: 9990000 micros gives 9.99, and 10000000 gives 10.00,
        // which is trimmed to 10.
        String gpPrice = "" + String.format(Locale.ENGLISH, "%.2f", price).split("\\.00")[0];

        // Signed with exactly the same field order as a normal order, but sent to the subscription
        // endpoint under the subscription order code.
        StringBuilder sb = new StringBuilder();
        sb.append(unique);
        sb.append(sessionId);
        sb.append(token);
        sb.append(id);
        sb.append(gamecode);
        sb.append(serverCode);
        sb.append("android");
        sb.append(ts);
        sb.append(GHConfig.LOGIN_KEY);
        String sign = MD5.getMD5(sb.toString());
        String extendData1 = payItem.getExtendDataParams();

        HashMap<String, String> map = new HashMap<>();
        map.put("machineid", unique);
        map.put("sessionid", sessionId);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("itemid", id);
        map.put("comefrom", "android");
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", ts);
        map.put("signature", sign);
        map.put("servercode", serverCode);
        map.put("roleid", role);
        if (!payType.isEmpty()) {
            map.put("payType", payType);
        }
        map.put("gpCurrency", gpCurrency);
        map.put("gpPrice", gpPrice);
        map.put("version", GHAppInfo.getInstance().getVersion(context));
        map.put("language", GHLib.getInstance().getLanguage(context));

        if (extendData1 != null) {
            map.put("extendData1", extendData1);
        }
        // There are no new-pay-version fields here, unlike getOrderId.
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_SUBSCRIPTION_ORDER, GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GET_ORDER, map);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("item", payItem);
        objectHashMap.put("platformOrderListener", listener);
        ghPostBean.setData(objectHashMap);
        jsonRequest(ghPostBean);
    }

    /**
     * 发起订阅支付请求
     */
    public void subsPay(String sdkOriginal, String googleOrderId, String gdOrderId, PlatformPayListener listener) {
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);
        // serverInfo is read without a null check, so a server must already be selected; the
        // authorization is built exactly as in pay.
        String authStr = GHAppInfo.getInstance().getGameCode(context) + ":" +
                serverInfo.getServercode() + ":" +
                GHAppInfo.getInstance().getVersion(context) + ":" +
                "android" + ":" + GHAppInfo.getInstance().getPlatform(context);
        byte[] authBase64 = Base64.encode(authStr.getBytes(), Base64.NO_WRAP);
        authStr = new String(authBase64);
        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authStr);
        map.put("sdkOriginal", new String(Base64.encode(sdkOriginal.getBytes(), Base64.NO_WRAP)));
        map.put("sdkStatus", "1");
        map.put("gdOrderid", gdOrderId);
        // Differs from pay by sending language and by leaving showLoading at the bean default.
        map.put("language", GHLib.getInstance().getLanguage(context));
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_SUBSCRIPTION_PAY, GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY, map);
        ghPostBean.setHandlerError(false);
        ghPostBean.setHandlerService(false);
        ghPostBean.setShowRetry(false);
        ghPostBean.setTime(120000);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("googleOrderId", googleOrderId);
        objectHashMap.put("platformPayListener", listener);
        ghPostBean.setData(objectHashMap);
        jsonRequest(ghPostBean);
    }



    /**
     * 获取退款订单
     */

    public void getRefundOrder(RefundDetailData refundDetailData, PlatformOrderListener listener) {
        // If there is no user, changedNativeData is called with the refund code 808 and false
        // instead of sending a request.
        GHInfoUser userUser = GHAppInfo.getInstance().getUserInfo(context);
        if (userUser == null) {
            changedNativeData(808, false);
            return;
        }
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);

        // Server and role may be missing; NONE is then both signed and sent, so the digest still
        // matches the parameters.
        GHRoleIdInfo roleIdInfo = GHLib.getInstance().getRoleInfo(context, userUser.getUserid());
        String serverCode = serverInfo != null ? serverInfo.getServercode() : "NONE";
        String role = roleIdInfo != null ? roleIdInfo.getRoleId() : "NONE";
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String channel = "android";
        String token = userUser.getToken();
        String sessionid = userUser.getSessionid();
        String machineid = GHInfo.getInstance().getMachineID(context);
        String productId = refundDetailData.getProductId();
        String refundGdorderid=refundDetailData.getRefundGdorderid();
        // refundDetailData must carry SkuDetails; its price is formatted with the same two-decimal
        // and .00-trimming rule used for orders.
        String gpCurrency = refundDetailData.getSkuDetails().getPriceCurrencyCode();
        double price = (refundDetailData.getSkuDetails().getPriceAmountMicros() / 1000d) / 1000d;
        String amount = "" + String.format(Locale.ENGLISH, "%.2f", price).split("\\.00")[0];

        // The currency code is Base64-encoded with NO_WRAP, and the encoded form is what gets
        // signed and sent as cdata.
        String cdata = new String(Base64.encode(gpCurrency.getBytes(), Base64.NO_WRAP));
        String time = GHTimeUtil.getTimestamp();

        // The refund digest starts with refund order id, encoded currency and amount, then
        // continues with the usual machine, session, token, product, game, server, android, time
        // and key values.
        StringBuilder sb = new StringBuilder();
        sb.append(refundGdorderid);//退款订单号
        sb.append(cdata);//gp返回退款的币种
        sb.append(amount);//gp返回的退款金额
        sb.append(machineid);
        sb.append(sessionid);
        sb.append(token);
        sb.append(productId);
        sb.append(gamecode);
        sb.append(serverCode);
        sb.append("android");
        sb.append(time);
        sb.append(GHConfig.LOGIN_KEY);
        String sign = MD5.getMD5(sb.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("signature", sign);
        // The machine id here comes from GHAppInfo, while the signed value above came from GHInfo;
        // the digest depends on both returning the same id.
        map.put("machineid", GHAppInfo.getInstance().getMachineID(context));
        map.put("gamecode", gamecode);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("servercode", serverCode);
        map.put("roleid", role);
        map.put("sessionid", sessionid);
        map.put("channel", channel);
        map.put("token", token);
        map.put("productid", refundDetailData.getProductId());
        map.put("amount", amount);
        map.put("cdata", cdata);
        map.put("timestamp",time);
        map.put("refundGdorderid",refundDetailData.getRefundGdorderid());
        map.put("version", GHAppInfo.getInstance().getVersion(context));
        map.put("language", GHLib.getInstance().getLanguage(context));

        // Code 808 shares the order branch in jsonRequestHandle, so a 1000 status puts the
        // returned gdOrderid under orderId.
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_REFUND_ORDER, 808, map);
        ghPostBean.setShowLoading(false);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        // The refund detail and listener ride in the side map, mirroring how getOrderId passes its
        // item.
        objectHashMap.put("refundDetail", refundDetailData);
        objectHashMap.put("platformOrderListener", listener);
        ghPostBean.setData(objectHashMap);
        jsonRequest(ghPostBean);
    }

    /**
     * 退款支付上报
     */
    public void payRefund(String sdkOriginal, String googleOrderId, String gdOrderId, PlatformPayListener listener) {
        // The user is read from GHLib here rather than GHAppInfo; a missing user ends the call
        // silently without notifying the listener.
        GHInfoUser userUser = GHLib.getInstance().getUserInfo(context);
        if (userUser == null) {
            return;
        }
        GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);

        GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, userUser.getUserid());
        // A missing server or role falls back to NONE, as in reSendCoinRequest, instead of
        // stopping the report.
        String serverCode = serverInfo != null ? serverInfo.getServercode() : "NONE";
        String roleId;
        if (roleIdInfo != null) {
            roleId = roleIdInfo.getRoleId();
        } else {
            roleId = "NONE";
        }
        String authStr = GHAppInfo.getInstance().getGameCode(context) + ":" +
                serverCode + ":" +
                GHAppInfo.getInstance().getVersion(context) + ":" +
                "android" + ":" + GHAppInfo.getInstance().getPlatform(context);

        byte[] authBase64 = Base64.encode(authStr.getBytes(), Base64.NO_WRAP);
        authStr = new String(authBase64);
        HashMap<String, String> map = new HashMap<>();
        // Unlike pay, this report also sends role, session, token and timestamp alongside the
        // authorization, but no digest.
        map.put("sdkOriginal", new String(Base64.encode(sdkOriginal.getBytes(), Base64.NO_WRAP)));
        map.put("sdkStatus",  "1");
        map.put("roleid", roleId);
        map.put("sessionid", userUser.getSessionid());
        map.put("token", userUser.getToken());
        map.put("timestamp", GHTimeUtil.getTimestamp());
        map.put("authorization", authStr);
        map.put("gdOrderid", gdOrderId);
        map.put("language", GHLib.getInstance().getLanguage(context));
        // Request code 806 has no case in jsonRequestHandle, so point and error fields are never
        // extracted for refund reports.
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_REFUND_PAY, 806, map);
        ghPostBean.setHandlerError(false);
        ghPostBean.setHandlerService(false);
        ghPostBean.setShowRetry(false);
        ghPostBean.setTime(120000);
        ghPostBean.setShowLoading(false);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("googleOrderId", googleOrderId);
        objectHashMap.put("platformPayListener", listener);
        ghPostBean.setData(objectHashMap);
        jsonRequest(ghPostBean);
    }
}
