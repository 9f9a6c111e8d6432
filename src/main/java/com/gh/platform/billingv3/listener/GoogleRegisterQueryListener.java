/*
 * Single-method callback that passes a list of Play Billing Purchase objects to its implementer.
 */
package com.gh.platform.billingv3.listener;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GoogleRegisterQueryListener {
    void onRegisterQuery(List<Purchase> purchaseList);
}
