/*
 * Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient.api): hears how a
 * connection to the billing service ends.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
