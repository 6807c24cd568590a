// Play billing stand-in, see BillingClient.
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails skuDetails;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder extends BillingFlowParams {
        public Builder setSkuDetails(SkuDetails skuDetails) { this.skuDetails = skuDetails; return this; }

        /**
         * Returns this builder, unlike Play Billing.
         */
        public BillingFlowParams build() { return this; }
    }
}
