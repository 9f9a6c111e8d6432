/*
 * Forwards item, order, pay, refund and subscription requests to a PayRequestAction and receives
 * each finished request back as GHData through the Observer callback. Results are dispatched by
 * request type and response code to the listener carried in the request's transData. Successful
 * delivery responses also update the local order cache: they mark rows delivered, delete award and
 * refunded rows, or trigger another consume. getInstance shares one instance, but the constructor
 * is public, and each constructed object creates and observes its own action.
 */
package com.gh.platform.billingv3.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.gh.core.GHData;
import com.gh.platform.billingv3.action.PayRequestAction;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.listener.PlatformItemListener;
import com.gh.platform.billingv3.listener.PlatformOrderListener;
import com.gh.platform.billingv3.listener.PlatformPayListener;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.billingv3.util.OrderCacheData;
import com.gh.platform.constant.GHRequestCode;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.util.GHLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

public class PayRequestManager implements Observer {
    private final PayRequestAction action;
    private final Context context;

    /**
     * Lazily created shared instance; later context arguments to getInstance are ignored.
     */
    private static PayRequestManager payRequestManager;

    public static PayRequestManager getInstance(Context context) {
        if (payRequestManager == null) {
            payRequestManager = new PayRequestManager(context.getApplicationContext());
        }
        return payRequestManager;
    }

