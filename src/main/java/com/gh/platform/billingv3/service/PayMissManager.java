/*
 * Recovers Google Play purchases that were not fully delivered and re-drives every order held in
 * the local order cache. A call to query records whether it is an award query, prunes old cache
 * rows and connects the billing client. On connection, in-app and subscription purchases are
 * queried and written into the cache. payMissCache then walks the cache and, for each row, redeems
 * an award, resends delivery to the server or consumes the purchase again. The award listeners and
 * isAwardQuery are instance fields shared across calls, so each new call overwrites them.
 */
package com.gh.platform.billingv3.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.listener.BillingConnectListener;
import com.gh.platform.billingv3.listener.GooglePointsQueryListener;
import com.gh.platform.billingv3.listener.GoogleRegisterQueryListener;
import com.gh.platform.billingv3.util.GDBillingUtil;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.billingv3.util.OrderCacheData;
import com.gh.platform.billingv3.util.RePayTimeQuery;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.util.GHLog;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 补单管理器
 */
public class PayMissManager implements BillingConnectListener {
    /**
     * Shared billing client wrapper, obtained once from the application context in the
     * constructor.
     */
    private final BillingClientManager mBillingClientManager;

    private final Context mContext;

    /**
     * Lazily created shared instance; only the context passed on the first getInstance call is
     * used.
     */
    private static PayMissManager payMissManager;

    /**
     * Set by every query call and read in onBillingConnectSuccess to decide whether
     * PayTransactionManager is told the pass has finished.
     */
    private boolean isAwardQuery = false;

    /**
     * Kept until replaced, so a listener stored by an earlier call still receives .reg purchases
     * found during a later points query.
     */
    private GoogleRegisterQueryListener googleRegisterQueryListener;

    private GooglePointsQueryListener googlePointsQueryListener;

    private PayMissManager(Context context) {
        // Holds the application context so the long-lived singleton does not keep a caller's
        // Activity alive.
        mContext = context.getApplicationContext();
        mBillingClientManager = BillingClientManager.getInstance(mContext);
    }

    public static PayMissManager getInstance(Context context) {
        if (payMissManager == null) {
            payMissManager = new PayMissManager(context.getApplicationContext());
        }
        return payMissManager;
    }

    /**
     * Plain recovery pass: isAwardQuery is false, so payMissQueryFinish is signalled once the
     * connection succeeds or fails.
     */
    public static void payMiss(Context context) {
        PayMissManager.getInstance(context).query(false);
    }


    /**
     * 查询google积分
     */
    public void queryAwardPoints(GooglePointsQueryListener googlePointsQueryListener) {
        // The listener is stored before querying so innerPurchase can hand it the .rew purchases
        // when the in-app query answers.
        this.googlePointsQueryListener = googlePointsQueryListener;
        query(true);
    }

    /**
     * 查询google注册奖励
     */
    public void queryAwardRegister(GoogleRegisterQueryListener googleRegisterQueryListener) {
        this.googleRegisterQueryListener = googleRegisterQueryListener;
        query(true);
    }

    /**
     * Order matters: the flag is set first, then delete3day prunes the cache, then connect reports
     * back through onBillingConnectSuccess or onBillingConnectFail.
     */
    public void query(boolean isAwardQuery) {
        GHLog.log("-----query----");
        this.isAwardQuery = isAwardQuery;
        OrderCacheDBManager.getInstance(mContext).delete3day();
        mBillingClientManager.connect(this);
    }

