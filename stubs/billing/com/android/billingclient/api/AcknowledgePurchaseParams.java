// Play billing stand-in, see BillingClient.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder extends AcknowledgePurchaseParams {
        public Builder setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }

        /**
         * A missing token passes here; Play Billing's build throws.
         */
        public AcknowledgePurchaseParams build() { return this; }
    }
}
