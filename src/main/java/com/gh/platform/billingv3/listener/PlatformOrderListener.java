package com.gh.platform.billingv3.listener;

import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;

/**
 * Returns a created platform order, refund details for an order, or an error text.
 */
public interface PlatformOrderListener {
    void onPlatformOrder(String orderId,GHGpPayItem payItem);
    void onPlatformRefundOrder(String orderId, RefundDetailData refundDetailData);
    void onPlatformOrderError(String error);
}
