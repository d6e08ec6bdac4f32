package com.seldalia.nativesdk.payment;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.interfaces.CommonListCompleteListener;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.lib.WeakUtils;
import com.seldalia.nativesdk.manager.SeldaLiaManager;
import com.seldalia.nativesdk.payment.exts.PPIapError;
import com.seldalia.nativesdk.service.RequestService;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 後台的商品清單和使用者的訂單
 */
public class PaymentApi {
    public static void productList(@NonNull CommonListCompleteListener listener) {
        request(R.string.api_url_payment_products, listener);
    }

    public static void orderCheck(@NonNull CommonListCompleteListener listener) {
        request(R.string.api_url_payment_orders, listener);
    }

    private static void request(int urlId, CommonListCompleteListener listener) {
        Activity activity = WeakUtils.getMainActivity();
        HttpUrl url = activity == null ? null : HttpUrl.parse(activity.getString(urlId));
        if (url == null) {
            listener.onComplete(PPIapError.CLIENT_NOT_INIT, null);
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("app_id", SeldaLiaManager.PACKAGE_NAME)
                .addQueryParameter("user_id", SeldaLiaManager.getCpUuid())
                .build();
        RequestService.doRequest(new Request.Builder().url(url).get().build(), (status, response) -> {
            if (!status) {
                Util.log("payment api fail: " + response);
                listener.onComplete(PPIapError.SERVICE_UNAVAILABLE, null);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("code") == 0) {
                    listener.onComplete(PPIapError.OK, json.getJSONArray("data"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Util.log("payment api error: " + response);
            listener.onComplete(PPIapError.ERROR, null);
        });
    }
}
