package com.gh.platform.util;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * The one Play billing client of the older pay flow. Purchase results go to the last non-null
 * listener handed to getInstance, so a caller passing null keeps the purchasing screen's listener.
 */
public class GHGoogleBilling {
    private static GHGoogleBilling instance;
    private final BillingClient billingClient;
    private PurchasesUpdatedListener listener;

    private GHGoogleBilling(Context context) {
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener((result, list) -> {
            if (listener != null) {
                listener.onPurchasesUpdated(result, list);
            }
        }).build();
    }

    public static synchronized GHGoogleBilling getInstance(Context context, PurchasesUpdatedListener listener) {
        if (instance == null) {
            instance = new GHGoogleBilling(context.getApplicationContext());
        }
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }
}
