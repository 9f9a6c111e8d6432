/*
 * Runs Google Play Billing for in-app products, reward products and subscriptions, and builds the
 * requests that send purchases to the game server for verification. A session starts with init,
 * which picks the shared BillingClient, and then startConnection. startConnection lists owned
 * subscriptions and in-app purchases, records them, and consumes or acknowledges them;
 * getItemList, payMiss and payMissSubs then handle anything still pending. A new purchase goes
 * from getOrderId or getSubsOrderId to the server reply in nativeJsonRequestHandler, which
 * launches the billing flow, then to mPurchasesUpdatedListener, which records and consumes or
 * acknowledges it, and changedNativeData reports each outcome by request code. Flags such as
 * isPurchaseing, isSubscriptionPurchase and isRefundConsume, plus serverCode and curDataMap, carry
 * state between these asynchronous steps.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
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
import com.gh.core.GHPostBean;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.util.GHCoinUtil;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHGoogleBilling;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.GHTimeUtil;
import com.gh.platform.util.MD5;
import com.gh.platform.util.ReTimePay;
import com.gh.platform.util.ReTimeSkuQuery;
import com.gh.platform.util.SubscriptionUtil;
import com.gh.platform.view.GHTip;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 谷歌支付处理类
 * 流程
 * 1.连接谷歌支付
 * 2.获取商品列表，并查询可消耗的商品
 * 3.调用getOrderId
 */
public class GoogleBillingAction extends GHAction {
    /**
     * BillingClient taken from GHGoogleBilling in init(Activity, ...). Every query, consume,
     * acknowledge and launch in this class goes through it, so that init must run before any of
     * them.
     */
    private BillingClient mBillingClient;
    /**
     * Called with onGetItem once the connection-time purchase query has finished, but only when
     * isBilling is set. Called with onReward when reward purchases have their SKU details.
     */
    private OnGetItemListener getItemListener;
    private List<Purchase> purchaseRewList;//奖励商品列表
    /**
     * Filled with ghOrderId, sv and sku when the server issues an order for an in-app purchase.
     * mPurchasesUpdatedListener hands it to GHCoinUtil.save, so the stored record carries the
     * order it belongs to. Each new order overwrites the three keys.
     */
    private Map<String, String> curDataMap;
    /**
     * Keyed by Google order id; entries come from setAddPayMap. Every pay or pay-miss reply that
     * carries that id removes the entry, and a reply code of 2505 first starts an AddPayAction
     * with it.
     */
    private Map<String, AddPayAction.AddInfo> addPayMap;//记录已经补过单的消耗
    /**
     * Set by pay and forced true by a subscription order reply. It decides whether pay replies put
     * a point/state result into map, and whether pay and subsPay requests show loading.
     */
    private boolean isShowToast;
    /**
     * When false, connection failures only close the loading and clear the preference flag without
     * a dialog, and getItemList does not notify getItemListener.
     */
    private boolean isBilling = false;
    /**
     * When true, reward purchases found by queryPurchases in the PURCHASED state have their SKU
     * details fetched through getRewSku.
     */
    private boolean isRew = false;
    /**
     * Used as the context for GHGoogleBilling when not null, and always as the host passed to
     * launchBillingFlow.
     */
    private Activity activity;
    /**
     * Server code from the last getOrderId, getRefundOrder or getSubsOrderId call. It is stored in
     * curDataMap as "sv" and put into payRefund's authorization string.
     */
    private String serverCode;
    private String roleId;
    /**
     * Written only from the "refundConsume" entry of a GET_ORDER reply's native data, and only
     * getRefundOrder supplies that entry. While true, a successful non-reward consume is posted as
     * REFUND_CONSUME_ALL.
     */
    private boolean isRefundConsume;//是否是重新消耗
    /**
     * Set together with refundDetail by setRefundPayData. When true, getItemList starts the refund
     * SKU lookup, which reads refundDetail.
     */
    private boolean isRefundPay;
    private RefundDetailData refundDetail;//退款礼包消耗数据
    /**
     * A new ReTimePay is created each time an in-app billing flow is launched. removeReTime clears
     * it on user cancel and on pay, refund, pay-miss and subscription replies.
     */
    public ReTimePay reTimePay;//支付重发
    /**
     * init reads it to decide whether the BillingClient gets mPurchasesUpdatedListener, so it must
     * be set before init. The consume callback also uses it to pick between
     * PAY_CONSUME_ALL_PURCHASE and PAY_CONSUME_ALL.
     */
    public boolean isPurchaseing = false;//是否要走支付流程
    private OnCancelPayListener cancelPayListener;
    /**
     * Read on every startConnection; setNeedSubsQuery changes it for the next one.
     */
    private boolean isNeedSubsQuery = true;//是否需要查询订阅商品

    public GoogleBillingAction(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The two maps are created only here. curDataMap writes in nativeJsonRequestHandler and
        // the addPayMap methods depend on this call having run.
        super.init();
        curDataMap = new HashMap<>();
        addPayMap = new HashMap<>();
    }

    /**
     * Stores the listeners and flags, then marks the play-reward action in shared preferences; the
     * first query reply or connection failure clears that mark. GHGoogleBilling receives
     * mPurchasesUpdatedListener only while isPurchaseing is true, and null otherwise.
     */
    public void init(Activity activity, OnGetItemListener getItemListener, OnCancelPayListener cancelPayListener, boolean isBilling, boolean isRew) {
        this.activity = activity;
        this.getItemListener = getItemListener;
        this.cancelPayListener = cancelPayListener;
        this.isBilling = isBilling;
        this.isRew = isRew;
        GHConfigSharedPreferences ghConfigSharedPreferences = new GHConfigSharedPreferences(context);
        ghConfigSharedPreferences.setPlayRewAction(true);
        GHDebug.debug(context, "context.getPackageName():" + context.getApplicationContext().getPackageName());
        // The Activity, when given, is the context handed to GHGoogleBilling; otherwise the
        // action's own context is used, with the same listener choice.
        if (activity != null) {
            GHDebug.debug(context, "activity.getApplicationContext():" + activity.getApplicationContext().getPackageName());
            if (isPurchaseing) {
                mBillingClient = GHGoogleBilling.getInstance(activity, mPurchasesUpdatedListener).getBillingClient();
            } else {
                mBillingClient = GHGoogleBilling.getInstance(activity, null).getBillingClient();
            }
        } else {
            if (isPurchaseing) {
                mBillingClient = GHGoogleBilling.getInstance(context, mPurchasesUpdatedListener).getBillingClient();
            } else {
                mBillingClient = GHGoogleBilling.getInstance(context, null).getBillingClient();
            }
        }
    }

