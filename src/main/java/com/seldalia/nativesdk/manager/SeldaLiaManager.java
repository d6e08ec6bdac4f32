/*
 * Acts as the single entry point a host activity uses for ads, analytics, billing, login, sharing,
 * dialogs and lifecycle forwarding, and starts the ad SDKs, analytics, remote config and push
 * setup as soon as it is constructed. The constructor also fills the static PACKAGE_NAME,
 * DEVICE_ID and VERSION_CODE fields, which the static helpers and getCpUuid read later. Legacy ad
 * calls register a listener in ListenerData and get their result back through adCallback, which
 * AdMobManager invokes. Legacy billing only works after onReady has created BillingManager, and
 * SkuDetails fetched by any billing call are cached in mSkuDetailsMap for purchases and revenue
 * logging. A finished login stores the user in the static mUserInfo and runs unionPolicy, which
 * shows the terms dialog or schedules the cross-promotion video.
 */
package com.seldalia.nativesdk.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.admob.AdMaxNum;
import com.seldalia.nativesdk.admobext.exts.PPAdError;
import com.seldalia.nativesdk.classes.dataclass.CrossingData;
import com.seldalia.nativesdk.classes.dataclass.ListenerData;
import com.seldalia.nativesdk.classes.dataclass.UserData;
import com.seldalia.nativesdk.interfaces.AdCompleteListener;
import com.seldalia.nativesdk.interfaces.CommonCompleteListener;
import com.seldalia.nativesdk.interfaces.CommonListCompleteListener;
import com.seldalia.nativesdk.interfaces.LoginCallbackInterface;
import com.seldalia.nativesdk.interfaces.LoginCompleteListener;
import com.seldalia.nativesdk.interfaces.OnAdCompleteListener;
import com.seldalia.nativesdk.interfaces.OnAdNumCompleteListener;
import com.seldalia.nativesdk.lib.CrossingVideo;
import com.seldalia.nativesdk.lib.Device;
import com.seldalia.nativesdk.lib.EmailApi;
import com.seldalia.nativesdk.lib.Json;
import com.seldalia.nativesdk.lib.LangUtils;
import com.seldalia.nativesdk.lib.PPAlert;
import com.seldalia.nativesdk.lib.RemoteConfig;
import com.seldalia.nativesdk.lib.ReportApi;
import com.seldalia.nativesdk.lib.Share;
import com.seldalia.nativesdk.lib.ShortUri;
import com.seldalia.nativesdk.lib.Store;
import com.seldalia.nativesdk.lib.Upgrade;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.lib.WeakUtils;
import com.seldalia.nativesdk.payment.PaymentApi;
import com.seldalia.nativesdk.payment.PaymentManager;
import com.seldalia.nativesdk.service.AlarmTimer;
import com.seldalia.nativesdk.service.FCMService;
import com.seldalia.nativesdk.service.RequestService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built per host activity, while the public static fields and static helpers are
 * shared by every instance in the process.
 */
public class SeldaLiaManager {
    /**
     * Set to true in onResume and to false in onPause and onDestroy.
     */
    public static boolean IS_RESUME = false;
    /**
     * Filled by the constructor; until then it is empty, so getCpUuid and getDeviceId return an
     * empty string.
     */
    public static String DEVICE_ID = "";
    /**
     * Overwritten by each new manager; sendMailTo builds its default subject from it, so that
     * subject is " Feedback!" with no prefix if no manager has been constructed yet.
     */
    public static String PACKAGE_NAME = "";
    public static String VERSION_CODE = "0";

    /**
     * Placeholder in the feedback and support message strings that feedback and support replace
     * with the mail address.
     */
    public static final String MAIL_TAG = "#MAIL#";
    static String entryPointData = "";
    /**
     * The same instance is handed to AdMobManager in initAdMobManager, and setAdNumMax changes its
     * values instead of replacing it.
     */
    private final AdMaxNum mAdMaxNum = new AdMaxNum();
    private final Activity mActivity;
    /**
     * Stays null when the ad application id resource is empty; every legacy ad method checks it
     * through adMobManagerNotInit.
     */
    private AdMobManager mAdMobManager;
    private AnalyticsManager mAnalyticsManager;
    /**
     * Created lazily by onReady; until then each legacy billing method answers with code -1 and a
     * null payload.
     */
    private BillingManager mBillingManager;
    /**
     * Created by startLogin; onActivityResult ignores login results while it is null.
     */
    private GPLoginManager mGPLoginManager;
    // 主動 Sync 登入資料給 CP
    private LoginCallbackInterface mLoginCallbackInterface;
    /**
     * Created on the first crossingVideo call and reused afterwards, so its interval and showing
     * state carry across calls.
     */
    private CrossingVideo mCrossingVideo;
    private RemoteConfig mRemoteConfig;
    // 內購相關
    private final Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    /**
     * Separator placed between the purchase signature and the Base64 of the original purchase JSON
     * in every signedRequest value, so the receiver can split the two parts.
     */
    private final String billSP = "--GP--";

    public SeldaLiaManager(@NonNull Activity activity) {
        // 確保 value = getString 和 values = getLang 一致
        LangUtils.checkLanguage(activity);
        mActivity = activity;
        // Registers this activity with WeakUtils before anything else runs.
        WeakUtils.setMainActivity(mActivity);
        // The statics are written before the init calls below because checkUpgrade reads
        // PACKAGE_NAME and VERSION_CODE and initAnalyticsManager hands DEVICE_ID to Singular.
        PACKAGE_NAME = mActivity.getApplication().getPackageName();
        DEVICE_ID = Device.getDeviceId(activity);
        VERSION_CODE = Device.getVersionCode(activity);
        // The order matters: the ad SDK is initialised before the ad managers, and because
        // realLogEvent ignores events while mAnalyticsManager is null, anything the ad managers
        // log before initAnalyticsManager runs is dropped.
        initAdMobSDK();
        checkUpgrade();
        reportApi();
        initAdMobManager();
        initAdMobV2Manager();
        initAnalyticsManager();
        initRemoteConfig();
        initFCM();
    }

    private void checkUpgrade() {
        // A global switch in Util turns the upgrade check off entirely.
        if (Util.DISABLE_UPGRADE_CHECK) return;
        // The check runs on a worker thread; its callback opens the store page of this app's own
        // package.
        Upgrade.checkInThread(mActivity, PACKAGE_NAME, VERSION_CODE,
                () -> openMarket(PACKAGE_NAME));
    }

    private void reportApi() {
        ReportApi.reportInThread(mActivity, "");
    }

    private void initAdMobSDK() {
        // Static initialisation of the mobile ads SDK, done before AdMobManager is built.
        AdMobManager.initMobileAds(mActivity);
    }

