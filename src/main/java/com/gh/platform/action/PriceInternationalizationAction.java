/*
 * Fetches the game's item list from the platform server and localizes each item's price through
 * Google Play Billing, then reports the result to a caller-supplied Handler. init must run first
 * to obtain the shared BillingClientManager. startConnection then connects it and, on success,
 * posts a signed item-list request to one of two endpoints chosen by a config flag. The reply
 * reaches jsonRequestHandle, which hands the parsed items to getSkuList for a SKU details query,
 * and mSkuDetailsResponseListener builds a price map keyed by item amount. Each outcome ends in
 * handlerData, carrying either that map as JSON or null on failure.
 */
package com.gh.platform.action;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.listener.BillingConnectListener;
import com.gh.platform.billingv3.service.BillingClientManager;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.InternationalProductDataNew;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHCurrencyUtils;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.GHUtil;
import com.gh.platform.util.MD5;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PriceInternationalizationAction extends GHAction{
    /**
     * Last item list parsed from a successful server reply; it is passed straight into getSkuList.
     */
    private List<GHGpPayItem> ghitems;
    /**
     * Receives message 21 from handlerData; while it is null, results are silently dropped.
     */
    private Handler handlerCallback;
    /**
     * Assigned only in init; startConnection and getSkuList dereference it, so init must be called
     * before either.
     */
    private BillingClientManager mBillingClientManager;

    /**
     * Deduplicated items from the latest getSkuList call, read later by the SKU listener to map
     * each returned SKU back to an item amount; it is cleared on every call.
     */
    private List<GHGpPayItem> newItems = new ArrayList<>();

    public PriceInternationalizationAction(Context context) {
        super(context);
    }

    @Override
    public void init() {
        mBillingClientManager = BillingClientManager.getInstance(context);
    }

    public void startConnection() {
        mBillingClientManager.connect(new BillingConnectListener() {
            @Override
            public void onBillingConnectSuccess() {
                // When the new-pay flag is set, the GH_GET_ITEM_LIST_NEW_NA endpoint is used;
                // otherwise the GH_GET_ITEM_LIST_NA endpoint is used.
                boolean isNewPayVersion= GHLib.getInstance().getConfigSP(context).isNewPayHYVerion();
                if (isNewPayVersion) {
                    getItemListNaNew();
                } else {
                    getItemListNA();
                }
            }

            @Override
            public void onBillingConnectFail(String msg) {
                // A failed connection still ends the flow with a null result, so the caller is not
                // left waiting.
                handlerData(null);
            }
        });
    }

    /**
     * 获取本地商品信息
     * @param gpitems
     */
    public void getSkuList(List<GHGpPayItem> gpitems) {
        GHDebug.debug(context,"gpitems:"+gpitems);
        List<String> skuList = new ArrayList<>();
        // Keying by amount keeps one item per amount, and the later item wins. For example, with A
        // and B both at amount "0.99", only B's product id is queried.
        Map<String, GHGpPayItem> map = new HashMap<>();
        for (GHGpPayItem item: gpitems){
            map.put(item.getAmount(),item);
        }
        //去重
        newItems.clear();
        // skuList and newItems are filled in the same loop, in HashMap iteration order rather than
        // input order.
        for (Map.Entry<String, GHGpPayItem> entry: map.entrySet()){
            skuList.add(entry.getValue().getProductid());
            newItems.add(entry.getValue());
        }
        GHDebug.debug(context,"skuList:"+skuList);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Every SKU is queried as a one-time in-app product, and the answer arrives in
        // mSkuDetailsResponseListener.
        params.setType(BillingClient.SkuType.INAPP).setSkusList(skuList);
        mBillingClientManager.querySkuDetailsAsync(params.build(), mSkuDetailsResponseListener);
    }

    public void getGHItemList(){
        // Without a selected server the code falls back to "1000", and without role info roleid
        // falls back to "testRole".
        String servercode = "1000";
        GHServerInfo ghServer = GHAppInfo.getInstance().getServer(context);
        if (ghServer == null){
            servercode = "1000";
        }else {
            servercode = ghServer.getServercode();
        }
        GHRoleIdInfo ghRoleIdInfo = GHAppInfo.getInstance().getRoleInfo(context);
        String roleid = ghRoleIdInfo!=null ? ghRoleIdInfo.getRoleId(): "testRole";
        GHInfoUser ghInfoUser = GHAppInfo.getInstance().getUserInfo(context);
        // sessionid and token are needed for the signature, so a missing user ends the flow with a
        // null result.
        if (ghInfoUser == null){
            handlerData(null);
            return;
        }
        String sessionId=ghInfoUser.getSessionid();
        String token=ghInfoUser.getToken();
        String gamecode=GHAppInfo.getInstance().getGameCode(context);
        String language= GHLib.getInstance().getLanguage(context);
        String timestamp= GHTimeUtil.getTimestamp();
        String channel="android";
        String platform= GHAppInfo.getInstance().getPlatform(context);
        String version=GHAppInfo.getInstance().getVersion(context);
        // The server must rebuild this exact order: sessionId, token, gamecode, servercode,
        // version, language, platform, a literal "android", channel, timestamp, then LOGIN_KEY.
        // roleid is sent but is not signed.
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
        // This uses the same request code as every other item-list request, so jsonRequestHandle
        // and requestFailed treat all their replies alike.
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, infos);
        ghPostBean.setHandlerError(false);
        ghPostBean.setShowErrorToast(false);
        ghPostBean.setShowLoading(false);
        ghPostBean.setHandlerService(false);
        jsonRequest(ghPostBean);
    }


    /**
     * Same signed request as getGHItemList, sent to GH_GET_ITEM_LIST_NA; startConnection calls it
     * when the new-pay flag is off.
     */
    public void getItemListNA(){
        String servercode = "1000";
        GHServerInfo ghServer = GHAppInfo.getInstance().getServer(context);
        if (ghServer == null){
            servercode = "1000";
        }else {
            servercode = ghServer.getServercode();
        }
        GHRoleIdInfo ghRoleIdInfo = GHAppInfo.getInstance().getRoleInfo(context);
        String roleid = ghRoleIdInfo!=null?ghRoleIdInfo.getRoleId():"testRole";
        GHInfoUser ghInfoUser = GHAppInfo.getInstance().getUserInfo(context);
        if (ghInfoUser == null){
            handlerData(null);
            return;
        }
        String sessionId=ghInfoUser.getSessionid();
        String token=ghInfoUser.getToken();
        String gamecode=GHAppInfo.getInstance().getGameCode(context);
        String language= GHLib.getInstance().getLanguage(context);
        String timestamp= GHTimeUtil.getTimestamp();
        String channel="android";
        String platform= GHAppInfo.getInstance().getPlatform(context);
        String version=GHAppInfo.getInstance().getVersion(context);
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
        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST_NA, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, infos);
        ghPostBean.setHandlerError(false);
        ghPostBean.setShowErrorToast(false);
        ghPostBean.setShowLoading(false);
        ghPostBean.setHandlerService(false);
        jsonRequest(ghPostBean);
    }

    /**
     * Variant for GH_GET_ITEM_LIST_NEW that can also send a proItemid; that value is added only
     * when it is non-null and is not part of the signature.
     */
    private void getItemListNew(String proItemId) {
        GHInfoUser ghInfoUser = GHAppInfo.getInstance().getUserInfo(context);
        GHServerInfo ghServer = GHAppInfo.getInstance().getServer(context);
        String servercode = "1000";
        if (ghServer == null){
            servercode = "1000";
        }else {
            servercode = ghServer.getServercode();
        }
        GHRoleIdInfo ghRoleIdInfo = GHAppInfo.getInstance().getRoleInfo(context);
        String roleid = ghRoleIdInfo!=null?ghRoleIdInfo.getRoleId():"testRole";
        HashMap<String, String> infos=new HashMap<String, String>();
        if (ghInfoUser == null){
            handlerData(null);
            return;
        }

        String sessionId=ghInfoUser.getSessionid();
        String token=ghInfoUser.getToken();
        String gamecode=GHAppInfo.getInstance().getGameCode(context);
        String version=GHAppInfo.getInstance().getVersion(context);
        String language= GHLib.getInstance().getLanguage(context);
        String timestamp= GHTimeUtil.getTimestamp();
        String platform= GHAppInfo.getInstance().getPlatform(context);
        String channel="android";
        String putString=sessionId+token+gamecode+servercode+version+language+platform+"android"+channel+timestamp+GHConfig.LOGIN_KEY;
        String signatureString= MD5.getMD5(putString);


        infos.put("sessionid",sessionId);
        infos.put("token",token);
        infos.put("gamecode",gamecode);
        infos.put("version",version);
        infos.put("language",language);
        infos.put("timestamp",timestamp);
        infos.put("roleid",roleid);
        infos.put("servercode",servercode);
        infos.put("platform",platform);
        infos.put("comefrom","android");
        if (proItemId!=null){
            infos.put("proItemid",proItemId);
        }
        infos.put("channel","android");
        infos.put("signature",signatureString);

        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST_NEW, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, infos);
        ghPostBean.setHandlerError(false);            //是否自己处理错误
        ghPostBean.setShowErrorToast(false);        //错误时是否展示toast
        ghPostBean.setShowLoading(false);            //是否显示加载框
        ghPostBean.setHandlerService(false);
        jsonRequest(ghPostBean);
    }

    /**
     * Used by startConnection when the new-pay flag is on. It sends the same fields and signature
     * as getItemListNA, to GH_GET_ITEM_LIST_NEW_NA.
     */
    private void getItemListNaNew() {
        GHInfoUser ghInfoUser = GHAppInfo.getInstance().getUserInfo(context);
        GHServerInfo ghServer = GHAppInfo.getInstance().getServer(context);
        String servercode = "1000";
        if (ghServer == null){
            servercode = "1000";
        }else {
            servercode = ghServer.getServercode();
        }
        GHRoleIdInfo ghRoleIdInfo = GHAppInfo.getInstance().getRoleInfo(context);
        String roleid = ghRoleIdInfo!=null?ghRoleIdInfo.getRoleId():"testRole";
        HashMap<String, String> infos=new HashMap<String, String>();
        if (ghInfoUser == null){
            handlerData(null);
            return;
        }

        String sessionId=ghInfoUser.getSessionid();
        String token=ghInfoUser.getToken();
        String gamecode=GHAppInfo.getInstance().getGameCode(context);
        String version=GHAppInfo.getInstance().getVersion(context);
        String language= GHLib.getInstance().getLanguage(context);
        String timestamp= GHTimeUtil.getTimestamp();
        String platform= GHAppInfo.getInstance().getPlatform(context);
        String channel="android";
        String putString=sessionId+token+gamecode+servercode+version+language+platform+"android"+channel+timestamp+GHConfig.LOGIN_KEY;
        String signatureString= MD5.getMD5(putString);


        infos.put("sessionid",sessionId);
        infos.put("token",token);
        infos.put("gamecode",gamecode);
        infos.put("version",version);
        infos.put("language",language);
        infos.put("timestamp",timestamp);
        infos.put("roleid",roleid);
        infos.put("servercode",servercode);
        infos.put("platform",platform);
        infos.put("comefrom","android");
        infos.put("channel","android");
        infos.put("signature",signatureString);

        GHPostBean ghPostBean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST_NEW_NA, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, infos);
        ghPostBean.setHandlerError(false);            //是否自己处理错误
        ghPostBean.setShowErrorToast(false);        //错误时是否展示toast
        ghPostBean.setShowLoading(false);            //是否显示加载框
        ghPostBean.setHandlerService(false);
        jsonRequest(ghPostBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonData, int what, int code, GHPostBean ghPostBean) {
        super.jsonRequestHandle(jsonData, what, code, ghPostBean);
        GHLog.log(what);
        map.put("code", code);
        switch (what) {
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
            // Only code 1000 counts as success; "data" must then hold a JSON array of GHGpPayItem.
            if (code == 1000){
                ghitems = JSON.parseArray(jsonData.optString("data"),GHGpPayItem.class);
                getSkuList(ghitems);
            }else {
                // Any other code ends the flow with a null result instead of querying Google Play.
                handlerData(null);
            }
            break;
        }
    }

    @Override
    public void requestFailed(String error, int what,GHPostBean ghPostBean) {
        super.requestFailed(error, what,ghPostBean);
        switch (what) {
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
                // A transport failure on an item-list request is reported the same way as a
                // rejected one.
                handlerData(null);
                break;
        }
    }

    private SkuDetailsResponseListener mSkuDetailsResponseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList) {
            // A non-OK billing response, a null list or an empty list each produce a null result.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                if(skuDetailsList==null){
                    handlerData(null);
                    return;
                }
                if (skuDetailsList.size() == 0){
                    handlerData(null);
                    return;
                }
                // Keys are item amounts from newItems, not SKUs, so the caller looks prices up by
                // amount.
                Map<String, InternationalProductDataNew> priceMap = new HashMap<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    GHDebug.debug(context,"skuDetailsgetOriginalJson:"+skuDetails.getOriginalJson());
                    GHDebug.debug(context,"skuDetails:"+skuDetails.getSku()+"    " +skuDetails.getTitle());
                    InternationalProductDataNew productData = new InternationalProductDataNew();
                    productData.setPriceLocale(skuDetails.getPriceCurrencyCode());
                    // Micros are divided by 1000 twice, e.g. 1990000 becomes 1990.0 and then 1.99.
                    double price=skuDetails.getPriceAmountMicros()/1000.0;
                    price=price/1000;
                    // Two decimals in English locale, with a trailing ".00" cut off. For example,
                    // 30.0 gives "30.00" and then "30", while 1.99 stays "1.99" and 30.5 stays
                    // "30.50".
                    productData.setPrice(""+(String.format(Locale.ENGLISH, "%.2f", price)).split("\\.00")[0]);

                    String priceLocaleSymbol = "";
                    // On API 24 and up the symbol comes from GHCurrencyUtils first; stripping the
                    // formatted price is the fallback there and the only way on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        priceLocaleSymbol = GHCurrencyUtils.getCurrencySymbol(skuDetails.getPriceCurrencyCode());
                        if(priceLocaleSymbol == null){
                            String regEx="[0-9]";
                            Pattern p = Pattern.compile(regEx);
                            Matcher m = p.matcher(skuDetails.getPrice());
                            // Removes digits, dots and commas from the formatted price, e.g.
                            // "$1,299.00" leaves "$".
                            priceLocaleSymbol = m.replaceAll("").replaceAll("\\.", "").replaceAll(",", "");
                        }


                    } else {
                        String regEx="[0-9]";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(skuDetails.getPrice());
                        priceLocaleSymbol = m.replaceAll("").replaceAll("\\.", "").replaceAll(",", "");
                    }
                    // A TWD symbol without "NT" or "TWD" gets an NT prefix. "$" becomes "NT$", and
                    // a symbol with no "$" is prefixed with "NT$".
                    if(skuDetails.getPriceCurrencyCode().equalsIgnoreCase("TWD")){
                        if(!priceLocaleSymbol.contains("NT") && !priceLocaleSymbol.contains("TWD")){
                            if(priceLocaleSymbol.contains("$")){
                                priceLocaleSymbol = "NT"+priceLocaleSymbol;
                            }else{
                                priceLocaleSymbol = "NT$"+priceLocaleSymbol;
                            }
                        }

                    }
                    productData.setPriceLocaleSymbol(priceLocaleSymbol);

                    // Matching is case-insensitive. If several amounts share one product id, each
                    // of them gets the same productData.
                    for (GHGpPayItem item : newItems) {
                        if (skuDetails.getSku().equalsIgnoreCase(item.getProductid())){
                            priceMap.put(item.getAmount(), productData);
                        }
                    }
                }
                // If no SKU matched any item, the map stays empty and the result is null rather
                // than an empty JSON object.
                if (priceMap.size() > 0) {
                    String extraJson = GHUtil.toExtraJson(priceMap);
                    handlerData(extraJson);
                } else {
                    handlerData(null);
                }
            }else {
                handlerData(null);
            }
        }
    };

    /**
     * Set this before startConnection, since results that arrive while it is unset are lost.
     */
    public void setHandlerCallback(Handler handlerCallback) {
        this.handlerCallback = handlerCallback;
    }

    public void handlerData(String data){
        GHDebug.debug(context,"handlerData:"+data);
        if (handlerCallback != null) {
            // what is 21 and obj is the price JSON string, or null on any failure path.
            Message message = handlerCallback.obtainMessage(21, data);
            handlerCallback.sendMessage(message);
        }
    }
}
