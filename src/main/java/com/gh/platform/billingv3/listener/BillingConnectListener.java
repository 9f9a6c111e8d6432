/*
 * Callback that reports a billing connection succeeded, or failed with a message.
 */
package com.gh.platform.billingv3.listener;

public interface BillingConnectListener {
    void onBillingConnectSuccess();
    void onBillingConnectFail(String message);
}
