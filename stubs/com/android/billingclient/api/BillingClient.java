/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api, library 3), which works only
 * through the Play Store app. Answers come on the main looper. Products come from the catalogue file
 * /billing/catalogue.json. Nothing is paid here: a purchase flow ends USER_CANCELED and nothing is owned,
 * unless a test has called markPaid for that product. Owned purchases and the purchase history are kept for the
 * process, as the Play Store keeps them for the account.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    private static Map<String, SkuDetails> sCatalogue;
    private static final Set<String> sPaid = new HashSet<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static final List<PurchaseHistoryRecord> sHistory = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Marks the next purchase of this product paid. Only tests call it. */
    public static void markPaid(String sku) {
        sPaid.add(sku);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        state = ConnectionState.CONNECTING;
        handler.post(() -> {
            if (state != ConnectionState.CONNECTING) return;
            state = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return state;
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!isReady()) {
            handler.post(() -> responseListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails skuDetails = catalogue().get(sku);
            if (skuDetails != null && skuDetails.getType().equals(params.getSkuType())) found.add(skuDetails);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult answer;
        List<Purchase> purchases = null;
        String sku = params.getSkuDetails().getSku();
        if (!isReady()) {
            answer = disconnected();
        } else if (isOwned(sku)) {
            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
        } else if (!sPaid.remove(sku)) {
            answer = result(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
        } else {
            Purchase purchase = newPurchase(sku);
            sOwned.put(purchase.getPurchaseToken(), purchase);
            sHistory.add(purchase);
            purchases = Collections.singletonList(purchase);
            answer = result(BillingResponseCode.OK, "");
        }
        final List<Purchase> updated = purchases;
        handler.post(() -> listener.onPurchasesUpdated(answer, updated));
        return isReady() ? result(BillingResponseCode.OK, "") : answer;
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String skuType) {
        if (!isReady()) return new Purchase.PurchasesResult(disconnected(), null);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), ofType(sOwned.values(), skuType));
    }

    public void queryPurchaseHistoryAsync(@SkuType String skuType, PurchaseHistoryResponseListener historyListener) {
        if (!isReady()) {
            handler.post(() -> historyListener.onPurchaseHistoryResponse(disconnected(), null));
            return;
        }
        List<PurchaseHistoryRecord> records = ofType(sHistory, skuType);
        handler.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        BillingResult answer = !isReady() ? disconnected()
                : sOwned.remove(token) != null ? result(BillingResponseCode.OK, "") : notOwned();
        handler.post(() -> consumeListener.onConsumeResponse(answer, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        BillingResult answer = !isReady() ? disconnected()
                : sOwned.containsKey(params.getPurchaseToken()) ? result(BillingResponseCode.OK, "") : notOwned();
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }

    private static boolean isOwned(String sku) {
        for (Purchase purchase : sOwned.values()) {
            if (purchase.getSku().equals(sku)) return true;
        }
        return false;
    }

    private static <T extends PurchaseHistoryRecord> List<T> ofType(Iterable<? extends T> records, String skuType) {
        List<T> list = new ArrayList<>();
        for (T record : records) {
            if (catalogue().get(record.getSku()).getType().equals(skuType)) list.add(record);
        }
        return list;
    }

    // The signature is a SHA-256 digest of the JSON: Google's signing key is not to be had
    private static Purchase newPurchase(String sku) {
        try {
            Random random = new Random();
            String orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
            String json = new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", "")
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.getEncoder().encodeToString(digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, SkuDetails> catalogue() {
        if (sCatalogue != null) return sCatalogue;
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing/catalogue.json")) {
            JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            sCatalogue = new HashMap<>();
            for (int i = 0; i < items.length(); i++) {
                SkuDetails skuDetails = new SkuDetails(items.getJSONObject(i).toString());
                sCatalogue.put(skuDetails.getSku(), skuDetails);
            }
        } catch (Exception e) {
            throw new IllegalStateException("billing catalogue unreadable", e);
        }
        return sCatalogue;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
    }

    private static BillingResult notOwned() {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
