/*
 * Callback that passes a Play Billing BillingResult along with a message string.
 */
package com.gh.platform.billingv3.listener;

import com.android.billingclient.api.BillingResult;

public interface SubResponseListener {
    void onSubResponse(BillingResult billingResult, String msg);
}
