// Play billing stand-in, see BillingClient.
package com.android.billingclient.api;

public class ConsumeParams {

    String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder extends ConsumeParams {
        public Builder setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }

        /**
         * A missing token passes here; Play Billing's build throws.
         */
        public ConsumeParams build() { return this; }
    }
}
