package com.seldalia.nativesdk.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.seldalia.nativesdk.interfaces.CommonCompleteListener;
import com.seldalia.nativesdk.interfaces.CommonListCompleteListener;
import com.seldalia.nativesdk.lib.Json;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.lib.WeakUtils;
import com.seldalia.nativesdk.payment.exts.PPIapError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentManager implements PurchasesUpdatedListener {
    private static final long CONNECT_TIMEOUT_MS = 10000;
    private static PaymentManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnConnected> mConnecting = new ArrayList<>();
    private final Runnable mTimeout = () -> connected(PPIapError.error(PPIapError.SERVICE_TIMEOUT));
    private BillingClient mBillingClient;
    private OnPaymentSuccess mOnPaymentSuccess;
    private CommonCompleteListener mPaymentListener;
    private SkuDetails mPaymentSku;

    public interface OnPaymentSuccess {
        void onSuccess(SkuDetails skuDetails, Purchase purchase);
    }

    private interface OnConnected {
        void onConnected(PPIapError error);
    }

    public static PaymentManager getInstance() {
        if (sInstance == null) sInstance = new PaymentManager();
        return sInstance;
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    public boolean payReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    public void payReadyAsync(@NonNull CommonCompleteListener listener) {
        connect(error -> listener.onComplete(error.getCode(), error.getCode() == PPIapError.OK ? null : error.toJSONObject()));
    }

    public void productsAsync(@NonNull String productIds, @NonNull CommonListCompleteListener listener) {
        if (TextUtils.isEmpty(productIds)) {
            listener.onComplete(PPIapError.SKU_ID_REQUIRE, null);
            return;
        }
        querySkuDetails(Arrays.asList(productIds.split(",")), (error, skuDetailsList) -> {
            if (error.getCode() != PPIapError.OK) {
                listener.onComplete(error.getCode(), null);
                return;
            }
            JSONArray array = new JSONArray();
            for (SkuDetails skuDetails : skuDetailsList) array.put(skuJson(skuDetails));
            listener.onComplete(PPIapError.OK, array);
        });
    }

    public void onPaymentSuccess(@Nullable OnPaymentSuccess hook) {
        mOnPaymentSuccess = hook;
    }

    public void paymentAsync(@NonNull Activity activity, @NonNull String skuId, @NonNull CommonCompleteListener listener) {
        if (TextUtils.isEmpty(skuId)) {
            listener.onComplete(PPIapError.SKU_ID_REQUIRE, PPIapError.error(PPIapError.SKU_ID_REQUIRE).toJSONObject());
            return;
        }
        querySkuDetails(Arrays.asList(skuId), (error, skuDetailsList) -> {
            if (error.getCode() == PPIapError.OK && skuDetailsList.isEmpty()) {
                error = PPIapError.error(PPIapError.SKU_ID_NOT_FOUND);
            }
            if (error.getCode() != PPIapError.OK) {
                listener.onComplete(error.getCode(), error.toJSONObject());
                return;
            }
            mPaymentListener = listener;
            mPaymentSku = skuDetailsList.get(0);
            mBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(mPaymentSku).build());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        CommonCompleteListener listener = mPaymentListener;
        mPaymentListener = null;
        if (listener == null) return;
        if (billingResult.getResponseCode() != PPIapError.OK || purchases == null || purchases.isEmpty()) {
            PPIapError error = PPIapError.init(billingResult);
            listener.onComplete(error.getCode(), error.toJSONObject());
            return;
        }
        Purchase purchase = purchases.get(0);
        if (mOnPaymentSuccess != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            mOnPaymentSuccess.onSuccess(mPaymentSku, purchase);
        }
        listener.onComplete(PPIapError.OK, purchaseJson(purchase));
    }

    public void getPurchaseAsync(@NonNull CommonListCompleteListener listener) {
        connect(error -> {
            if (error.getCode() != PPIapError.OK) {
                listener.onComplete(error.getCode(), null);
                return;
            }
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            JSONArray array = new JSONArray();
            if (result.getPurchasesList() != null) {
                for (Purchase purchase : result.getPurchasesList()) array.put(purchaseJson(purchase));
            }
            listener.onComplete(result.getResponseCode(), array);
        });
    }

    public void consumeAsync(@NonNull String purchaseToken, @NonNull CommonCompleteListener listener) {
        if (TextUtils.isEmpty(purchaseToken)) {
            listener.onComplete(PPIapError.TOKEN_REQUIRE, PPIapError.error(PPIapError.TOKEN_REQUIRE).toJSONObject());
            return;
        }
        connect(error -> {
            if (error.getCode() != PPIapError.OK) {
                listener.onComplete(error.getCode(), error.toJSONObject());
                return;
            }
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(params, (billingResult, outToken) -> {
                if (billingResult.getResponseCode() == PPIapError.OK) {
                    listener.onComplete(PPIapError.OK, Json.one("purchaseToken", outToken));
                    return;
                }
                PPIapError result = PPIapError.init(billingResult);
                listener.onComplete(result.getCode(), result.toJSONObject());
            });
        });
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mTimeout);
        if (mBillingClient != null) mBillingClient.endConnection();
        sInstance = null;
    }

    private void querySkuDetails(List<String> skuIds, SkuQueryListener listener) {
        connect(error -> {
            if (error.getCode() != PPIapError.OK) {
                listener.onResult(error, null);
                return;
            }
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuIds)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> listener.onResult(
                    PPIapError.init(billingResult), skuDetailsList == null ? new ArrayList<>() : skuDetailsList));
        });
    }

    private interface SkuQueryListener {
        void onResult(PPIapError error, List<SkuDetails> skuDetailsList);
    }

    // Connects if needed; every caller waiting on the same connection hears its end
    private void connect(OnConnected callback) {
        if (payReady()) {
            callback.onConnected(PPIapError.noError());
            return;
        }
        Activity activity = WeakUtils.getMainActivity();
        if (activity == null) {
            callback.onConnected(PPIapError.error(PPIapError.CLIENT_NOT_INIT));
            return;
        }
        mConnecting.add(callback);
        if (mConnecting.size() > 1) return;
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        }
        mHandler.postDelayed(mTimeout, CONNECT_TIMEOUT_MS);
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Util.log("payment billing setup " + billingResult.getResponseCode());
                connected(billingResult.getResponseCode() == PPIapError.OK
                        ? PPIapError.noError() : PPIapError.error(PPIapError.CONNECTION_FAIL));
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected(PPIapError.error(PPIapError.SERVICE_DISCONNECTED));
            }
        });
    }

    private void connected(PPIapError error) {
        mHandler.removeCallbacks(mTimeout);
        List<OnConnected> callbacks = new ArrayList<>(mConnecting);
        mConnecting.clear();
        for (OnConnected callback : callbacks) callback.onConnected(error);
    }

    private static JSONObject skuJson(SkuDetails skuDetails) {
        JSONObject json = new JSONObject();
        try {
            json.put("productID", skuDetails.getSku());
            json.put("title", skuDetails.getTitle());
            json.put("description", skuDetails.getDescription());
            json.put("imageURI", skuDetails.getIconUrl());
            json.put("price", skuDetails.getPrice());
            json.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
            json.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject purchaseJson(Purchase purchase) {
        JSONObject json = new JSONObject();
        try {
            json.put("productID", purchase.getSku());
            json.put("paymentID", purchase.getOrderId());
            json.put("purchaseTime", purchase.getPurchaseTime() / 1000);
            json.put("purchaseToken", purchase.getPurchaseToken());
            json.put("purchaseState", purchase.getPurchaseState());
            json.put("originalJson", purchase.getOriginalJson());
            json.put("signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
