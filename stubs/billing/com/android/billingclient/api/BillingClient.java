// Play billing stand-in: the members the app calls. It knows each product; nothing is bought unless a test adds it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BillingClient {

    public static final List<Purchase> purchases = new ArrayList<>();
    PurchasesUpdatedListener listener;

    public @interface BillingResponseCode {
        int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder extends BillingClient {
        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public BillingClient build() { return this; }
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), params.skus.stream().map(SkuDetails::new).collect(Collectors.toList()));
    }

    /**
     * Ignores skuType, unlike Play, which lists only that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) { return new Purchase.PurchasesResult(new ArrayList<>(purchases)); }

    /**
     * No purchase screen; unbought SKUs report USER_CANCELED at once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = purchases.stream().filter(p -> p.getSku().equals(params.skuDetails.sku)).collect(Collectors.toList());
        BillingResult result = new BillingResult(bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    /**
     * Never OK and removes nothing: a listed token gives ITEM_ALREADY_OWNED, else ITEM_NOT_OWNED,
     * where Play answers OK on consuming.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = purchases.stream().anyMatch(p -> p.getPurchaseToken().equals(params.purchaseToken));
        listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }
}
