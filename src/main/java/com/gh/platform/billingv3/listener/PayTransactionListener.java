package com.gh.platform.billingv3.listener;

/**
 * Reports a payment's result code and message to the game, or that its timer finished or failed.
 * The older names (onPayTransactionTimeFinish, onPayPayTransactionTimeError) are what the newer
 * ones call by default.
 */
public interface PayTransactionListener {
    default void onGameCallback(int code,String message) {
    }

    default void onPayTransactionTimeFinish() {
    }

    default void onPayPayTransactionTimeError() {
    }

    default void onPayTransactionFinish() {
        onPayTransactionTimeFinish();
    }

    default void onPayTransactionTimeError() {
        onPayPayTransactionTimeError();
    }
}
