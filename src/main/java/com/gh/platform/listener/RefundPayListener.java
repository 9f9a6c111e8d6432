package com.gh.platform.listener;

/**
 * Told when a refund payment has been accepted by the platform.
 */
public interface RefundPayListener {
    void onRefundPaySuccess();
}
