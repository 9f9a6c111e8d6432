/*
 * Reprocesses Google Play purchases reported by a GoogleBillingAction and runs a reward-claim
 * flow, reacting to the GHData results the action publishes to this observer. Each constructor
 * picks a mode: refund payment with an activity and listener, no subscription query, or a reward
 * flag. init then wires the action and opens the billing connection. Each result reaches update by
 * request type, where locally stored coin status decides whether a purchase is paid, re-sent or
 * handed to AddPayAction. The reward path is chained through fields: a consumed purchase is kept
 * in mapPurchase and proItemid, then the item list, the Play item list and an order id are
 * requested in turn, ending in pay.
 */
package com.gh.platform.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gh.core.GHData;
import com.gh.platform.action.AddPayAction;
import com.gh.platform.action.GoogleBillingAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.RewardDialog;
import com.gh.platform.dialog.RewardOrderErrorDialog;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.listener.RefundPayListener;
import com.gh.platform.view.GHTip;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONObject;

public class CheckPurchaseHelper implements Observer, GoogleBillingAction.OnGetItemListener, GoogleBillingAction.OnCancelPayListener {
    private Context context;
    private GoogleBillingAction action;
    /**
     * Product id of the reward purchase being processed. The GH_REW_CONSUME case sets it, and the
     * item-list cases and getRewOrder read it. Until then it is null, and equalsIgnoreCase(null)
     * is false, so an item list arriving first shows Billing317.
     */
    private String proItemid;
    /**
     * Both stay "NONE" when no user is logged in, or when the server or role info is missing.
     * Otherwise init overwrites them. getRewOrder and the GH_REW_PAY case send them on.
     */
    private String  roleId = "NONE";
    private String  serverCode = "NONE";
    /**
     * Passed to the action in init. Only the Context-only constructor turns it off.
     */
    private boolean isNeedSubsQuery = true;
    /**
     * Reward purchases keyed by their first SKU. A later purchase with the same SKU replaces the
     * earlier one. GH_REW_PAY looks the purchase up by the skuId the server returns.
     */
    private Map<String, Purchase> mapPurchase = new HashMap<>();
    private Activity activity;
    private boolean isRefundPay;
    private RefundDetailData refundDetail;
    private RefundPayListener refundPayListener;
    private boolean isRew;

    /**
     * Refund mode. The activity serves as both the context and the activity handed to action.init.
     * refundPayListener is told when a refund payment returns code 1000.
     */
    public CheckPurchaseHelper(Activity activity, RefundDetailData refundDetailData, RefundPayListener refundPayListener) {
        this.context = activity;
        isRefundPay = true;
        this.refundDetail = refundDetailData;
        this.activity = activity;
        this.refundPayListener = refundPayListener;
        init();
    }

    public CheckPurchaseHelper(Context context) {
        this.context = context;
        isNeedSubsQuery = false;
        init();
    }

    /**
     * isRew is unboxed into the field, so a null Boolean throws NullPointerException here.
     */
    public CheckPurchaseHelper(Context context, Boolean isRew) {
        this.context = context;
        this.isRew = isRew;
        init();
    }

    /**
     * Returns early when no user info is stored. In that case no action is created, no billing
     * connection is opened and update is never called.
     */
    public void init() {
        if (GHAppInfo.getInstance().getUserInfo(context) == null) {
            return;
        }
        GHServerInfo server = GHAppInfo.getInstance().getServer(context);
        GHRoleIdInfo roleInfo = GHAppInfo.getInstance().getRoleInfo(context);
        if (server != null) {
            serverCode = server.getServercode();
        }
        if (roleInfo != null) {
            roleId = roleInfo.getRoleId();
        }
        action = new GoogleBillingAction(context);
        action.setContext(context);
        action.setObjectActivity(context);
        // The observer is registered before startConnection, so results produced once the
        // connection starts reach update.
        action.addObserver(this);
        GHLog.log("----CheckPurchaseHelper----");
        action.setRefundPayData(isRefundPay, refundDetail);
        action.setNeedSubsQuery(isNeedSubsQuery);
        // Only refund mode passes an activity to the action; the other modes pass null.
        if (isRefundPay) {
            action.init(activity, this, this, false, isRew);
        } else {
            action.init(null, this, this, false, isRew);
        }
        action.startConnection();
    }

    @Override
    public void onGetItem() {

    }

