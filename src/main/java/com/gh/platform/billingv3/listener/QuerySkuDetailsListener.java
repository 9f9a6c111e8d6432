package com.gh.platform.billingv3.listener;

import com.android.billingclient.api.SkuDetails;

/**
 * Result of a Play product query: the matching details (null when none), or the Play response code.
 */
public interface QuerySkuDetailsListener {
    void onResponse(SkuDetails skuDetails);
    void onError(int responseCode);
}
