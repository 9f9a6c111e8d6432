// STAND-IN for Google Play Billing (com.android.billingclient:billing): only the members the SDK calls.
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