    @Override
    public void onReward(final List<Purchase> rewPurchaseList, List<SkuDetails> skuDetailsList) {
        if (rewPurchaseList != null && rewPurchaseList.size() > 0) {
            StringBuilder titles = new StringBuilder();
            for (SkuDetails product : skuDetailsList) {
                if (titles.length() == 0) {
                    titles.append(" " + product.getTitle().split("\\(")[0]);
                } else {
                    titles.append("、" + product.getTitle().split("\\(")[0]);
                }
            }
            RewardDialog rewardDialog = new RewardDialog(context, titles.toString()).setOnGetRewardListener(new RewardDialog.GetRewardListener() {
                @Override
                public void onGetReward() {
                    // Nothing is claimed until the user presses the dialog's button. Then each
                    // purchase is logged, saved through GHCoinUtil with status 0 and consumed, in
                    // that order.
                    for (Purchase rewPurchase : rewPurchaseList) {
                        if (rewPurchase != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("gpOrderid", rewPurchase.getOrderId() + "");
                            map.put("gpPurchaseState", rewPurchase.getPurchaseState() + "");
                            action.handlerLogEvent(GHEventType.GH_EVEVT_TYPE_REWARD_GET_BTN, map);
                        }
                        GHCoinUtil.save(context, 0, rewPurchase, null);
                        action.consumePurchase(rewPurchase);
                    }
                }
            });
            rewardDialog.show();
        }
    }

    @Override
    public void onCancelPay() {

    }