    @Override
    public void onBillingConnectSuccess() {
        // Only response code 0 with a non-empty list reaches innerPurchase; other codes and empty
        // lists are only logged.
        mBillingClientManager.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult purchasesResult, List<Purchase> inAppList) {
                GHLog.log("query inApp purchasesResult.getResponseCode():" + GDBillingUtil.getBillingResponseMessageWithCode(purchasesResult.getResponseCode()));
                if (purchasesResult.getResponseCode() == 0) {
                    if (inAppList != null && !inAppList.isEmpty()) {
                        GHLog.log(String.format("inAppList.size={%s}", inAppList.size()));
                        innerPurchase(inAppList);
                    }
                }
            }
        });

        // Only subscriptions that are not yet acknowledged are written to the cache with type
        // "sub"; acknowledged ones are skipped and nothing is consumed here.
        mBillingClientManager.queryPurchasesAsync("subs", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> subList) {
                GHLog.log("query subs purchasesResult.getResponseCode():" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                if (billingResult.getResponseCode() == 0) {
                    if (subList != null && !subList.isEmpty()) {
                        GHLog.log(String.format("subList.size={%s}", subList.size()));
                        for (final Purchase sub : subList) {
                            if (!sub.isAcknowledged()) {
                                OrderCacheDBManager.getInstance(mContext).updateByPurchase(sub, "sub");
                            }
                        }
                    }
                }
            }
        });
        GHLog.log("   isAwardQuery:" + isAwardQuery);
        // Award queries do not report the finish; onBillingConnectFail reports it whatever the
        // flag.
        if (!isAwardQuery) {
            PayTransactionManager.getInstance().payMissQueryFinish();
        }
        // Called without waiting for either query callback above.
        payMissCache();

    }

    @Override
    public void onBillingConnectFail(String message) {
        GHLog.log("---PayMissManager--onBillingConnectFail-----" + message);
        PayTransactionManager.getInstance().payMissQueryFinish();
    }

    /**
     * For each PURCHASED entry, the route is chosen by the first SKU. A ".sub" SKU, or one of the
     * listed SKUs, is cached as "sub" and sub-consumed if unacknowledged. Any other SKU is cached
     * as "purchase" and consumed. For example, "a.sub" that is already acknowledged produces no
     * action.
     */
    public void handlerPurchase(List<Purchase> purchases) {
        for (int i = 0, purchasesSize = purchases.size(); i < purchasesSize; i++) {
            Purchase purchase = purchases.get(i);
            GHDebug.debug(mContext, "handlerPurchase:" + JSON.toJSONString(purchase));
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Only getSkus().get(0) decides the route, so a purchase must carry at least one
                // SKU.
                if (purchase.getSkus().get(0).endsWith(".sub")) {
                    GHLog.log("purchase.isAcknowledged():" + purchase.isAcknowledged());
                    if (!purchase.isAcknowledged()) {
                        OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "sub");
                        mBillingClientManager.subConsume(purchase.getPurchaseToken());
                    }
                } else if ((GHAppInfo.getInstance().getGameCode(mContext).equalsIgnoreCase("GDTH") &&
                        purchase.getSkus().get(0).equalsIgnoreCase("gdth_g168_new")) ||
                        purchase.getSkus().get(0).equalsIgnoreCase("gdth_g170_new")) {

                    // These named SKUs take the subscription path even without the ".sub" suffix.
                    GHLog.log("purchase.isAcknowledged():" + purchase.isAcknowledged());
                    if (!purchase.isAcknowledged()) {
                        OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "sub");
                        consumeSub(purchase.getPurchaseToken());
                    }
                } else {
                    OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "purchase");
                    mBillingClientManager.consume(purchase.getPurchaseToken());
                }
            } else {
                // The first purchase not in PURCHASED state ends the method, so later entries are
                // not processed and payMissCache is not reached.
                RePayTimeQuery.getInstance(mContext);
                return;
            }
        }
        // Runs after every entry is cached, so the rows just written are delivered in the same
        // call.
        payMissCache();

    }

    /**
     * Splits PURCHASED in-app purchases by the first SKU's suffix: ".rew" and ".reg" go to the
     * award listeners, and everything else is cached as "purchase" without being consumed here.
     */
    private void innerPurchase(List<Purchase> purchases) {


        List<Purchase> rewPurchases = new ArrayList<>();
        List<Purchase> regPurchases = new ArrayList<>();

        for (int i = 0, purchasesSize = purchases.size(); i < purchasesSize; i++) {
            Purchase purchase = purchases.get(i);
            GHDebug.debug(mContext, "handlerPurchase:" + JSON.toJSONString(purchase));
            GHDebug.debug(mContext, "purchase.getPurchaseState():" + purchase.getPurchaseState());
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                final String skuId = purchase.getSkus().get(0);
                if (skuId.endsWith(".rew")) {
                    rewPurchases.add(purchase);
                } else if (skuId.endsWith(".reg")) {
                    regPurchases.add(purchase);
                } else {
                    OrderCacheDBManager.getInstance(mContext).updateByPurchase(purchase, "purchase");
                }
            } else {
                // Same early return as handlerPurchase, so neither award listener is called when
                // any purchase is not PURCHASED.
                RePayTimeQuery.getInstance(mContext);
                return;
            }
        }

        // Award purchases are not written to the cache here; a list is passed on only when its
        // listener is set and the list is not empty.
        if (googlePointsQueryListener != null && rewPurchases.size() > 0) {
            googlePointsQueryListener.onPointsQuery(rewPurchases);
        }
        if (googleRegisterQueryListener != null && regPurchases.size() > 0) {
            googleRegisterQueryListener.onRegisterQuery(regPurchases);
        }

    }

    private void consumeSub(String purchaseToken) {
        mBillingClientManager.subConsume(purchaseToken);
    }


    /**
     * Logs each cached row with event 218, then routes it. Award rows go to payPoint when they
     * have no gd order id. Consumed rows are sent to the server for delivery. Unconsumed rows are
     * consumed again. This method deletes no rows; removal happens in PayRequestManager's response
     * handling.
     */
    public void payMissCache() {
        List<OrderCacheData> list = OrderCacheDBManager.getInstance(mContext).queryAll();
        GHLog.log("list:" + list);
        for (int i = 0, listSize = list.size(); i < listSize; i++) {
            OrderCacheData orderCacheData = list.get(i);
            GHDebug.debug(mContext, String.format("payMissCache,共%d個orderCacheData，第%d個:\n%s", list.size(), i + 1, orderCacheData));
            PayRequestManager.getInstance(mContext).handlerLogEvent(218, new LogModel().setData(orderCacheData));
            // A row counts as an award by purchase type "points" or "register", or by a ".rew" or
            // ".reg" product id; both getters are dereferenced, so they must not return null.
            if (orderCacheData.getPurchaseType().equalsIgnoreCase("points")
                    || orderCacheData.getPurchaseType().equalsIgnoreCase("register")
                    || orderCacheData.getGoogleProductId().endsWith(".rew")
                    || orderCacheData.getGoogleProductId().endsWith(".reg")) {
                // The literal string "null" is treated the same as an empty gd order id.
                if (TextUtils.isEmpty(orderCacheData.getGdOrderId()) || orderCacheData.getGdOrderId().equalsIgnoreCase("null")) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("orderCacheData", orderCacheData);
                    PayRequestManager.getInstance(mContext).handlerLogEvent(GHEventType.GH_EVENT_TYPE_PAY_POINTS_RE2, new LogModel().setData(map));
                    AwardServices.getInstance(mContext).payPoint(mContext, orderCacheData);
                } else {
                    // Award rows that already have a gd order id are left untouched.
                    continue;
                }
            } else if (orderCacheData.isConsumeSuccess()) {
                // Example: a consumed "purchase" row with an empty gd id goes to reSendCoinRequest
                // with a null gdOrderId, while a "sub" row in the same state gets no request.
                if (TextUtils.isEmpty(orderCacheData.getGdOrderId())) {
                    if (!orderCacheData.getPurchaseType().equals("sub")) {
                        PayRequestManager.getInstance(mContext).reSendCoinRequest(orderCacheData.getOriginalJson(),
                                orderCacheData.getGoogleProductId(), orderCacheData.getGoogleOrderId(), null);
                    }
                } else {
                    // With a gd id, "sub" rows go to subPay and "refund" rows to payRefund, both
                    // with a null listener; any other type is resent as coins with its gd id.
                    if (orderCacheData.getPurchaseType().equals("sub")) {
                        PayRequestManager.getInstance(mContext).subPay(orderCacheData.getOriginalJson(),
                                orderCacheData.getGoogleOrderId(), orderCacheData.getGdOrderId(), null);
                    } else if (orderCacheData.getPurchaseType().equals("refund")) {
                        PayRequestManager.getInstance(mContext).payRefund(orderCacheData.getOriginalJson(),
                                orderCacheData.getGoogleOrderId(), orderCacheData.getGdOrderId(), null);
                    } else {
                        PayRequestManager.getInstance(mContext).reSendCoinRequest(orderCacheData.getOriginalJson(),
                                orderCacheData.getGoogleProductId(), orderCacheData.getGoogleOrderId(), orderCacheData.getGdOrderId());
                    }
                }
            } else {
                // Not yet consumed: only type "sub" uses subConsume; every other type, including
                // "refund", uses the normal consume.
                if (orderCacheData.getPurchaseType().equals("sub")) {
                    mBillingClientManager.subConsume(orderCacheData.getPurchaseToken());
                } else {
                    mBillingClientManager.consume(orderCacheData.getPurchaseToken());
                }
            }
        }
    }
}
