package com.gh.platform.billingv3.listener;

import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;

/**
 * Returns a created platform order, refund details for an order, or an error code and text (the
 * code is dropped for listeners that only take the text).
 */
public interface PlatformOrderListener {
    void onPlatformOrder(String orderId,GHGpPayItem payItem);
    void onPlatformRefundOrder(String orderId, RefundDetailData refundDetailData);

    default void onPlatformOrderError(String error) {
    }

    default void onPlatformOrderError(int code, String error) {
        onPlatformOrderError(error);
    }
}
