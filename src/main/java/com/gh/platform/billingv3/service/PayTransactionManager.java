/*
 * Runs one payment transaction from start to result, through one shared instance that holds the
 * handlers and listeners. startTransaction starts a 180-second countdown on a Handler and starts a
 * missed-purchase query; payMissQueryFinish, once called, posts START_BILLING to the billing
 * services handler. handlerPurchaseResult logs each purchase, posts the one for the current
 * product as PURCHASE and passes the rest to PayMissManager. handlerCallback and
 * handlerRefundCallback first stop the countdown and report onPayTransactionFinish. If the
 * countdown reaches zero first, onPayTransactionTimeError is reported instead.
 */
package com.gh.platform.billingv3.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.gh.platform.billingv3.listener.PayTransactionListener;
import com.gh.platform.billingv3.listener.RefundCallbackListener;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.billingv3.util.RePayTimeQuery;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.util.GHLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay流程监听
 */
public class PayTransactionManager {
    private static PayTransactionManager payTransactionManager;
    private Handler callbackHandler;
    private Handler mBillingServicesHandler;
    private PayTransactionListener payTransactionListener;
    private RefundCallbackListener refundCallbackListener;

    private final Handler timeHandler = new Handler();
    /**
     * Seconds left in the countdown, lowered by one on each 1000 ms tick.
     */
    private int time = 180;

    private PayTransactionManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one after that, so every caller
     * shares its handlers, listeners and countdown.
     */
    public static PayTransactionManager getInstance() {
        if (payTransactionManager == null) {
            payTransactionManager = new PayTransactionManager();
        }
        return payTransactionManager;
    }

    protected void setCurrentHandler(Handler handler) {
        this.mBillingServicesHandler = handler;
    }

    protected void startTransaction(Activity activity, PayTransactionListener payTransactionListener) {
        this.payTransactionListener = payTransactionListener;
        // Reset, and any tick of an earlier countdown dropped, before the first tick is posted so
        // each transaction starts with the full 180 seconds and one countdown.
        time = 180;
        timeHandler.removeCallbacks(runnable);
        timeHandler.postDelayed(runnable, 1000);
        RePayTimeQuery.getInstance(activity).removeReTime();
        PayMissManager.getInstance(activity).query(false);
    }

    /**
     * Each tick calls counter and then posts itself again only while time is above zero. Starting
     * from 180 it runs 180 times, and the 180th run, with time at 0, raises the timeout and posts
     * nothing more.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            counter();
            if (time > 0) {
                timeHandler.postDelayed(this, 1000);
            }
        }
    };

    private void counter() {
        time--;
        if (time <= 0) {
            timeHandler.removeCallbacks(runnable);
            if (payTransactionListener != null) {
                payTransactionListener.onPayTransactionTimeError();
            }
        }
    }

    /**
     * Stops the countdown so that no timeout error can follow a delivered result.
     */
    private void finishTransaction() {
        timeHandler.removeCallbacks(runnable);
        if (payTransactionListener != null) {
            payTransactionListener.onPayTransactionFinish();
        }
    }

    /**
     * With no billing services handler set, billing is not started and the call is only logged.
     */
    protected void payMissQueryFinish() {
        if (mBillingServicesHandler != null) {
            Message msg = new Message();
            msg.arg1 = BillingServices.START_BILLING;
            mBillingServicesHandler.sendMessage(msg);
        } else {
            GHLog.log("payMissQueryFinish,mBillingServicesHandler null.");
        }
    }

    protected void rePayTimeCallback() {
        if (payTransactionListener != null) {
            payTransactionListener.onPayTransactionTimeError();
        }
    }

    /**
     * 回调游戏支付失败
     */
    protected void callbackGameFail() {
        GHLog.log("----callbackGameFail-----");
        Map<String, Object> payState = new HashMap<>();
        payState.put("point", 0);
        payState.put("state", false);
        String jsonString = JSON.toJSONString(payState);
        handlerCallback(jsonString);
    }

    protected void handlerADEvent(String eventName, Map<String, Object> data) {

    }

    /**
     * The callback handler gets a message with what 3 and the JSON string as obj.
     * finishTransaction runs first, so the finish listener is called even when no callback handler
     * is set.
     */
    protected void handlerCallback(String jsonString) {
        GHLog.log("handlerCallback code:3 json:" + jsonString);
        finishTransaction();
        if (callbackHandler != null) {
            Message msg = callbackHandler.obtainMessage(3, jsonString);
            callbackHandler.sendMessage(msg);
        }
    }

    protected void handlerRefundCallback() {
        finishTransaction();
        if (refundCallbackListener != null) {
            refundCallbackListener.onPayRequestResult();
        }
    }

    protected void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    public void setRefundCallbackListener(RefundCallbackListener refundCallbackListener) {
        this.refundCallbackListener = refundCallbackListener;
    }

    /**
     * Codes follow Play Billing responses: only 0 with a non-empty list is success, and 7 and 1
     * only report failure to the game. Any other code, including 0 with a null or empty list, also
     * raises onPayTransactionTimeError before the failure callback.
     */
    public void handlerPurchaseResult(Context context, int code, List<Purchase> purchases) {
        if (code == 0 && purchases != null && !purchases.isEmpty()) {
            Purchase currentPurchase = null;
            for (Purchase purchase : purchases) {
                Map<String, Object> data = new HashMap<>();
                data.put("purchase", JSON.toJSONString(purchase));
                data.put("purchaseState", purchase.getPurchaseState());
                PayRequestManager.getInstance(context).handlerLogEvent(GHEventType.GH_EVENT_TYPE_PURCHASE_SUCCESS, new LogModel().setData(data).setGPOrder(purchase.getOrderId()));
                // Only the first SKU is compared, and a purchase counts as current only while a
                // billing services handler is set. If several purchases match, each one is posted
                // but only the last one is kept in currentPurchase.
                if (purchase.getSkus().get(0).equals(BillingServices.sCurrentProductId) && mBillingServicesHandler != null) {
                    currentPurchase = purchase;
                    Message msg = new Message();
                    msg.arg1 = BillingServices.PURCHASE;
                    msg.obj = purchase;
                    mBillingServicesHandler.sendMessage(msg);
                }
            }
            // This changes the caller's list, so only purchases that belong to no current
            // transaction stay in it for PayMissManager.
            if (currentPurchase != null) {
                purchases.remove(currentPurchase);
            }
            if (!purchases.isEmpty()) {
                PayMissManager.getInstance(context).handlerPurchase(purchases);
            }
        } else if (code == 7) {
            callbackGameFail();
        } else if (code == 1) {
            callbackGameFail();
        } else {
            getInstance().rePayTimeCallback();
            callbackGameFail();
        }
    }

    /**
     * A token equal to the current purchase token goes to billing services as CONSUME, with arg2 1
     * on success or 0 plus the message on failure. For any other token, or when no handler is set,
     * only a success refreshes the missed-purchase cache, and a failure is dropped.
     */
    public void handlerConsumedToken(Context context, boolean isSuccess, String msg, String token) {
        if (mBillingServicesHandler != null && token.equals(BillingServices.sPurchaseToken)) {
            Message message = new Message();
            message.arg1 = BillingServices.CONSUME;
            if (isSuccess) {
                message.arg2 = 1;
            } else {
                message.arg2 = 0;
                message.obj = msg;
            }
            mBillingServicesHandler.sendMessage(message);
        } else if (isSuccess) {
            PayMissManager.getInstance(context).payMissCache();
        }
    }
}
