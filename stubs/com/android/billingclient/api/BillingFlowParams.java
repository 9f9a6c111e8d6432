// STAND-IN for Google Play Billing (com.android.billingclient:billing): only the members the SDK calls.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId = "";
    String profileId = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            params.accountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            params.profileId = id;
            return this;
        }

        /**
         * There is no check that SkuDetails was set; Play's build() throws
         * IllegalArgumentException without it.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