    @Override
    public void update(Observable o, Object arg) {
        GHData ghData = (GHData) arg;
        if (ghData.isSuccess()) {
            switch (ghData.getRequestType()) {
                case GHRequestCode.GH_REQUEST_CODE_GH_PAY_CONSUME_ALL:
                    GHLog.log("----callfail100----");
                    final Purchase purchase = (Purchase) ghData.getData().get("purchase");
                    String pOrderId = purchase.getOrderId();
                    // A purchase without an order id ends update here, since return leaves the
                    // whole method.
                    if (pOrderId == null) {
                        return;
                    }
                    // The coin status stored for this order picks the branch. If none is stored,
                    // the purchase's first SKU is used. If a stored ghOrderId exists, the order is
                    // paid against it. If the stored status has no ghOrderId, its stored Sku is
                    // re-sent.
                    GHCoinStatus ghCoinStatus = GHCoinUtil.get(context, pOrderId);
                    GHDebug.debug(context, "efunfunCoinStatus:" + ghCoinStatus);
                    int purchaseState = purchase.getPurchaseState();
                    if (ghCoinStatus != null) {
                        try {
                            HashMap<String, Object> hashMap=new HashMap<>();
                            hashMap.put("gameVersionName",GHUtil.getAppVersionName(context));
                            hashMap.put("purchaseData",ghCoinStatus);
                            hashMap.put("purchaseState",purchaseState);
                            action.handlerLogEventModel(GHEventType.GH_EVEVT_TYPE_PURCHASE_DATA3,new LogModel().setData(hashMap).setGPOrder(pOrderId));
                            // statusData is parsed as JSON holding ghOrderId, sv and Sku. A
                            // missing sv or Sku throws JSONException, which the catch below
                            // swallows, so the purchase is left unprocessed on this pass.
                            JSONObject jsonObject = new JSONObject(ghCoinStatus.getStatusData());
                            String ghOrderId = jsonObject.optString("ghOrderId");
                            if (!TextUtils.isEmpty(ghOrderId)) {
                                String sComeServerId = jsonObject.getString("sv");
                                if (GHUtil.isNull(ghOrderId)) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("gameVersionName", GHUtil.getAppVersionName(context));
                                    action.handlerLogEvent(GHEventType.GH_EVEVT_TYPE_RE_NULL_PAY1, null);
                                    action.reSendCoinRequest(purchase.getOriginalJson(), jsonObject.getString("Sku"), pOrderId);
                                    return;
                                }
                                AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
                                addInfo.setOriginalJson(purchase.getOriginalJson());
                                addInfo.setPurchaseOrderId(pOrderId);
                                addInfo.setServerId(sComeServerId);
                                addInfo.setGHOrderId(ghOrderId);
                                // The AddInfo is registered under the Play order id before the
                                // state check, so both branches below have it registered.
                                action.setAddPayMap(pOrderId, addInfo);
                                // Only the PURCHASED state goes straight to pay. Pending or
                                // unspecified states are handed to a new AddPayAction instead.
                                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    action.pay(purchase.getOriginalJson(), pOrderId, sComeServerId, ghOrderId, false);
                                } else {
                                    new AddPayAction(context, addInfo);
                                }
                            } else {
                                AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
                                addInfo.setOriginalJson(purchase.getOriginalJson());
                                addInfo.setPurchaseOrderId(pOrderId);
                                addInfo.setSku(jsonObject.getString("Sku"));

                                action.setAddPayMap(pOrderId, addInfo);
                                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    action.reSendCoinRequest(purchase.getOriginalJson(), jsonObject.getString("Sku"), pOrderId);
                                } else {
                                    new AddPayAction(context, addInfo);
                                }
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        // No stored coin status exists here, so the SKU comes from the purchase
                        // itself (its first SKU). The same PURCHASED split follows.
                        AddPayAction.AddInfo addInfo = new AddPayAction.AddInfo();
                        addInfo.setOriginalJson(purchase.getOriginalJson());
                        addInfo.setPurchaseOrderId(pOrderId);
                        addInfo.setSku(purchase.getSkus().get(0));

                        action.setAddPayMap(pOrderId, addInfo);
                        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                            action.reSendCoinRequest(purchase.getOriginalJson(), purchase.getSkus().get(0), pOrderId);
                        } else {
                            new AddPayAction(context, addInfo);
                        }
                    }
                    break;
                case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
                    //获取内购商品列表
                    List<GHGpPayItem> ghInternalItems = (List<GHGpPayItem>) ghData.getData().get("items");
                    // Messages are chosen in order. An empty or null list shows Billing315. A
                    // billing client that is not ready shows Billing312. No matching product shows
                    // Billing317.
                    if (ghInternalItems != null && ghInternalItems.size() > 0) {
                        if (!action.isReady()) {
                            GHTip.showForMessage(context, "Billing312");
                        } else {
                            List<GHGpPayItem> list = new ArrayList<>();
                            // Keeps the first item whose product id equals proItemid ignoring
                            // case. Because of the break, the list passed on holds either 0 or 1
                            // item.
                            for (GHGpPayItem item : ghInternalItems) {
                                if (item.getProductid().equalsIgnoreCase(proItemid)) {
                                    list.add(item);
                                    break;
                                }
                            }
                            if (list.size() == 0) {
                                GHTip.showForMessage(context, "Billing317");
                            } else {
                                action.handlerLogEvent(GHEventType.GH_EVEVT_TYPE_REWARD_OSA_SKU, null);
                                // The SKU is recorded with addSkuReTime here. It is removed with
                                // removeSkuReTime once a non-empty Play item list arrives in
                                // GET_GP_ITEM_LIST.
                                action.addSkuReTime(proItemid, list);
                                action.getSkuList(list);
                            }
                        }
                    } else {
                        GHTip.showForMessage(context, "Billing315");
                    }
                    break;
                case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_PAY_CONSUME_ALL:
                    //订阅查询成功后补发货
                    Purchase purchase1 = (Purchase) ghData.getData().get("purchase");
                    GHLog.log("----subascription CONSUME_ALL1---");
                    GHCoinStatus rPurchaseStatus = SubscriptionUtil.get(context, purchase1.getOrderId());
                    GHDebug.debug(context, "getSubscriptionStatus:" + (rPurchaseStatus == null ? null : rPurchaseStatus.getSubscriptionStatus()));
                    //判断该订单信息在缓存里是否发货成功，如果发货成功就忽略此订单商品
                    //如果发货失败或缓存里查不到该订单商品，就去补发货
                    if (rPurchaseStatus == null || rPurchaseStatus.getSubscriptionStatus() != 1) {
                        GHServerInfo server = GHAppInfo.getInstance().getServer(context);
                        if (server != null) {
                            action.subsPay(purchase1.getOriginalJson(), purchase1.getOrderId(), server.getServercode(), purchase1.getAccountIdentifiers().getObfuscatedProfileId());
                        }
                    }
                    break;
                case GHRequestCode.GH_REQUEST_CODE_REFUND_PAY:
                    // A missing code throws on unboxing. Any code other than 1000, or a null
                    // listener, is ignored.
                    if ((Integer) ghData.getData().get("code") == 1000) {
                        if (refundPayListener != null) {
                            refundPayListener.onRefundPaySuccess();
                        }
                    }
                    break;
                case GHRequestCode.GH_REQUEST_CODE_REFUND_CONSUME_ALL:
                    // Same lookup as the pay case, but a stored non-empty ghOrderId leads to
                    // payRefund. An empty or absent ghOrderId, or no stored status, re-sends the
                    // coin request with the stored or first SKU.
                    Purchase uPurchase = (Purchase) ghData.getData().get("purchase");
                    String uPOrderId = uPurchase.getOrderId();
                    if (uPOrderId == null) {
                        return;
                    }
                    GHCoinStatus efunfunCoinStatusRefund = GHCoinUtil.get(context, uPOrderId);
                    GHDebug.debug(context, "efunfunCoinStatusRefund:" + efunfunCoinStatusRefund);
                    if (efunfunCoinStatusRefund != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(efunfunCoinStatusRefund.getStatusData());
                            if (jsonObject.has("ghOrderId")) {
                                String ghOrderId1 = jsonObject.getString("ghOrderId");
                                if (TextUtils.isEmpty(ghOrderId1)) {
                                    action.reSendCoinRequest(uPurchase.getOriginalJson(), jsonObject.getString("Sku"), uPOrderId);
                                } else {
                                    action.payRefund(ghOrderId1, uPurchase.getOriginalJson(), uPOrderId);
                                }
                            } else {
                                action.reSendCoinRequest(uPurchase.getOriginalJson(), jsonObject.getString("Sku"), uPOrderId);
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        action.reSendCoinRequest(uPurchase.getOriginalJson(), uPurchase.getSkus().get(0), uPOrderId);
                    }
                    break;
                case GHRequestCode.GH_REQUEST_CODE_GH_REW_PAY:
                    //获取gplitemid对应的gdorderid完成补发货
                    String gdorderid = (String) ghData.getData().get("gdorderId");
                    String skuDetailsParamsProitemid = (String)ghData.getData().get("skuId");
                    Purchase pPurchase = mapPurchase.get(skuDetailsParamsProitemid);
                    Map<String, String> map = new HashMap<>();
                    map.put("ghOrderId", gdorderid);
                    map.put("sv", serverCode);
                    GHCoinUtil.save(context, 0, pPurchase, map);
                    String pPOrderId = pPurchase.getOrderId();
                    String orig =pPurchase.getOriginalJson();
                    // If the purchase has no order id, one is derived by
                    // GHCoinUtil.getGooleOrderId. That id is written into a re-serialised copy of
                    // the original JSON under orderId, so the JSON sent to pay carries the same id
                    // passed beside it.
                    if(TextUtils.isEmpty(pPurchase.getOrderId())){
                        pPOrderId =  GHCoinUtil.getGooleOrderId(pPurchase);
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(pPurchase.getOriginalJson());
                        obj.put("orderId",pPOrderId);
                        orig = obj.toJSONString();
                    }
                    GHDebug.debug(context,"gpOrderId:"+pPOrderId);
                    // The server code is taken from GHLib at this moment, not from the serverCode
                    // field saved with the purchase above.
                    action.pay(orig, pPOrderId, GHLib.getInstance().getServer(context).getServercode(), gdorderid, false);
                    break;

                case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_GP_ITEM_LIST:
                    List<GHGpPayItem> ghGpPayItemRewList = (List<GHGpPayItem>) ghData.getData().get("gpitems");
                    if (ghGpPayItemRewList != null && ghGpPayItemRewList.size() > 0) {
                        // A non-empty Play item list clears the retry record for proItemid before
                        // an order id is requested.
                        action.removeSkuReTime(proItemid);
                        getRewOrder(ghGpPayItemRewList);
                    } else {
                        GHTip.showForMessage(context, "Billing316");
                    }
                    break;
                case GHRequestCode.GH_REQUEST_CODE_GH_REW_CONSUME:
                    Purchase purchase2 = (Purchase) ghData.getData().get("purchase");
                    // Starts the reward chain. The consumed purchase is remembered under its first
                    // SKU, and that SKU becomes proItemid. Then the item list is requested with no
                    // argument.
                    mapPurchase.put(purchase2.getSkus().get(0), purchase2);
                    proItemid = purchase2.getSkus().get(0);
                    action.getGHItemList(null);
                    break;
            }
        } else {
            if (ghData.getRequestType() == GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER) {
                if (ghData.getTransData().containsKey("isGoogleReward")) {
                    GHLog.log("---isGoogleReward----" + ghData.getTransData().get("isGoogleReward"));
                    if ((Boolean) ghData.getTransData().get("isGoogleReward")) {
                        GHLog.log("---isGoogleReward-show---");
                        new RewardOrderErrorDialog(context, ghData.getMessage() + "").show();
                    }
                }
            }
        }
    }

    /**
     * Indexes items by product id; with duplicates the last index wins, so ids [a, b, a] map a to
     * 2. The lookup is case-sensitive, unlike the equalsIgnoreCase match in GET_ITEM_LIST, so a
     * case-only match there still shows Billing317 here. On a match, an order id is requested for
     * that item with serverCode, roleId and the item's own proItemid.
     */
    public void getRewOrder(List<GHGpPayItem> ghGpPayItemList) {
        Map<String, Integer> gpitemIdindex = new HashMap<>();
        for (int i = 0; i < ghGpPayItemList.size(); i++) {
            gpitemIdindex.put(ghGpPayItemList.get(i).getProductid(), i);
        }
        Set<String> gpItemKeySet = gpitemIdindex.keySet();
        if (gpItemKeySet.contains(proItemid)) {
            int productIndex = gpitemIdindex.get(proItemid);
            action.getOrderId(ghGpPayItemList.get(productIndex), serverCode, roleId, true, null, ghGpPayItemList.get(productIndex).getProItemid());
        } else {
            GHTip.showForMessage(context, "Billing317");
        }
    }
}
