package com.gh.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gh.platform.constant.GHEventType;

/**
 * 补单: hands a Google purchase that was not settled back to the platform, which checks it before
 * delivering. With a GH order id it goes to GH_PAY, otherwise to GH_PAY_MISS with its product id.
 * All work happens in the constructor, which may run off the main thread.
 */
public class AddPayAction extends GHAction {

    public AddPayAction(Context context, AddInfo info) {
        super(context);
        handlerLogEvent(GHEventType.GH_EVEVT_TYPE_ADDINFO, (JSONObject) JSON.toJSON(info));
        GoogleBillingAction action = new GoogleBillingAction(context);
        if (TextUtils.isEmpty(info.getGHOrderId())) {
            action.reSendCoinRequest(info.getOriginalJson(), info.getSku(), info.getPurchaseOrderId());
        } else {
            action.pay(info.getOriginalJson(), info.getPurchaseOrderId(), info.getServerId(), info.getGHOrderId(), false);
        }
    }

    /**
     * The purchase to settle: Google order id, original JSON, and either the GH order id with the
     * server it was bought on, or the product id.
     */
    public static class AddInfo {
        private String originalJson;
        private String purchaseOrderId;
        private String serverId;
        private String ghOrderId;
        private String sku;

        public String getOriginalJson() {
            return originalJson;
        }

        public void setOriginalJson(String originalJson) {
            this.originalJson = originalJson;
        }

        public String getPurchaseOrderId() {
            return purchaseOrderId;
        }

        public void setPurchaseOrderId(String purchaseOrderId) {
            this.purchaseOrderId = purchaseOrderId;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getGHOrderId() {
            return ghOrderId;
        }

        public void setGHOrderId(String ghOrderId) {
            this.ghOrderId = ghOrderId;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }
    }
}
