// STAND-IN for Google Play Billing (com.android.billingclient:billing): only the members the SDK calls.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String value) {
            params.type = value;
            return this;
        }

        public QueryPurchasesParams build() {
            return params;
        }
    }
}
