/*
 * Sends app events to whichever analytics backends have been set up: Firebase, the Facebook
 * app-events logger and Singular. Each init method must run before logEvent for that backend to
 * get events; until then its field is null, or mSingularInit is false, and logEvent skips it.
 * logEvent merges a JSON parameter string and an optional value into one map. It hands that map to
 * Firebase and Facebook as a Bundle and to Singular as a JSONObject, filtered by a log-level
 * threshold from resources. Purchases and push tokens go to Singular only.
 */
package com.seldalia.nativesdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.lib.Util;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.singular.sdk.internal.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分析管理类
 */
class AnalyticsManager {

    /**
     * Levels compared with the singular_log_level resource: an event reaches Singular only if its
     * level is at or below it, so a threshold of 1 passes LOG_INNER but not LOG_CUSTOM.
     */
    public static int LOG_INNER = 1;
    public static int LOG_CUSTOM = 2;

    private final Activity mActivity;
    private FirebaseAnalytics mFireBaseAnalytics = null;
    private AppEventsLogger mAppEventsLogger;
    private boolean mSingularInit = false;

    AnalyticsManager(Activity activity) {
        mActivity = activity;
    }

    void initFacebookAnalytics() {
        mAppEventsLogger = AppEventsLogger.newLogger(mActivity);
        Util.log("FacebookAnalytics init");
    }

    void initFireBaseAnalytics() {
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        Util.log("FireBaseAnalytics init");
    }

    /**
     * The deep-link handler checks whether the passthrough payload starts with the
     * singular_share_prefix resource; if it does, the rest is base64-decoded into
     * SeldaLiaManager.entryPointData.
     */
    void initSingular(String key, String secret, String customUserId) {
        SingularConfig config = new SingularConfig(key, secret);
        config.withOAIDCollection();
        if (!TextUtils.isEmpty(customUserId)) config.withCustomUserId(customUserId);
        config.withSingularLink(mActivity.getIntent(), singularLinkParams -> {
            String link = singularLinkParams.getDeeplink();
            String payload = singularLinkParams.getPassthrough();
            String entryToken = mActivity.getString(R.string.singular_share_prefix);
            if (!TextUtils.isEmpty(payload) && payload.startsWith(entryToken)) {
                SeldaLiaManager.entryPointData = Util.base64Decode(payload.replaceFirst(entryToken, ""));
            }
            Util.log("singular link: " + link + " p: " + payload);
        });
        // Verbose Singular logging needs both the SINGULAR_DEBUG flag and a debug build check.
        if (Util.SINGULAR_DEBUG && Util.isDebug(mActivity)) {
            singularDebug(config);
        }
        Singular.init(mActivity, config);
        mSingularInit = true;
        Util.log("Singular init");
    }

    private void singularDebug(SingularConfig config) {
        config.withLoggingEnabled().withLogLevel(0);
        // The ad-id lookup runs on its own thread and falls back to the backup method when the
        // first lookup returns empty; the result is only logged.
        new Thread(() -> {
            String adId = Utils.getPlayStoreAdId(mActivity);
            if (Utils.isEmptyOrNull(adId))
                adId = Utils.getPlayStoreAdIdByBackupMethod(mActivity);
            Util.log("singular AIFA: " + adId);
        }).start();
    }

    /**
     * Returns null for empty input, for "null" in any letter case, or for invalid JSON; otherwise
     * each top-level value as a string, with empty values replaced by "empty". For example
     * {"a":1,"b":""} gives a=1 and b=empty.
     */
    private Map<String, String> parseParameters(String parameters) {
        if (TextUtils.isEmpty(parameters) || parameters.toLowerCase().equals("null")) {
            return null;
        }
        Map<String, String> param = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                if (TextUtils.isEmpty(value)) value = "empty";
                param.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return param;
    }

    void logEvent(String eventName, String eventValue, String parameters, int logLevel) {
        if (TextUtils.isEmpty(eventName)) {
            Util.error("eventName is empty!");
            return;
        }
        Map<String, String> paramsMap = parseParameters(parameters);
        // A non-empty eventValue is stored under the sdk_event_name_value key, creating the map if
        // parsing returned null and overwriting a parameter with the same key.
        if (!TextUtils.isEmpty(eventValue)) {
            String keyFirst = mActivity.getString(R.string.sdk_event_name_value);
            if (paramsMap == null) paramsMap = new HashMap<>();
            paramsMap.put(keyFirst, eventValue);
        }

        Bundle realParameters = null;
        if (paramsMap != null) {
            realParameters = new Bundle();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                realParameters.putString(entry.getKey(), entry.getValue());
            }
            Util.log("real parameters: " + paramsMap.toString());
        }

        if (mFireBaseAnalytics != null) {
            mFireBaseAnalytics.logEvent(eventName, realParameters);
        }

        if (mAppEventsLogger != null) {
            // Sent with a value of 0.0.
            mAppEventsLogger.logEvent(eventName, 0.0, realParameters);
        }

        // Singular receives a JSON object when there are parameters and a bare event otherwise.
        if (mSingularInit && logLevel <= Integer.parseInt(mActivity.getString(R.string.singular_log_level))) {
            if (paramsMap != null) {
                JSONObject jsonObject = new JSONObject(paramsMap);
                Singular.eventJSON(eventName, jsonObject);
            } else {
                Singular.event(eventName);
            }
        }
    }

    void logPurchase(@NonNull String productInfo, int priceCents, @NonNull Object purchase) {
        if (mSingularInit) {
            // Cents become a decimal amount, for example 499 becomes 4.99.
            Singular.revenue(productInfo, (priceCents / 100.0), purchase);
        }
    }

    void logFCMToken(@NonNull String token) {
        if (mSingularInit) {
            Singular.setFCMDeviceToken(token);
        }
    }
}
