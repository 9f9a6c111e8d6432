package com.gh.platform.billingv3.listener;

/**
 * Reports a payment's result code and message to the game, or that its timer finished or failed.
 */
public interface PayTransactionListener {
    void onGameCallback(int code,String message);
    void onPayTransactionTimeFinish();
    void onPayPayTransactionTimeError();
}
