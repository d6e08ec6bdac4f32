/*
 * Stand-in for Google Play Billing's ConsumeResponseListener (com.android.billingclient.api): hears the
 * answer of a consume call, with the purchase token it was given.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
