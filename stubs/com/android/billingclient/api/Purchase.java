/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient.api): an owned purchase, read from
 * its original JSON, with the signature of that JSON. The shared getters come from PurchaseHistoryRecord.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import org.json.JSONException;

import java.util.List;

public class Purchase extends PurchaseHistoryRecord {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public Purchase(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    // Nothing is pending here: every purchase made is paid
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
