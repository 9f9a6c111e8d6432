/*
 * Plain holder for one refunded Google purchase that is owed again: the product, the refunded
 * order, the price, the two times, and the product details attached to it.
 */
package com.gh.platform.dto;

import com.android.billingclient.api.SkuDetails;

/**
 * One refunded Google purchase still to be paid again; the times are epoch milliseconds.
 */
public class RefundDetailData {
    private String productId;
    /**
     * Order id of the refunded purchase, separate from productId.
     */
    private String refundGdorderid;
    /**
     * The price is text with its currency code; parse it before any arithmetic.
     */
    private String amount;
    private String currency;
    private String itemTitle;
    /**
     * Epoch milliseconds, as refundTime is; divide the difference between the two times by
     * 86400000 to get days, so 172800000 ms is 2 days.
     */
    private long storedTime;
    private long refundTime;
    /**
     * Null until set, so check it before use.
     */
    private SkuDetails skuDetails;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRefundGdorderid() {
        return refundGdorderid;
    }

    public void setRefundGdorderid(String refundGdorderid) {
        this.refundGdorderid = refundGdorderid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public long getStoredTime() {
        return storedTime;
    }

    public void setStoredTime(long storedTime) {
        this.storedTime = storedTime;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
