package com.gh.platform.billingv3.listener;

/**
 * Told when a refund payment has been accepted by the platform.
 */
public interface RefundCallbackListener {
    void onPayRequestResult();
}
