/*
 * Single-method callback that hands the implementer a list of Play Billing Purchase objects.
 */
package com.gh.platform.billingv3.listener;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GooglePointsQueryListener {
    void onPointsQuery(List<Purchase> purchaseList);
}
