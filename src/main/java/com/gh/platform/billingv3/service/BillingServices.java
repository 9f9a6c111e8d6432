/*
 * Runs one Google Play purchase, subscription or refund-item purchase from the pay item passed in
 * the launching intent. It connects the billing client, looks up the SkuDetails, asks the platform
 * backend for an order id and then launches the Google purchase screen. Billing and backend
 * results come back as Messages on a main-looper Handler keyed by arg1. The mIsConsume and
 * mIsDelivery flags let consumption and backend delivery finish in either order. Only when both
 * are done is the cached order deleted and the result reported. PayTransactionManager holds that
 * Handler, and mTransactionListener finishes the activity when the transaction ends.
 */
package com.gh.platform.billingv3.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gh.core.GHData;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.listener.BillingConnectListener;
import com.gh.platform.billingv3.listener.PayTransactionListener;
import com.gh.platform.billingv3.listener.PlatformOrderListener;
import com.gh.platform.billingv3.listener.PlatformPayListener;
import com.gh.platform.billingv3.listener.QuerySkuDetailsListener;
import com.gh.platform.billingv3.util.GDBillingUtil;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.billingv3.util.RePayTimeQuery;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.util.GHLog;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHDebug;
import com.gh.utils.ResLoader;

import java.util.HashMap;

/**
 * 說明：BillingClient Service
 */
public class BillingServices extends GHBaseActivity {
    /**
     * PayItem
     */
    private GHGpPayItem mPayItem;
    /**
     * Set only when the intent carries "refundDetailData". In that case mPayItem is replaced by a
     * synthetic refund item, and requestSku copies the SkuDetails into this object before asking
     * for a refund order.
     */
    private RefundDetailData mRefundDetailData;

    /**
     * These codes are matched against msg.arg1, not msg.what. A CONSUME message also carries its
     * outcome in arg2, where 1 means success.
     */
    protected static final int START_BILLING = 1;
    protected static final int PURCHASE = 3;
    protected static final int CONSUME = 4;
    protected static final int DELIVERY = 5;

    /**
     * Static, so it is shared by all instances. While it is non-null, launcherPurchase returns
     * early, so a second Google purchase cannot start until onDestroy clears it.
     */
    protected static String sCurrentProductId;  //目前購買的商品
    protected static String sPurchaseToken;
    /**
     * Registered with PayTransactionManager in init and set to null in onDestroy. mPayListener
     * checks it for null before posting DELIVERY.
     */
    private Handler mCurrentHandler;

    private BillingClientManager mBillingClientManager;
    private GHLoadingTips mGDLoadingTips;

    /**
     * The platform order id, or the refund order id, from mPlatformOrderListener. It is sent with
     * the purchase when asking the backend to deliver.
     */
    private String mGdOrderId;
    /**
     * Null until a PURCHASE message arrives. The CONSUME and DELIVERY branches check it before
     * consuming or delivering.
     */
    private Purchase mPurchase;

    /**
     * 標識：是否已經發貨
     */
    private boolean mIsDelivery = false;
    /**
     * 標識：是否已經消費
     */
    private boolean mIsConsume = false;

    private String mExtendData; //透傳參數
    /**
     * The raw JSON from a successful backend delivery. handleCallback reads "state" and "point"
     * from it, and null there means delivery never succeeded.
     */
    private String mPayResult; //後台發貨返回的結果