    private void initAdMobManager() {
        // Without an application id the manager stays null, so every legacy ad call reports
        // PPAdError.ERROR_AD_NOT_INIT instead of failing inside the SDK.
        if (TextUtils.isEmpty(mActivity.getString(R.string.gms_ads_application_id))) {
            Util.log("AdMobAppId empty, AdMobManager not init");
            return;
        }
        String testDeviceId = mActivity.getString(R.string.gms_ads_test_device_id);
        // Ad results and ad events are forwarded back to this manager
        mAdMobManager = new AdMobManager(mActivity, mAdMaxNum, testDeviceId) {
            @Override
            void adCallback(int state, String placement) {
                // Goes through the outer instance so the listener registered in ListenerData is
                // found and called.
                SeldaLiaManager.this.adCallback(state, placement);
            }

            @Override
            void adSdkEvent(String type, String mediation, int code) {
                SeldaLiaManager.this.adSdkEvent(type, mediation, code);
            }
        };
    }

    private void initAdMobV2Manager() {
        // The logger lambda turns each (key, value) pair into an inner analytics event with the
        // key as name, no event value and the value as parameters.
        AdMobExtManager.getInstance().init(mActivity,
                (k, v) -> realLogEvent(k, null, v, AnalyticsManager.LOG_INNER));
    }

    private void initFCM() {
        // The token callback is dropped when analytics has not been initialised; otherwise the
        // token is recorded as analytics data.
        FCMService.fcmToken(cm -> {
            if (mAnalyticsManager != null) {
                mAnalyticsManager.logFCMToken(cm);
            }
        });
        // Subscribes to a topic named after the lowercase country code, which getCountryCode
        // returns as null if the activity is no longer live.
        FCMService.subscribeTopic(getCountryCode());
    }

    public void setAdNumMax(@Nullable String maxNum) {
        // A null argument leaves the caps unchanged; a string that is not an integer throws
        // NumberFormatException to the caller.
        if (maxNum == null) return;
        int num = Integer.parseInt(maxNum);
        // Only positive values apply and one number sets all three caps; for example "3" sets the
        // interstitial, rewarded and banner limits to 3, while "0" or "-1" changes nothing.
        if (num > 0) {
            mAdMaxNum.setInterstitialAdMaxNum(num);
            mAdMaxNum.setRewardedAdMaxNum(num);
            mAdMaxNum.setAdViewMaxNum(num);
        }
    }

    private void initAnalyticsManager() {
        mAnalyticsManager = new AnalyticsManager(mActivity);
        // Firebase is always started; Facebook and Singular start only when their resource strings
        // are filled in.
        mAnalyticsManager.initFireBaseAnalytics();
        if (!TextUtils.isEmpty(mActivity.getString(R.string.facebook_app_id))) {
            mAnalyticsManager.initFacebookAnalytics();
        }
        String singularApiKey = mActivity.getString(R.string.singular_api_key);
        String singularSecret = mActivity.getString(R.string.singular_secret);
        // Singular needs both the key and the secret, and a missing one skips it entirely.
        if (!TextUtils.isEmpty(singularApiKey) && !TextUtils.isEmpty(singularSecret)) {
            mAnalyticsManager.initSingular(singularApiKey, singularSecret, DEVICE_ID);
        }
        // Logged last, after mAnalyticsManager is assigned, so this first event is not dropped by
        // realLogEvent.
        commonSdkEvent("sdk_init");
    }

    private void initRemoteConfig() {
        mRemoteConfig = new RemoteConfig(mActivity);
        // A null listener starts a fetch whose result nobody receives here; remoteConfig later
        // calls getConfig again with a real listener.
        mRemoteConfig.getConfig(null);
    }

    final void adCallback(int state, String placement) {
        // The key is either the placement (show, hide and close calls) or the generated key from a
        // load call; when ListenerData has no listener for it, the result is silently dropped.
        AdCompleteListener listener = ListenerData.popAdListener(placement);
        if (listener != null) {
            listener.onComplete(state, placement);
        }
    }

    private void commonSdkEvent(String value) {
        // Sends an inner event named by the sdk_event_name_common resource with a payload such as
        // {"type":"sdk_init"}.
        realLogEvent(mActivity.getString(R.string.sdk_event_name_common), null,
                Json.oneString("type", value), AnalyticsManager.LOG_INNER);
    }

