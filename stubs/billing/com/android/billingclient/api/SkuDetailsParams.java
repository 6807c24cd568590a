// Play billing stand-in, see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    List<String> skus;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder extends SkuDetailsParams {
        public Builder setSkusList(List<String> skus) { this.skus = skus; return this; }

        /**
         * Type is dropped; Play queries by it.
         */
        public Builder setType(String type) { return this; }

        public SkuDetailsParams build() { return this; }
    }
}
