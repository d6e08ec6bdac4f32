/*
 * Wraps a Play Billing client tied to one activity: construction builds the client on the UI
 * thread and starts its connection, and setup results and disconnects are routed to
 * onBillingSetupFinished. Once connected, callers look up sku details, launch purchase flows, read
 * owned purchases and history, and consume or acknowledge purchases. The client field is shared by
 * every method and is set asynchronously, so callers should wait for isReady before using the
 * other methods. Purchase results come back through onPurchasesUpdated to the callback stored by
 * the most recent purchase flow.
 */
package com.seldalia.nativesdk.manager;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    private Activity mActivity;
    /**
     * Null until the posted runnable in initiateBillingClient runs, and again after destroy; every
     * method except isReady, isInit and destroy dereferences it without checking.
     */
    private BillingClient mBillingClient = null ;
    /**
     * Overwritten by each initiatePurchaseFlow call, so only the latest flow's callback receives
     * updates.
     */
    private PurchaseUpdated mPurchaseUpdated ;

    BillingManager(Activity activity){
        mActivity = activity;
        // The client may not exist when the constructor returns, because building it is posted to
        // the UI thread.
        this.initiateBillingClient();
    }

    /**
     * False both before the client is built and after destroy has cleared it.
     */
    Boolean isReady(){
        return mBillingClient != null && mBillingClient.isReady();
    }

    // The client exists and its connection attempt has ended without being ready
    Boolean isInit(){
        return mBillingClient != null
                && mBillingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED;
    }

    private void initiateBillingClient(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBillingClient = BillingClient.newBuilder(mActivity)
                        .enablePendingPurchases()
                        .setListener(BillingManager.this)
                        .build();

                // Started inside the same runnable so the client is already assigned when
                // startConnection dereferences it.
                startConnection();
            }
        });

    }

    /**
     * Can be called again on the same client to reconnect after onBillingServiceDisconnected.
     */
    void startConnection(){
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BillingManager.this.onBillingSetupFinished(billingResult.getResponseCode());
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is reported as a failed setup
                BillingManager.this.onBillingSetupFinished(-1);
            }
        });
    }

    void onBillingSetupFinished(int code){
        throw new RuntimeException("Stub!");
    }

    void initiatePurchaseFlow(SkuDetails skuDetails, PurchaseUpdated callback){
        mPurchaseUpdated = callback ;

        // this will display to the user a screen with the features of the Sku
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The outcome arrives later through onPurchasesUpdated; the BillingResult returned by the
        // launch is ignored.
        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // Updates that arrive before any purchase flow has set a callback are dropped.
        if(mPurchaseUpdated == null){
            return ;
        }
        // The list is nullable and is passed through unchanged, so callbacks must handle null.
        mPurchaseUpdated.onPurchasesUpdated(billingResult.getResponseCode(), list);
    }

    void getSkuDetailsAsync(List<String> skuList, @BillingClient.SkuType String itemType, SkuDetailsResponseListener listener){
        // Returns without invoking the listener, so a caller waiting on it gets no callback.
        if(skuList == null || skuList.isEmpty()){
            return;
        }

        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder() ;
        skuDetailsParams
                .setSkusList(skuList)
                .setType(itemType) ;

        mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), listener);
    }

    List<Purchase> queryPurchases(@BillingClient.SkuType String itemType){
        // Synchronous; the result's response code is discarded and only the list is returned.
        final Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(itemType);
        return purchasesResult.getPurchasesList() ;
    }

    void queryPurchaseHistoryAsync(@BillingClient.SkuType String itemType,
                                   PurchaseHistoryResponseListener listener){
        mBillingClient.queryPurchaseHistoryAsync(itemType, listener);
    }

    void handlePurchase(String purchaseToken, ConsumeResponseListener listener){
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        // Consuming uses the token alone, which lets a consumable item be bought again.
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Acknowledges without consuming, as needed for non-consumables and subscriptions.
        mBillingClient.acknowledgePurchase(params, listener);
    }

    void destroy(){
        // Only a ready client is ended and cleared; one that never connected stays referenced.
        if( mBillingClient != null && mBillingClient.isReady() ) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Receives the raw billing response code and the nullable purchase list from each update.
     */
    interface PurchaseUpdated{
        void onPurchasesUpdated(int res, @Nullable List<Purchase> purchases);
    }
}
