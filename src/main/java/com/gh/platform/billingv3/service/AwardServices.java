/*
 * Recovers reward purchases of type "points" or "register" reported by PayMissManager and takes
 * each one through a Play SKU lookup, a platform item match, platform order creation, local
 * caching and consumption. For points, a main-thread RewardDialog lists the item titles, and the
 * chain starts only when the user takes the reward. Register purchases enter the chain at once.
 * Each step is an inner class whose constructor starts an async request and whose listener passes
 * the result on, in the order QuerySku, querySkuDetailsCallback, PlatformItemData,
 * platformItemCallback, PlatformOrderData, platformOrderCallback and then consume. After a
 * successful consume, the cached order is read back by purchase token and paid through
 * PayRequestManager. The singleton's context, reAwardSkuQueryMap and purchaseType field are shared
 * by all of these flows.
 */
package com.gh.platform.billingv3.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.listener.GooglePointsQueryListener;
import com.gh.platform.billingv3.listener.GoogleRegisterQueryListener;
import com.gh.platform.billingv3.listener.PlatformItemListener;
import com.gh.platform.billingv3.listener.PlatformOrderListener;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.billingv3.util.OrderCacheData;
import com.gh.platform.billingv3.util.ReAwardSkuQuery;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dialog.RewardDialog;
import com.gh.platform.dialog.RewardOrderErrorDialog;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.util.GHLog;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.sp.GHConfigSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardServices {

    /**
     * Created by the first getInstance call and reused afterwards, so it keeps that first call's
     * context.
     */
    private static AwardServices awardServices;
    private Context context;
    /**
     * Set to "points" or "register" by whichever flow last started a recovery. It is read only in
     * onPlatformOrderError, so there it holds the type of the latest flow.
     */
    private String purchaseType;
    /**
     * Keyed by the first SKU of each recovered purchase, so a later purchase with the same SKU
     * replaces the earlier entry. Entries are only added or looked up in this class.
     */
    private Map<String, ReAwardSkuQuery> reAwardSkuQueryMap = new HashMap<>();


    private AwardServices(Context context) {
        this.context = context;

    }

    /**
     * Contexts passed after the first call are ignored, because the instance already exists and
     * keeps its original context.
     */
    public static AwardServices getInstance(Context context) {
        if (awardServices == null) {
            awardServices = new AwardServices(context);
        }
        return awardServices;
    }

    /**
     * Static entry point that routes the purchase type to the singleton's query.
     */
    public static void getAward(Context context, String purcahseType) {
        getInstance(context).query(purcahseType);
    }

    /**
     * purchaseType must be non-null because equalsIgnoreCase is called on it, and matching ignores
     * case. Types other than points and register do nothing. Both branches return silently unless
     * the user, server and role are all available from GHAppInfo.
     */
    public void query(String purchaseType) {
        GHLog.log("purchaseType:" + purchaseType);
        if (purchaseType.equalsIgnoreCase("points")) {
            GHLog.log("googlePointsQueryListener:" + new GHConfigSharedPreferences(context).isPlayRewDialog());
            // When the stored preference says the reward dialog is already in play, no new points
            // query is started.
            if (new GHConfigSharedPreferences(context).isPlayRewDialog()) {
                return;
            }
            GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
            if (user == null) {
                GHLog.log("---queryAwardPoints--user-null---");
                return;
            }
            GHUserServer server = GHAppInfo.getInstance().getServer(context);
            if (server == null) {
                GHLog.log("---queryAwardPoints--server-null---");
                return;
            }
            GHRoleIdInfo role = GHAppInfo.getInstance().getRoleInfo(context);
            if (role == null) {
                GHLog.log("---queryAwardPoints--role-null---");
                return;
            }
            GHLog.log("-----googlePointsQueryListener-----");
            // The result arrives in googlePointsQueryListener, which starts the dialog flow.
            PayMissManager.getInstance(context).queryAwardPoints(googlePointsQueryListener);

        } else if (purchaseType.equalsIgnoreCase("register")) {
            GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
            if (user == null) {
                return;
            }
            GHUserServer server = GHAppInfo.getInstance().getServer(context);
            GHRoleIdInfo role = GHAppInfo.getInstance().getRoleInfo(context);
            if (server == null || role == null) {
                return;
            }
            GHLog.log("----googleRegisterQueryListener-----");
            // The result arrives in googleRegisterQueryListener, which skips the dialog and starts
            // SKU queries right away.
            PayMissManager.getInstance(context).queryAwardRegister(googleRegisterQueryListener);
        }
    }

    /**
     * Receives unconsumed points purchases. An empty list ends the flow here. Otherwise the rest
     * of the work runs on the main looper.
     */
    private GooglePointsQueryListener googlePointsQueryListener = new GooglePointsQueryListener() {
        @Override
        public void onPointsQuery(List<Purchase> list) {
            GHLog.log("onPointsQuery:" + list.size());
            if (list != null && list.size() > 0) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        map.put("list", JSON.toJSONString(list));
                        PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_POINTS_DATA, new LogModel().setData(list));
                        GHLog.log("--getRewSkuDetails----");
                        // A single batched SKU query covers every purchase, and its result feeds
                        // the reward dialog.
                        getRewSkuDetails(list, rewardGetSkuDetailsCallback);
                    }
                });

            }
        }
    };


    /**
     * Builds the dialog text from the SKU titles and waits for the user before starting
     * per-purchase recovery.
     */
    private RewardGetSkuDetailsCallback rewardGetSkuDetailsCallback = new RewardGetSkuDetailsCallback() {
        @Override
        public void onRewardGetSkuDetails(List<SkuDetails> listSkuDetails, List<Purchase> listPurchase) {
            GHLog.log("onRewardGetSkuDetails:" + JSON.toJSONString(listSkuDetails));
            // Each title is cut at its first "(" and the pieces are joined with "、", with a
            // leading space. For example, "Gem Pack (Game)" and "Coins (Game)" give " Gem Pack
            // 、Coins ", because the text before "(" keeps its trailing space.
            StringBuilder stringBuilder = new StringBuilder();
            for (SkuDetails skuDetails : listSkuDetails) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(" " + skuDetails.getTitle().split("\\(")[0]);
                } else {
                    stringBuilder.append("、" + skuDetails.getTitle().split("\\(")[0]);
                }
            }

            PayRequestManager.getInstance(context).handlerLogEvent(215, new LogModel().setData(listSkuDetails));
            GHLog.log("---RewardDialog----" + stringBuilder.toString());
            // The dialog is created and shown on the main looper, whichever thread delivered the
            // SKU details.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RewardDialog rewardDialog = new RewardDialog(context, stringBuilder.toString());
                    rewardDialog.setOnGetRewardListener(new RewardDialog.GetRewardListener() {
                        @Override
                        public void onGetReward() {
                            // Runs only when the user takes the reward. Each purchase gets its own
                            // ReAwardSkuQuery registration and its own QuerySku.
                            for (Purchase purchase : listPurchase) {
                                Map<String, String> map = new HashMap<>();
                                map.put("purchase", JSON.toJSONString(purchase));
                                PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_QUERY_POINTS, new LogModel().setData(map).setGPOrder(purchase.getOrderId()));
                                ReAwardSkuQuery reAwardSkuQuery = new ReAwardSkuQuery(reSkuQueryCallback,
                                        purchase, "points");
                                reAwardSkuQueryMap.put(purchase.getSkus().get(0), reAwardSkuQuery);
                                purchaseType = "points";
                                // The details are already known here, so QuerySku reports them
                                // synchronously with an OK result. Every purchase receives the
                                // whole details list, not only its own SKU.
                                QuerySku query = new QuerySku(purchase, "points", querySkuDetailsCallback, listSkuDetails);
                            }
                        }
                    });
                    rewardDialog.show();
                }
            });
        }
    };

    /**
     * Queries "inapp" details for the first SKU of each purchase in a single request. Only an OK
     * response reaches the callback, together with the original purchase list, so any other
     * response ends the points flow silently.
     */
    private void getRewSkuDetails(final List<Purchase> listPurchase, RewardGetSkuDetailsCallback callback) {
        final List<String> skuList = new ArrayList<>();
        for (Purchase purchase : listPurchase) {
            skuList.add(purchase.getSkus().get(0));
        }

        PayRequestManager.getInstance(context).handlerLogEvent(216, new LogModel().setData(skuList));

        GHLog.log("skuList:" + skuList);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        BillingClientManager.getInstance(context).querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> listSkuDetails) {

                        GHLog.log("listSkuDetails:" + listSkuDetails.size());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            callback.onRewardGetSkuDetails(listSkuDetails, listPurchase);
                        }
                    }
                });
    }

    /**
     * Starts recovery for each register purchase directly. Passing null details makes QuerySku
     * query Play for that purchase's first SKU.
     */
    private GoogleRegisterQueryListener googleRegisterQueryListener = new GoogleRegisterQueryListener() {
        @Override
        public void onRegisterQuery(List<Purchase> list) {
            for (Purchase purchase : list) {
                Map<String, String> map = new HashMap<>();
                map.put("purchase", JSON.toJSONString(purchase));
                PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_QUERY_REGISTER, new LogModel().setData(map).setGPOrder(purchase.getOrderId()));
                ReAwardSkuQuery reAwardSkuQuery = new ReAwardSkuQuery(reSkuQueryCallback, purchase, "register");
                reAwardSkuQueryMap.put(purchase.getSkus().get(0), reAwardSkuQuery);
                purchaseType = "register";
                QuerySku query = new QuerySku(purchase, "register", querySkuDetailsCallback, null);
            }
        }
    };

    /**
     * Common step after any SKU query, whether synchronous, async or a re-query. Only an OK
     * response moves on, and anything else is logged and dropped here.
     */
    private QuerySkuDetailsCallback querySkuDetailsCallback = new QuerySkuDetailsCallback() {
        @Override
        public void onQuerySkuDetails(BillingResult billingResult, Purchase purchase,
                                      List<SkuDetails> list, String purchaseType) {
            PayRequestManager.getInstance(context).handlerLogEvent(211, new LogModel().setData("billingResult.getResponseCode():"
                    + billingResult.getResponseCode() + "  " + list));
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                PayRequestManager.getInstance(context).handlerLogEvent(212, null);
                // The purchase's ReAwardSkuQuery is notified through removeReTime only after an OK
                // response.
                if (reAwardSkuQueryMap.containsKey(purchase.getSkus().get(0))) {
                    reAwardSkuQueryMap.get(purchase.getSkus().get(0)).removeReTime();
                }
                // No SKU details: look up the platform item without them
                if (list != null && list.size() == 0) {
                    PayRequestManager.getInstance(context).handlerLogEvent(214, null);
                    // The platform item is still looked up, and it carries null SKU details.
                    new PlatformItemData(purchase, purchaseType, null, platformItemCallback);
                    GHLog.log("----null--skulist-----");
                    return;
                }
                PayRequestManager.getInstance(context).handlerLogEvent(213, null);
                // One PlatformItemData is started per details entry, each for the same purchase.
                // For points, where the whole list is passed, two SKU details give two item
                // lookups and possibly two orders for one purchase.
                for (SkuDetails skuDetails : list) {
                    Map<String, String> map = new HashMap<>();
                    map.put("skuDetails", JSON.toJSONString(skuDetails));
                    map.put("purchaseType", purchaseType);
                    PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_QUERY_SKUDETAILS, new LogModel().setData(map));
                    new PlatformItemData(purchase, purchaseType, skuDetails, platformItemCallback);
                }
            }
        }
    };

    /**
     * Final step of the recovery chain: caches the outcome and consumes the Play purchase.
     */
    private PlatformOrderCallback platformOrderCallback = new PlatformOrderCallback() {
        @Override
        public void onPlatformOrder(String ghOrderId, GHGpPayItem payItem, Purchase purchase) {
            GHLog.log("purchase.getPurchaseTime:" + purchase.getPurchaseTime());
            // The award order is cached before consume, so that ConsumeAward can find it again by
            // purchase token once the consume succeeds.
            OrderCacheDBManager.getInstance(context).buildAwardOrder(ghOrderId, payItem, purchase);
            Map<String, Object> map = new HashMap<>();
            map.put("orderCacheData", payItem);
            PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_POINTS_BUILDER_ORDER, new LogModel().setData(map));
            // false means that a successful consume goes on to update the cache and pay.
            consume(purchase.getPurchaseToken(), false);
        }

        @Override
        public void onPlatformOrderError(int code, String msg, Purchase purchase) {
            GHLog.log("onPlatformOrderError22 code:" + code + "   " + msg);
            PayRequestManager.getInstance(context).handlerLogEvent(225, new LogModel().setData("code:" + code + " msg:" + msg
                    + " puchase:" + purchase));
            // The purchase is cached using the shared purchaseType field, so it is filed under
            // whichever flow last set that field.
            OrderCacheDBManager.getInstance(context).buildAwardPurchaseOrder(purchase, purchaseType);
            // true makes ConsumeAward return right after the response, so no payment follows. The
            // error dialog is shown regardless of how the consume turns out.
            consume(purchase.getPurchaseToken(), true);
            RewardOrderErrorDialog errorDialog = new RewardOrderErrorDialog(context, msg);
            errorDialog.show();
        }
    };
    /**
     * Passes the matched platform item on to order creation. The PlatformOrderData constructor
     * starts the request itself.
     */
    private PlatformItemCallback platformItemCallback = new PlatformItemCallback() {
        @Override
        public void onPlatformItem(GHGpPayItem payItem, Purchase purchase) {
            Map<String, String> map = new HashMap<>();
            map.put("payItem", JSON.toJSONString(payItem));
            map.put("purchaseType", payItem.getPurchaseType());
            PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_ITEMDATA, new LogModel().setData(map));
            PlatformOrderData data = new PlatformOrderData(payItem, purchase, platformOrderCallback);
        }
    };

    /**
     * Each call gets its own ConsumeAward, so the isShowError flag stays tied to this one consume
     * response.
     */
    private void consume(String purchaseToken, boolean isShowError) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        ConsumeAward consumeAward = new ConsumeAward(isShowError);
        BillingClientManager.getInstance(context).consumeAsync(consumeParams, consumeAward.consumeResponseListener);
    }

    /**
     * Carries the per-consume flag into the async consume listener.
     */
    public class ConsumeAward {
        private boolean isShowError;

        public ConsumeAward(boolean isShowError) {
            this.isShowError = isShowError;
        }

        /**
         * Field initializers run before the constructor body, but the listener reads isShowError
         * only when the response arrives, and by then the constructor has set it.
         */
        private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                GHLog.log("consumeResponseListener:" + billingResult.getResponseCode());
                GHLog.log("isShowError:" + isShowError);
                // In the error path the purchase was already cached by buildAwardPurchaseOrder, so
                // nothing more happens after the consume.
                if (isShowError) {
                    return;
                }

                // When the consume fails, the cache is left as it is and no payment is attempted.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    OrderCacheDBManager.getInstance(context).updateConsumeStatusByPurchaseToken(purchaseToken);

                    // The cached row is read back after its consume status is updated. It is null
                    // when no order was cached for this token, and then nothing is paid.
                    OrderCacheData data = OrderCacheDBManager.getInstance(context).queryByPurchaseToken(purchaseToken);
                    Map<String, Object> map = new HashMap<>();
                    map.put("orderCacheData", data);
                    PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_AWARED_CONSUME, new LogModel().setData(map));
                    GHLog.log("consumeResponseListener token:" + purchaseToken);
                    GHLog.log("consumeResponseListener orderCacheData:" + data);
                    if (data != null) {
                        // No platform order id is cached, so payPoint creates one before paying.
                        // Otherwise the cached ids go straight to pay.
                        if (TextUtils.isEmpty(data.getGdOrderId())) {
                            PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVENT_TYPE_PAY_POINTS_RE, null);
                            payPoint(context, data);
                        } else {
                            PayRequestManager.getInstance(context).pay(data.getOriginalJson(),
                                    data.getGoogleOrderId(), data.getGdOrderId(), null);
                        }
                    }
                }
            }
        };
    }


    /**
     * Finds the platform item whose product id matches the cached Google product id, ignoring
     * case. It then attaches Play SKU details, creates a platform order and pays using the cached
     * purchase JSON and Google order id.
     */
    public void payPoint(final Context mContext, final OrderCacheData orderCacheData) {
        PayRequestManager.getInstance(mContext).getItemData(null, new PlatformItemListener() {
            @Override
            public void onPlatformItem(List<GHGpPayItem> list) {
                PayRequestManager.getInstance(mContext).handlerLogEvent(219, null);
                for (GHGpPayItem payItem : list) {
                    // Only the first match is used, because of the break. If nothing matches, or
                    // the item lookup fails, nothing is paid.
                    if (payItem.getProductid().equalsIgnoreCase(orderCacheData.getGoogleProductId())) {
                        PayRequestManager.getInstance(mContext).handlerLogEvent(220, null);
                        GetPointsSku getPointsSku = new GetPointsSku(mContext, payItem, new OnPointsSku() {
                            @Override
                            public void onSku(GHGpPayItem payItem) {
                                PayRequestManager.getInstance(mContext).handlerLogEvent(221, new LogModel().setData(payItem));
                                PayRequestManager.getInstance(mContext).getPurchaseOrder(payItem, new PlatformOrderListener() {
                                    @Override
                                    public void onPlatformOrder(String ghOrderId, GHGpPayItem item) {
                                        PayRequestManager.getInstance(mContext).handlerLogEvent(222, new LogModel().setData("ghOrderId:" + ghOrderId
                                                + " getGoogleOrderId:" + orderCacheData.getGoogleOrderId()));
                                        // The newly created platform order id replaces the empty
                                        // cached one.
                                        PayRequestManager.getInstance(mContext).pay(orderCacheData.getOriginalJson(),
                                                orderCacheData.getGoogleOrderId(), ghOrderId, null);
                                    }

                                    @Override
                                    public void onPlatformOrderError(int code, String msg) {
                                        PayRequestManager.getInstance(mContext).handlerLogEvent(223, new LogModel().setData("code:" + code
                                                + " msg:" + msg));
                                    }

                                    @Override
                                    public void onPlatformRefundOrder(String ghOrderId, RefundDetailData data) {

                                    }
                                });
                            }
                        });
                        break;
                    }
                }
            }

            @Override
            public void onPlatformItemError(String msg) {

            }
        });

    }

    /**
     * Receives the pay item once the SKU lookup ends, whether it succeeded or not.
     */
    public interface OnPointsSku {
        void onSku(GHGpPayItem payItem);
    }


    /**
     * Attaches Play SKU details to a single pay item before order creation. The whole query runs
     * from the constructor.
     */
    public class GetPointsSku {
        private GHGpPayItem payItem;
        private OnPointsSku onPointsSku;
        private Context context;


        public GetPointsSku(final Context context, GHGpPayItem payItem, final OnPointsSku onPointsSku) {
            this.payItem = payItem;
            this.onPointsSku = onPointsSku;
            this.context = context;
            final List<String> skuIds = new ArrayList<>();
            skuIds.add(payItem.getProductid());
            final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuIds).setType("inapp");
            BillingClientManager.getInstance(context).querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> list) {
                            // Process the result.
                            GHLog.log("onSkuDetailsResponse:" + billingResult.getResponseCode() + " listSkuDetails:" + list);
                            // Only the first details entry is attached. Both branches call onSku,
                            // so the order continues even without details.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && list != null && list.size() > 0) {
                                GetPointsSku.this.payItem.setSkuDetails(list.get(0));
                                onPointsSku.onSku(GetPointsSku.this.payItem);
                            } else {
                                GHLog.log("----onSkuDetailsResponse---payItem---");
                                onPointsSku.onSku(GetPointsSku.this.payItem);
                            }
                        }
                    });

        }
    }


    /**
     * Delivers the batched details together with the purchases they were queried for.
     */
    public interface RewardGetSkuDetailsCallback {
        void onRewardGetSkuDetails(List<SkuDetails> skuDetails, List<Purchase> listPurchase);
    }


    /**
     * Re-query path for a registered ReAwardSkuQuery. It starts a fresh QuerySku with null
     * details, which always queries Play again.
     */
    ReAwardSkuQuery.OnReSkuQueryCallback reSkuQueryCallback = new ReAwardSkuQuery.OnReSkuQueryCallback() {
        @Override
        public void onReSkuQuery(Purchase purchase, String purchaseType) {
            QuerySku q = new QuerySku(purchase, purchaseType, querySkuDetailsCallback, null);
        }
    };

    /**
     * Links every QuerySku result back to querySkuDetailsCallback, with the purchase and its type
     * attached.
     */
    private interface QuerySkuDetailsCallback {
        void onQuerySkuDetails(BillingResult billingResult, Purchase purchase,
                               List<SkuDetails> list, String purchaseType);
    }

    /**
     * Gets SKU details for one purchase. With a non-null list, the callback runs synchronously
     * inside the constructor. With null, the first SKU is queried as "inapp".
     */
    public class QuerySku {
        private Purchase purchase;
        private String purchaseType;
        private QuerySkuDetailsCallback mQuerySkuDetailsCallback;
        private List<SkuDetails> listSkuDetails;

        public QuerySku(final Purchase purchase, String purchaseType,
                        QuerySkuDetailsCallback callback, List<SkuDetails> listSkuDetails) {
            this.purchase = purchase;
            this.purchaseType = purchaseType;
            mQuerySkuDetailsCallback = callback;
            this.listSkuDetails = listSkuDetails;
            // Details already known: report them as a successful result without querying
            if (listSkuDetails != null) {
                callback.onQuerySkuDetails(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.OK)
                            .build(),
                        purchase,
                        listSkuDetails,
                        purchaseType);
            } else {
                // Only the first SKU of the purchase is queried, which matches the key used in
                // reAwardSkuQueryMap.
                final List<String> skuIds = new ArrayList<>();
                skuIds.add(purchase.getSkus().get(0));
                final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuIds).setType("inapp");
                BillingClientManager.getInstance(context).querySkuDetailsAsync(params.build(),
                        skuDetailsResponseListener);
            }
        }

        /**
         * Field initializers run before the constructor body, so this listener exists when the
         * constructor passes it to querySkuDetailsAsync. It reads purchase and purchaseType, which
         * the constructor has already set.
         */
        private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                mQuerySkuDetailsCallback.onQuerySkuDetails(billingResult,
                        purchase,
                        skuDetailsList,
                        purchaseType);
            }
        };
    }

    /**
     * Looks up platform items and forwards the one matching the purchase's first SKU. The request
     * is sent from the constructor.
     */
    public class PlatformItemData {
        private Purchase purchase;
        private String purchaseType;
        private SkuDetails skuDetails;
        private PlatformItemCallback mPlatformItemCallback;

        public PlatformItemData(Purchase purchase, String purchaseType, SkuDetails skuDetails,
                                PlatformItemCallback callback) {
            this.purchase = purchase;
            this.purchaseType = purchaseType;
            this.skuDetails = skuDetails;
            mPlatformItemCallback = callback;
            PayRequestManager.getInstance(context).getItemData(null, platformItemListener);
        }

        private PlatformItemListener platformItemListener = new PlatformItemListener() {
            @Override
            public void onPlatformItem(List<GHGpPayItem> list) {
                GHLog.log("purchase.getSku():" + purchase.getSkus().get(0));
                // The match ignores case and stops at the first hit. If nothing matches, the chain
                // ends without a callback.
                for (GHGpPayItem item : list) {
                    if (item.getProductid().equalsIgnoreCase(purchase.getSkus().get(0))) {
                        // The matched item from the platform list is changed in place to carry
                        // this purchase's type and SKU details, which may be null.
                        item.setPurchaseType(purchaseType);
                        item.setSkuDetails(skuDetails);
                        mPlatformItemCallback.onPlatformItem(item, purchase);
                        break;
                    }
                }
            }

            @Override
            public void onPlatformItemError(String msg) {
                // A failed item lookup is only logged, and this purchase's recovery stops here.
                PayRequestManager.getInstance(context).handlerLogEvent(224, new LogModel().setData("msg:" + msg));
            }
        };
    }

    /**
     * Requests a platform order for the pay item and passes the result back with the Play purchase
     * attached, so the callback can cache and consume it.
     */
    public class PlatformOrderData {
        private GHGpPayItem payItem;
        private Purchase purchase;
        private PlatformOrderCallback mPlatformOrderCallback;

        public PlatformOrderData(GHGpPayItem payItem, Purchase purchase,
                                 PlatformOrderCallback callback) {
            this.payItem = payItem;
            this.purchase = purchase;
            mPlatformOrderCallback = callback;
            PayRequestManager.getInstance(context).getPurchaseOrder(payItem, platformOrderListener);
        }

        private PlatformOrderListener platformOrderListener = new PlatformOrderListener() {
            @Override
            public void onPlatformOrder(String ghOrderId, GHGpPayItem item) {
                mPlatformOrderCallback.onPlatformOrder(ghOrderId, item, purchase);
            }

            @Override
            public void onPlatformOrderError(int code, String msg) {
                GHLog.log("onPlatformOrderError code:" + code);
                mPlatformOrderCallback.onPlatformOrderError(code, msg, purchase);
            }

            @Override
            public void onPlatformRefundOrder(String ghOrderId, RefundDetailData data) {

            }
        };
    }

    /**
     * Like PlatformItemListener, but for one matched item and carrying the purchase it belongs to.
     */
    private interface PlatformItemCallback {
        void onPlatformItem(GHGpPayItem item, Purchase purchase);
    }

    /**
     * Order result shape used by platformOrderCallback. Both outcomes carry the purchase so that
     * it can be cached and consumed.
     */
    private interface PlatformOrderCallback {
        void onPlatformOrder(String ghOrderId, GHGpPayItem payItem, Purchase purchase);

        void onPlatformOrderError(int code, String msg, Purchase purchase);
    }


}
