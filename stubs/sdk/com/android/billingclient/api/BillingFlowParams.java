// Stand-in for Google Play Billing (not on Maven Central): what to buy, and the subscription it replaces.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private SubscriptionUpdateParams subscriptionUpdateParams;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() { return skuDetails; }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) { params.skuDetails = skuDetails; return this; }
        /**
         * Stored but never read, since the stub's launchBillingFlow ignores it, while the real
         * store uses it to replace the old subscription.
         */
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams p) { params.subscriptionUpdateParams = p; return this; }
        public BillingFlowParams build() { return params; }
    }

    public static class SubscriptionUpdateParams {
        private String oldSkuPurchaseToken;
        private int prorationMode;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final SubscriptionUpdateParams params = new SubscriptionUpdateParams();

            public Builder setOldSkuPurchaseToken(String token) { params.oldSkuPurchaseToken = token; return this; }
            public Builder setReplaceSkusProrationMode(int mode) { params.prorationMode = mode; return this; }
            public SubscriptionUpdateParams build() { return params; }
        }
    }
}
