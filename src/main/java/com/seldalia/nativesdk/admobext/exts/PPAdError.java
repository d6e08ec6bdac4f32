package com.seldalia.nativesdk.admobext.exts;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.lib.WeakUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPAdError {
    public static final int OK = 0;
    public static final String OK_MSG = "OK";

    /// The ad manager is not set up
    public static final int ERROR_AD_NOT_INIT = -2;
    /// The ad unit id is empty
    public static final int ERROR_AD_ID_EMPTY = -3;
    /// Too many ads are kept
    public static final int ERROR_AD_LIMIT = -4;
    /// No ad under that name
    public static final int ERROR_AD_NOT_EXISTS = -5;
    /// The ad is not loaded
    public static final int ERROR_AD_NOT_LOAD = -6;
    /// The ad is not shown
    public static final int ERROR_AD_NOT_SHOW = -7;
    /// The ad was closed before it finished
    public static final int ERROR_AD_NOT_FINISH = -8;
    /// The ad is still loading
    public static final int ERROR_AD_LOADING = -9;
    /// AdMob's internal error (its code 0)
    public static final int ERROR_AD_SERVER = -10;

    private static final Map<Integer, Integer> errorMsg = new HashMap<Integer, Integer>() {{
        put(ERROR_AD_NOT_INIT, R.string.error_ad_not_init);
        put(ERROR_AD_ID_EMPTY, R.string.error_ad_id_empty);
        put(ERROR_AD_LIMIT, R.string.error_ad_limit);
        put(ERROR_AD_NOT_EXISTS, R.string.error_ad_not_exists);
        put(ERROR_AD_NOT_LOAD, R.string.error_ad_not_load);
        put(ERROR_AD_NOT_SHOW, R.string.error_ad_not_show);
        put(ERROR_AD_NOT_FINISH, R.string.error_ad_not_finish);
        put(ERROR_AD_LOADING, R.string.error_ad_loading);
        put(ERROR_AD_SERVER, R.string.error_ad_server);
    }};

    private final int code;
    private final String message;

    public PPAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static PPAdError noError() {
        return new PPAdError(OK, OK_MSG);
    }

    public static PPAdError error(int code) {
        return new PPAdError(code, code2Msg(code, "Unknown ad error " + code));
    }

    public static PPAdError init(@NonNull AdError adError) {
        final int code = adError.getCode() == 0 ? ERROR_AD_SERVER : adError.getCode();
        return new PPAdError(code, code2Msg(code, adError.getMessage()));
    }

    @NonNull
    private static String code2Msg(int code, String msg) {
        final Integer messageId = errorMsg.get(code);
        String message = "";

        final Context mainActivity = WeakUtils.getMainActivity();
        if (messageId != null && mainActivity != null) {
            message = mainActivity.getString(messageId);
        }

        if (TextUtils.isEmpty(message)) {
            message = msg == null ? "" : msg;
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
            res.put("code", String.valueOf(code));
            res.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