    /**
     * Registering as an observer of the action is what routes every request result into update.
     */
    public PayRequestManager(Context context) {
        this.context = context.getApplicationContext();
        action = new PayRequestAction(context);
        action.setContext(context);
        action.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {

        // The argument is cast to GHData without a check, and isSuccess alone picks the success or
        // failure handler.
        GHData result = (GHData) arg;
        if (result.isSuccess()) {
            requestApiSuccess(result);
        } else {
            requestApiFail(result);
        }

    }

    /**
     * The server code is read from data "code"; if reading or casting it throws, code stays 0, and
     * no branch treats 0 as success.
     */
    private void requestApiSuccess(GHData result) {
        int code = 0;
        try {
            code = (int) result.getData().get("code");
        } catch (Exception e) {
            GHLog.log(Objects.requireNonNull(e.getMessage()));
        }
        switch (result.getRequestType()) {
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
                // The "gditems" list is passed to the listener as is.
                if (code == 1000) {
                    List list = (List) result.getData().get("gditems");
                    PlatformItemListener platformItemListener = (PlatformItemListener) result.getTransData().get("platformItemListener");
                    if (platformItemListener != null) {
                        platformItemListener.onPlatformItem(list);
                    }
                } else {

                    // The transData key "proItemid" is appended to the error text when present and
                    // not empty; for example, message "fail" with "p1" gives "fail(proItemId=p1)".
                    String proItemId = null;
                    if (result.getTransData().containsKey("proItemid")) {
                        proItemId = (String) result.getTransData().get("proItemid");
                    }
                    PlatformItemListener platformItemListener = (PlatformItemListener) result.getTransData().get("platformItemListener");
                    if (platformItemListener != null) {
                        platformItemListener.onPlatformItemError(result.getMessage() + ((proItemId == null || proItemId.isEmpty()) ? "" : ("(proItemId=" + proItemId + ")")));
                    }
                }
                break;
            // Both order request types share this handling and return the new order id together
            // with the item sent in transData.
            case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GET_ORDER:
            case GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER:
                PlatformOrderListener orderListener = (PlatformOrderListener) result.getTransData().get("platformOrderListener");
                if (code == 1000) {
                    String gdOrderId = (String) result.getData().get("orderId");
                    if (orderListener != null) {
                        orderListener.onPlatformOrder(gdOrderId, (GHGpPayItem) result.getTransData().get("item"));
                    }
                } else {
                    if (orderListener != null) {
                        orderListener.onPlatformOrderError(code, result.getMessage());
                    }
                }
                break;
            // Refund-order responses return the refund detail from transData instead of an item.
            case 808:
                PlatformOrderListener refundOrderListener = (PlatformOrderListener) result.getTransData().get("platformOrderListener");
                if (code == 1000) {
                    String gdOrderId = (String) result.getData().get("orderId");
                    if (refundOrderListener != null) {
                        refundOrderListener.onPlatformRefundOrder(gdOrderId, (RefundDetailData) result.getTransData().get("refundDetail"));
                    }
                } else {
                    if (refundOrderListener != null) {
                        refundOrderListener.onPlatformOrderError(code, result.getMessage());
                    }
                }
                break;
            case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY:
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY:
                PlatformPayListener platformPayListener;
                Map<String, Object> map = new HashMap<>();
                // Any of these four codes counts as delivered; for example, code 2504 still marks
                // the row delivered and reports state true.
                if (code == 1000 || code == 2503 || code == 2505 || code == 2504) {
                    String googleOrderId = (String) result.getTransData().get("googleOrderId");
                    // The row is marked delivered before it is read back, so the read sees the
                    // updated status.
                    OrderCacheDBManager.getInstance(context).updateDeliveryStatusByGoogleOrderId(googleOrderId);
                    map.put("point", result.getData().containsKey("point") ? (int) result.getData().get("point") : 0);
                    map.put("state", true);
                    // Expects a cached row for googleOrderId, because its fields are read directly
                    // below.
                    OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(context).queryByGoogleOrderId(googleOrderId);

                    // Award rows, matched by type or by a ".rew" or ".reg" product id, are deleted
                    // once delivered; ordinary purchases stay cached and marked delivered.
                    if (orderCacheData.getPurchaseType().equalsIgnoreCase("points")
                            || orderCacheData.getPurchaseType().equalsIgnoreCase("register")) {
                        OrderCacheDBManager.getInstance(context).deleteByGoogleOrderId(googleOrderId);
                    }

                    if (orderCacheData.getGoogleProductId() != null) {
                        if (orderCacheData.getGoogleProductId().endsWith(".rew")
                                || orderCacheData.getGoogleProductId().endsWith(".reg")) {
                            OrderCacheDBManager.getInstance(context).deleteByGoogleOrderId(googleOrderId);
                        }
                    }

                    // gdOrderId and gdItemId are added only when the cached row has them.
                    String gd_order_id = orderCacheData.getGdOrderId();
                    if (gd_order_id != null) {
                        map.put("gdOrderId", gd_order_id);
                    }
                    String gdItemId = orderCacheData.getGdItemId();
                    if (gdItemId != null) {
                        map.put("gdItemId", gdItemId);
                    }
                    if (result.getData().containsKey("ad_currency")) {
                        map.put("ad_currency", (String) result.getData().get("ad_currency"));
                    }
                    if (result.getData().containsKey("ad_amount")) {
                        map.put("ad_amount", (String) result.getData().get("ad_amount"));
                    }
                } else {
                    // On failure the listener still receives onSuccess, with state false and point
                    // 0, so callers must check "state" rather than which callback fired.
                    map.put("point", 0);
                    map.put("state", false);
                    map.put("errorMessage", (String) result.getData().get("errorMessage"));
                }
                // The listener is optional; subPay and payRefund calls made from payMissCache pass
                // null, so their results notify no one.
                platformPayListener = result.getTransData().containsKey("platformPayListener") ?
                        (PlatformPayListener) result.getTransData().get("platformPayListener") : null;
                if (platformPayListener != null) {
                    platformPayListener.onSuccess(JSON.toJSONString(map));
                }
                break;

            case 806:

                // Request 806 acts only on code 1000: it deletes the cached row and notifies
                // PayTransactionManager; other codes do nothing.
                if (code == 1000) {
                    String googleOrderId = (String) result.getTransData().get("googleOrderId");
                    OrderCacheDBManager.getInstance(context).deleteByGoogleOrderId(googleOrderId);
                    PayTransactionManager.getInstance().handlerRefundCallback();
                }
                break;

            case 807:
                // Request 807 marks the row delivered on code 1000 or 2503, then deletes it if its
                // consume already succeeded, otherwise starts another consume and keeps the row.
                if (code == 1000 || code == 2503) {
                    String googleOrderId = (String) result.getTransData().get("googleOrderId");
                    OrderCacheDBManager.getInstance(context).updateDeliveryStatusByGoogleOrderId(googleOrderId);
                    OrderCacheData orderCacheData = OrderCacheDBManager.getInstance(context).queryByGoogleOrderId(googleOrderId);
                    if (orderCacheData == null) {
                        return;
                    }
                    if (orderCacheData.isConsumeSuccess()) {
                        OrderCacheDBManager.getInstance(context).deleteByGoogleOrderId(googleOrderId);
                    } else {
                        BillingClientManager.getInstance(context).consume(orderCacheData.getPurchaseToken());
                    }
                }
                break;
        }
    }

    /**
     * Failures reach the listener found in transData: order types, including 808, get code -1.
     * Request 807 has no branch, so its failures are ignored.
     */
    private void requestApiFail(GHData result) {
        switch (result.getRequestType()) {
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY_GET_ITEM_LIST:
                PlatformItemListener platformItemListener = (PlatformItemListener) result.getTransData().get("platformItemListener");
                if (platformItemListener != null) {
                    platformItemListener.onPlatformItemError(result.getMessage());
                }
                break;
            case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GET_ORDER:
            case 808:
            case GHRequestCode.GH_REQUEST_CODE_GH_GET_ORDER:
                PlatformOrderListener orderListener = (PlatformOrderListener) result.getTransData().get("platformOrderListener");
                if (orderListener != null) {
                    orderListener.onPlatformOrderError(-1, result.getMessage());
                }
                break;

            case GHRequestCode.GH_REQUEST_CODE_SUBSCRIPTION_GH_PAY:

            case 806:
            case GHRequestCode.GH_REQUEST_CODE_GH_PAY:
                PlatformPayListener platformPayListener = (PlatformPayListener) result.getTransData().get("platformPayListener");
                if (platformPayListener != null) {
                    platformPayListener.onFail(result.getMessage());
                }
        }
    }

    /***
     *
     * 获取游戏商品信息
     *
     * @param gameitemId 商品id
     * @param listener   平台商品监听
     */
    public void getItemData(String gameitemId, PlatformItemListener listener) {
        action.getItemInfo(gameitemId, listener);
    }


    /***
     *
     * 获取订单号
     *
     * @param item     订单购买商品信息
     * @param listener 订单监听
     */
    public void getPurchaseOrder(GHGpPayItem item, PlatformOrderListener listener) {

        action.getOrderId(item, listener);

    }

    public void pay(String originalJson, String googleOrderId, String gdOrderId, PlatformPayListener listener) {
        action.pay(originalJson, googleOrderId, gdOrderId, listener);
    }

    /**
     * A null LogModel is forwarded as a null map rather than skipped.
     */
    public void handlerLogEvent(Object logEventCode, LogModel logModel) {
        if (logModel == null) {
            action.handlerLogEvent(logEventCode, null);
        } else {
            action.handlerLogEvent(logEventCode, logModel.getMap());
        }
    }

    public void getRefundOrder(RefundDetailData refundDetail, PlatformOrderListener listener) {
        action.getRefundOrder(refundDetail, listener);
    }

    public void payRefund(String originalJson, String googleOrderId, String googleTranId, PlatformPayListener listener) {
        // extracted returns false, so the request is always forwarded to the action.
        if (extracted(listener)) return;

        action.payRefund(originalJson, googleOrderId, googleTranId, listener);
    }

    public void geSubOrder(GHGpPayItem item, PlatformOrderListener listener) {
        action.getSubsOrderId(item, listener);
    }

    public void subPay(String originalJson, String googleOrderId, String gdOrderId, PlatformPayListener listener) {
        if (extracted(listener)) return;

        action.subsPay(originalJson, googleOrderId, gdOrderId, listener);
    }

    public void reSendCoinRequest(String originalJson, String productId, String orderId, String gdOrderId) {
        action.reSendCoinRequest(originalJson, productId, orderId, gdOrderId);
    }

    /**
     * Only "purchase", "sub" and "refund" start a request, each using the purchase's JSON and
     * order id; any other type does nothing, and a null type throws in the switch.
     */
    public void payWithPurchaseType(final String purchaseType, final Purchase purchase, final String gdOrderId, PlatformPayListener payListener) {
        switch (purchaseType) {
            case "purchase":
                pay(purchase.getOriginalJson(), purchase.getOrderId(), gdOrderId, payListener);
                break;

            case "sub":
                subPay(purchase.getOriginalJson(), purchase.getOrderId(), gdOrderId, payListener);
                break;

            case "refund":
                payRefund(purchase.getOriginalJson(), purchase.getOrderId(), gdOrderId, payListener);
                break;
        }
    }

    /**
     * Always returns false, so neither caller returns early.
     */
    private boolean extracted(PlatformPayListener listener) {
        return false;
    }

}
