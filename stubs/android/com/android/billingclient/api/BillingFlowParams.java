/* Stand-in for the Google Play Billing library, a store service that is not here: see BillingClient. */
package com.android.billingclient.api;

public final class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            params.profileId = profileId;
            return this;
        }

        /**
         * build hands back the builder's own object unchecked here, where the Play Billing library
         * throws IllegalArgumentException when no SkuDetails was set.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
