/*
 * Stand-in for Google Play Billing's SkuDetailsResponseListener (com.android.billingclient.api): hears the
 * answer of a product query.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList);
}