    final void adSdkEvent(String type, String mediation, int code) {
        JSONObject json = new JSONObject();
        // A failed put is only printed, and whatever fields were added are still logged.
        try {
            json.put("type", type);
            json.put("mediation", mediation);
            // The numeric code is stored as a string, so the payload looks like
            // {"type":…,"mediation":…,"code":"3"}.
            json.put("code", String.valueOf(code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        realLogEvent(mActivity.getString(R.string.sdk_event_name_ad), null,
                json.toString(), AnalyticsManager.LOG_INNER);
    }

    /**
     * Used with type "tos" and state "show" or "accepted" for the terms dialog, and type "xpromo"
     * with "show" or "click" for the cross-promotion video.
     */
    private void popupSdkEvent(String type, String state) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        realLogEvent(mActivity.getString(R.string.sdk_event_name_popup), null,
                json.toString(), AnalyticsManager.LOG_INNER);
    }

    // 目前內購串接以這個為UUID回傳
    private static UserData mUserInfo;

    public static String getCpUuid() {
        // Returns the logged-in user's id; before any login it falls back to the device id, and
        // after emailBind without a login it returns the id of UserData.emptyUser().
        if (mUserInfo != null) {
            return mUserInfo.getId();
        }
        return DEVICE_ID;
    }

    public void startLogin(@Nullable LoginCompleteListener listener) {
        // The callback is only built here; GPLoginManager delivers the user later through
        // onActivityResult and handleUnionUser.
        mLoginCallbackInterface = (state, msg, user) -> {
            // init 取得 User 後, 呼叫 pppolicy
            mUserInfo = user;
            // The policy check runs before the caller's listener, so the terms dialog or the
            // crossing video is already under way when the listener fires.
            unionPolicy(user.getId());
            if (listener != null) {
                listener.onComplete(state, user.getId(), user.getName(), user.getAvatar());
            }
        };
        // From now on onActivityResult processes results carrying GPLoginManager.REQUEST_CODE.
        mGPLoginManager = new GPLoginManager(mActivity, "");
    }

    // Ad family start
    private boolean adMobManagerNotInit() {
        // True when no ad application id was configured or the activity is no longer live; callers
        // then answer synchronously with ERROR_AD_NOT_INIT.
        return mAdMobManager == null || !Util.isLive(mActivity);
    }

    public void getInterstitialAdAsync(@NonNull AdCompleteListener listener,
                                       @NonNull String placement) {
        // Load calls register under a new key generated by ListenerData rather than under the
        // placement, and pass that key to the loader, so the result must come back through
        // adCallback with the same key.
        String key = ListenerData.addAdListener(listener);
        if (adMobManagerNotInit()) {
            // The error reaches the listener synchronously on the caller's thread, while the
            // normal path finishes later on the UI thread.
            adCallback(PPAdError.ERROR_AD_NOT_INIT, key);
            return;
        }

        // The load is posted to the UI thread, so this method returns before the ad request
        // starts.
        mActivity.runOnUiThread(() ->
                mAdMobManager.loadInterstitialAd(key, placement));
    }

    public void showInterstitialAdAsync(@NonNull AdCompleteListener listener,
                                        @NonNull String placement) {
        // Show calls register under the placement itself, so the result for this placement is
        // routed by placement name.
        ListenerData.addAdListener(placement, listener);
        if (adMobManagerNotInit()) {
            adCallback(PPAdError.ERROR_AD_NOT_INIT, placement);
            return;
        }

        mActivity.runOnUiThread(() ->
                mAdMobManager.showInterstitialAd(placement));
    }

    public void getRewardedVideoAsync(@NonNull AdCompleteListener listener,
                                      @NonNull String placement) {
        // Same key scheme as getInterstitialAdAsync, but for rewarded video.
        String key = ListenerData.addAdListener(listener);
        if (adMobManagerNotInit()) {
            adCallback(PPAdError.ERROR_AD_NOT_INIT, key);
            return;
        }

        mActivity.runOnUiThread(() ->
                mAdMobManager.loadRewardedVideoAd(key, placement));
    }

    public void showRewardedVideoAsync(AdCompleteListener listener, String placement) {
        // Registered by placement, like the other show calls.
        ListenerData.addAdListener(placement, listener);
        if (adMobManagerNotInit()) {
            adCallback(PPAdError.ERROR_AD_NOT_INIT, placement);
            return;
        }

        mActivity.runOnUiThread(() ->
                mAdMobManager.showRewardedVideoAd(placement));
    }

    public void getBannerAsync(AdCompleteListener listener, String placement) {
        // Banner loads use a generated key like the other load calls.
        String key = ListenerData.addAdListener(listener);
        if (adMobManagerNotInit()) {
            adCallback(PPAdError.ERROR_AD_NOT_INIT, key);
            return;
        }

        mActivity.runOnUiThread(() ->
                mAdMobManager.loadBannerAd(key, placement));
    }

    public void showBannerAsync(AdCompleteListener listener, String placement,
                                String position) {
        // The position string is passed through unchanged to AdMobManager.showBannerAd.
        ListenerData.addAdListener(placement, listener);
        if (adMobManagerNotInit()) {
            adCallback(PPAdError.ERROR_AD_NOT_INIT, placement);
            return;
        }

        mActivity.runOnUiThread(() ->
                mAdMobManager.showBannerAd(placement, position));
    }

    public void hideBannerAsync(AdCompleteListener listener, String placement) {
        // Hiding is routed by placement, so the listener must be the one that expects the result
        // for that banner.
        ListenerData.addAdListener(placement, listener);
        if (adMobManagerNotInit()) {
            adCallback(PPAdError.ERROR_AD_NOT_INIT, placement);
            return;
        }

        mActivity.runOnUiThread(() ->
                mAdMobManager.hideBannerAd(placement));
    }

    public void closeBannerAsync(AdCompleteListener listener, String placement) {
        // Closing is also routed by placement through ListenerData.
        ListenerData.addAdListener(placement, listener);
        if (adMobManagerNotInit()) {
            adCallback(PPAdError.ERROR_AD_NOT_INIT, placement);
            return;
        }

        mActivity.runOnUiThread(() ->
                mAdMobManager.closeBannerAd(placement));
    }
    // Ad family end

    // New Ad Start
    public void initItAd(@NonNull String placement) {
        // Newer ad API: everything goes to the AdMobExtManager singleton with no ListenerData
        // bookkeeping, and the init call for a placement is expected before the matching get or
        // show calls.
        AdMobExtManager.getInstance().initInterstitialAd(mActivity, placement);
    }

    public int getItAd() {
        // Returns the singleton's value directly on the calling thread.
        return AdMobExtManager.getInstance().getInterstitialAd();
    }

    public void getItAdAsync(@NonNull OnAdNumCompleteListener listener) {
        // The async getters run on the calling thread; only the show, hide and close calls are
        // posted to the UI thread.
        AdMobExtManager.getInstance().getInterstitialAdAsync(listener);
    }

    public void showItAdAsync(@NonNull OnAdCompleteListener listener) {
        // Posted to the UI thread because the show call receives the activity to display the ad.
        mActivity.runOnUiThread(() ->
                AdMobExtManager.getInstance().showInterstitialAdAsync(mActivity, listener));
    }

    public void initRwAd(@NonNull String placement) {
        // Rewarded counterpart of initItAd.
        AdMobExtManager.getInstance().initRewardedAd(mActivity, placement);
    }

    public int getRwAd() {
        return AdMobExtManager.getInstance().getRewardedAd();
    }

    public void getRwAdAsync(@NonNull OnAdNumCompleteListener listener) {
        AdMobExtManager.getInstance().getRewardedAdAsync(listener);
    }

    public void showRwAdAsync(@NonNull OnAdCompleteListener listener) {
        // Shown on the UI thread like showItAdAsync.
        mActivity.runOnUiThread(() ->
                AdMobExtManager.getInstance().showRewardedAdAsync(mActivity, listener));
    }

    public void initBnAd(@NonNull String placement) {
        AdMobExtManager.getInstance().initBannerAd(mActivity, placement);
    }

    public int getBnAd() {
        return AdMobExtManager.getInstance().getBannerAd();
    }

    public void getBnAdAsync(@NonNull OnAdNumCompleteListener listener) {
        AdMobExtManager.getInstance().getBannerAdAsync(listener);
    }

    public void showBnAdAsync(@Nullable String position,
                              @NonNull OnAdCompleteListener listener) {
        // A null position is passed on unchanged to the singleton.
        mActivity.runOnUiThread(() ->
                AdMobExtManager.getInstance().showBannerAdAsync(mActivity, position, listener));
    }

    public void hideBnAdAsync(@NonNull OnAdCompleteListener listener) {
        mActivity.runOnUiThread(() ->
                AdMobExtManager.getInstance().hideBannerAdAsync(listener));
    }

    public void closeBnAdAsync(@NonNull OnAdCompleteListener listener) {
        mActivity.runOnUiThread(() ->
                AdMobExtManager.getInstance().closeBannerAdAsync(listener));
    }
    // New Ad End

    // Analytics START
    final void realLogEvent(String eventName, String eventValue, String parameters, int type) {
        // Every analytics path goes through here; events are dropped silently while analytics is
        // not initialised.
        if (mAnalyticsManager != null) {
            mAnalyticsManager.logEvent(eventName, eventValue, parameters, type);
        }
    }

    public void logEvent(String eventName, String eventValue, String parameters) {
        // Logged as a custom event, after which the name is checked for the crossing-video
        // trigger.
        realLogEvent(eventName, eventValue, parameters, AnalyticsManager.LOG_CUSTOM);
        eventNameHandler(eventName);
    }
    // Analytics END

    // Common functions
    public void loadTestSuite(String testDeviceId) {
        // Static call on AdMobExtManager, using this activity to open the ad test suite.
        AdMobExtManager.loadTestSuite(mActivity, testDeviceId);
    }

    public void onReady(CommonCompleteListener listener) {
        // Has three cases once the manager exists: ready reports 0 at once; isInit restarts the
        // connection without calling this listener; anything else is treated as a connection in
        // progress and ignored.
        if (mBillingManager != null) {
            if (mBillingManager.isReady()) {
                if (listener != null) listener.onComplete(0, null);
            } else if (mBillingManager.isInit()) {
                mBillingManager.startConnection();
            } else {
                Util.log("billing connecting, ignore!");
            }
        } else {
            // 創建 BillingManager 物件
            mBillingManager = new BillingManager(mActivity) {
                @Override
                void onBillingSetupFinished(int code) {
                    Util.log("onBillingSetupFinished " + code);
                    // The override captures the listener of the first onReady call, so setup
                    // results from later reconnections also go to that first listener.
                    if (listener != null) listener.onComplete(code, null);
                }
            };
        }
    }

    public void getCatalogAsync(CommonListCompleteListener listener, String skuList) {
        if (mBillingManager == null) {
            // -1 with a null payload means onReady has not created the billing manager yet.
            if (listener != null) listener.onComplete(-1, null);
            return;
        }
        // The list is split on commas without trimming, so "gem_1,gem_2" asks for two products
        // while "gem_1, gem_2" asks for " gem_2" with a leading space.
        List<String> skuIdList = new ArrayList<>(Arrays.asList(skuList.split(",")));
        mBillingManager.getSkuDetailsAsync(skuIdList, BillingClient.SkuType.INAPP, (billingResult, skuDetailsList) -> {
            JSONArray array = new JSONArray();
            int code = billingResult.getResponseCode();
            // On any non-OK code the listener still gets the billing code with an empty array.
            if (code == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                try {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        JSONObject json = new JSONObject();
                        // Caching here lets purchaseAsync and revenue logging reuse the details
                        // without another query.
                        mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        json.put("productID", skuDetails.getSku());
                        json.put("title", skuDetails.getTitle());
                        json.put("description", skuDetails.getDescription());
                        json.put("imageURI", skuDetails.getIconUrl());
                        json.put("price", skuDetails.getPrice());
                        json.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                        array.put(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) listener.onComplete(code, array);
        });
    }

    public void purchaseAsync(CommonListCompleteListener listener, String skuId) {
        // -1 means billing is not ready or no product id was given.
        if (mBillingManager == null || skuId == null) {
            if (listener != null) listener.onComplete(-1, null);
            return;
        }

        SkuDetails skuDetails = mSkuDetailsMap.get(skuId);
        // A cached product goes straight to the purchase flow; otherwise it is looked up first.
        if (skuDetails != null) {
            _doPurchaseFlow(listener, skuDetails);
        } else {
            List<String> skuList = new ArrayList<>();
            skuList.add(skuId);
            mBillingManager.getSkuDetailsAsync(skuList, BillingClient.SkuType.INAPP, (billingResult, skuDetailsList) -> {
                boolean notFound = true;
                Util.log("onSkuDetailsResponse code: " + billingResult.getDebugMessage());
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    try {
                        for (SkuDetails skuDetails1 : skuDetailsList) {
                            Util.log("store skuId: " + skuDetails1.getSku());
                            // Every returned product is cached, not only the requested one.
                            mSkuDetailsMap.put(skuDetails1.getSku(), skuDetails1);
                            if (skuDetails1.getSku().equals(skuId)) {
                                notFound = false;
                                _doPurchaseFlow(listener, skuDetails1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // -3 covers both a failed query and a successful query that did not return the id,
                // so the billing code is not passed on in either case.
                if (notFound) {
                    if (listener != null) listener.onComplete(-3, null);
                }
            });
        }
    }

    private void _doPurchaseFlow(CommonListCompleteListener listener, SkuDetails skuDetails) {
        // The type is read up front so onIabPurchaseFinished can query details of the same type if
        // the cache lacks the product.
        String skuType = skuDetails.getType();
        mBillingManager.initiatePurchaseFlow(skuDetails, (code, purchases) -> {
            JSONArray array = new JSONArray();
            // Pending or otherwise unfinished purchases are skipped, so an OK code can arrive with
            // an empty array.
            if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                try {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        JSONObject json = new JSONObject();
                        json.put("productID", purchase.getSku());
                        // timeStamp ( 註冊系統 按後端API傳值 Unix時間記錄
                        // 毫秒轉成秒
                        long purchaseTime = purchase.getPurchaseTime();
                        if (purchaseTime > 0) purchaseTime /= 1000;
                        json.put("purchaseTime", purchaseTime);
                        json.put("purchaseToken", purchase.getPurchaseToken());
                        // The Base64 has no line breaks (NO_WRAP), so the whole value stays on one
                        // line and the separator splits it cleanly.
                        json.put("signedRequest", purchase.getSignature() + billSP
                                + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP));
                        json.put("paymentID", purchase.getOrderId());
                        // This path always reports isConsumed false and an empty developerPayload,
                        // while getPurchasesAsync reports the purchase's own payload.
                        json.put("isConsumed", false);
                        json.put("developerPayload", "");
                        array.put(json);
                        // Revenue is logged once for each finished purchase as it is converted.
                        onIabPurchaseFinished(skuType, purchase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) listener.onComplete(code, array);
        });
    }

    private void onIabPurchaseFinished(String skuType, Purchase purchase) {
        // Needs the product's SkuDetails for price and currency; when neither the cache nor the
        // query yields them, the purchase is not logged at all.
        if (purchase == null) return;
        String productId = purchase.getSku();
        SkuDetails skuDetails = mSkuDetailsMap.get(productId);
        if (skuDetails != null) {
            _onIabPurchaseFinished(skuDetails, purchase);
        } else {
            List<String> skuIdList = new ArrayList<>();
            skuIdList.add(productId);
            // The query uses the type captured from the original SkuDetails, not always INAPP.
            mBillingManager.getSkuDetailsAsync(skuIdList, skuType, (billingResult, skuDetailsList) -> {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    try {
                        for (SkuDetails skuDetails1 : skuDetailsList) {
                            // Only the first matching product is used, and the loop stops there.
                            if (skuDetails1.getSku().equals(purchase.getSku())) {
                                _onIabPurchaseFinished(skuDetails1, purchase);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void _onIabPurchaseFinished(SkuDetails skuDetails, Purchase purchase) {
        // Revenue logging is skipped when analytics was never initialised.
        if (mAnalyticsManager == null) return;
        // Micros are millionths of the currency unit, so dividing by 10000 gives hundredths:
        // 1990000 micros (1.99) becomes 199.
        int priceInt = (int) (skuDetails.getPriceAmountMicros() / 10000);
        mAnalyticsManager.logPurchase(skuDetails.getPriceCurrencyCode(), priceInt, purchase);
    }

    public void getPurchasesAsync(CommonListCompleteListener listener) {
        if (mBillingManager == null) {
            if (listener != null) listener.onComplete(-1, null);
            return;
        }
        // The query result is read synchronously here, unlike the other billing calls.
        List<Purchase> purchasesList = mBillingManager.queryPurchases(BillingClient.SkuType.INAPP);
        JSONArray array = new JSONArray();
        // A null list still produces code 0 with an empty array, so callers cannot tell a failed
        // query from having no purchases.
        if (purchasesList != null) {
            try {
                Util.log("purchasesList count: " + purchasesList.size());
                for (Purchase purchase : purchasesList) {
                    // Only completed purchases are reported, matching the filter in
                    // _doPurchaseFlow.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    JSONObject json = new JSONObject();
                    json.put("productID", purchase.getSku());
                    // timeStamp ( 註冊系統 按後端API傳值 Unix時間記錄
                    // 毫秒轉成秒
                    long purchaseTime = purchase.getPurchaseTime();
                    if (purchaseTime > 0) purchaseTime /= 1000;
                    json.put("purchaseTime", purchaseTime);
                    json.put("purchaseToken", purchase.getPurchaseToken());
                    json.put("signedRequest", purchase.getSignature() + billSP
                            + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP));
                    json.put("paymentID", purchase.getOrderId());
                    json.put("isConsumed", false);
                    json.put("developerPayload", purchase.getDeveloperPayload());
                    array.put(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) listener.onComplete(0, array);
    }

    public void getPurchasesHistoryAsync(CommonListCompleteListener listener) {
        if (mBillingManager == null) {
            if (listener != null) listener.onComplete(-1, null);
            return;
        }
        // History covers past purchases of the INAPP type, delivered through a callback.
        mBillingManager.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                (billingResult, purchaseHistoryRecordList) -> {
                    JSONArray array = new JSONArray();
                    int code = billingResult.getResponseCode();
                    if (code == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                        try {
                            Util.log("purchaseHistoryRecordList count: " + purchaseHistoryRecordList.size());
                            // History records are not filtered by state, unlike the
                            // current-purchase lists.
                            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                                JSONObject json = new JSONObject();
                                Util.log(purchase.getOriginalJson());
                                json.put("productID", purchase.getSku());
                                // timeStamp ( 註冊系統 按後端API傳值 Unix時間記錄
                                // 毫秒轉成秒
                                long purchaseTime = purchase.getPurchaseTime();
                                if (purchaseTime > 0) purchaseTime /= 1000;
                                json.put("purchaseTime", purchaseTime);
                                json.put("purchaseToken", purchase.getPurchaseToken());
                                json.put("signedRequest", purchase.getSignature() + billSP
                                        + Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.NO_WRAP));
                                // History records give no order id here, so paymentID is always
                                // empty.
                                json.put("paymentID", "");
                                json.put("isConsumed", false);
                                json.put("developerPayload", purchase.getDeveloperPayload());
                                array.put(json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (listener != null) listener.onComplete(code, array);
                });
    }

    public void consumePurchaseAsync(CommonCompleteListener listener, String purchaseToken) {
        if (mBillingManager == null) {
            if (listener != null) listener.onComplete(-1, null);
            return;
        }
        // The listener receives the billing response code and the token that handlePurchase hands
        // back, wrapped as {"purchaseToken":…}.
        mBillingManager.handlePurchase(purchaseToken, (billingResult, outToken) -> {
            JSONObject json = new JSONObject();
            try {
                json.put("purchaseToken", outToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) listener.onComplete(billingResult.getResponseCode(), json);
        });
    }

    // New In-App-Purchase Start
    public boolean payReady() {
        // This newer purchase API uses the PaymentManager singleton and is separate from
        // BillingManager and mSkuDetailsMap.
        return PaymentManager.getInstance().payReady();
    }

    public void payReadyAsync(@NonNull CommonCompleteListener listener) {
        PaymentManager.getInstance().payReadyAsync(listener);
    }

    public void productsAsync(@NonNull String productIds, @NonNull CommonListCompleteListener listener) {
        PaymentManager.getInstance().productsAsync(productIds, listener);
    }

    public void apiProductsAsync(@NonNull CommonListCompleteListener listener) {
        // Product list comes from the server API, not from the store.
        PaymentApi.productList(listener);
    }

    public void paymentAsync(@NonNull String skuId, @NonNull CommonCompleteListener listener) {
        // The success hook is registered again on every payment so revenue logging goes through
        // _onIabPurchaseFinished, as in the legacy flow.
        PaymentManager.getInstance().onPaymentSuccess(this::_onIabPurchaseFinished);
        PaymentManager.getInstance().paymentAsync(mActivity, skuId, listener);
    }

    public void getPurchaseAsync(@NonNull CommonListCompleteListener listener) {
        PaymentManager.getInstance().getPurchaseAsync(listener);
    }

    public void apiPurchaseAsync(@NonNull CommonListCompleteListener listener) {
        // Purchases are checked through the server API rather than the store client.
        PaymentApi.orderCheck(listener);
    }

    public void consumeAsync(@NonNull String purchaseToken, @NonNull CommonCompleteListener listener) {
        PaymentManager.getInstance().consumeAsync(purchaseToken, listener);
    }
    // New In-App-Purchase End

    // Common function
    public void clipboardText(String text) {
        // Uses this manager's activity for the static helper below.
        clipboardText(mActivity, text);
    }

    public static void clipboardText(Activity activity, String text) {
        // All work, including the toasts, runs on the UI thread, so callers may use any thread.
        activity.runOnUiThread(() -> {
            // Empty or null text copies nothing and shows the copy_empty toast.
            if (TextUtils.isEmpty(text)) {
                Util.toast(activity, activity.getString(R.string.copy_empty));
                return;
            }
            ClipboardManager clipboard = (ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("text", text);
                // Set the clipboard's primary clip.
                try {
                    // A failure while setting the clip is caught, a failure toast is shown and no
                    // success toast follows.
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.toast(activity, activity.getString(R.string.copy_fail));
                    return;
                }
                // The success toast shows the copied text above the success message.
                Util.toast(activity, text + "\n" + activity.getString(R.string.copy_success));
            } else {
                Util.toast(activity, activity.getString(R.string.copy_fail));
            }
        });
    }

    public void sendMailTo(String email, String subject) {
        sendMailTo(mActivity, email, subject);
    }

    public static void sendMailTo(Activity activity, String email, String subject) {
        // An empty address only shows a toast, and no intent is sent.
        if (TextUtils.isEmpty(email)) {
            Util.toast(activity, activity.getString(R.string.mail_empty));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            // The default subject depends on PACKAGE_NAME, which is filled only once a manager has
            // been constructed.
            subject = PACKAGE_NAME + " Feedback!";
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps.
        intent.setData(Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Checking resolveActivity first avoids starting an intent no app can handle; in that case
        // a toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Util.toast(activity, activity.getString(R.string.mail_error));
        }
    }

    public void share(String pictureName, String text, String deepLink) {
        // Three routes: a Singular link when the resource is set; otherwise a generated deep link,
        // shortened when a Firebase prefix is set and sent as is when it is not.
        String shareLink = mActivity.getString(R.string.singular_share_link);
        if (!TextUtils.isEmpty(shareLink)) {
            if (!TextUtils.isEmpty(deepLink)) {
                // For example, deep link "x" becomes shareLink + "?_p=" + singular_share_prefix +
                // Util.base64Encode("x"); with no deep link the plain share link is sent.
                shareLink += "?_p=" + mActivity.getString(R.string.singular_share_prefix) +
                        Util.base64Encode(deepLink);
            }
            Util.log("Singular Share Link: " + shareLink);
            // "text" tells shareBase64 to send text only, so pictureName is ignored on this route.
            shareBase64("text",
                    (TextUtils.isEmpty(text) ? "" : text + "\n") + shareLink);
        } else {
            String deepLinkUri = Share.getShareUri(deepLink,
                    mActivity.getString(R.string.app_name),
                    mActivity.getApplication().getPackageName());
            String prefix = mActivity.getString(R.string.firebase_short_uri_prefix);
            if (!TextUtils.isEmpty(prefix)) {
                // Shortening is asynchronous, and sharing happens in the callback with text only.
                new ShortUri(mActivity, prefix, shortUrl -> {
                    shareBase64("text",
                            (TextUtils.isEmpty(text) ? "" : text + "\n") + shortUrl);
                }).getShortUri(deepLinkUri);
            } else {
                // Only this route shares an image, taken from pictureName through shareBase64.
                shareBase64(pictureName,
                        (TextUtils.isEmpty(text) ? "" : text + "\n") + deepLinkUri);
            }
        }
    }

    public void shareBase64(String base64Image, String text) {
        // The literal "text" is a marker for a text-only share, not image data.
        if (base64Image.equals("text")) {
            shareBitmap(null, text);
            return;
        }
        // A "path:" prefix means a file path: "path:/sdcard/a.png" is read from "/sdcard/a.png",
        // and a missing file leaves the bitmap null, which gives a text-only share.
        if (base64Image.startsWith("path:")) {
            // file path mode
            base64Image = base64Image.substring(5);
            Bitmap bitmap = null;
            try {
                File file = new File(base64Image);
                if (file.exists()) {
                    // image file exists
                    bitmap = BitmapFactory.decodeFile(base64Image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            shareBitmap(bitmap, text);
        } else {
            // An empty string falls back to the bundled asset named by share_img_name; any other
            // string is treated as Base64 image data.
            Bitmap bitmap = TextUtils.isEmpty(base64Image) ?
                    Share.getImageFromAssetsFile(mActivity, mActivity.getString(R.string.share_img_name)) :
                    Share.stringToBitmap(base64Image);
            shareBitmap(bitmap, text);
        }
    }

    private void shareBitmap(Bitmap bitmap, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                mActivity.getString(R.string.share_title));
        // The same text is put under several extra keys so that different receiving apps can find
        // it.
        shareIntent.putExtra("Kdescription", text);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra("sms_body", text);

        boolean justText = true;
        if (bitmap != null) {
            try {
                // The bitmap is written to the external cache under share_img_name, so each share
                // replaces the previous image file.
                File file = new File(mActivity.getExternalCacheDir(),
                        mActivity.getString(R.string.share_img_name));
                Share.saveMyBitmap(bitmap, file);
                // The FileProvider authority used here is the application package name.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(mActivity,
                                mActivity.getApplication().getPackageName(),
                                file));
                shareIntent.setType("image/*");
                justText = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (justText) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // The new-task flag is set only on the text-only route.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mActivity.startActivity(Intent.createChooser(shareIntent,
                mActivity.getString(R.string.share_title)));
    }

    public void openMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(intent);
            } else {
                Util.toast(mActivity, mActivity.getString(R.string.open_market_error));
            }
        }
    }

    public void openUrl(String url) {
        // Empty or null URLs are ignored; anything else is opened with ACTION_VIEW.
        if (!TextUtils.isEmpty(url)) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    // Util dialog
    public void giveMarking(String mail) {
        // Rating prompt whose two actions open the feedback dialog or this app's store page; its
        // labels are passed negative first, the reverse of feedback and support.
        String title = mActivity.getString(R.string.give_marking_title);
        String msg = mActivity.getString(R.string.give_marking_msg);
        String negative = mActivity.getString(R.string.give_marking_no);
        String positive = mActivity.getString(R.string.give_marking_yes);
        PPAlert.getInstance().simpleDialog(mActivity,
                title, msg, negative, positive, false,
                () -> {
                    feedback(mail);
                }, () -> {
                    openMarket(PACKAGE_NAME);
                });
    }

    public void feedback(String mail) {
        String title = mActivity.getString(R.string.give_marking_feed_title);
        if (TextUtils.isEmpty(mail)) {
            // An empty argument falls back to the default feedback address from resources.
            mail = mActivity.getString(R.string.give_marking_feed_email);
        }
        String msg = mActivity.getString(R.string.give_marking_feed_msg);
        // The address replaces MAIL_TAG wherever it appears in the message text.
        if (msg.contains(MAIL_TAG)) {
            msg = msg.replace(MAIL_TAG, mail);
        }
        String positive = mActivity.getString(R.string.give_marking_feed_ok);
        // When the address is empty or has no '@', the literal "gone" is passed to PPAlert instead
        // of the OK label.
        positive = TextUtils.isEmpty(mail) || !mail.contains("@") ? "gone" : positive;
        String negative = mActivity.getString(R.string.give_marking_feed_no);
        // A final copy is needed because mail is reassigned above and the lambdas can only capture
        // effectively final variables.
        String finalMail = mail;
        PPAlert.getInstance().simpleDialog(mActivity,
                title, msg, positive, negative, false,
                () -> {
                    if (!TextUtils.isEmpty(finalMail)) {
                        // One action starts an email with subject "Feedback: "; the other copies
                        // the address to the clipboard.
                        sendMailTo(finalMail, "Feedback: ");
                    }
                }, () -> {
                    if (!TextUtils.isEmpty(finalMail)) {
                        clipboardText(finalMail);
                    }
                });
    }

    public void support(String mail) {
        String title = mActivity.getString(R.string.support_title);
        if (TextUtils.isEmpty(mail)) {
            // Same flow as feedback but with the support strings, the subject "Support: " and true
            // as the dialog flag.
            mail = mActivity.getString(R.string.support_email);
        }
        String msg = mActivity.getString(R.string.support_msg);
        if (msg.contains(MAIL_TAG)) {
            msg = msg.replace(MAIL_TAG, mail);
        }
        String positive = mActivity.getString(R.string.support_button_yes);
        String negative = mActivity.getString(R.string.support_button_no);
        String finalMail = mail;
        PPAlert.getInstance().simpleDialog(mActivity, title, msg, positive, negative, true,
                () -> {
                    if (!TextUtils.isEmpty(finalMail)) {
                        sendMailTo(finalMail, "Support: ");
                    }
                }, () -> {
                    if (!TextUtils.isEmpty(finalMail)) {
                        clipboardText(finalMail);
                    }
                });
    }

    /**
     * Remembers the user from the last unionPolicy call so acceptPolicy reports acceptance for
     * that same user.
     */
    private String policyUid = "";
    /**
     * Set only when the terms dialog is shown from unionPolicy and cleared on acceptance, so
     * acceptance is sent at most once per dialog shown.
     */
    private boolean acceptPolicyCall = false;

    public void unionPolicy(String uid) {
        // An empty uid skips the policy request and its crossing-video follow-up.
        if (TextUtils.isEmpty(uid)) return;
        policyUid = uid;
        // A failed request does nothing at all, so neither the dialog nor the crossing video
        // appears.
        RequestService.policy(mActivity, uid, GPLoginManager.LOGIN_TYPE, "", (ok, resp) -> {
            if (ok) {
                // code starts at 1 so a response that cannot be parsed counts as no dialog and
                // leads to the crossing video.
                int code = 1;
                int isShow = 0;
                try {
                    JSONObject json = new JSONObject(resp);
                    code = json.getInt("code");
                    json = json.getJSONObject("data");
                    isShow = json.getInt("is_show");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // {"code":0,"data":{"is_show":1}} shows the terms dialog;
                // {"code":0,"data":{"is_show":0}} or any non-zero code schedules the crossing
                // video instead.
                if (code == 0 && isShow > 0) {
                    // The flag and the dialog are handled on the UI thread because the response
                    // arrives through a callback.
                    mActivity.runOnUiThread(() -> {
                        acceptPolicyCall = true;
                        policy();
                        popupSdkEvent("tos", "show");
                    });
                } else {
                    // Runs on the main looper 10000 ms later, so the video never starts while the
                    // terms dialog is pending.
                    new Handler(Looper.getMainLooper())
                            .postDelayed(this::crossingVideo, 10000);
                }
            }
        });
    }

    protected void acceptPolicy() {
        // Does nothing unless unionPolicy stored a user and then showed the dialog, so calling
        // policy() on its own never sends acceptance.
        if (TextUtils.isEmpty(policyUid)) return;
        if (acceptPolicyCall) {
            acceptPolicyCall = false;
            // Sends "yes" for the stored user without waiting for a result, then logs the
            // acceptance.
            RequestService.policy(mActivity, policyUid, GPLoginManager.LOGIN_TYPE, "yes", null);
            popupSdkEvent("tos", "accepted");
        }
    }

    public void policy() {
        String title = mActivity.getString(R.string.policy_title);
        String msg = mActivity.getString(R.string.policy_message);
        String positive = mActivity.getString(R.string.policy_button_yes);
        String negative = mActivity.getString(R.string.policy_button_no);
        // One action records acceptance; the other closes the app through Util.finishAndQuit.
        PPAlert.getInstance().simpleDialog(mActivity, title, msg, positive, negative, false,
                this::acceptPolicy, () -> Util.finishAndQuit(mActivity));
    }

    // Configs api
    public void remoteConfig(CommonCompleteListener listener) {
        // The config map is flattened into a JSON object of string values; a null map still gives
        // code 0 with an empty object.
        if (mRemoteConfig != null) {
            mRemoteConfig.getConfig(map -> {
                JSONObject json = new JSONObject();
                if (map != null) {
                    try {
                        for (Map.Entry<String, String> item : map.entrySet()) {
                            json.put(item.getKey(), item.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) listener.onComplete(0, json);
            });
        } else {
            if (listener != null) listener.onComplete(-1, null);
        }
    }

    public void crossingVideo() {
        if (mCrossingVideo == null) {
            // Built once with callbacks that log the show and click events and open the target.
            mCrossingVideo = new CrossingVideo(mActivity) {
                @Override
                public void onShowListener(int state) {
                    // Only state 1 is logged as a show.
                    if (state == 1) {
                        popupSdkEvent("xpromo", "show");
                    }
                }

                @Override
                public void onClickListener(String market, String browser) {
                    // The browser URL wins over the market package; any package_name_mark
                    // placeholder in it is replaced by this app's package name.
                    if (!TextUtils.isEmpty(browser)) {
                        String pkgName = mActivity.getString(R.string.package_name_mark);
                        if (browser.contains(pkgName)) {
                            browser = browser.replace(pkgName, PACKAGE_NAME);
                        }
                        openUrl(browser);
                    } else if (!TextUtils.isEmpty(market)) {
                        openMarket(market);
                    }
                    // The click is logged even when both targets are empty and nothing opens.
                    popupSdkEvent("xpromo", "click");
                }
            };
        }
        // A video already on screen blocks a new fetch.
        if (mCrossingVideo.isShow()) {
            Util.log("Crossing video is showing");
            return;
        }
        // The list is requested with the underscore-style locale from getLocale().
        RequestService.crossing(mActivity, getLocale(), (success, response) -> {
            if (success) {
                List<CrossingData> list = CrossingData.parseApiData(response, PACKAGE_NAME);
                // The interval check runs after the response arrives, so a fetch can happen and
                // its result still be discarded.
                if (mCrossingVideo.inInterval(CrossingData.INTERVAL)) {
                    Util.log("Crossing video in interval");
                    return;
                }
                // isShow is checked again because the response is asynchronous and a video may
                // have started meanwhile.
                if (list.size() > 0 && !mCrossingVideo.isShow()) {
                    mCrossingVideo.loopShow(list.toArray(new CrossingData[0]));
                }
            }
        });
    }

    public void addLocalNotification(String id, String title, String message, String sec,
                                     CommonCompleteListener listener) {
        // sec must be a whole number of seconds as a string; "60" schedules one minute ahead, and
        // a non-numeric value throws NumberFormatException.
        int seconds = Integer.parseInt(sec);
        // The activity's local class name is passed along with the notification data.
        AlarmTimer.setAlarmTimer(mActivity, seconds, id, title, message,
                mActivity.getLocalClassName(), listener);
    }

    public void removeLocalNotification(String id, CommonCompleteListener listener) {
        AlarmTimer.cancelAlarmTimer(mActivity, id, listener);
    }

    // Email API START
    private JSONObject mailInfo = null;

    public void emailBind(@NonNull CommonCompleteListener listener) {
        // Without a login an empty user is stored first, and from then on getCpUuid returns that
        // user's id.
        if (mUserInfo == null) mUserInfo = UserData.emptyUser();
        EmailApi.userLogin(mActivity, mUserInfo, (success, response) -> {
            int code = 0;
            if (success) {
                JSONObject appInfo = response.optJSONObject("appInfo");
                int step = 0;
                if (appInfo != null) {
                    // appInfo is kept for emailPage, which cannot open until this has succeeded
                    // once.
                    mailInfo = appInfo;
                    step = appInfo.optInt("rewardStatus", 0);
                }
                // On success the caller gets only {"step":rewardStatus}, with 0 when appInfo or
                // the field is missing.
                response = Json.one("step", step);
            } else {
                code = -1;
                Util.log(response.toString());
            }
            // The listener is required here and is called on both success and failure.
            listener.onComplete(code, response);
        });
    }

    public void emailPage(@Nullable CommonCompleteListener listener) {
        // Returns code -1 with an error message when emailBind has not stored the info yet.
        if (mailInfo == null) {
            if (listener != null) {
                JSONObject error = Json.messageJson("mail info is null, call email bind first.");
                Util.log(error.toString());
                listener.onComplete(-1, error);
            }
            return;
        }
        if (Util.isLandscape(mActivity)) {
            try {
                // The flag is written into the stored object itself, not a copy, so it stays in
                // mailInfo for later calls.
                mailInfo.put("orientation_landscape", "yes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(mActivity, EmailActivity.class);
        intent.putExtra("mail_info", mailInfo.toString());
        mActivity.startActivity(intent);
        // Opens the email screen with the slide-up animation and no exit animation.
        mActivity.overridePendingTransition(R.anim.slide_up_right, 0);
        if (listener != null) listener.onComplete(0, null);
    }

    public void emailFinished(@NonNull CommonCompleteListener listener) {
        EmailApi.emailFinished(mActivity, (success, response) -> {
            int code = 0;
            if (!success) {
                code = -1;
                Util.log(response.toString());
            }
            // Success delivers a null payload; failure delivers code -1 and the raw response.
            listener.onComplete(code, success ? null : response);
        });
    }
    // Email API END

    public void vibrate(@Nullable String duration) {
        // The duration is in milliseconds: null, empty or "0" gives 150 ms, and a non-numeric
        // string throws NumberFormatException.
        int mil = TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
        if (mil == 0) mil = 150;
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(mil);
    }

    public void setLang(String code) {
        // Empty also mean clear
        if (code != null) {
            // Codes other than the four listed become "", which clears the setting once confirmed;
            // for example "fr" stores "".
            code = code.equals("zh_hans")
                    || code.equals("zh_hant")
                    || code.equals("ja")
                    || code.equals("en") ? code : "";
        }
        // null skips the dialog entirely, so only a non-null code can change the stored language.
        if (code != null) {
            String title = mActivity.getString(R.string.set_lang_title);
            String message = mActivity.getString(R.string.set_lang_message);
            String positive = mActivity.getString(R.string.set_lang_yes);
            String negative = mActivity.getString(R.string.set_lang_no);
            String finalCode = code;
            PPAlert.getInstance().simpleDialog(mActivity, title, message, positive, negative, false,
                    () -> {
                        // Stored under pp_lang_code only after the user confirms; the other action
                        // is null.
                        Store.sp(mActivity).edit().putString("pp_lang_code", finalCode).apply();
                        Util.toast(mActivity, mActivity.getString(R.string.set_lang_toast));
                    }, null);
        }
    }

    public String getDeviceId() {
        return DEVICE_ID;
    }

    public static String countryCode(Context context) {
        // Lowercase country of the locale from Util, for example "tw" for zh_TW.
        return Util.getLocale(context).getCountry().toLowerCase();
    }

    public String getCountryCode() {
        // null when the activity is no longer live; initFCM passes this value straight to
        // subscribeTopic.
        if (!Util.isLive(mActivity)) return null;
        return countryCode(mActivity);
    }

    public String getLocale() {
        // Keeps the underscore form, for example "zh_TW", while the static overload below returns
        // "zh-TW".
        return Util.getLocale(mActivity).toString();
    }

    public static String getLocale(Context context) {
        String locale = Util.getLocale(context).toString();
        // The empty check leaves an empty locale string unchanged.
        if (!TextUtils.isEmpty(locale)) {
            locale = locale.replace("_", "-");
        }
        return locale;
    }

    public String getLanguageCode() {
        return Util.getLangCode(mActivity);
    }
    // End Common functions

    public void onResume() {
        // Every lifecycle callback is forwarded to the legacy manager if present, the crossing
        // video if created, and the ad and alert singletons.
        IS_RESUME = true;
        if (mAdMobManager != null) mAdMobManager.onResume();
        if (mCrossingVideo != null) mCrossingVideo.onResume();
        AdMobExtManager.getInstance().onResume();
        PPAlert.getInstance().onResume();
        Util.log("onResume");
    }

    public void onPause() {
        // Clears the resumed flag before forwarding the pause.
        IS_RESUME = false;
        if (mAdMobManager != null) mAdMobManager.onPause();
        if (mCrossingVideo != null) mCrossingVideo.onPause();
        AdMobExtManager.getInstance().onPause();
        PPAlert.getInstance().onPause();
        Util.log("onPause");
    }

    public void onBackPressed() {
        // Back presses go only to the ad managers, not to dialogs or the video.
        if (mAdMobManager != null) mAdMobManager.onBackPressed();
        AdMobExtManager.getInstance().onBackPressed();
        Util.log("onBackPressed");
    }

    public void onDestroy() {
        IS_RESUME = false;
        if (mAdMobManager != null) mAdMobManager.onDestroy();
        // The static onDestroy on AdMobExtManager is called rather than a method on its instance.
        AdMobExtManager.onDestroy();
        // hasInstance is checked first so a PaymentManager is not created just to be destroyed.
        if (PaymentManager.hasInstance()) PaymentManager.getInstance().onDestroy();
        Util.log("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request code is handled; other results are ignored.
        if (requestCode == GPLoginManager.REQUEST_CODE) {
            if (mGPLoginManager != null) {
                UserData userData = mGPLoginManager.handleActivityResult(requestCode, resultCode, data);
                // Each login handling gets a fresh random order name with the "login_" prefix.
                String order = Util.randomName("login_");
                // Passes the callback set by startLogin, which stores the user and starts the
                // policy check.
                mGPLoginManager.handleUnionUser(mLoginCallbackInterface, userData, order);
            }
        }
    }

    public void eventNameHandler(String eventName) {
        if (TextUtils.isEmpty(eventName)) return;
        // Logging the event named by crossing_handler_event through logEvent starts the crossing
        // video.
        if (eventName.equals(mActivity.getString(R.string.crossing_handler_event))) {
            crossingVideo();
        }
    }

    @Override
    protected void finalize() {
        // Only logs when the garbage collector finalizes the manager; nothing is released here.
        Util.log("SeldaLia Manager finalize!");
    }
}
