package com.seldalia.nativesdk.payment.exts;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.lib.WeakUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an in-app billing call. Negative codes are set locally or mirror the Play Billing
 * client's negative codes; 1 to 8 match its BillingResponseCode values, so a BillingResult code
 * can be stored unchanged.
 */
public class PPIapError {
    public static int OK = 0;
    public static String OK_MSG = "OK";

    /// The service is disconnected
    public static int SERVICE_DISCONNECTED = -1;
    /// The requested feature is not supported by the Play Store on the current device.
    public static int FEATURE_NOT_SUPPORTED = -2;
    /// The Error for the google billing set service time out failed
    public static int SERVICE_TIMEOUT = -3;
    /// The Error for the google billing not init
    public static int CLIENT_NOT_INIT = -11;
    //Connection failed
    public static int CONNECTION_FAIL = -12;
    /// The Error for the sku id not found
    public static int SKU_ID_NOT_FOUND = -13;
    /// The Error for the sku id require
    public static int SKU_ID_REQUIRE = -14;
    /// The Error for the token require
    public static int TOKEN_REQUIRE = -15;

    /// The user pressed the back or canceled a dialog.
    public static int USER_CANCELED = 1;
    /// Network connection is down.
    public static int SERVICE_UNAVAILABLE = 2;
    ///  Billing API version is not supported for the type requested.
    public static int BILLING_UNAVAILABLE = 3;
    /// Requested product is not available for purchase.
    public static int ITEM_UNAVAILABLE = 4;
    /// Invalid arguments provided to the API.
    public static int DEVELOPER_ERROR = 5;
    /// Fatal error during the API action.
    public static int ERROR = 6;
    /// Failure to purchase since item is already owned.
    public static int ITEM_ALREADY_OWNED = 7;
    /// Failure to consume since item is not owned.
    public static int ITEM_NOT_OWNED = 8;

    /**
     * Maps a code to a string resource id. Codes not listed here, including OK, fall back to the
     * text the caller passes to code2Msg.
     */
    private static final Map<Integer, Integer> errorMsg = new HashMap<Integer, Integer>() {{
        put(SERVICE_DISCONNECTED, R.string.error_iap_service_disconnected);
        put(FEATURE_NOT_SUPPORTED, R.string.error_iap_feature_not_supported);
        put(SERVICE_TIMEOUT, R.string.error_iap_service_timeout);
        put(CLIENT_NOT_INIT, R.string.error_iap_client_not_init);
        put(CONNECTION_FAIL, R.string.error_iap_connection_fail);
        put(SKU_ID_NOT_FOUND, R.string.error_iap_sku_id_not_found);
        put(SKU_ID_REQUIRE, R.string.error_iap_sku_id_require);
        put(TOKEN_REQUIRE, R.string.error_iap_token_require);
        put(USER_CANCELED, R.string.error_iap_user_canceled);
        put(SERVICE_UNAVAILABLE, R.string.error_iap_service_unavailable);
        put(BILLING_UNAVAILABLE, R.string.error_iap_billing_unavailable);
        put(ITEM_UNAVAILABLE, R.string.error_iap_item_unavailable);
        put(DEVELOPER_ERROR, R.string.error_iap_developer_error);
        put(ERROR, R.string.error_iap_error);
        put(ITEM_ALREADY_OWNED, R.string.error_iap_item_already_owned);
        put(ITEM_NOT_OWNED, R.string.error_iap_item_not_owned);
    }};

    private final int code;
    private final String message;

    public PPIapError(int code, String message) {
        this.code = code;
        this.message = message;
    }


    public static PPIapError noError() {
        return new PPIapError(PPIapError.OK, PPIapError.OK_MSG);
    }

    public static PPIapError init(int code, String message) {
        return new PPIapError(code, message);
    }

    public static PPIapError error(int code) {
        // An unmapped code gets a generated text; 42 gives "Unknown iap error 42".
        String message = code2Msg(code, "Unknown iap error " + code);
        return new PPIapError(code, message);
    }

    public static PPIapError init(BillingResult billingResult) {
        final int code = billingResult.getResponseCode();
        // The billing debug message is used only when no localized text can be resolved.
        final String message = code2Msg(code, billingResult.getDebugMessage());
        return new PPIapError(code, message);
    }

    /**
     * A localized resource wins only when the code is mapped, an activity is available and the
     * resource is not empty; otherwise msg is returned as given.
     */
    @NonNull
    private static String code2Msg(int code, @NonNull String msg) {
        final Integer messageId = errorMsg.get(code);
        String message = "";

        // Resources are read through the main activity. Without one, even mapped codes get the
        // fallback text.
        final Context mainActivity = WeakUtils.getMainActivity();
        if (messageId != null && mainActivity != null) {
            message = mainActivity.getString(messageId);
        }

        if (TextUtils.isEmpty(message)) {
            message = msg;
        }
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject toJSONObject() {
        JSONObject res = new JSONObject();

        try {
            // The code is written as a string, so -13 becomes "-13". Readers must parse it back.
            res.put("code", String.valueOf(code));
            res.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
