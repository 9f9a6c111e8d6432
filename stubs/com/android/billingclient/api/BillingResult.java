// STAND-IN for Google Play Billing (com.android.billingclient:billing): only the members the SDK calls.
package com.android.billingclient.api;

/**
 * Has no debug message, which Play's BillingResult also carries.
 */
public class BillingResult {
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
