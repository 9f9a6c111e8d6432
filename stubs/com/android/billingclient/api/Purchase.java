// STAND-IN for Google Play Billing (com.android.billingclient:billing): only the members the SDK calls.
package com.android.billingclient.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A purchase as Play reports it; its original JSON carries Play's own state (0 purchased). */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final JSONObject json;
    final String type;
    boolean acknowledged;

    Purchase(String originalJson, String type) {
        this.originalJson = originalJson;
        this.json = JSON.parseObject(originalJson);
        this.type = type;
    }

    public String getOrderId() {
        return json.getString("orderId");
    }

    public int getPurchaseState() {
        return json.getIntValue("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public List<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(getSku()));
    }

    public String getSku() {
        return json.getString("productId");
    }

    public String getPurchaseToken() {
        return json.getString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return json.getString("packageName");
    }

    /**
     * Fixed text; Play's Purchase returns the signature it was constructed with.
     */
    public String getSignature() {
        return "stand-in-signature";
    }

    public long getPurchaseTime() {
        return json.getLongValue("purchaseTime");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(json.getString("obfuscatedProfileId"));
    }
}
