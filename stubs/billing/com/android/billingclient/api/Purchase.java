// Play billing stand-in, see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku, purchaseToken;
    private final long purchaseTime;

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public Purchase(String sku, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() { return sku; }

    public String getPurchaseToken() { return purchaseToken; }

    public long getPurchaseTime() { return purchaseTime; }

    /**
     * Always PURCHASED; Play also reports PENDING and UNSPECIFIED_STATE.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) { this.purchases = purchases; }

        public List<Purchase> getPurchasesList() { return purchases; }
    }
}
