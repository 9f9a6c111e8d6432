package com.gh.platform.billingv3.util;

/**
 * Names Play Billing response codes for logs and messages.
 */
public class GDBillingUtil {

    private static final String[] NAMES = {"SERVICE_TIMEOUT", "FEATURE_NOT_SUPPORTED", "SERVICE_DISCONNECTED", "OK",
            "USER_CANCELED", "SERVICE_UNAVAILABLE", "BILLING_UNAVAILABLE", "ITEM_UNAVAILABLE", "DEVELOPER_ERROR", "ERROR",
            "ITEM_ALREADY_OWNED", "ITEM_NOT_OWNED", null, null, null, "NETWORK_ERROR"};

    /** E.g. 1 gives "USER_CANCELED(1)"; an unknown code gives "UNKNOWN(code)". */
    public static String getBillingResponseMessageWithCode(int code) {
        String name = code >= -3 && code <= 12 ? NAMES[code + 3] : null;
        return (name == null ? "UNKNOWN" : name) + "(" + code + ")";
    }
}
