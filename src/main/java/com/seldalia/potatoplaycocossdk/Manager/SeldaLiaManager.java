/*
 * Connects a script layer to Android ads, analytics, Google Play billing, sign-in, clipboard and
 * email. Requests arrive as public methods that carry a callback name. Results go back as JSON
 * strings through javascriptCallback, which runs a script on the JavascriptJavaBridge. The
 * constructor sets up the ad and analytics managers from string resources. Billing only works
 * after onReady has created mBillingManager, and login results need startLogin before
 * onActivityResult. SkuDetails from catalog and purchase queries are cached in mSkuDetailsMap, so
 * later purchases and purchase analytics can skip a network lookup.
 */
package com.seldalia.potatoplaycocossdk.Manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.sdk.AppLovinSdk;
import com.seldalia.potatoplaycocossdk.Admob.AdMaxNum;
import com.seldalia.potatoplaycocossdk.Admob.IInterstitialAdCallback;
import com.seldalia.potatoplaycocossdk.Class.DataClass.UserData;
import com.seldalia.potatoplaycocossdk.Interface.JavascriptJavaBridge;
import com.seldalia.potatoplaycocossdk.Interface.LoginCallbackInterface;
import com.seldalia.potatoplaycocossdk.Lib.Device;
import com.seldalia.potatoplaycocossdk.Lib.Util;
import com.seldalia.potatoplaycocossdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldaLiaManager {
    /**
     * Static, so every instance shares it, and each new SeldaLiaManager overwrites it in its
     * constructor. sendMailTo uses it to build the default subject.
     */
    public static String PACKAGE_NAME = "";
    /**
     * Filled once per construction from Device.getDeviceId and returned unchanged by getDeviceId.
     */
    public static String DEVICE_ID = "";
    /**
     * The constructor only ever sets this to true, when the auto-rewarded ad id resource is
     * non-empty. Nothing here sets it back to false, so it stays true for the life of the process.
     */
    public static boolean AUTO_LOAD_REWARDED = false;
    static String entryPointData = "";

    private Activity mActivity;
    private JavascriptJavaBridge mJavascriptJavaBridge;
    /**
     * Stays null when the AdMob app id resource is empty. Every ad method checks for null and
     * reports ERROR_AD_NOT_INIT instead.
     */
    private AdMobManager mAdMobManager;
    private AdMaxNum mAdMaxNum;
    private AnalyticsManager mAnalyticsManager;
    /**
     * Created only by onReady. Every billing method checks it first and answers with code -1 while
     * it is null.
     */
    private BillingManager mBillingManager;

    private GooglePlayLoginManager mGooglePlayLoginManager;
    /**
     * Holds the callback name from the latest startLogin, so onActivityResult can route the
     * sign-in result back to the caller.
     */
    private String mGooglePlayLoginCbName;
    private LoginCallbackInterface mLoginCallbackInterface;

    /**
     * Cache of SkuDetails keyed by product id. getCatalogAsync, purchaseAsync and the
     * purchase-analytics path fill it. A repeated id overwrites the older entry, and nothing here
     * clears it.
     */
    private Map<String, SkuDetails> mSkuDetailsMap  = new HashMap<>();


    public SeldaLiaManager(Activity mActivity) {
        this.mActivity = mActivity;
        // Must exist before initAdMobManager, which passes it into the AdMobManager constructor.
        mAdMaxNum = new AdMaxNum();

        PACKAGE_NAME = this.mActivity.getApplication().getPackageName();
        // Must run before initAdMobManager and initAnalyticsManager.
        DEVICE_ID = Device.getDeviceId(mActivity);
        initAdMobManager();
        initAnalyticsManager();
    }

    private void initAdMobManager() {
        String AdMobAppId = this.mActivity.getString(R.string.gms_ads_application_id);
        // Without an app id, the method returns early and mAdMobManager stays null.
        // AUTO_LOAD_REWARDED, AppLovin init and the test device id are then all skipped as well.
        if (TextUtils.isEmpty(AdMobAppId)) {
            Util.log("AdMobAppId empty, AdMobManager not init");
            return;
        }
        String AdMobAppRewardId = this.mActivity.getString(R.string.gms_ads_auto_rewarded_id);
        if (!TextUtils.isEmpty(AdMobAppRewardId)) {
            AUTO_LOAD_REWARDED = true;
        }

        String AppLovinSdkKey = this.mActivity.getString(R.string.applovin_sdk_init);
        if (!TextUtils.isEmpty(AppLovinSdkKey)) {
            // AppLovin is initialized only when its key resource is non-empty. The key value
            // itself is not passed to initializeSdk here.
            AppLovinSdk.initializeSdk(mActivity);
        }

        String AdMobDeviceId = this.mActivity.getString(R.string.gms_ads_test_device_id);
        // An anonymous subclass turns each ad event into an adCallback. A code of 0 means success,
        // and any other value is an error.
        mAdMobManager = new AdMobManager(this.mActivity, mAdMaxNum, AdMobAppId, AdMobDeviceId) {
            @Override
            public void onError(String cbName, int code) {
                // A zero error code would look like success to the script side, so it is replaced
                // with ERROR_AD_SERVER.
                if (code == 0) {
                    code = AdMobManager.ERROR_AD_SERVER;
                }
                final int finalCode = code;
                final String finalCbName = cbName;
                // The error is reported 3000 ms later, not at once. new Handler() binds to the
                // looper of the thread that calls onError, so that thread must have one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adCallback(finalCode, finalCbName);
                    }
                }, 3000);
            }

            @Override
            public void onLoaded(String cbName) {
                // Loaded and closed events both report code 0. The script side tells them apart
                // only by cbName.
                int code = 0;
                adCallback(code, cbName);
            }

            @Override
            public void onClosed(String cbName) {
                int code = 0;
                adCallback(code, cbName);
            }
        };


    }

    private void initAnalyticsManager() {
        mAnalyticsManager = new AnalyticsManager(this.mActivity);
        // Firebase analytics is always initialized. Facebook, AppsFlyer and GameAnalytics are each
        // initialized only when their resource values are present.
        mAnalyticsManager.initFireBaseAnalytics();

        String FbId = this.mActivity.getString(R.string.facebook_app_id);
        if (!TextUtils.isEmpty(FbId)) {
            mAnalyticsManager.initFacebookAnalytics();
        }

        String APPFLYER_DEV_KEY = this.mActivity.getString(R.string.app_flyer_dev_key);
        String APPFLYER_PK = this.mActivity.getString(R.string.app_flyer_pk);
        String AppFlyerOneId = this.mActivity.getString(R.string.app_flyer_oneid);
        // Only the dev key is checked. The pk and one-id strings are passed through even when they
        // are empty.
        if (!TextUtils.isEmpty(APPFLYER_DEV_KEY)) {
            mAnalyticsManager.initAppFlyer(APPFLYER_DEV_KEY, APPFLYER_PK, AppFlyerOneId);
        }

        String GA_GAME_KEY = this.mActivity.getString(R.string.ga_game_key);
        String GA_GAME_SECRET = this.mActivity.getString(R.string.ga_game_secret);
        // GameAnalytics needs both the key and the secret. If either one is empty, it is skipped.
        if (!TextUtils.isEmpty(GA_GAME_KEY) && !TextUtils.isEmpty(GA_GAME_SECRET)) {
            mAnalyticsManager.initGameAnalytics(GA_GAME_KEY, GA_GAME_SECRET);
        }
    }

    private void javascriptCallback(String cbName, String data) {
        // The target function name comes from a string resource and is placed into the script
        // unquoted, so it must be a valid script identifier.
        String funcName = this.mActivity.getString(R.string.javascript_call_method);
        // quote both arguments as string literals so their content cannot break the script
        String inParam = JSONObject.quote(cbName) + ", " + JSONObject.quote(data);

        // The typeof guard stops the script from throwing when the function is not defined yet,
        // and logs to the script console instead. For example, funcName "cb", cbName "x" and data
        // {"code":0} produce: if (typeof cb !== 'undefined') {cb("x", "{\"code\":0}");} else
        // {console.error('cb undefined');}
        String script = "if (typeof " + funcName + " !== 'undefined') {" + funcName + "(" + inParam + ");}" +
                " else {console.error('" + funcName + " undefined');}";
        Util.log("script: " + script);

        // mJavascriptJavaBridge is dereferenced without a null check. Callers must make sure
        // setJavascriptJavaBridge has run first.
        this.mJavascriptJavaBridge.evalString(script);
    }

    /**
     * Ad results are dropped silently while no bridge is set. The "data" field carries the
     * callback name itself, not an ad payload, so cbName 'reward1' with code 0 sends
     * {"code":0,"data":"reward1"}.
     */
    private void adCallback(int code, String cbName) {
        if (this.mJavascriptJavaBridge != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("code", code);
                data.put("data", cbName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            javascriptCallback(cbName, data.toString());
        }
    }

    /**
     * The userData object is nested as a JSON object under "data", next to the result code.
     * Nothing is sent while the bridge is null.
     */
    private void loginCallback(int code, String cbName, JSONObject userData) {
        if (this.mJavascriptJavaBridge != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("code", code);
                data.put("data", userData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            javascriptCallback(cbName, data.toString());
        }
    }

    public void setJavascriptJavaBridge(JavascriptJavaBridge mJavascriptJavaBridge) {
        this.mJavascriptJavaBridge = mJavascriptJavaBridge;
    }

    /**
     * Saves cbName and builds the callback that onActivityResult later hands to handleUnionUser.
     * mLoginCallbackInterface and mGooglePlayLoginManager are replaced on every call, so only the
     * latest login request gets the result.
     */
    public void startLogin(String cbName) {
        this.mGooglePlayLoginCbName = cbName;
        mLoginCallbackInterface = new LoginCallbackInterface() {
            @Override
            public void onCallback(int code, String cbName, UserData userData) {
                // Maps UserData to the keys id, name and photo. The name is passed through
                // Util.safeString before it is stored.
                JSONObject data = new JSONObject();
                try {
                    data.put("id", userData.getId());
                    String name = Util.safeString(userData.getName());
                    data.put("name", name);
                    data.put("photo", userData.getAvatar());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                loginCallback(code, cbName, data);
            }
        };
        // The login manager is always built with an empty server client id.
        String GooglePlayServerClientId = "";
        mGooglePlayLoginManager = new GooglePlayLoginManager(mActivity, GooglePlayServerClientId);
    }

    public void getInterstitialAdAsync(final String cbName, final String adId) {
        // Checks run on the calling thread, and errors are reported straight away on that thread.
        // Only the actual load is posted to the UI thread. The other ad methods below follow the
        // same pattern.
        if (this.mAdMobManager == null || isFinishing()) {
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, cbName);
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdMobManager.loadInterstitialAdV3(cbName, adId);
            }
        });
    }

    public void getRewardedVideoAsync(final String cbName, final String adId) {
        if (this.mAdMobManager == null || isFinishing()) {
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, cbName);
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdMobManager.loadRewardedVideoAdV3(cbName, adId);
            }
        });
    }

    public void showAsync(final String cbName, final String name) {
        if (this.mAdMobManager == null || isFinishing()) {
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, cbName);
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // name must be non-null, because equals is called on it. Any value other than
                // IInterstitialAdCallback.name shows the rewarded video, including a typo.
                if (name.equals(IInterstitialAdCallback.name)) {
                    mAdMobManager.showInterstitialAdV3(cbName);
                } else {
                    mAdMobManager.showRewardedVideoAdV3(cbName);
                }
            }
        });
    }

    public void getBannerAsync(final String cbName, final String adId) {
        if (this.mAdMobManager == null || isFinishing()) {
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, cbName);
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdMobManager.loadBannerAdV3(cbName, adId);
            }
        });
    }

    public void showBannerAsync(final String cbName, final String position) {
        if (this.mAdMobManager == null || isFinishing()) {
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, cbName);
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // position is passed through unchanged. How it is read is up to
                // AdMobManager.showBannerAdV3.
                mAdMobManager.showBannerAdV3(cbName, position);
            }
        });
    }

    public void hideBannerAsync(final String cbName) {
        if (this.mAdMobManager == null || isFinishing()) {
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, cbName);
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdMobManager.hideBannerAdV3(cbName);
            }
        });
    }

    public void closeBannerAsync(final String cbName) {
        if (this.mAdMobManager == null || isFinishing()) {
            adCallback(AdMobManager.ERROR_AD_NOT_INIT, cbName);
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdMobManager.closeBannerAdV3(cbName);
            }
        });
    }

    /**
     * Both parameters are forwarded as strings. The call does nothing while mAnalyticsManager is
     * null.
     */
    public void logEvent(String name, String param1, String param2) {
        if (this.mAnalyticsManager != null) {
            this.mAnalyticsManager.logEvent(name, param1, param2);
        }
    }

    public void loadTestSuite(String deviceId) {
        // Returns silently, with no callback, when ads are not set up or deviceId is null or
        // empty.
        if ((this.mAdMobManager == null) || TextUtils.isEmpty(deviceId)) {
            return;
        }
        this.mAdMobManager.forceLoadTestSuite(deviceId);
    }

    /**
     * Unlike adCallback, this does not check the bridge. A null data value puts JSONObject.NULL
     * under "data", because org.json's put removes a key set to null. For example, code 0 with
     * null data sends {"code":0}.
     */
    private void billingCallback(int code, String cbName, JSONObject data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("data", data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        javascriptCallback(cbName, obj.toString());
    }

    /**
     * Same as billingCallback, but for lists. Callers pass an empty JSONArray on failure, so
     * "data" is always present as an array.
     */
    private void billingCallbackList(int code, String cbName, JSONArray data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("data", data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        javascriptCallback(cbName, obj.toString());
    }

    /**
     * When a manager already exists, a ready client reports code 0 right away, and otherwise the
     * connection is restarted. In every case a new BillingManager then replaces the field, and its
     * setup result is sent to the same cbName. So a ready client can report twice.
     */
    public void onReady(final String cbName) {
        if (this.mBillingManager != null) {
            if (this.mBillingManager.isReady()) {
                billingCallback(0, cbName, null);
            } else {
                this.mBillingManager.startConnection();
            }
        }

        this.mBillingManager = new BillingManager(mActivity) {
            @Override
            void onBillingSetupFinished(int code) {
                billingCallback(code, cbName, null);
            }
        };
    }

    /**
     * A null mBillingManager gives code -1 with an empty array.
     */
    public void getCatalogAsync(String productIds, final String cbName) {
        if (this.mBillingManager == null) {
            billingCallbackList(-1, cbName, new JSONArray());
            return;
        }
        // The comma-separated ids are split without trimming, so "a, b" asks for "a" and " b". An
        // empty string becomes a single empty id.
        List<String> skuList = new ArrayList<>(Arrays.asList(productIds.split(",")));
        String skuType = BillingClient.SkuType.INAPP;

        this.mBillingManager.getSkuDetailsAsync(skuList, skuType, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                JSONArray data = new JSONArray();
                int responseCode = billingResult.getResponseCode();
                // When the code is not OK or the list is null, an empty array is sent with the
                // real response code. The script side must check "code", not just the array
                // length.
                if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                {
                    try {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // Every returned product is cached here, which lets purchaseAsync and
                            // the purchase analytics skip a network query later.
                            mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);

                            JSONObject item = new JSONObject();
                            item.put("productID", skuDetails.getSku());
                            item.put("title", skuDetails.getTitle());
                            item.put("description", skuDetails.getDescription());
                            item.put("imageURI", skuDetails.getIconUrl());
                            item.put("price", skuDetails.getPrice());
                            item.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                            data.put(item);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                billingCallbackList(responseCode, cbName, data);
            }
        });

    }

    public void purchaseAsync(final String SkuId, final String developerPayload, final String cbName) {
        // Code -1 means billing is not initialized or no product id was given.
        if (this.mBillingManager == null || SkuId == null) {
            billingCallback(-1, cbName, null);
            return;
        }

        // A product seen by getCatalogAsync or an earlier purchase starts the purchase flow at
        // once, with no query.
        SkuDetails skuDetails = this.mSkuDetailsMap.get(SkuId);
        if (skuDetails != null) {
            _doPurchaseFlow(skuDetails, developerPayload, cbName);
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(SkuId);

        this.mBillingManager.getSkuDetailsAsync(skuList, BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Stays true unless a matching id is found in an OK response. So a failed query, a
                // null list and an unknown id all end in code -3.
                boolean isLoop = true;
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    try {
                        for (SkuDetails item : skuDetailsList) {
                            mSkuDetailsMap.put(item.getSku(), item);

                            if (item.getSku().equals(SkuId)) {
                                isLoop = false;
                                _doPurchaseFlow(item, developerPayload, cbName);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (isLoop) {
                    // 商品不存在
                    billingCallback(-3, cbName, null);
                }
            }
        });
    }

    private void _doPurchaseFlow(SkuDetails skuDetails, String developerPayload, final String cbName) {
        // The product type is captured so onIabPurchaseFinished can query details of the same type
        // if the cache misses.
        final String skuType = skuDetails.getType();

        this.mBillingManager.initiatePurchaseFlow(skuDetails, new BillingManager.PurchaseUpdated() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchasesList) {
                JSONArray data = new JSONArray();
                if (responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null)
                {
                    try {
                        for (Purchase purchase : purchasesList) {
                            // Only PURCHASED entries are reported and tracked. Pending ones are
                            // left out of the array, but the response code is still sent.
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                continue;
                            }

                            JSONObject item = new JSONObject();
                            item.put("productID", purchase.getSku());
                            long purchaseTime = purchase.getPurchaseTime();
                            // Purchase time is in milliseconds and is sent in seconds. For
                            // example, 1700000000500 becomes 1700000000. Values of 0 or below pass
                            // through unchanged.
                            if (purchaseTime > 0) {
                                purchaseTime /= 1000;
                            }
                            item.put("purchaseTime", purchaseTime);
                            item.put("purchaseToken", purchase.getPurchaseToken());
                            // The signature and the Base64 of the raw purchase JSON are joined
                            // with billSP. The receiver can split on that separator to check the
                            // signature against the exact JSON bytes. NO_WRAP keeps the Base64 on
                            // one line.
                            String signedRequest = purchase.getSignature() + billSP + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
                            item.put("signedRequest", signedRequest);
                            item.put("paymentID", purchase.getOrderId());
                            // Always false here. Consumption only happens later, through
                            // consumePurchaseAsync.
                            item.put("isConsumed", false);
                            // Echoes the payload the caller passed to purchaseAsync. It is not
                            // read back from the Purchase.
                            item.put("developerPayload", developerPayload);
                            data.put(item);

                            // Purchase analytics run for each completed purchase, separately from
                            // the script callback, and never affect what the script receives.
                            onIabPurchaseFinished(skuType, purchase);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                billingCallbackList(responseCode, cbName, data);
            }
        });
    }

    private void onIabPurchaseFinished(String skuType, final Purchase purchase) {
        if (purchase == null) {
            return;
        }

        String skuId = purchase.getSku();
        SkuDetails skuDetails = this.mSkuDetailsMap.get(skuId);
        // The cache is used when it has the product. Otherwise details are queried with the
        // purchase's product type, and analytics are logged only if an OK response contains that
        // id. Failures are silent.
        if (skuDetails != null) {
            _onIabPurchaseFinished(skuDetails, purchase);
        } else {
            List<String> skuList = new ArrayList<>();
            skuList.add(skuId);

            this.mBillingManager.getSkuDetailsAsync(skuList, skuType, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        try {
                            for (SkuDetails item : skuDetailsList) {
                                if (item.getSku().equals(purchase.getSku())) {
                                    _onIabPurchaseFinished(item, purchase);
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void _onIabPurchaseFinished(SkuDetails skuDetails, final Purchase purchase) {
        if (this.mAnalyticsManager == null) {
            return;
        }
        long priceAmountMicros = skuDetails.getPriceAmountMicros();
        // priceAmountMicros is the price times 1,000,000. Dividing by 1000 and then by 10 gives
        // hundredths of the currency unit, so 990000 micros, a price of 0.99, becomes 99. Integer
        // division drops anything smaller.
        int value = (int)(priceAmountMicros/1000 / 10);
        String currency = skuDetails.getPriceCurrencyCode();
        String itemName = skuDetails.getTitle();
        String itemId = skuDetails.getSku();
        String category = "cart";
        String receipt = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        this.mAnalyticsManager.logPurchase(currency, value, itemName, itemId, category, receipt, "google_play", signature);
    }

    /**
     * queryPurchases is called on the calling thread, and the result is sent straight away. The
     * reported code is always OK, even when the list is null and the array is empty.
     */
    public void getPurchasesAsync(final String cbName) {
        if (this.mBillingManager == null) {
            billingCallbackList(-1, cbName, new JSONArray());
            return;
        }

        String skuType = BillingClient.SkuType.INAPP;
        List<Purchase> purchasesList = this.mBillingManager.queryPurchases(skuType);
        JSONArray data = new JSONArray();
        if (purchasesList != null) {
            try {
                Util.log("purchasesList count: " + purchasesList.size());
                for (Purchase purchase : purchasesList) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }

                    JSONObject item = new JSONObject();
                    item.put("productID", purchase.getSku());
                    long purchaseTime = purchase.getPurchaseTime();
                    if (purchaseTime > 0) {
                        purchaseTime /= 1000;
                    }
                    item.put("purchaseTime", purchaseTime);
                    item.put("purchaseToken", purchase.getPurchaseToken());
                    String signedRequest = purchase.getSignature() + billSP + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
                    item.put("signedRequest", signedRequest);
                    item.put("paymentID", purchase.getOrderId());
                    item.put("isConsumed", false);
                    // Unlike the purchase flow, the payload here is read from the stored Purchase.
                    item.put("developerPayload", purchase.getDeveloperPayload());

                    data.put(item);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        billingCallbackList(BillingClient.BillingResponseCode.OK, cbName, data);
    }


    public void getPurchasesHistoryAsync(final String cbName) {
        if (this.mBillingManager == null) {
            billingCallbackList(-1, cbName, new JSONArray());
            return;
        }

        String skuType = BillingClient.SkuType.INAPP;
        this.mBillingManager.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                JSONArray data = new JSONArray();
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                    try {
                        Util.log("purchaseHistoryRecordList count: " + purchaseHistoryRecordList.size());
                        // History records are not filtered by state, unlike the other two purchase
                        // lists.
                        for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                            Util.log(purchase.getOriginalJson());
                            JSONObject item = new JSONObject();
                            item.put("productID", purchase.getSku());
                            long purchaseTime = purchase.getPurchaseTime();
                            if (purchaseTime > 0) {
                                purchaseTime /= 1000;
                            }
                            item.put("purchaseTime", purchaseTime);
                            item.put("purchaseToken", purchase.getPurchaseToken());
                            String signedRequest = purchase.getSignature() + billSP + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP);
                            item.put("signedRequest", signedRequest);
                            // paymentID is always an empty string here. The other two purchase
                            // lists fill it from getOrderId.
                            item.put("paymentID", "");
                            item.put("isConsumed", false);
                            item.put("developerPayload", purchase.getDeveloperPayload());

                            data.put(item);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                billingCallbackList(responseCode, cbName, data);
            }
        });
    }


    /**
     * A null mBillingManager gives code -1. Otherwise the token goes to handlePurchase, and its
     * billing response code is passed through as-is.
     */
    public void consumePurchaseAsync(String purchaseToken, final String cbName) {
        if (this.mBillingManager == null) {
            billingCallback(-1, cbName, null);
            return;
        }

        this.mBillingManager.handlePurchase(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                JSONObject data = new JSONObject();
                try {
                    // Returns the token reported by the consume response, so the caller can match
                    // the result to the purchase it consumed.
                    data.put("purchaseToken", outToken);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                int code = billingResult.getResponseCode();
                billingCallback(code, cbName, data);
            }
        });
    }

    /**
     * Separator between the signature and the Base64 JSON in every signedRequest. It is an
     * instance field, so it is set before any method can use it, even though it is declared late
     * in the class.
     */
    private String billSP = "--GP--";

    public @JavascriptInterface
    void clipboardText(String text) {
        if (TextUtils.isEmpty(text)) {
            Util.toast(this.mActivity, "clipboardText text empty");
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) this.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboardManager) {
            ClipData mClipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(mClipData);
            // The toast shows the copied text followed by the localized success string.
            Util.toast(this.mActivity, text + " " + this.mActivity.getString(R.string.copy_success));
        } else {
            Util.toast(this.mActivity, this.mActivity.getString(R.string.copy_success));
        }
    }

    public @JavascriptInterface
    void sendMailTo(String emailAddress, String emailTitle) {
        if (TextUtils.isEmpty(emailAddress)) {
            Util.toast(this.mActivity, "sendMailTo email empty");
            return;
        }
        if (TextUtils.isEmpty(emailTitle)) {
            // With no subject given, the default is the package name followed by " Feedback!".
            emailTitle = PACKAGE_NAME + " Feedback!";
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The recipient
        // goes in EXTRA_EMAIL, not in the URI.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
        // Checking resolveActivity first avoids ActivityNotFoundException when no email app is
        // installed, and shows a toast instead.
        if (intent.resolveActivity(this.mActivity.getPackageManager()) != null) {
            this.mActivity.startActivity(intent);
        } else {
            Util.toast(this.mActivity, "Call Email Fail!");
        }

    }

    public String getCountryCode() {
        // Returns null while the activity is finishing or absent. Otherwise it returns the
        // lower-cased country, so "US" becomes "us".
        if (this.isFinishing()) {
            return null;
        }
        return Util.getLocale(this.mActivity).getCountry().toLowerCase();
    }

    public String getDeviceId() {
        return DEVICE_ID;
    }

    public String getLocale() {
        // Has no finishing check, unlike getCountryCode. The language is lower-cased, for example
        // "en".
        return Util.getLocale(this.mActivity).getLanguage().toLowerCase();
    }

    private boolean isFinishing() {
        // A null activity counts as finishing, which makes every ad method report
        // ERROR_AD_NOT_INIT.
        return this.mActivity == null || this.mActivity.isFinishing();
    }

    /**
     * The lifecycle methods below only forward to AdMobManager when it exists, and then log. The
     * host activity must call them from its own matching callbacks.
     */
    public void onResume() {
        if (this.mAdMobManager != null) {
            this.mAdMobManager.onResume();
        }
        Util.log("onResume");
    }

    public void onPause() {
        if (this.mAdMobManager != null) {
            this.mAdMobManager.onPause();
        }
        Util.log("onPause");
    }

    public void onBackPressed() {
        if (this.mAdMobManager != null) {
            this.mAdMobManager.onBackPressed();
        }
        Util.log("onBackPressed");
    }

    public void onDestroy() {
        if (this.mAdMobManager != null) {
            this.mAdMobManager.onDestroy();
        }
        Util.log("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request code is handled. Results arriving before startLogin find a null
        // login manager and are ignored. The stored callback and cbName from the latest startLogin
        // receive the user data.
        if (requestCode == GooglePlayLoginManager.REQUEST_CODE) {
            if (this.mGooglePlayLoginManager != null) {
                UserData userData = this.mGooglePlayLoginManager.handleActivityResult(requestCode, resultCode, data);
                this.mGooglePlayLoginManager.handleUnionUser(this.mLoginCallbackInterface, userData, this.mGooglePlayLoginCbName);
            }
        }
    }

    /**
     * Only logs when the object is finalized. It releases nothing.
     */
    @Override
    protected void finalize() {
        Util.log("SeldaLia finalize!");
    }
}
