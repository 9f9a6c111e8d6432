/*
 * Mutable bean describing one cached order: the purchase token and Google order id, item and
 * product ids, purchase type, platform order id, amount and build timestamp, the raw JSON, and
 * boolean progress flags for payment, consumption, delivery and callback. Every setter stores its
 * argument unchecked, so string fields stay null and flags stay false until set. toString joins
 * all fields into one line.
 */
package com.gh.platform.billingv3.util;

public class OrderCacheData {
    /**
     * Null until setPurchaseToken is called; the class never derives it from originalJson.
     */
    private  String purchaseToken;
    private  String googleOrderId;
    private String gdItemId;
    private String googleProductId;
    private  String purchaseType;
    private  String gdOrderId;
    /**
     * Amount is held as text, so no parsing, rounding or currency handling happens in this class.
     */
    private String platformCurrencyAmount;
    /**
     * Kept as a String; its format is whatever the caller passed to setBuildOrderTimestamp.
     */
    private String buildOrderTimestamp;
    /**
     * Because the accessors are isConsumeBeforeDelivery and setConsumeBeforeDelivery,
     * JavaBean-based serializers name this property consumeBeforeDelivery, not
     * isConsumeBeforeDelivery; the same holds for the other is-prefixed flags.
     */
    private boolean isConsumeBeforeDelivery;
    /**
     * The success and callback flags are independent; nothing here stops delivery being marked
     * true while payment is still false.
     */
    private boolean isPaySuccess;
    private boolean isConsumeSuccess;
    private boolean isDeliverySuccess;
    /**
     * Stored verbatim; this class never parses or validates it.
     */
    private String originalJson;
    private boolean isNeedCallback;

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGdItemId() {
        return gdItemId;
    }

    public void setGdItemId(String gdItemId) {
        this.gdItemId = gdItemId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getGdOrderId() {
        return gdOrderId;
    }

    public void setGdOrderId(String gdOrderId) {
        this.gdOrderId = gdOrderId;
    }

    public String getPlatformCurrencyAmount() {
        return platformCurrencyAmount;
    }

    public void setPlatformCurrencyAmount(String platformCurrencyAmount) {
        this.platformCurrencyAmount = platformCurrencyAmount;
    }

    public String getBuildOrderTimestamp() {
        return buildOrderTimestamp;
    }

    public void setBuildOrderTimestamp(String buildOrderTimestamp) {
        this.buildOrderTimestamp = buildOrderTimestamp;
    }

    public boolean isConsumeBeforeDelivery() {
        return isConsumeBeforeDelivery;
    }

    public void setConsumeBeforeDelivery(boolean consumeBeforeDelivery) {
        isConsumeBeforeDelivery = consumeBeforeDelivery;
    }

    public boolean isPaySuccess() {
        return isPaySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        isPaySuccess = paySuccess;
    }

    public boolean isConsumeSuccess() {
        return isConsumeSuccess;
    }

    public void setConsumeSuccess(boolean consumeSuccess) {
        isConsumeSuccess = consumeSuccess;
    }

    public boolean isDeliverySuccess() {
        return isDeliverySuccess;
    }

    public void setDeliverySuccess(boolean deliverySuccess) {
        isDeliverySuccess = deliverySuccess;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public boolean isNeedCallback() {
        return isNeedCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        isNeedCallback = needCallback;
    }

    @Override
    public String toString() {
        // Writes purchaseToken and originalJson out in full, so anything that logs this object
        // carries both.
        return "OrderCacheData{" +
                "purchaseToken='" + purchaseToken + '\'' +
                ", googleOrderId='" + googleOrderId + '\'' +
                ", gdItemId='" + gdItemId + '\'' +
                ", googleProductId='" + googleProductId + '\'' +
                ", purchaseType='" + purchaseType + '\'' +
                ", gdOrderId='" + gdOrderId + '\'' +
                ", platformCurrencyAmount='" + platformCurrencyAmount + '\'' +
                ", buildOrderTimestamp='" + buildOrderTimestamp + '\'' +
                ", isConsumeBeforeDelivery=" + isConsumeBeforeDelivery +
                ", isPaySuccess=" + isPaySuccess +
                ", isConsumeSuccess=" + isConsumeSuccess +
                ", isDeliverySuccess=" + isDeliverySuccess +
                ", originalJson='" + originalJson + '\'' +
                ", isNeedCallback=" + isNeedCallback +
                '}';
    }

}