    /**
     * A ready client is queried at once; otherwise the connection is opened and the same queries
     * run from onBillingSetupFinished when the result is OK. Subscriptions are queried first when
     * isNeedSubsQuery holds, then in-app purchases, but both replies arrive asynchronously.
     */
    public void startConnection() {
        GHLog.log("----callfail200----" + mBillingClient.isReady());
        if (mBillingClient.isReady()) {
            if (isNeedSubsQuery) {
                querySubscriptionPurchases();
            }
            queryPurchases();
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    GHDebug.debug(context, "onBillingSetupFinished:" + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (isNeedSubsQuery) {
                            querySubscriptionPurchases();
                        }
                        queryPurchases();
                    } else {
                        // Any non-OK setup result closes the loading and clears the preference
                        // flag. The retry dialog appears only in billing mode: its retry calls
                        // startConnection again, and its OK calls cancelPayListener, which must
                        // then be set.
                        handlerCancelLoading();
                        new GHConfigSharedPreferences(context).setPlayRewAction(false);
                        if (!isBilling) {
                            return;
                        }
                        new GHGooglePayDialog(context, new GHGooglePayDialog.GHGooglePayDialogListener() {
                            @Override
                            public void onRetry() {
                                startConnection();
                            }

                            @Override
                            public void onOK() {
                                cancelPayListener.onCancelPay();
                            }
                        }).show("hy_billing_connection_error", billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A lost service connection is handled like a failed setup, and -1 is shown as
                    // the code because no BillingResult is supplied.
                    GHDebug.debug(context, "---onBillingServiceDisconnected---");
                    handlerCancelLoading();
                    GHConfigSharedPreferences ghConfigSharedPreferences = new GHConfigSharedPreferences(context);
                    ghConfigSharedPreferences.setPlayRewAction(false);
                    if (!isBilling) {
                        return;
                    }
                    new GHGooglePayDialog(context, new GHGooglePayDialog.GHGooglePayDialogListener() {
                        @Override
                        public void onRetry() {
                            startConnection();
                        }

                        @Override
                        public void onOK() {
                            cancelPayListener.onCancelPay();
                        }
                    }).show("hy_billing_connection_error", -1);
                }
            });
        }
    }

    public boolean isReady() {
        return mBillingClient.isReady();
    }

    /**
     * Asynchronously lists owned in-app purchases. Every outcome, including a failed query or a
     * null list, ends with getItemList and then payMiss, so the item listener and the
     * pending-delivery pass always run.
     */
    public void queryPurchases() {
        GHDebug.debug(context, "-------queryPurchases-------");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                handlerCancelLoading();
                // The play-reward flag set in init is cleared as soon as this query answers.
                GHConfigSharedPreferences ghConfigSharedPreferences = new GHConfigSharedPreferences(context);
                ghConfigSharedPreferences.setPlayRewAction(false);
                if (list != null) {
                    GHDebug.debug(context, "purchasesResult.getResponseCode():" + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        GHDebug.debug(context, "purchaseList:" + list);
                        List<Purchase> rewList = new ArrayList<>();
                        //允许重复购买，要先消耗
                        for (Purchase purchase : list) {
                            // Reward SKUs, the ones ending in ".rew", are not consumed in this
                            // loop. They are logged and, when in the PURCHASED state, collected
                            // for getRewSku.
                            if (isGoogleRew(purchase)) {
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("gpOrderid", "" + purchase.getOrderId());
                                handlerLogEvent(GHEventType.GH_EVEVT_TYPE_REWARD_QUERY, data);
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    rewList.add(purchase);
                                }
                            } else {
                                // A purchase with no order id is saved only when a user is stored.
                                // It is consumed only when a server and a role are also known;
                                // otherwise it stays unconsumed.
                                if (TextUtils.isEmpty(purchase.getOrderId())) {
                                    GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
                                    if (user != null) {
                                        GHUserServer server = GHAppInfo.getInstance().getServer(context);
                                        GHRoleIdInfo role = GHAppInfo.getInstance().getRoleInfo(context);
                                        if (purchase != null) {
                                            GHCoinUtil.save(context, 0, purchase, null);
                                        }
                                        if (server != null && role != null) {
                                            consumePurchase(purchase);
                                        }
                                    }
                                } else {
                                    // A purchase with an order id is recorded with status 0 before
                                    // consuming; a successful consume rewrites the record with
                                    // status 1.
                                    if (purchase != null) {
                                        GHCoinUtil.save(context, 0, purchase, null);
                                    }
                                    consumePurchase(purchase);
                                }
                            }
                        }
                        // getRewSku is started before getItemList, but its reply is asynchronous,
                        // so onReward can arrive after onGetItem.
                        if (isRew) {
                            getRewSku(rewList);
                        }
                        getItemList();
                        payMiss();
                    } else {
                        getItemList();
                        payMiss();
                    }
                } else {
                    getItemList();
                    payMiss();
                }
            }
        });
    }

    /**
     * Each call builds a consumePurchase object whose constructor starts the consume. The result
     * comes back through consumePurchaseListener.
     */
    public void consumePurchase(Purchase purchase) {
        new consumePurchase(mBillingClient, purchase, consumePurchaseListener);
    }

    /**
     * Shared callback shape for in-app consume results and subscription acknowledge results. It
     * carries the Billing response code and the purchase concerned.
     */
    public interface OnConsumePurchaseListener {
        void onConsumePurchase(int responseCode, Purchase purchase);
    }

    /**
     * Routes a finished in-app consume. On OK the record is set to status 1 and the purchase is
     * put in map, then exactly one code is posted. A reward SKU posts REW_CONSUME, and the refund
     * flow posts REFUND_CONSUME_ALL. Otherwise an empty order id posts REW_CONSUME, and an order
     * id posts PAY_CONSUME_ALL_PURCHASE while isPurchaseing or PAY_CONSUME_ALL when not. Non-OK
     * results only close the loading.
     */
    private OnConsumePurchaseListener consumePurchaseListener = new OnConsumePurchaseListener() {
        @Override
        public void onConsumePurchase(int responseCode, Purchase purchase) {
            handlerCancelLoading();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                GHDebug.debug(context, "onConsumePurchase:" + purchase.getOrderId());
                GHCoinUtil.save(context, 1, purchase, null);
                if (isGoogleRew(purchase)) {
                    map.put("purchase", purchase);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("gpOrderid", "" + purchase.getOrderId());
                    handlerLogEvent(GHEventType.GH_EVEVT_TYPE_REWARD_CONSUME_SUCCESS, data);
                    changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_REW_CONSUME, true);
                } else {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("gpOrderid", "" + purchase.getOrderId());
                    data.put("isRefundConsume", isRefundConsume);
                    data.put("isPurchaseing", isPurchaseing);
                    handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GH_CONSUME_SUCCESS, data);
                    map.put("purchase", purchase);
                    GHDebug.debug(context, "isRefundConsume：" + isRefundConsume);
                    if (isRefundConsume) {
                        changedNativeData(GHRequestCode.GH_REQUEST_CODE_REFUND_CONSUME_ALL, true);
                    } else {
                        if (TextUtils.isEmpty(purchase.getOrderId())) {
                            changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_REW_CONSUME, true);
                        } else {
                            if (isPurchaseing) {
                                changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_PAY_CONSUME_ALL_PURCHASE, true);
                            } else {
                                changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_PAY_CONSUME_ALL, true);
                            }
                        }
                    }
                }
            } else {
                handlerCancelLoading();
            }
        }
    };

    /**
     * Holds the purchase so the asynchronous consume reply can be tied back to it. Building the
     * object is what sends the request, and its listener field shadows the outer field of the same
     * name.
     */
    public class consumePurchase {
        private BillingClient mBillingClient;
        private Purchase purchase;
        private ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                GHDebug.debug(context, "onConsumeResponse: " + billingResult.getResponseCode());
                consumePurchaseListener.onConsumePurchase(billingResult.getResponseCode(), purchase);
            }
        };
        private OnConsumePurchaseListener consumePurchaseListener;

        public consumePurchase(BillingClient mBillingClient, Purchase purchase, OnConsumePurchaseListener consumePurchaseListener) {
            this.mBillingClient = mBillingClient;
            this.purchase = purchase;
            this.consumePurchaseListener = consumePurchaseListener;
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // The purchase token selects what to consume. The reply's own token is ignored; the
            // stored purchase is forwarded with the response code.
            mBillingClient.consumeAsync(consumeParams, mConsumeResponseListener);
        }
    }

    /**
     * onGetItem follows the connection-time query in billing mode. onReward receives the reward
     * purchases and the SKU details list exactly as the query returned it.
     */
    public interface OnGetItemListener {
        void onGetItem();

        void onReward(List<Purchase> list, List<SkuDetails> skuDetailsList);
    }

    /**
     * Shows loading and queries SKU details for the given items; querySkuListener handles the
     * reply. ReTimeSkuQuery callbacks registered by addSkuReTime call this again.
     */
    public void getSkuList(List<GHGpPayItem> gpitems) {
        handlerShowLoading();
        new QuerySku(mBillingClient, gpitems, querySkuListener).getSkuList();
    }

    public interface OnQuerySkuListener {
        void onQuerySku(int responseCode, List<SkuDetails> skuDetailsList, List<GHGpPayItem> gpitems);
    }

    /**
     * Carries the item list through the asynchronous SKU query, so the reply can be matched
     * against the same items.
     */
    public class QuerySku {
        private List<GHGpPayItem> gpitems;
        private OnQuerySkuListener querySkuListener;
        private BillingClient billingClient;

        public QuerySku(BillingClient billingClient, List<GHGpPayItem> gpitems, OnQuerySkuListener querySkuListener) {
            this.gpitems = gpitems;
            this.querySkuListener = querySkuListener;
            this.billingClient = billingClient;
        }

        /**
         * gpitems must be non-empty, because the first item's pay type picks one SKU type for
         * every id in the list. A list mixing subscription and in-app items is queried under that
         * single type.
         */
        public void getSkuList() {
            GHDebug.debug(context, "gpitems:" + gpitems);
            List<String> skuList = new ArrayList<>();
            for (GHGpPayItem item : gpitems) {
                skuList.add(item.getProductid());
            }
            GHDebug.debug(context, "skuList:" + skuList);
            // 支付类型为 1 时按订阅商品查询
            SkuDetailsParams.Builder params = null;
            if (gpitems.get(0).getItemPayType() == 1) {
                GHDebug.debug(context, "----SkuType.SUBS----");
                params = SkuDetailsParams.newBuilder();
                params.setType(BillingClient.SkuType.SUBS).setSkusList(skuList);
            } else {
                GHDebug.debug(context, "----SkuType.INAPP----");
                params = SkuDetailsParams.newBuilder();
                params.setType(BillingClient.SkuType.INAPP).setSkusList(skuList);
            }
            billingClient.querySkuDetailsAsync(params.build(), mSkuDetailsResponseListener);
        }

        /**
         * Passes the response code, the details and the original item list on unchanged.
         */
        private SkuDetailsResponseListener mSkuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                querySkuListener.onQuerySku(responseCode.getResponseCode(), skuDetailsList, gpitems);
            }
        };
    }

    /**
     * Matches each returned SkuDetails to items by product id, ignoring case, so details for
     * "Gem_100" attach to an item "gem_100". Only matched items go into map as "gpitems" and into
     * the success event. GET_GP_ITEM_LIST is posted true on every path, even for a failed query or
     * a null list.
     */
    OnQuerySkuListener querySkuListener = new OnQuerySkuListener() {
        @Override
        public void onQuerySku(int responseCode, List<SkuDetails> skuDetailsList, List<GHGpPayItem> gpitems) {
            GHDebug.debug(context, "onSkuDetailsResponseCode:" + responseCode);
            if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                GHDebug.debug(context, "skuDetailsList:" + skuDetailsList.size());
                List<GHGpPayItem> list = new ArrayList<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    GHDebug.debug(context, "skuDetails:" + skuDetails.getSku() + "    " + skuDetails.getTitle());
                    // The inner loop runs over all items, so an item matched by more than one
                    // returned detail is added to the list once per match.
                    for (GHGpPayItem item : gpitems) {
                        if (skuDetails.getSku().equalsIgnoreCase(item.getProductid())) {
                            item.setSkuDetails(skuDetails);
                            list.add(item);
                        }
                    }
                }
                if (list.size() > 0) {
                    map.put("gpitems", list);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("gpitems", list);
                    handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GP_ITEM_LIST_SUCCESS, data);
                }
                changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_GP_ITEM_LIST, true);
            } else {
                changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_GP_ITEM_LIST, true);
            }
        }
    };

    /**
     * Called when the user presses OK in the connection-error dialog.
     */
    public interface OnCancelPayListener {
        void onCancelPay();
    }

    /**
     * Receives launchBillingFlow results, but only when the client was built while isPurchaseing
     * was true. isSubscriptionPurchase is set just before each launch. If true, each purchase is
     * saved through SubscriptionUtil and acknowledged; otherwise it is saved through GHCoinUtil
     * with curDataMap and consumed.
     */
    PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            GHDebug.debug(context, "onPurchasesUpdated getResponseCode:" + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                // Loading stays up until the consume or acknowledge callback closes it.
                handlerShowLoading();
                for (Purchase purchase : list) {
                    GHDebug.debug(context, "getOrderId:" + purchase.getOrderId());
                    GHDebug.debug(context, "getPurchaseState:" + purchase.getPurchaseState());
                    logPurchase(purchase);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("gpOrderid", purchase.getOrderId());
                    data.put("purchase", JSON.toJSONString(purchase));
                    if (isSubscriptionPurchase) {
                        handlerLogEvent(GHEventType.GH_EVENT_TYPE_PURCHASE_SUCCESS_SUBSCRIPTION, data);
                        if (purchase != null) {
                            SubscriptionUtil.save(context, purchase);
                        }
                        consumeSubscriptionPurchase(purchase);
                    } else {
                        handlerLogEvent(GHEventType.GH_EVENT_TYPE_PURCHASE_SUCCESS, data);
                        if (purchase != null) {
                            GHCoinUtil.save(context, 0, purchase, curDataMap);
                        }
                        consumePurchase(purchase);
                    }
                }
            } else if (billingResult.getResponseCode() == 7 && list != null) {
                handlerShowLoading();
                for (Purchase purchase : list) {
                    if (isSubscriptionPurchase) {
                        if (purchase != null) {
                            SubscriptionUtil.save(context, purchase);
                        }
                        consumeSubscriptionPurchase(purchase);
                    } else {
                        if (purchase != null) {
                            GHCoinUtil.save(context, 0, purchase, null);
                        }
                        consumePurchase(purchase);
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                GHLog.log("-----USER_CANCELED---");
                handlerCancelLoading();
                changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_PAY_CANCEL, false);
                removeReTime();
            } else {
                handlerCancelLoading();
                changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_PAY_CANCEL, false);
            }
        }
    };

    @Override
    public void jsonRequestHandle(JSONObject json, int type, int code, GHPostBean bean) {
        String resultJson;
        GHLog.log(type);
        // The reply code is put into map as "code" before any per-type handling, for every request
        // type including unmatched ones.
        map.put("code", code);
        switch (type) {
            // Code 1000 parses the "data" array into GHGpPayItem objects under "items"; any other
            // code leaves "items" untouched here.
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
                if (code == 1000) {
                    String items = json.optString("data");
                    List<GHGpPayItem> ghGpPayItems = JSON.parseArray(items, GHGpPayItem.class);
                    map.put("items", ghGpPayItems);
                }
                break;
            // Pay verification reply. With isShowToast true, code 1000 and epoint 60 give the
            // result {"point":60,"state":true}; any other code gives {"point":0,"state":false}.
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY:
                removeReTime();
                map.put("isShowToast", isShowToast);
                if (isShowToast) {
                    HashMap<String, Object> result = new HashMap<>();
                    if (code == 1000) {
                        result.put("point", json.optInt("epoint"));
                        result.put("state", true);
                    } else {
                        result.put("point", 0);
                        result.put("state", false);
                    }
                    resultJson = JSON.toJSONString(result);
                    map.put("result", resultJson);
                }
                // The key exists when pay put a Google order id in native data. The GHCoinUtil
                // entry for that id is removed for every reply code. Code 2505 also starts the
                // stored add-pay data on a separate thread, and the addPayMap entry is then
                // removed.
                if (bean.getData().containsKey("gpOrderId")) {
                    GHCoinUtil.remove(context, (String) bean.getData().get("gpOrderId"));
                    if (code == 2505) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                addPayInfoAction((String) bean.getData().get("gpOrderId"));
                            }
                        }).start(); //开线程做补单
                    }
                    removeAddPayInfoAction((String) bean.getData().get("gpOrderId"));
                }
                break;
            // Refund verification reply: it only calls removeReTime and removes the GHCoinUtil
            // entry for the Google order.
            case GHRequestCode.GH_REQUEST_CODE_REFUND_PAY:
                removeReTime();
                if (bean.getData().containsKey("gpOrderId")) {
                    GHCoinUtil.remove(context, (String) bean.getData().get("gpOrderId"));
                }
                break;
            // Pending-delivery reply. The GHCoinUtil entry is kept only for code 2515 and removed
            // for every other code. Code 2505 starts the add-pay data on this thread, and code
            // 1000 logs the PAY_MISS event.
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_MISS:
                removeReTime();
                if (bean.getData().containsKey("gpOrderId")) {
                    if (code != 2515) {
                        GHCoinUtil.remove(context, (String) bean.getData().get("gpOrderId"));
                    }
                    if (code == 2505) {
                        addPayInfoAction((String) bean.getData().get("gpOrderId"));
                    }
                    removeAddPayInfoAction((String) bean.getData().get("gpOrderId"));
                }
                if (code == 1000) {
                    //补单成功，上报日志
                    handlerLogEvent(GHEventType.GH_EVENT_TYPE_PAY_MISS, null);
                }
                break;
            // Subscription verification reply. Codes 1000 and 2503 mark the stored subscription
            // with status 1, which makes payMissSubs skip it on later connections; other codes
            // leave it to be resent. The point/state result is built as for in-app pay.
            case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY:
                removeReTime();
                if (bean.getData().containsKey("gpOrderId") && (code == 1000 || code == 2503)) {
                    String gpOrderId = (String) bean.getData().get("gpOrderId");
                    GHCoinStatus ghCoinStatus = SubscriptionUtil.get(context, gpOrderId);
                    if (ghCoinStatus != null) {
                        // 标记订阅已验证
                        ghCoinStatus.setSubscriptionStatus(1);
                        SubscriptionUtil.update(context, ghCoinStatus);
                        // The re-read only feeds the debug log.
                        GHCoinStatus updatedStatus = SubscriptionUtil.get(context, gpOrderId);
                        GHDebug.debug(context, "ghCoinStatus22:" + updatedStatus);
                    }
                }
                map.put("isShowToast", isShowToast);
                if (isShowToast) {
                    HashMap<String, Object> result = new HashMap<>();
                    if (code == 1000) {
                        result.put("point", json.optInt("epoint"));
                        result.put("state", true);
                    } else {
                        result.put("point", 0);
                        result.put("state", false);
                    }
                    resultJson = JSON.toJSONString(result);
                    map.put("result", resultJson);
                }
                break;
        }
        GHLog.log("");
    }

    /**
     * Handles native replies. Any code other than 1000 posts GET_ORDER false whatever the request
     * type, including subscription orders.
     */
    @Override
    public void nativeJsonRequestHandler(JSONObject json, int type, int code, GHPostBean bean) {
        GHLog.log("native" + type);
        if (code == 1000) {
            switch (type) {
                // Shared by getOrderId and getRefundOrder. The order id is read from "gdOrderid",
                // and an empty one ends with the tip "order error code:-999". A reward order only
                // returns the order id and product id through map and REW_PAY, with no purchase
                // launched.
                case GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER: {
                    GHGpPayItem item = (GHGpPayItem) bean.getData().get("item");
                    String ghOrderId = json.optString("gdOrderid");
                    boolean isGoogleReward = bean.getData().containsKey("isGoogleReward")
                            ? (Boolean) bean.getData().get("isGoogleReward") : false;
                    // Only getRefundOrder's native data carries this key, so other order replies
                    // leave the flag as it was.
                    if (bean.getData().containsKey("refundConsume")) {
                        isRefundConsume = (Boolean) bean.getData().get("refundConsume");
                    }
                    if (TextUtils.isEmpty(ghOrderId)) {
                        handlerCancelLoading();
                        showParamsError("order error", -999);
                        return;
                    }
                    // 奖励商品只回传订单号，不拉起支付
                    if (isGoogleReward) {
                        map.put("gdorderId", ghOrderId);
                        map.put("skuId", item.getProductid());
                        changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_REW_PAY, true);
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("gdorderId", ghOrderId);
                        data.put("skuId", item.getProductid());
                        data.put("gdOrderid", ghOrderId);
                        handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_REWARD_ORDER_SUCCESS, data);
                        return;
                    }
                    // curDataMap keeps this order for GHCoinUtil.save in
                    // mPurchasesUpdatedListener. Each new order overwrites it, so only the latest
                    // flow's data is attached.
                    curDataMap.put("ghOrderId", ghOrderId);
                    curDataMap.put("sv", serverCode);
                    curDataMap.put("sku", item.getProductid());
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("ghOrderId", ghOrderId);
                    data.put("gdOrderid", ghOrderId);
                    handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS, data);
                    SkuDetails skuDetails = (SkuDetails) bean.getData().get("mSkuDetails");
                    GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
                    // The account id field is the MD5 of the user id and the profile id field is
                    // the server order id, so the order id travels inside the Google purchase. For
                    // subscriptions, payMissSubs reads it back from the stored purchase JSON.
                    BillingFlowParams params = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .setObfuscatedAccountId(MD5.getMD5(user.getUserid()))
                            .setObfuscatedProfileId(ghOrderId)
                            .build();
                    // Readiness is checked after the params are built. A client that is not ready
                    // shows "Billing code:312" and launches nothing.
                    if (!isReady()) {
                        handlerCancelLoading();
                        showParamsError("Billing", 312);
                        return;
                    }
                    // isSubscriptionPurchase must be false here so that the purchase listener
                    // consumes the result as an in-app product.
                    reTimePay = new ReTimePay(context);
                    isSubscriptionPurchase = false;
                    mBillingClient.launchBillingFlow(activity, params);
                    break;
                }
                // Subscription order reply, with no empty-id check. isShowToast is forced true,
                // which makes subsPay show loading and the verification reply build a result.
                // isSubscriptionPurchase is set so the listener acknowledges instead of consuming.
                case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GET_ORDER: {
                    String ghOrderId = json.optString("gdOrderid");
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("ghOrderId", ghOrderId);
                    handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS_SUBSCRIPTION, data);
                    SkuDetails skuDetails = (SkuDetails) bean.getData().get("mSkuDetails");
                    GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails)
                            .setObfuscatedAccountId(MD5.getMD5(user.getUserid()))
                            .setObfuscatedProfileId(ghOrderId);
                    if (!isReady()) {
                        handlerCancelLoading();
                        showParamsError("Billing", 312);
                        return;
                    }
                    isShowToast = true;
                    isSubscriptionPurchase = true;
                    mBillingClient.launchBillingFlow(activity, builder.build());
                    break;
                }
            }
        } else {
            changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER, false);
        }
    }

    /**
     * A failed pay or pay-miss request starts another payMiss pass, and pay also records
     * isShowToast in map; other request types are ignored here.
     */
    @Override
    public void requestFailed(String str, int type, GHPostBean bean) {
        GHLog.log(type);
        if (type == GHRequestCode.GH_REQUEST_CODE_GH_PAY) {
            map.put("isShowToast", isShowToast);
            payMiss();
        } else if (type == GHRequestCode.GH_REQUEST_CODE_GH_PAY_MISS) {
            payMiss();
        }
    }

    /**
     * The config flag chooses between the two item-list endpoints. Both use the GET_ITEM_LIST
     * request code, so jsonRequestHandle parses either reply the same way. The older path sends
     * nothing when no user is stored.
     */
    public void getGHItemList(String platproitemid) {
        if (GHLib.getInstance().getConfigSP(context).isNewPayHYVerion()) {
            getItemListNew(platproitemid);
            return;
        }
        HashMap<String, String> map = getGHItemBodyMap(platproitemid);
        if (map == null) {
            return;
        }
        GHPostBean bean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, map);
        jsonRequest(bean);
    }

    /**
     * Signature is the MD5 of sessionid, token, gamecode, servercode, version, language, platform,
     * the literal "androidandroid", timestamp and the login key, joined in that order. roleid,
     * proItemid and the other fields are sent but not covered by it.
     */
    private void getItemListNew(String platproitemid) {
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        HashMap<String, String> map = new HashMap<>();
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String version = GHAppInfo.getInstance().getVersion(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        GHRoleIdInfo roleIdInfo= GHAppInfo.getInstance().getRoleInfo(context);
        String roleid=roleIdInfo.getRoleId();
        String servercode=
                GHAppInfo.getInstance().getServer(context).getServercode();
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String str = sessionid + token + gamecode + servercode + version + language + platform + "androidandroid" + timestamp + GHConfig.LOGIN_KEY;
        String signature = MD5.getMD5(str);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("version", version);
        map.put("language", language);
        map.put("timestamp", timestamp);
        map.put("roleid", roleid);
        map.put("servercode", servercode);
        map.put("platform", platform);
        map.put("comefrom", "android");
        if (platproitemid != null) {
            map.put("proItemid", platproitemid);
        }
        map.put("channel", "android");
        map.put("signature", signature);
        GHPostBean bean = new GHPostBean(GHConfig.GH_GET_ITEM_LIST_NEW, GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST, map);
        jsonRequest(bean);
    }

    /**
     * Builds the same fields and the same signature string as getItemListNew, but returns null
     * when no user is stored, so getGHItemList can skip the request.
     */
    private HashMap<String, String> getGHItemBodyMap(String platproitemid) {
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            return null;
        }
        String servercode = GHAppInfo.getInstance().getServer(context).getServercode();
        GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context);
        String roleid = roleIdInfo.getRoleId();
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String language = GHLib.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        String version = GHAppInfo.getInstance().getVersion(context);
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String str = sessionid + token + gamecode + servercode + version + language + platform + "androidandroid" + timestamp + GHConfig.LOGIN_KEY;
        String signature = MD5.getMD5(str);
        HashMap<String, String> map = new HashMap<>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("language", language);
        map.put("version", version);
        map.put("servercode", servercode);
        map.put("roleid", roleid);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("channel", "android");
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        if (platproitemid != null) {
            map.put("proItemid", platproitemid);
        }
        return map;
    }

    //region 获取订单ID
    public void getOrderId(GHGpPayItem item, String servercode, String roleid, boolean isRew, String extendData, String platformPayId) {
        // Requests a server order for an in-app or reward item. With no stored user, GET_ORDER
        // false is posted at once. The native data gives nativeJsonRequestHandler the item, its
        // SKU details and the reward flag.
        this.roleId = roleid;
        this.serverCode = servercode;
        handlerShowLoading();
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER, false);
            return;
        }
        String machineID = GHAppInfo.getInstance().getMachineID(context);
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String payType = "";
        // payType falls back to "" when the item has no game item id, and it is sent only when
        // non-empty.
        if (item.getGameItemId() == null) {
            payType = "";
        } else {
            payType = item.getGameItemId();
        }
        String itemid = item.getId();
        String timestamp = GHTimeUtil.getTimestamp();
        String currency = null;
        String gpPrice = null;
        if (item.getSkuDetails() != null) {
            // 请求体加入 currency 和 price
            currency = item.getSkuDetails().getPriceCurrencyCode();
            // Micros are divided by 1,000,000 and formatted with two decimals in the English
            // locale, then everything from a ".00" on is dropped. 4990000 gives "4.99", 5000000
            // gives "5.00" and then "5", and 12500000 stays "12.50".
            gpPrice = "" + String.format(Locale.ENGLISH, "%.2f", (double) item.getSkuDetails().getPriceAmountMicros() / 1000 / 1000).split("\\.00")[0];
        }
        // The signature covers machine id, session, token, item id, game code, server code,
        // "android", timestamp and the login key in that order. Role, price, currency and the
        // optional fields are sent uncovered.
        String str = machineID + sessionid + token + itemid + gamecode + servercode + "android" + timestamp + GHConfig.LOGIN_KEY;
        String signature = MD5.getMD5(str);
        HashMap<String, String> map = new HashMap<>();
        map.put("machineid", machineID);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("itemid", itemid);
        map.put("comefrom", "android");
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        map.put("servercode", servercode);
        map.put("roleid", roleid);
        if (!payType.isEmpty()) {
            map.put("payType", payType);
        }
        if (item.getSkuDetails() != null) {
            map.put("gpCurrency", currency);
            map.put("gpPrice", gpPrice);
        }
        map.put("version", GHAppInfo.getInstance().getVersion(context));
        if (extendData != null) {
            map.put("extendData1", extendData);
        }
        // The newer pay config adds the platform product id and the android item and channel
        // codes. platformPayId is put as given, even when null.
        if (GHLib.getInstance().getConfigSP(context).isNewPayHYVerion()) {
            map.put("proItemid", platformPayId);
            map.put("itemType", "android");
            map.put("channelCode", "android");
        }
        GHPostBean bean = new GHPostBean(GHConfig.GH_GET_ORDER, GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER, map);
        HashMap<String, Object> nativeData = new HashMap<>();
        nativeData.put("item", item);
        nativeData.put("mSkuDetails", item.getSkuDetails());
        nativeData.put("isGoogleReward", isRew);
        bean.setNative(true);
        bean.setData(nativeData);
        jsonRequest(bean);
    }
    //endregion

    //region 支付验证
    public void pay(String data, String orderId, String servercode, String ghorderid, boolean isShowToast) {
        // Builds a verification request from a purchase's original data. authorization and
        // sdkOriginal are Base64 with DEFAULT flags, and gdOrderid is the server order. The Google
        // order id goes only into native data, where jsonRequestHandle uses it for GHCoinUtil
        // cleanup and addPayMap handling.
        this.isShowToast = isShowToast;
        //验证商品可使用且回调数据校验
        String authorization = Base64.encodeToString((
                GHAppInfo.getInstance().getGameCode(context) + ":" + servercode + ":" +
                        GHAppInfo.getInstance().getVersion(context) + ":" +
                        "android" + ":" +
                        GHAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.DEFAULT);// gamecode:servercode:version:android:platform
        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authorization);
        map.put("sdkOriginal", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
        map.put("sdkStatus", "1");
        map.put("gdOrderid", ghorderid);
        GHPostBean bean = new GHPostBean(GHConfig.GH_PAY, GHRequestCode.GH_REQUEST_CODE_GH_PAY, map);
        // Loading follows isShowToast, and generic error, service and retry handling are switched
        // off for this request. Its timeout value is 120000.
        bean.setShowLoading(isShowToast);
        bean.setHandlerError(false);
        bean.setHandlerService(false);
        bean.setShowRetry(false);
        bean.setTime(120000);
        HashMap<String, Object> nativeData = new HashMap<>();
        nativeData.put("gpOrderId", orderId);
        bean.setData(nativeData);
        jsonRequest(bean);
    }

    //endregion

    //region 重新发货
    public void reSendCoinRequest(String purchaseOriginalJson, String productid, String gpOrderId) {
        // Resends a stored purchase to the pay-miss endpoint, and sends nothing when no user is
        // stored. Any exception while building the request is caught and printed, and then nothing
        // is sent. The timeout value is 30000 × 4 = 120000.
        GHDebug.debug(context, "purchaseOriginalJson:" + purchaseOriginalJson);
        try {
            GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
            GHServerInfo server = GHAppInfo.getInstance().getServer(context);
            if (user == null) {
                return;
            }
            GHRoleIdInfo roleIdInfo = GHAppInfo.getInstance().getRoleInfo(context, user.getUserid());
            // 验证商品可使用且回调数据校验
            final String authorization = Base64.encodeToString((
                    GHAppInfo.getInstance().getGameCode(context) + ":" + server.getServercode() + ":" +
                            GHAppInfo.getInstance().getVersion(context) + ":" +
                            "android" + ":" +
                            GHAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.DEFAULT);// gamecode:servercode:version:android:platform

            HashMap<String, String> map = new HashMap<>();
            map.put("authorization", authorization);
            map.put("sdkOriginal", Base64.encodeToString(purchaseOriginalJson.getBytes(), Base64.DEFAULT));
            map.put("sdkStatus", "1");
            map.put("machineid", GHAppInfo.getInstance().getMachineID(context));
            map.put("sessionid", user.getSessionid());
            map.put("token", user.getToken());
            map.put("roleid", roleIdInfo.getRoleId());
            map.put("productid", productid);
            map.put("timestamp", GHTimeUtil.getTimestamp());
            GHPostBean bean = new GHPostBean(GHConfig.GH_PAY_MISS, GHRequestCode.GH_REQUEST_CODE_GH_PAY_MISS, map);
            bean.setShowLoading(false);
            bean.setHandlerError(false);
            bean.setHandlerService(false);
            bean.setShowRetry(false);
            bean.setTime(30000 * 4);
            HashMap<String, Object> nativeData = new HashMap<>();
            // A null gpOrderId leaves native data empty, so the reply handler skips the GHCoinUtil
            // and addPayMap steps for that request.
            if (gpOrderId != null) {
                nativeData.put("gpOrderId", gpOrderId);
            }
            bean.setData(nativeData);
            jsonRequest(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    public void getItemList() {
        // Runs after every in-app purchase query. The item listener is notified only in billing
        // mode. In refund mode the refund SKU lookup starts with refundDetail's product id, so
        // setRefundPayData must have supplied refundDetail.
        if (isBilling) {
            if (getItemListener != null) {
                getItemListener.onGetItem();
            }
        }
        //获取退款商品
        if (isRefundPay) {
            getRefundSkuDetail(refundDetail.getProductId());
        }
    }

    //region  查询补单
    public void payMiss() {
        // Each call creates and starts a new GHCoinAction with this context. It runs after every
        // in-app purchase query and after failed pay or pay-miss requests.
        GHCoinAction paymissAction = new GHCoinAction(context);
        paymissAction.setContext(context);
        paymissAction.start();
    }

    //endregion

    public void showParamsError(String name, int resultCode) {
        // Appends the code to the name, so ("Billing", 312) becomes "Billing code:312". The text
        // is shown in a one-button tip whose button does nothing more.
        name = name + " code:" + resultCode;
        new GHTip(context).
                setMessageStr(name).
                setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {

                    }
                }).
                show();
    }

    //region 支付二次请求
    private boolean isSubscriptionPurchase;

    /**
     * Does nothing while reTimePay is still null, that is, before the first in-app flow is
     * launched by this object.
     */
    public void removeReTime() {
        if (reTimePay != null) {
            reTimePay.removeReTime();
        }
    }
    //endregion

    private void logPurchase(Purchase purchase) {
        // Writes a purchase to the debug log. It reads the first SKU, so the purchase must list at
        // least one.
        GHDebug.debug(context, "purchase getOrderId:" + purchase.getOrderId());
        GHDebug.debug(context, "purchase getOriginalJson:" + purchase.getOriginalJson());
        GHDebug.debug(context, "purchase getPackageName:" + purchase.getPackageName());
        GHDebug.debug(context, "purchase getSignature:" + purchase.getSignature());
        GHDebug.debug(context, "purchase getSku:" + purchase.getSkus().get(0)); // pid
        GHDebug.debug(context, "purchase getPurchaseTime:" + purchase.getPurchaseTime());
        GHDebug.debug(context, "purchase getPurchaseToken:" + purchase.getPurchaseToken());
        GHDebug.debug(context, "purchase getPurchaseState:" + purchase.getPurchaseState());
    }

    /**
     * Registers add-pay data for a Google order id and replaces any earlier entry. addPayMap must
     * exist, so init() must have run first.
     */
    public void setAddPayMap(String orderId, AddPayAction.AddInfo data) {
        addPayMap.put(orderId, data);
    }

    /**
     * Called after every pay or pay-miss reply that names a Google order id; an id that is not
     * present is left alone.
     */
    public void removeAddPayInfoAction(String orderId) {
        if (addPayMap.containsKey(orderId)) {
            addPayMap.remove(orderId);
        }
    }

    /**
     * Starts an AddPayAction only when data was registered for the id. No reference to the action
     * is kept.
     */
    public void addPayInfoAction(String orderId) {
        if (addPayMap.containsKey(orderId)) {
            new AddPayAction(context, addPayMap.get(orderId));
        }
    }


    /**
     * A purchase counts as a reward when its first SKU ends with ".rew": "coin.100.rew" is one,
     * "coin.rew.100" is not. Only the first SKU is checked.
     */
    public boolean isGoogleRew(Purchase purchase) {
        String pid = purchase.getSkus().get(0);
        if (pid.endsWith(".rew")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Keeps the list in purchaseRewList so the asynchronous reply can pass the same purchases to
     * onReward along with their in-app SKU details. The details list is passed whatever the
     * response code, possibly null. getItemListener must be set.
     */
    public void getRewSku(List<Purchase> purchaseList) {
        GHDebug.debug(context, "purchaseList:" + purchaseList);
        purchaseRewList = purchaseList;
        List<String> skuList = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            skuList.add(purchase.getSkus().get(0));
        }
        GHDebug.debug(context, "skuList:" + skuList);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(BillingClient.SkuType.INAPP).setSkusList(skuList);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                GHDebug.debug(context, "list:" + list);
                getItemListener.onReward(purchaseRewList, list);
            }
        });

    }


    //region 修复未验证商品功能
    public void getRefundSkuDetail(String productId) {
        // Looks up the refund product as an in-app SKU. On OK, only the first case-insensitive
        // match goes to getRefundOrder, and no match does nothing. A failed query shows the
        // "Billing317" tip.
        GHDebug.debug(context, "productId:" + productId);
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        GHDebug.debug(context, "skuList:" + skuList);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(BillingClient.SkuType.INAPP).setSkusList(skuList);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                GHDebug.debug(context, "list:" + list);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails skuDetails : list) {
                        if (skuDetails.getSku().equalsIgnoreCase(refundDetail.getProductId())) {
                            getRefundOrder(skuDetails);
                            break;
                        }
                    }
                } else {
                    GHTip.showForMessage(context, "Billing317");
                }
            }
        });
    }

    /**
     * 重新获取订单号
     */
    public void getRefundOrder(SkuDetails skuDetails) {
        // Requests a new order for a refunded product from the refund endpoint, but under the
        // GET_ORDER request code and with refundConsume true. nativeJsonRequestHandler therefore
        // launches the purchase, and a successful consume later posts REFUND_CONSUME_ALL. A
        // missing server or role becomes "NONE" and is stored in serverCode and roleId.
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER, false);
            return;
        }
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String platform = GHAppInfo.getInstance().getPlatform(context);
        GHServerInfo server = GHLib.getInstance().getServer(context);
        String servercode = "NONE";
        if (server != null) {
            servercode = server.getServercode();
        }
        GHRoleIdInfo roleIdInfo = GHLib.getInstance().getRoleInfo(context, user.getUserid());
        String roleid = "NONE";
        if (roleIdInfo != null) {
            roleid = roleIdInfo.getRoleId();
        }
        this.roleId = roleid;
        this.serverCode = servercode;
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String machineid = GHInfo.getInstance().getMachineID(context);
        String productid = refundDetail.getProductId();
        String refundGdOrderid = refundDetail.getRefundGdorderid();
        String currency = skuDetails.getPriceCurrencyCode();
        double price = (double) skuDetails.getPriceAmountMicros() / 1000 / 1000;
        // Same trimming as getOrderId: 990000 micros gives "0.99", and 2000000 gives "2.00" and
        // then "2". This one string is signed and sent as both amount and gpPrice.
        String gppaymoney = "" + String.format(Locale.ENGLISH, "%.2f", price).split("\\.00")[0];
        // DEFAULT flags end the Base64 text with a line break; the signed value and the sent cdata
        // are the same string.
        String cdata = Base64.encodeToString(currency.getBytes(), Base64.DEFAULT);
        String timestamp = GHTimeUtil.getTimestamp();
        // Signature order is refund order id, cdata, price, machine id, session, token, product
        // id, game code, server code, "android", timestamp, then the login key.
        String str = refundGdOrderid + cdata + gppaymoney + machineid + sessionid + token + productid + gamecode + servercode + "android" + timestamp + GHConfig.LOGIN_KEY;
        String signature = MD5.getMD5(str);
        HashMap<String, String> map = new HashMap<>();
        map.put("signature", signature);
        map.put("machineid", GHAppInfo.getInstance().getMachineID(context));
        map.put("gamecode", gamecode);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("servercode", servercode);
        map.put("roleid", roleid);
        map.put("sessionid", sessionid);
        map.put("channel", "android");
        map.put("token", token);
        map.put("productId", refundDetail.getProductId());
        map.put("timestamp", timestamp);
        map.put("refundGdorderid", refundDetail.getRefundGdorderid());
        map.put("version", GHAppInfo.getInstance().getVersion(context));
        map.put("amount", gppaymoney);
        map.put("cdata", cdata);
        map.put("gpCurrency", currency);
        map.put("gpPrice", gppaymoney);
        GHPostBean bean = new GHPostBean(GHConfig.GH_REFUND_ORDER, GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER, map);
        HashMap<String, Object> nativeData = new HashMap<>();
        GHGpPayItem ghGpPayItem = new GHGpPayItem();
        ghGpPayItem.setProductid(refundDetail.getProductId());
        nativeData.put("item", ghGpPayItem);
        nativeData.put("mSkuDetails", skuDetails);
        nativeData.put("isGoogleReward", false);
        nativeData.put("refundConsume", true);
        bean.setNative(true);
        bean.setData(nativeData);
        jsonRequest(bean);
    }

    /**
     * 修复退款消耗状态验证
     */
    public void payRefund(String refundGdorderid, String purchaseOriginalJson, String gpOrderId) {
        // Verifies the purchase made for a refund order against the refund-pay endpoint. The
        // authorization uses serverCode left by the last order request. The Google order id in
        // native data lets jsonRequestHandle remove the GHCoinUtil entry. Unlike pay,
        // setShowLoading is not called.
        GHInfoUser user = GHLib.getInstance().getUserInfo(context);
        GHRoleIdInfo roleIdInfo = GHLib.getInstance().getRoleInfo(context, user.getUserid());
        String roleid = "NONE";
        if (roleIdInfo != null) {
            roleid = roleIdInfo.getRoleId();
        }
        //验证商品可使用且回调数据校验
        String authorization = Base64.encodeToString((
                GHAppInfo.getInstance().getGameCode(context) + ":" + this.serverCode + ":" +
                        GHAppInfo.getInstance().getVersion(context) + ":" +
                        "android" + ":" +
                        GHAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.DEFAULT);// gamecode:servercode:version:android:platform
        HashMap<String, String> map = new HashMap<>();
        map.put("sdkOriginal", Base64.encodeToString(purchaseOriginalJson.getBytes(), Base64.DEFAULT));
        map.put("sdkStatus", "1");
        map.put("roleid", roleid);
        map.put("sessionid", user.getSessionid());
        map.put("token", user.getToken());
        map.put("timestamp", GHTimeUtil.getTimestamp());
        map.put("authorization", authorization);
        map.put("gdOrderid", refundGdorderid);
        GHPostBean bean = new GHPostBean(GHConfig.GH_REFUND_PAY, GHRequestCode.GH_REQUEST_CODE_REFUND_PAY, map);
        bean.setHandlerError(false);
        bean.setHandlerService(false);
        bean.setShowRetry(false);
        bean.setTime(120000);
        HashMap<String, Object> nativeData = new HashMap<>();
        nativeData.put("gpOrderId", gpOrderId);
        bean.setData(nativeData);
        jsonRequest(bean);
    }

    /**
     * 退款礼包数据
     */
    public void setRefundPayData(boolean isRefundPay, RefundDetailData refundDetail) {
        // For refund mode this must be called before startConnection, because getItemList reads
        // both values once the purchase query answers.
        this.isRefundPay = isRefundPay;
        this.refundDetail = refundDetail;
    }
    //endregion

    public boolean isRefundPay() {
        return isRefundPay;
    }


    /**
     * Lists owned subscriptions, saves each through SubscriptionUtil, and acknowledges it.
     * payMissSubs then runs on every outcome, resending stored subscriptions that are not yet
     * marked verified.
     */
    public void querySubscriptionPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                handlerCancelLoading();
                GHDebug.debug(context, "-----querySubscriptionPurchases----");
                if (list != null) {
                    GHDebug.debug(context, "querySubscriptionPurchases purchasesResult.getResponseCode():" + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        GHDebug.debug(context, "querySubscriptionPurchases purchaseList:" + list);
                        for (Purchase purchase : list) {
                            if (purchase != null) {
                                SubscriptionUtil.save(context, purchase);
                            }
                            consumeSubscriptionPurchase(purchase);
                        }
                        payMissSubs();
                    } else {
                        payMissSubs();
                    }
                } else {
                    payMissSubs();
                }
            }
        });
    }


    /**
     * Subscriptions are acknowledged, not consumed; the result comes back through
     * consumeSubscriptionPurchaseListener.
     */
    public void consumeSubscriptionPurchase(Purchase purchase) {
        new ConsumeSubscriptionPurchase(mBillingClient, purchase, consumeSubscriptionPurchaseListener);
    }


    /**
     * On an OK acknowledge the purchase is saved again, put into map, and
     * SUBSCRIPTION_PAY_CONSUME_ALL is posted. Failures only close the loading.
     */
    private OnConsumePurchaseListener consumeSubscriptionPurchaseListener = new OnConsumePurchaseListener() {
        @Override
        public void onConsumePurchase(int responseCode, Purchase purchase) {
            handlerCancelLoading();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                GHDebug.debug(context, "onConsumePurchase:" + purchase.getOrderId());
                logPurchase(purchase);
                String obfuscatedProfileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                SubscriptionUtil.save(context, purchase);
                map.put("purchase", purchase);
                changedNativeData(GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_PAY_CONSUME_ALL, true);
            } else {
                handlerCancelLoading();
            }
        }
    };

    /**
     * Works like consumePurchase but calls acknowledgePurchase, so the subscription stays owned.
     * The acknowledge reply carries no token, hence the stored purchase. Building the object sends
     * the request.
     */
    public class ConsumeSubscriptionPurchase {

        private BillingClient mBillingClient;
        private Purchase purchase;
        private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                GHDebug.debug(context, "onConsumeResponse: " + billingResult.getResponseCode());
                consumePurchaseListener.onConsumePurchase(billingResult.getResponseCode(), purchase);
            }
        };
        private OnConsumePurchaseListener consumePurchaseListener;

        public ConsumeSubscriptionPurchase(BillingClient mBillingClient, Purchase purchase, OnConsumePurchaseListener consumePurchaseListener) {
            this.mBillingClient = mBillingClient;
            this.purchase = purchase;
            this.consumePurchaseListener = consumePurchaseListener;
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Requests a server order for a subscription. Unlike getOrderId, item.getSkuDetails() must be
     * non-null, currency and price are always sent, and roleId is not updated. The signature uses
     * the same field order as getOrderId, and the reply arrives under SUBSCRIPTION_GET_ORDER.
     */
    public void getSubsOrderId(GHGpPayItem item, String servercode, String roleid) {
        this.serverCode = servercode;
        handlerShowLoading();
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            changedNativeData(GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER, false);
            return;
        }
        String machineID = GHAppInfo.getInstance().getMachineID(context);
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String payType = "";
        if (item.getGameItemId() == null) {
            payType = "";
        } else {
            payType = item.getGameItemId();
        }
        String itemid = item.getId();
        String timestamp = GHTimeUtil.getTimestamp();
        String currency = null;
        String gpPrice = null;
        currency = item.getSkuDetails().getPriceCurrencyCode();
        // 9990000 micros gives "9.99", and 10000000 gives "10.00" and then "10".
        gpPrice = "" + String.format(Locale.ENGLISH, "%.2f", (double) item.getSkuDetails().getPriceAmountMicros() / 1000 / 1000).split("\\.00")[0];
        String str = machineID + sessionid + token + itemid + gamecode + servercode + "android" + timestamp + GHConfig.LOGIN_KEY;
        String signature = MD5.getMD5(str);
        HashMap<String, String> map = new HashMap<>();
        map.put("machineid", machineID);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("itemid", itemid);
        map.put("comefrom", "android");
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        map.put("servercode", servercode);
        map.put("roleid", roleid);
        if (!payType.isEmpty()) {
            map.put("payType", payType);
        }
        map.put("gpCurrency", currency);
        map.put("gpPrice", gpPrice);
        map.put("version", GHAppInfo.getInstance().getVersion(context));
        GHPostBean bean = new GHPostBean(GHConfig.GH_SUBSCRIPTION_ORDER, GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GET_ORDER, map);
        HashMap<String, Object> nativeData = new HashMap<>();
        nativeData.put("item", item);
        nativeData.put("mSkuDetails", item.getSkuDetails());
        bean.setNative(true);
        bean.setData(nativeData);
        jsonRequest(bean);
    }

    /**
     * Same shape as pay, but for the subscription endpoint and request code. Loading follows
     * isShowToast as it stands: true after a subscription order, otherwise whatever an earlier pay
     * or order reply left. The timeout value is 60000 × 2 = 120000.
     */
    public void subsPay(String data, String orderId, String servercode, String ghorderid) {
        //验证商品可使用且回调数据校验
        String authorization = Base64.encodeToString((
                GHAppInfo.getInstance().getGameCode(context) + ":" + servercode + ":" +
                        GHAppInfo.getInstance().getVersion(context) + ":" +
                        "android" + ":" +
                        GHAppInfo.getInstance().getPlatform(context)).getBytes(), Base64.DEFAULT);// gamecode:servercode:version:android:platform
        HashMap<String, String> map = new HashMap<>();
        map.put("authorization", authorization);
        map.put("sdkOriginal", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
        map.put("sdkStatus", "1");
        map.put("gdOrderid", ghorderid);
        GHPostBean bean = new GHPostBean(GHConfig.GH_SUBSCRIPTION_PAY, GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY, map);
        bean.setShowLoading(isShowToast);
        bean.setHandlerError(false);
        bean.setHandlerService(false);
        bean.setShowRetry(false);
        bean.setTime(60000 * 2);
        HashMap<String, Object> nativeData = new HashMap<>();
        nativeData.put("gpOrderId", orderId);
        bean.setData(nativeData);
        jsonRequest(bean);
    }

    /**
     * Resends each stored subscription whose status is not 1. From its JSON it takes the profile
     * id under accountIdentifiers, which is the server order set at launch, plus the original
     * purchase JSON and the order id. A record that fails to parse is skipped on its own, and
     * nothing is sent while no server is stored.
     */
    public void payMissSubs() {
        for (GHCoinStatus ghCoinStatus : SubscriptionUtil.get(context)) {
            if (ghCoinStatus.getSubscriptionStatus() != 1) {
                String statusData = ghCoinStatus.getStatusData();
                try {
                    JSONObject json = new JSONObject(statusData);
                    String accountIdentifiers = json.getJSONObject("accountIdentifiers").getString("obfuscatedProfileId");
                    String originalJson = json.getString("originalJson");
                    String orderId = json.optString("orderId");
                    GHServerInfo server = GHAppInfo.getInstance().getServer(context);
                    if (server != null) {
                        subsPay(originalJson, orderId, server.getServercode(), accountIdentifiers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes effect on the next startConnection.
     */
    public void setNeedSubsQuery(boolean isNeedSubsQuery) {
        this.isNeedSubsQuery = isNeedSubsQuery;
    }


    /**
     * SKU retry helpers, keyed by a caller-chosen key.
     */
    private Map<String, ReTimeSkuQuery> reSkuMap = new HashMap<>();

    /**
     * The callback logs REWARD_RE_SKU and reruns getSkuList with the items it receives. Storing
     * under an existing key replaces the earlier object in the map.
     */
    public void addSkuReTime(String key, List<GHGpPayItem> gpItems) {
        ReTimeSkuQuery reTimeSkuQuery = new ReTimeSkuQuery(new ReTimeSkuQuery.OnReSkuQueryCallback() {
            @Override
            public void onReSkuQuery(List<GHGpPayItem> gpItems) {
                handlerLogEvent(GHEventType.GH_EVEVT_TYPE_REWARD_RE_SKU, null);
                getSkuList(gpItems);
            }
        }, gpItems);

        reSkuMap.put(key, reTimeSkuQuery);
    }

    /**
     * Only drops the map entry; nothing is called on the ReTimeSkuQuery itself.
     */
    public void removeSkuReTime(String key) {
        if (reSkuMap.containsKey(key)) {
            reSkuMap.remove(key);
            System.out.println("---reSkuMap--remove---");
        }
    }
}
