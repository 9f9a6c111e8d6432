/*
 * Starts a purchase from a platform item id read from the launching intent. It checks the item id,
 * server and role, then fetches the item data from the platform. Using the first item returned, it
 * routes by its pmtty value. Values 2 and 3 hand the item back through the web-pay callback;
 * anything else opens BillingServices with the item serialized to JSON. Either way this activity
 * finishes after handing off.
 */
package com.gh.platform.billingv3.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHData;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.listener.PlatformItemListener;
import com.gh.platform.billingv3.util.LogModel;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHTip;
import com.gh.sdk.util.GHDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 說明：主線儲值服務
 */
public class PayMainServices extends GHBaseActivity {
    /**
     * 透傳參數
     */
    private String extendData;

    private GHLoadingTips loadingTips;
    private Activity activity;
    private String proItemId;

    @Override
    public void requestSuccess(GHData data) {
    }

    @Override
    public void requestFail(GHData data) {
    }

    @Override
    public void init() {
        activity = getActivity();

        Bundle bundle = getIntent().getExtras();

        // The PROXY_INTENT_DATA map and the extras are read with no null checks.
        HashMap map = (HashMap) bundle.getSerializable("PROXY_INTENT_DATA");

        loadingTips = new GHLoadingTips(activity);
        // "proItemid" and "extendData" are both optional keys. A missing item id is caught by the
        // check below.
        if (map.containsKey("proItemid")) {
            proItemId = (String) map.get("proItemid");
        }
        GHDebug.debug(activity,"proItemid:" + proItemId);

        if (map.containsKey("extendData")) {
            extendData = (String) map.get("extendData");
        }

        // Checks run in a fixed order with codes 314, 310 and 311. Only the first failing check is
        // reported, and nothing is fetched.
        if (TextUtils.isEmpty(proItemId)) {
            showParamsError("proItemId is null", 314);
            return;
        }

        if (GHAppInfo.getInstance().getServer(activity) == null) {
            showParamsError("server is null", 310);
            return;
        }

        if (GHAppInfo.getInstance().getRoleInfo(activity) == null) {
            showParamsError("role is null", 311);
            return;
        }

        Map extend = new HashMap();
        extend.put("proItemId", proItemId);

        PayRequestManager.getInstance(activity).handlerLogEvent(GHEventType.GH_EVENT_TYPE_PURCHASE_ITEM, new LogModel().setData(extend));

        loadingTips.show();

        // The loading tip stays up until one of the two callbacks cancels it.
        PayRequestManager.getInstance(activity).getItemData(proItemId, new PlatformItemListener() {
            @Override
            public void onPlatformItem(List<GHGpPayItem> platformItemList) {

                //關閉loading
                loadingTips.cancel();

                // An empty list returns after hiding the loading tip, without routing or
                // finishing.
                if (platformItemList.isEmpty()) {
                    return;
                }

                //只取第一筆
                GHGpPayItem payItem = platformItemList.get(0);

                //設置透傳
                if (extendData != null && !extendData.isEmpty()) {
                    //透傳參數
                    payItem.setExtendDataParams(extendData);
                }

                //支付方式
                int payMode = payItem.getPmtty();

                // pmtty 2 and 3 go to webPay with event codes 27 and 28. Every other value runs
                // the Google Play flow in BillingServices.
                switch (payMode) {
                    case 2://網頁充值
                    {
                        webPay(27, payItem);
                        finish();
                    }
                    break;
                    case 3://網頁充值
                    {
                        webPay(28, payItem);
                        finish();
                    }
                    break;
                    default: {
                        HashMap params = new HashMap();
                        // Uses the same key and JSON form that BillingServices.init parses.
                        params.put("GDGpPayItem", JSON.toJSONString(payItem));

                        //商品id在Google PlayStore配置
                        //內購流程
                        Intent intent = new Intent(getActivity(), BillingServices.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PROXY_INTENT_DATA", params);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        finish();
                    }
                    break;
                }
            }

            @Override
            public void onPlatformItemError(String error) {

                loadingTips.cancel();

                showErrorTips(error);
            }
        });
    }

    //回調資料UP給遊戲
    private void webPay(int event, GHGpPayItem item) {
        // The whole item is serialized to JSON and passed with the event code to the inherited
        // handlerCallback.
        String paramsData = JSON.toJSONString(item);
        handlerCallback(event, paramsData);
    }

    @Override
    public void bindListener() {
    }

    /**
     * Unlike the BillingServices version, confirming only finishes this activity and sends no
     * failure callback.
     */
    public void showErrorTips(String message) {
        new GHTip(activity)
                .setMessageStr(message)
                .setOnSingleListener("gh_confirm", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {
                        getActivity().finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
    }
}