    /**
     * The Handler and both handler registrations are set up before startTransaction, so messages
     * produced by the transaction have somewhere to land.
     */
    @Override
    public void init() {
        //---------------------------------Handler---------------------------------

        mCurrentHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the four codes are handled; any other arg1 value is ignored.
                switch (msg.arg1) {
                    //啟動流程
                    case START_BILLING: {
                        // A successful connect continues to requestSku, and a failed one shows the
                        // retry dialog.
                        mBillingClientManager.connect(mBillingConnectListener);
                        break;
                    }

                    //下單請求成功，拿到Purchase
                    case PURCHASE: {
                        mPurchase = (Purchase) msg.obj;

                        // Stores the Google purchase on the cached order row that buildOrder
                        // created, before consumption or delivery begins.
                        OrderCacheDBManager.getInstance(getActivity()).updateByPurchase(mPurchase, mPayItem.getPurchaseType());

                        sPurchaseToken = mPurchase.getPurchaseToken();

                        // Client-side consumption (consume type 0) of a completed purchase
                        // consumes first. Delivery is then requested from the CONSUME branch.
                        if (mPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && mPayItem.getConsumeType() == 0) {
                            //客戶端消費
                            //如果支付完成，則執行消費流程
                            BillingClientManager.getInstance(getActivity()).consumeWithPurchaseType(mPayItem.getPurchaseType(),mPurchase);
                            return;
                        }

                        // A pending purchase stops here, with its cached row left in place.
                        if (mPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            //商品為交易處理中，等待交易完成
                            return;
                        }

                        // Server-side consumption (type 1) goes straight to backend delivery.
                        // Because mIsConsume is still false, the DELIVERY branch then consumes on
                        // the client as well. Any other combination of type and state breaks out
                        // with no further step.
                        if (mPayItem.getConsumeType() == 1) {
                            //服務器端消費，直接傳給後台進行發貨流程
                            PayRequestManager.getInstance(getActivity()).payWithPurchaseType(mPayItem.getPurchaseType(),mPurchase, mGdOrderId, mPayListener);
                            return;
                        }
                        break;
                    }
                    //消費請求返回結果
                    case CONSUME: {
                        // On failure, msg.obj holds the error text that is shown or logged.
                        if (msg.arg2 == 1) {
                            mIsConsume = true;

                            // Consumed but not yet delivered, so delivery is requested now. The
                            // resulting DELIVERY message sees mIsConsume true and finishes the
                            // flow.
                            if (!mIsDelivery) {
                                //通知後臺發貨
                                if(mPurchase!=null){
                                    PayRequestManager.getInstance(getActivity()).payWithPurchaseType(mPayItem.getPurchaseType(),mPurchase, mGdOrderId, mPayListener);
                                }else{
                                    // With no purchase there is nothing to deliver. The failure
                                    // tip's confirm runs RePayTimeQuery and reports failure to the
                                    // game.
                                    GHDebug.debug(getActivity(),"mPurchase null，發貨失敗！後續由補點器發貨。");
                                    showErrorTips("Unknown Error,Please Retry Later.");

                                }
                            } else {
                                // Both steps are done, so the cache row is removed before the
                                // result is reported.
                                databaseDeleteOrder();
                                handleCallback();
                            }
                        } else {
                            GHDebug.debug(getActivity(),String.format("消費失敗：%s", msg.obj));
                            // Before delivery, a consume failure is shown as an error. After
                            // delivery the item is already granted, so RePayTimeQuery is run and
                            // the backend result is still reported.
                            if (!mIsDelivery) {
                                showErrorTips(String.format("Consumption Failure:%s", msg.obj));
                            } else {
                                RePayTimeQuery.getInstance(getActivity()).run();
                                handleCallback();
                            }
                        }
                        break;
                    }

                    // msg.obj is the backend JSON string. mPayListener posts this message only
                    // when that JSON has state true.
                    case DELIVERY: {
                        //已發貨
                        mIsDelivery = true;

                        mPayResult = (String) msg.obj;

                        // Not yet consumed, so consumption starts now. Its CONSUME message, with
                        // mIsDelivery already true, completes the flow.
                        if (!mIsConsume) {
                            //消費
                            if(mPurchase!=null){
                                BillingClientManager.getInstance(getActivity()).consumeWithPurchaseType(mPayItem.getPurchaseType(),mPurchase);
                            }else{
                                GHDebug.debug(getActivity(),"mPurchase null，消費失敗！後續由補點器消費。");
                                // Without a purchase nothing can be consumed. The result goes
                                // straight to the caller, and the cached row is left in place.
                                PayTransactionManager.getInstance().handlerCallback(mPayResult);
                            }
                        } else {
                            //已消費
                            databaseDeleteOrder();
                            handleCallback();
                        }
                        break;
                    }
                }
            }
        };

        // The Handler receives billing and delivery steps. The inherited handler is the target for
        // final callbacks.
        PayTransactionManager.getInstance().setCurrentHandler(mCurrentHandler);
        PayTransactionManager.getInstance().setCallbackHandler(handler);

        mBillingClientManager = BillingClientManager.getInstance(getActivity());

        mGDLoadingTips = new GHLoadingTips(getActivity());

        //---------------------------------------Params-----------------------------------

        Bundle bundle = getIntent().getExtras();

        // The extras and the PROXY_INTENT_DATA map are dereferenced with no null checks, so the
        // launching intent must supply both.
        HashMap params = (HashMap) bundle.getSerializable("PROXY_INTENT_DATA");

        // PayMainServices supplies this key as the GHGpPayItem serialized to JSON.
        if (params.containsKey("GDGpPayItem")) {
            String payItemJson = (String) params.get("GDGpPayItem");

            mPayItem = JSON.parseObject(payItemJson, GHGpPayItem.class);

            //extendDataParams 透傳參數
            if (mPayItem != null && mPayItem.getExtendDataParams() != null) {
                mExtendData = mPayItem.getExtendDataParams();
                GHDebug.debug(getActivity(),String.format("透傳參數：\n{%s}", mExtendData));
            }
        }

        //退款參數
        if (params.containsKey("refundDetailData")) {
            // If both keys are present, the refund data replaces the pay item parsed above.
            String refundData = (String) params.get("refundDetailData");
            //退款參數
            mRefundDetailData = JSON.parseObject(refundData, RefundDetailData.class);

            if (mRefundDetailData != null) {
                //把退款參數封裝到payItem類裡面去
                mPayItem = new GHGpPayItem();
                // Item pay type 0 sends requestSku down the non-subscription branch, where the
                // "refund" purchase type selects the refund order.
                mPayItem.setItemPayType(0);
                mPayItem.setPurchaseType("refund");
                mPayItem.setProductid(mRefundDetailData.getProductId());
            }
        }

        PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVENT_TYPE_160, null);

        // Its listener cancels the loading tip and finishes this activity when the transaction
        // ends or times out.
        PayTransactionManager.getInstance().startTransaction(getActivity(),mTransactionListener);

        mGDLoadingTips.show();

    }

    /**
     * 刪除本地緩存的訂單
     */
    private void databaseDeleteOrder() {
        // Keyed by the Google order id, so it does nothing until a purchase has arrived.
        if (mPurchase != null) {
            //刪除訂單
            OrderCacheDBManager.getInstance(getActivity()).deleteByGoogleOrderId(mPurchase.getOrderId());
        }
    }

    /**
     * 把支付結果回調給監聽對象
     */
    private void handleCallback() {
        // The result is always forwarded when present. The two analytics purchase events fire only
        // when "state" is true; for example, {"state":true,"point":100} logs both with 100.
        if (mPayResult != null) {
            PayTransactionManager.getInstance().handlerCallback(mPayResult);

            //是否成功
            boolean state = JSON.parseObject(mPayResult).getBoolean("state");
            //多少點
            int point = JSON.parseObject(mPayResult).getIntValue("point");

            if (state) {
                handlerFirebasePayEvent(point);
                handlerAppsFlyerPurchaseEvent(point);
            }
        } else {
            // Delivery never returned a result, so the game gets a failure instead.
            GHDebug.debug(getActivity(),"mPayResult Null，回調失敗，結束儲值流程。");
            PayTransactionManager.getInstance().callbackGameFail();
        }
    }

    //-------------監聽---------------

    /**
     * 監聽要點：
     * 1、連接狀態監聽
     * 2、請求商品詳情
     * 3、GD下單監聽
     * 4、支付監聽
     */

    /**
     * ============================================
     * 第一步：連接狀態監聽
     * ============================================
     */
    private BillingConnectListener mBillingConnectListener = new BillingConnectListener() {
        // Connection is the first step; product lookup only starts once billing is connected.
        @Override
        public void onBillingConnectSuccess() {
            requestSku();
        }
        /**
         * 連接失敗
         *
         * @param msg 錯誤訊息
         */
        @Override
        public void onBillingConnectFail(String msg) {
            GHLog.log("-----PAY-onBillingConnectFail-----");
            mGDLoadingTips.cancel();
            // Retry shows the loading tip again and reconnects with this same listener. OK reports
            // failure to the game.
            new GHGooglePayDialog(getActivity(), new GHGooglePayDialog.GHGooglePayDialogListener() {
                @Override
                public void onRetry() {
                    //重連
                    mGDLoadingTips.show();
                    mBillingClientManager.connect(mBillingConnectListener);
                }

                @Override
                public void onOK() {
                    mGDLoadingTips.cancel();
                    PayTransactionManager.getInstance().callbackGameFail();
                }
            }).showMsg(msg);
        }
    };

    /**
     * ======================================================
     * 第二步：請求商品詳情
     * 這裡用於驗證商品ID，取得SkuDetails後下單
     * ======================================================
     */

    private void requestSku() {
        // The item pay type is passed along, so subscriptions (1) and one-time items are looked up
        // separately.
        mBillingClientManager.querySkuDetails(mPayItem.getProductid(),mPayItem.getItemPayType(), new QuerySkuDetailsListener() {
            @Override
            public void onResponse(SkuDetails skuDetails) {
                // A null SkuDetails means the product id has no details on Google Play. The
                // localized error text gets the id through its format placeholder.
                if (skuDetails != null) {

                    //把SkuDetails帶入下單參數中
                    mPayItem.setSkuDetails(skuDetails);

                    //記錄GP商品(GP上已配置)
                    HashMap extendData = new HashMap();
                    // The map holds the pay item and its SkuDetails, logged as the Google Play
                    // item lookup success.
                    extendData.put("gpitems", mPayItem);
                    extendData.put("skuDetails", skuDetails);

                    PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GP_ITEM_LIST_SUCCESS, new LogModel().setData(extendData));

                    //對訂閱、退款和一般購買進行區分處理
                    if(mPayItem.getItemPayType() == 1){
                        //訂閱

                        mPayItem.setPurchaseType("sub");

                        // Subscriptions are tagged "sub" before the order request. onPlatformOrder
                        // uses that tag to choose its log event.
                        PayRequestManager.getInstance(getActivity()).geSubOrder(mPayItem, mPlatformOrderListener);

                    }else{

                        //退款流程：物品類型
                        if (mPayItem.getPurchaseType() != null && mPayItem.getPurchaseType().equals("refund")) {
                            // The refund order needs the SkuDetails, because onPlatformRefundOrder
                            // launches Google with them.
                            mRefundDetailData.setSkuDetails(mPayItem.getSkuDetails());
                            PayRequestManager.getInstance(getActivity()).getRefundOrder(mRefundDetailData, mPlatformOrderListener);
                        }else {
                            // Any other non-subscription item is tagged "purchase".
                            mPayItem.setPurchaseType("purchase");
                            PayRequestManager.getInstance(getActivity()).getPurchaseOrder(mPayItem, mPlatformOrderListener);
                        }
                    }
                } else {
                    // 該商品沒有商品詳情。
                    String gh_gp_pay_list_error_text = ResLoader.getString(getActivity(),"gh_gp_pay_list_error_text");
                    String format = String.format(gh_gp_pay_list_error_text, mPayItem.getProductid());

                    showErrorTips(format);
                }
            }

            @Override
            public void onError(int responseCode) {

                // The billing response code is turned into readable text for the error tip.
                String message = GDBillingUtil.getBillingResponseMessageWithCode(responseCode);

                showErrorTips("querySkuDetailsAsync error:"+message);
            }
        });
    }

    /**
     * ===================================
     * 第三步：Platform下單
     * ===================================
     */
    private PlatformOrderListener mPlatformOrderListener = new PlatformOrderListener() {
        @Override
        public void onPlatformOrder(String gdorderid, GHGpPayItem payItem) {

            // Kept for the later delivery request after Google returns the purchase.
            mGdOrderId = gdorderid;

            HashMap extend = new HashMap();
            extend.put("gdorderId", gdorderid);
            extend.put("payItem", payItem);
            // The same id is stored under both "gdorderId" and "gdOrderid".
            extend.put("gdOrderid", mGdOrderId);

            extend.put("purchaseType",payItem.getPurchaseType());

            if(payItem.getPurchaseType().equals("sub")){
                //訂閱
                PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS_SUBSCRIPTION, new LogModel().setData(extend).setGDOrder(gdorderid));
            }else {
                // Non-subscription orders log the passthrough string instead of the map built
                // above.
                PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS, new LogModel().setData(mExtendData).setGDOrder(gdorderid));
            }

            // The cached order row is created before the Google purchase screen opens. The
            // PURCHASE branch later updates it with the purchase.
            OrderCacheDBManager.getInstance(getActivity()).buildOrder(gdorderid, payItem);

            //訂單成功-就進入Google下單流程
            launcherPurchase(payItem.getSkuDetails());
        }

        /**
         * 退款訂單
         *
         * @param rfundorderid 退款訂單號
         * @param refundDetailData 退款詳情
         */
        @Override
        public void onPlatformRefundOrder(String rfundorderid, RefundDetailData refundDetailData) {
            // The refund order id takes the place of the platform order id for delivery.
            mGdOrderId = rfundorderid;

            HashMap extend = new HashMap();

            extend.put("gdorderId", rfundorderid);
            extend.put("refundDetail", refundDetailData);
            extend.put("gdOrderid", mGdOrderId);

            extend.put("purchaseType","refund");

            PayRequestManager.getInstance(getActivity()).handlerLogEvent(GHEventType.GH_EVENT_TYPE_GET_GH_ORDER_SUCCESS_REFUND, new LogModel().setData(extend).setGDOrder(rfundorderid));

            // The refund row is cached before launch, as in onPlatformOrder.
            OrderCacheDBManager.getInstance(getActivity()).buildRefundOrder(rfundorderid, refundDetailData);

            launcherPurchase(refundDetailData.getSkuDetails());
        }

        @Override
        public void onPlatformOrderError(int errCode, String resMsg) {
            // A failed order request shows its message, and confirming it reports failure to the
            // game.
            showErrorTips(resMsg);
        }
    };

    /**
     * ===================================
     * 第四步：支付請求
     * ===================================
     */
    private PlatformPayListener mPayListener = new PlatformPayListener() {
        @Override
        public void onSuccess(String response) {
            // The backend reply is JSON. Only state true moves on to DELIVERY; otherwise its
            // "errorMessage" is shown.
            JSONObject jo = JSON.parseObject(response);
            if (jo.getBoolean("state")) {

                Message msg = new Message();
                msg.arg1 = DELIVERY;
                msg.obj = response;
                // Delivery is posted to the handler so it runs on the main thread alongside
                // CONSUME. After onDestroy there is no handler; the cached order stays for the
                // miss query to finish.
                if (mCurrentHandler != null) {
                    mCurrentHandler.sendMessage(msg);
                }

            } else {
                String errorMessage = jo.getString("errorMessage");
                showErrorTips(errorMessage);
            }
        }

        @Override
        public void onFail(String resMsg) {
            // A failed backend request shows its message, and confirming it reports failure to the
            // game.
            showErrorTips(resMsg);
        }
    };


    /*
     * ===================================
     * 獲取用戶資訊後，啟動Google購買流程
     * ===================================*/
    private void launcherPurchase(SkuDetails skuDetails) {

        // The user id is sent to the billing client with the purchase launch.
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(getActivity());

        // A purchase is already in progress, so this launch is skipped.
        if (sCurrentProductId != null) {
            return;
        }

        // Set before the launch, so a second order callback arriving meanwhile is ignored.
        sCurrentProductId = skuDetails.getSku();

        mBillingClientManager.launcherPurchase(getActivity(),user.getUserid(),skuDetails);

    }

    /**
     * ============================================
     * 監聽支付流程
     * ============================================
     */
    private PayTransactionListener mTransactionListener = new PayTransactionListener() {
        @Override
        public void onPayTransactionFinish() {
            // The transaction has ended, so the loading tip closes and this activity finishes.
            mGDLoadingTips.cancel();
            finish();
        }

        @Override
        public void onPayTransactionTimeError() {
            mGDLoadingTips.cancel();
            // On a timeout, RePayTimeQuery runs before this activity finishes.
            RePayTimeQuery.getInstance(getActivity()).run();
            finish();
        }
    };

    /**
     * Does not finish the activity. Its confirm runs RePayTimeQuery and sends a failure to the
     * game.
     */
    public void showErrorTips(String message) {

        new GHTip(getActivity())
                .setMessageStr(message)
                .setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {
                        RePayTimeQuery.getInstance(getActivity()).run();
                        PayTransactionManager.getInstance().callbackGameFail();
                    }
                })
                .show();
    }

    @Override
    public void requestSuccess(GHData data) {
    }

    @Override
    public void requestFail(GHData data) {
    }

    @Override
    public void showParamsError(String message, int code) {
        // The code is appended to the message, for example "role is null code:311". Confirming
        // finishes this activity.
        message = message + " code:" + code;
        new GHTip(getActivity())
                .setMessageStr(message)
                .setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // With the Handler gone, a late delivery reply is not posted. Clearing the static product
        // id lets the next instance launch a purchase.
        mCurrentHandler = null;
        sCurrentProductId = null;
        sPurchaseToken = null;
        mBillingConnectListener=null;
        mPlatformOrderListener=null;
        mPayListener=null;
        mTransactionListener = null;

        super.onDestroy();
    }
}
