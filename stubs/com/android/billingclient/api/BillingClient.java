// STAND-IN for Google Play Billing (com.android.billingclient:billing): only the members the SDK calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Play account that pays for nothing: it connects, describes any product asked for (see
 * SkuDetails), owns no purchases, and every purchase flow ends as USER_CANCELED. Only tests may
 * call setPaid(true); then a flow ends bought and the purchase stays owned until consumed.
 * Callbacks arrive on the main looper, as from the real library.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static boolean paid;
    /** Owned, unconsumed purchases of the one Play account every client shares. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static int orders;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    /** For tests only: true lets purchase flows end bought; false also drops what was bought. */
    public static void setPaid(boolean on) {
        paid = on;
        if (!on) {
            owned.clear();
        }
    }

    private BillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This build() checks neither that a listener was set nor that enablePendingPurchases was
         * called. Play's build() throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(context.getPackageName(), listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            ready = true;
            // Setup here always reports OK, and onBillingServiceDisconnected is never called.
            // Play's client can report errors such as BILLING_UNAVAILABLE.
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned.toArray(new Purchase[0])) {
            if (p.type.equals(params.type)) {
                list.add(p);
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        JSONObject json = new JSONObject(true);
        json.put("orderId", String.format("GPA.3300-0000-0000-%05d", ++orders));
        json.put("packageName", packageName);
        json.put("productId", params.skuDetails.getSku());
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", "token-" + orders + "-" + System.nanoTime());
        json.put("obfuscatedAccountId", params.accountId);
        json.put("obfuscatedProfileId", params.profileId);
        json.put("acknowledged", false);
        Purchase p = new Purchase(json.toJSONString(), params.skuDetails.type());
        owned.add(p);
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(p))));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = find(params.token);
        owned.remove(p);
        main.post(() -> l.onConsumeResponse(result(p == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK), params.token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = find(params.token);
        if (p != null) {
            p.acknowledged = true;
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(result(p == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK)));
    }

    private static Purchase find(String token) {
        for (Purchase p : owned.toArray(new Purchase[0])) {
            if (p.getPurchaseToken().equals(token)) {
                return p;
            }
        }
        return null;
    }
}
