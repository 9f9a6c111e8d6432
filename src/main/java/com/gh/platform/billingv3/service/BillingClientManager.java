/*
 * Wraps one shared Play Billing client for the app: the constructor builds it with pending
 * purchases enabled and a purchase-update listener, `connect` starts the service connection, and
 * the query, launch, acknowledge and consume methods forward to it. Every client callback is
 * re-posted onto the main looper through `uiHandler`, so the listeners callers pass in run on the
 * UI thread. One-time items go through `consumeAsync` to `mConsumeResponseListener`, and
 * subscriptions go through `SubConsume` and `acknowledgePurchase` to `subResponseListener`. On
 * success both listeners mark the token consumed in `OrderCacheDBManager` and log an event when a
 * cached order exists, and in every case they report the outcome to
 * `PayTransactionManager.handlerConsumedToken`. The query, purchase and consume calls rely on a
 * connection first made through `connect`.
 */
package com.gh.platform.billingv3.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.listener.BillingConnectListener;
import com.gh.platform.billingv3.listener.QuerySkuDetailsListener;
import com.gh.platform.billingv3.listener.SubResponseListener;
import com.gh.platform.billingv3.util.GDBillingUtil;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.billingv3.util.OrderCacheData;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.util.MD5;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingClientManager {

    /**
     * Bound to the main looper; every result from the billing client is posted through it, so
     * listeners never run on the library's callback thread.
     */
    private Handler uiHandler;
    private final BillingClient mBillingClient;
    private final Context mContext;
    /**
     * Created lazily by `getInstance` and holding only the application context, so it can outlive
     * the activity that first asked for it.
     */
    private static BillingClientManager instance;

    /**
     * The first call builds the manager from the application context. Later calls ignore their
     * context argument and return the same instance, so the billing client and its update listener
     * are built only once.
     */
    public static BillingClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingClientManager(context.getApplicationContext());
        }
        return instance;
    }

    private BillingClientManager(Context context) {
        uiHandler = new Handler(Looper.getMainLooper());
        mContext = context.getApplicationContext();
        // Receives the outcome of launched purchase flows. The list may be null, which is why the
        // log line reports a size of 0 in that case.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // The update is moved to the main thread, logged as an event with the purchase
                // list, and then handed to `PayTransactionManager` with the raw response code.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GHDebug.debug(mContext, String.format("储值状态更新：%s，list.size={%d}", GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()), list != null ? list.size() : 0));
                        //更新状态事件
                        PayRequestManager.getInstance(context).handlerLogEvent(217, new LogModel().setData(list));
                        // 储值事务处理
                        PayTransactionManager.getInstance().handlerPurchaseResult(mContext, billingResult.getResponseCode(), list);
                    }
                });
            }
        };

        // `enablePendingPurchases` lets the client deliver purchases that are not yet paid.
        // `setListener` routes every purchase update into the listener above.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
    }

    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * 建立与Google Billing 连接
     *
     * @param connectListener
     */
    public void connect(BillingConnectListener connectListener) {
        // If the client is already connected, the success callback fires at once on the caller's
        // thread, unlike the posted callbacks below, and no new connection is started.
        if (mBillingClient.isReady()) {
            if (connectListener != null) {
                connectListener.onBillingConnectSuccess();
            }
            return;
        }

        // Both setup and disconnect results are re-posted to the main thread. With a null listener
        // the outcome is dropped.
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                // Only OK counts as connected. Any other code becomes a failure message built from
                // that code's readable text.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (connectListener != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectListener.onBillingConnectSuccess();
                            }
                        });
                    }
                } else {
                    if (connectListener != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectListener.onBillingConnectFail("Billing Connect Fail! Code:" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                            }
                        });
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped service is reported as a failure. Nothing here reconnects, so a later
                // `connect` call starts a fresh connection because `isReady` is then false.
                if (connectListener != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectListener.onBillingConnectFail("Billing Service Disconnected!");

                        }
                    });
                }
            }
        });
    }


    /**
     * 查询商品配置信息
     *
     * @param sku
     * @param skuType
     * @param listener
     */
    protected void querySkuDetails(String sku, int skuType, final QuerySkuDetailsListener listener) {
        final String productId = sku;
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // Only `skuType` 1 queries subscriptions. Any other value, for example 0 or 2, queries
        // in-app products.
        if (skuType == 1) {
            builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        } else {
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        }
        // Goes through `querySkuDetailsAsync`, so the listener below and the caller's listener run
        // on the main thread.
        this.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                GHDebug.debug(mContext, "onSkuDetailsResponseCode:" + GDBillingUtil.getBillingResponseMessageWithCode(billingResult.getResponseCode()));
                // An OK result with a null list still goes to `onError`, which then receives the
                // OK code itself.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    GHDebug.debug(mContext, "skuDetailsList:" + skuDetailsList.size());
                    SkuDetails skuDetail = null;
                    // The id is matched ignoring case. If no returned entry matches, `onResponse`
                    // receives null rather than `onError` being called, so listeners must accept a
                    // null detail.
                    for (SkuDetails details : skuDetailsList) {
                        if (details.getSku().equalsIgnoreCase(productId)) {
                            skuDetail = details;
                            break;
                        }
                    }
                    listener.onResponse(skuDetail);

                } else {
                    listener.onError(billingResult.getResponseCode());
                }
            }
        });
    }


    /**
     * 启动储值流程
     *
     * @param activity               启动储值的Activity
     * @param obfuscatedAccountId    用户账号信息，以MD5处理后传入
     * @param skuDetails             商品信息
     */
    protected void launcherPurchase(Activity activity, String obfuscatedAccountId,  SkuDetails skuDetails) {
        // The account id is hashed with MD5 here, so callers pass it unhashed. The purchase
        // outcome does not come from this call but arrives later through the update listener built
        // in the constructor.
        BillingFlowParams params =  BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).setObfuscatedAccountId(MD5.getMD5(obfuscatedAccountId)).build();
        mBillingClient.launchBillingFlow(activity, params);
    }


    /**
     * 通过储值类型判断消费类型
     *
     * @param mPurchaseType
     * @param purchase
     */
    protected void consumeWithPurchaseType(String mPurchaseType, Purchase purchase) {
        // Only the exact string "sub" takes the subscription path; every other type is consumed as
        // a one-time item. A null `mPurchaseType` throws here.
        if (mPurchaseType.equals("sub")) {
            // An unacknowledged subscription is sent for acknowledgement. An acknowledged one
            // needs no request, so it is marked consumed in the cache and reported as a success
            // with a null message right away.
            if (!purchase.isAcknowledged()) {
                subConsume(purchase.getPurchaseToken());
            } else {
                OrderCacheDBManager.getInstance(mContext).updateConsumeStatusByPurchaseToken(purchase.getPurchaseToken());
                PayTransactionManager.getInstance().handlerConsumedToken(mContext, true, null, purchase.getPurchaseToken());
            }
        } else {
            consume(purchase.getPurchaseToken());
        }
    }

    /**
     * 消耗非订阅类虚拟商品
     *
     * @param purchaseToken
     */
    protected void consume(String purchaseToken) {
        if(extracted(purchaseToken))  return;
        // The consume result reaches `mConsumeResponseListener` on the main thread, together with
        // the token.
        consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                mConsumeResponseListener);
    }

    private boolean extracted(String purchaseToken) {
        return false;
    }

    /**
     * 消耗订阅类虚拟商品
     *
     * @param purchaseToken
     */
    protected void subConsume(String purchaseToken) {
        if(extracted(purchaseToken))  return;
        // Constructing `SubConsume` is what sends the acknowledge request; the instance itself is
        // not kept.
        new SubConsume(purchaseToken, subResponseListener);

    }


    private final ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            int responseCode = billingResult.getResponseCode();
            String responseMessage = GDBillingUtil.getBillingResponseMessageWithCode(responseCode);
            GHDebug.debug(mContext, String.format("消费回调：code={%s},\ntoken={%s}", responseMessage, purchaseToken));
            // OK and ITEM_NOT_OWNED are both treated as success, so a token the store reports as
            // not owned still has its cache row marked consumed.
            boolean success = responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
            if (success) {
                OrderCacheDBManager.getInstance(mContext).updateConsumeStatusByPurchaseToken(purchaseToken);
                // 消耗成功事件
                OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(mContext).queryByPurchaseToken(purchaseToken);
                // The success event is logged only when the token has a cached order. A purchase
                // type of "purchase" logs the normal consume event; any other type logs the
                // replenishment event.
                if(orderCacheData != null){
                    HashMap<String, Object> consumeData = new HashMap<>();
                    consumeData.put("purchaseToken", purchaseToken);
                    consumeData.put("orderCacheData", orderCacheData);
                    if(orderCacheData.getPurchaseType().equals("purchase")){
                        PayRequestManager.getInstance(mContext).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GH_CONSUME_SUCCESS, new LogModel().setData(consumeData));
                    } else {
                        PayRequestManager.getInstance(mContext).handlerLogEvent(GHEventType.GH_EVENT_TYPE_REPLENISHMENT_CONSUME_SUCCESS, new LogModel().setData(consumeData));
                    }
                }
            }
            // 消耗结果-事务处理
            PayTransactionManager.getInstance().handlerConsumedToken(mContext, success, responseMessage, purchaseToken);
        }
    };


    /**
     * Builds acknowledge params for the token and sends them through `acknowledgePurchase`. The
     * acknowledge callback carries no token, so the token captured here is passed on to
     * `subResponseListener`.
     */
    private class SubConsume{
        SubConsume(String purchaseToken, SubResponseListener subResponseListener) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    subResponseListener.onSubResponse(billingResult, purchaseToken);// 消费回调
                }
            });
        };
    }
    // 消费回调
    private final SubResponseListener subResponseListener = new SubResponseListener() {
        @Override
        public void onSubResponse(BillingResult billingResult, String purchaseToken) {
            int responseCode = billingResult.getResponseCode();
            String responseMessage = GDBillingUtil.getBillingResponseMessageWithCode(responseCode);
            GHDebug.debug(mContext, String.format("訂閱消費回調：code={%s},\ntoken={%s}", responseMessage, purchaseToken));
            // Uses the same success rule as the consume listener. Here the subscription event is
            // logged before the cache status is updated, and the result goes to
            // `handlerConsumedToken` whether or not it succeeded.
            boolean success = responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
            if(success){
                // 消耗成功事件
                OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(mContext).queryByPurchaseToken(purchaseToken);
                if(orderCacheData != null){
                    HashMap<String, Object> consumeData = new HashMap<>();
                    consumeData.put("purchaseToken", purchaseToken);
                    consumeData.put("orderCacheData", orderCacheData);
                    PayRequestManager.getInstance(mContext).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_CONSUME_SUBSCRIPTION, new LogModel().setData(consumeData));
                }
                OrderCacheDBManager.getInstance(mContext).updateConsumeStatusByPurchaseToken(purchaseToken);
            }
            // 消耗结果-事务处理
            PayTransactionManager.getInstance().handlerConsumedToken(mContext, success, responseMessage, purchaseToken);
        }
    };


    /**
     * 异步查询商品配置信息
     *
     * @param params
     * @param skuDetailsResponseListener
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params,
                                                   final SkuDetailsResponseListener skuDetailsResponseListener){
        // The result and list are passed to the caller's listener unchanged, but on the main
        // thread.
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> list) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        skuDetailsResponseListener.onSkuDetailsResponse(billingResult, list);
                    }
                });
            }
        });
    }

    /**
     * 异步查询用戶已購買的商品
     *
     * @param productType
     * @param purchasesResponseListener
     */
    public void queryPurchasesAsync(String productType, final PurchasesResponseListener purchasesResponseListener){
        // `productType` is passed straight into `QueryPurchasesParams`. The purchases list is
        // relayed unchanged on the main thread.
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchases) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                purchasesResponseListener.onQueryPurchasesResponse(billingResult, purchases);
                            }
                        });
                    }
                }
        );
    }

    /**
     * 异步承认购买项目
     * @param params
     * @param acknowledgePurchaseResponseListener
     */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener){
        // Relays the acknowledgement result on the main thread; `SubConsume` reaches
        // `subResponseListener` only through this.
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        acknowledgePurchaseResponseListener.onAcknowledgePurchaseResponse(billingResult);
                    }
                });
            }
        });
    }
    /**
     * 异步消耗虚拟商品
     * @param params
     * @param consumeResponseListener
     */
    public void consumeAsync(final ConsumeParams params,
                                    final ConsumeResponseListener consumeResponseListener){
        // The token the client returns is forwarded, so `mConsumeResponseListener` can look up the
        // cached order by it.
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, String s) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        consumeResponseListener.onConsumeResponse(billingResult, s);
                    }
                });
            }
        });
    }

}
