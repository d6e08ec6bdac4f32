/*
 * Forwards game events and purchases to up to four analytics backends: Firebase, Facebook app
 * events, GameAnalytics and AppsFlyer. Each init method switches one backend on by setting its
 * logger or flag, and sends an "open" event. logEvent sends only to the backends switched on so
 * far, and logPurchase only to GameAnalytics and AppsFlyer, so the init calls must come first.
 * Event parameters arrive as a JSON object string, are converted once to a map, and are then
 * copied into a Bundle or a plain map for each backend. AppsFlyer conversion data can set
 * SeldaLiaManager.entryPointData from a referrer customer id.
 */
package com.seldalia.potatoplaycocossdk.Manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldalia.potatoplaycocossdk.Lib.Util;
import com.seldalia.potatoplaycocossdk.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsManager {

    private Activity mActivity;
    private FirebaseAnalytics mFireBaseAnalytics;
    private AppEventsLogger mAppEventsLogger;

    /**
     * Set to true by the matching init method; nothing here sets them back to false.
     */
    private Boolean mGameAnalyticsInit = false;
    private Boolean mAppFlierInit = false;
    /**
     * True when initAppFlyer got a non-empty OneLink id; the setter can override it.
     */
    private boolean mAppFlierOneLink = false;
    /**
     * The appKey from initAppFlyer; when non-empty, logPurchase validates the receipt with it
     * instead of sending a plain purchase event.
     */
    private String publicKey;

    AnalyticsManager(Activity activity) {
        mActivity = activity;
    }

    void initFacebookAnalytics() {
        // FacebookAnalyticsManager for GAME
        mAppEventsLogger = AppEventsLogger.newLogger(mActivity);
        mAppEventsLogger.logEvent("open");
        Util.log("FacebookAnalytics init");
    }

    void initFireBaseAnalytics() {
        // FireBaseAnalyticsManager for GAME
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFireBaseAnalytics.logEvent("open", null);
        Util.log("FireBaseAnalytics init");
    }

    void initGameAnalytics(String game_key, String secret_key) {
        // GameAnalyticsManager for GAME
        GameAnalytics.setEnabledInfoLog(true);
        GameAnalytics.setEnabledVerboseLog(true);
        GameAnalytics.initializeWithGameKey(mActivity, game_key, secret_key);
        // The flag is set before the open event, and from then on logEvent and logPurchase also
        // send to GameAnalytics.
        mGameAnalyticsInit = true;
        GameAnalytics.addDesignEventWithEventId("open");
        Util.log("GameAnalytics init");
    }

    void initAppFlyer(String devKey, String appKey, String oneLinkId) {
        publicKey = appKey;
        AppsFlyerConversionListener conversionListener =  new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Only af_referrer_customer_id is kept, and only when non-empty, by casting it to
                // String and writing it to SeldaLiaManager.entryPointData; every attribute is
                // logged.
                for (String attrName : conversionData.keySet()) {
                    if (attrName.equals("af_referrer_customer_id")) {
                        String name =  (String) conversionData.get(attrName);
                        if (!TextUtils.isEmpty(name)) {
                            SeldaLiaManager.entryPointData = name;
                        }
                    }
                    Util.log("conversionData: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Util.log("attributionData: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        // The conversion listener is registered through init, then tracking is started for the
        // whole application.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, mActivity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(mActivity.getApplication());

        //AppsFlierOneLink
        if (!TextUtils.isEmpty(oneLinkId)) {
            AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId);
            mAppFlierOneLink = true;
        }
        // From here on logEvent and logPurchase also send to AppsFlyer.
        mAppFlierInit = true;
        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), "open", null);
        Util.log("AppFlyer init");
    }

    boolean appsFlierOneLink() {
        return mAppFlierOneLink;
    }

    void setAppsFlierOneLink(boolean affOneLink) {
        this.mAppFlierOneLink = affOneLink;
    }

    private Map<String, String> parseParameters(String parameters) {
        // Returns null for empty input, the text null in any letter case, or malformed JSON, so
        // callers treat all three as having no parameters.
        if (TextUtils.isEmpty(parameters)
                || parameters.toLowerCase().equals("null")) {
            return null;
        }
        Map<String, String> parametersMap = new HashMap<>();

        try {
            JSONObject jsonParameters = new JSONObject(parameters);
            Iterator iter = jsonParameters.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // getString turns non-string values into text, so {"level":3,"boss":true} becomes
                // level="3" and boss="true".
                String value = jsonParameters.getString(key);
                parametersMap.put(key, value);
            }
            return parametersMap;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    void logEvent(String eventName, String value, String parameters) {

        Map<String, String> parametersMap = parseParameters(parameters);

        // The bundle stays null when there are no parameters.
        Bundle bundle = null;
        if (parametersMap != null) {
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : parametersMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        String value_name = mActivity.getString(R.string.event_value_name);

        //for firebase
        if (mFireBaseAnalytics != null) {
            // The value is added under a key from string resources into the same bundle that
            // Facebook receives next, so with Firebase on, Facebook also sees that key.
            if (!TextUtils.isEmpty(value)) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString(value_name, value);
            }
            mFireBaseAnalytics.logEvent(eventName, bundle);
        }

        //for FaceBook
        if (mAppEventsLogger != null) {
            // The value must parse as a double: "12.5" gives 12.5, while an empty value or "abc"
            // gives 0.0.
            Double dValue = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    dValue = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (dValue == null) {
                dValue = 0.0;
            }
            mAppEventsLogger.logEvent(eventName, dValue, bundle);
        }

        //for GameAnalytics
        if (mGameAnalyticsInit) {
            Double dValue = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    dValue = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (dValue == null) {
                dValue = 0.0;
            }
            // GameAnalytics gets only the event name and the number; the parameters are not sent.
            GameAnalytics.addDesignEventWithEventId(eventName, dValue);
        }

        //for AppFlier
        if (mAppFlierInit) {
            // Built from parametersMap rather than from the bundle, so the Firebase value key is
            // added here separately, as text.
            Map<String, Object> eventValue = null;
            if (parametersMap != null) {
                eventValue = new HashMap<>();
                for (Map.Entry<String, String> entry : parametersMap.entrySet()) {
                    eventValue.put(entry.getKey(), entry.getValue());
                }
            }
            if (!TextUtils.isEmpty(value)) {
                if (eventValue == null) {
                    eventValue = new HashMap<>();
                }
                eventValue.put(value_name, value);
            }
            AppsFlyerLib.getInstance().trackEvent(mActivity, eventName, eventValue);
        }
    }

    void logPurchase(String currency, int inCents, String itemType, String itemId, String transactionId, String receiptString, String signature, String data) {

        if (mGameAnalyticsInit) {
            // The business event gets the amount in cents as passed in.
            GameAnalytics.addBusinessEventWithCurrency(currency,
                    inCents, itemType, itemId, transactionId, receiptString, signature, data);
        }

        //purchase
        if (mAppFlierInit) {
            if (!TextUtils.isEmpty(publicKey)) {
                // A new validator listener is registered on every purchase; a failed validation
                // sends a validate_inapp_failure event.
                AppsFlyerLib.getInstance().registerValidatorListener(mActivity, new AppsFlyerInAppPurchaseValidatorListener() {
                    @Override
                    public void onValidateInApp() {
                        Util.log("Purchase validated successfully");
                    }
                    @Override
                    public void onValidateInAppFailure(String error) {
                        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), "validate_inapp_failure", null);
                        Util.log("onValidateInAppFailure called:" + error);
                    }
                });
                // The price is inCents / 100 with integer division, so 199 cents is sent as "1".
                AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(
                        mActivity.getApplicationContext(),
                        publicKey,
                        data,
                        receiptString,
                        String.valueOf(inCents / 100),
                        currency,
                        null);

            } else {
                // Without a key, a plain purchase event is sent with revenue as an Integer in
                // whole units, for example 250 cents becomes 2.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(AFInAppEventParameterName.REVENUE, inCents / 100);
                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, itemType);
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, itemId);
                eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
                AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
            }
        }
    }
}
