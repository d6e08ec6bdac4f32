/*
 * Keeps a small queue of preloaded interstitial, rewarded and banner ads for each format and hands
 * them out on request. Each init method stores the ad unit and starts a self-reposting load loop
 * on a main-thread Handler. The loop adds one ad per pass until the queue reaches its limit, then
 * marks itself stopped. Show, close and onResume calls restart a stopped or stalled loop through
 * runnableKeepLife. Load and show outcomes are reported to an optional PPAdLogEvent as JSON
 * strings. Count queries that find an empty queue are parked and answered once, when the next ad
 * loads.
 */
package com.seldalia.nativesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.admobext.PPBannerAd;
import com.seldalia.nativesdk.admobext.PPInterstitialAd;
import com.seldalia.nativesdk.admobext.PPRewardedAd;
import com.seldalia.nativesdk.admobext.exts.PPAdContext;
import com.seldalia.nativesdk.admobext.exts.PPAdError;
import com.seldalia.nativesdk.admobext.exts.PPAdLogEvent;
import com.seldalia.nativesdk.interfaces.OnAdCompleteListener;
import com.seldalia.nativesdk.interfaces.OnAdNumCompleteListener;
import com.seldalia.nativesdk.lib.Mediation;
import com.seldalia.nativesdk.lib.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMobExtManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AdMobExtManager sAdMobExtManager;

    /**
     * Every load loop and restart is posted here, so loop steps run on the main thread; onDestroy
     * nulls it, and getInstance rebuilds it with the next instance.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private String sdkEventName = "pp_sdk_ad";
    private PPAdLogEvent mLogEventListener;

    public static AdMobExtManager getInstance() {
        if (sAdMobExtManager == null) {
            synchronized (AdMobExtManager.class) {
                if (sAdMobExtManager == null) {
                    if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
                    sAdMobExtManager = new AdMobExtManager();
                }
            }
        }
        return sAdMobExtManager;
    }

    /**
     * Call before the init*Ad methods so the configured limits and event name are in place before
     * the first load pass. The limits are static, so they outlive onDestroy and carry into the
     * next instance.
     */
    public void init(Context context, PPAdLogEvent logEvent) {
        mLogEventListener = logEvent;

        mInterstitialAdLimit = configLimit(context, R.string.am_interstitial_ad_limit, mInterstitialAdLimit);
        mRewardedAdLimit = configLimit(context, R.string.am_rewarded_ad_limit, mRewardedAdLimit);
        mBannerAdLimit = configLimit(context, R.string.am_banner_ad_limit, mBannerAdLimit);
        sdkEventName = context.getString(R.string.sdk_event_name_ad);
    }

    /**
     * Restarts each initialised loop that has stopped at its limit or has not run for over
     * STOP_SECOND seconds; loops that are still running are left alone.
     */
    public void onResume() {
        if (mInterstitialAdIsInit) {
            runnableKeepLife(mInterstitialAdLife, this::autoLoadInterstitialAd);
        }
        if (mRewardedAdIsInit) {
            runnableKeepLife(mRewardedAdLife, this::autoLoadRewardedAd);
        }
        if (mBannerAdIsInit) {
            runnableKeepLife(mBannerAdLife, this::autoLoadBannerAd);
        }
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    /**
     * Builds a JSON string with the code as a string value, e.g. ("it", "none", 3) gives
     * {"type":"it","mediation":"none","code":"3"}; a JSONException is only printed, and whatever
     * was put so far is still returned.
     */
    private String adEventParam(String type, String mediation, int code) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("mediation", mediation);
            params.put("code", String.valueOf(code));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Reports which mediation network served a shown ad: type becomes the literal "mediation", and
     * the ad format is folded into the name by Mediation.formatName.
     */
    private void adMediationEvent(@Nullable String mediation, @NonNull String type) {
        if (mLogEventListener != null) {
            mediation = Mediation.formatName(mediation, type);
            String params = adEventParam("mediation", mediation, PPAdError.OK);
            mLogEventListener.logEvent(sdkEventName, params);
        }
    }

    /**
     * Reports a load outcome code for a format tag ("it", "rw" or "BN"), with mediation fixed to
     * "none".
     */
    private void adCodeEvent(int code, @NonNull String type) {
        if (mLogEventListener != null) {
            String params = adEventParam(type, "none", code);
            mLogEventListener.logEvent(sdkEventName, params);
        }
    }

    /**
     * Logs a completion event one second later with null params. It uses a new main-thread Handler
     * rather than sHandler, so onDestroy's callback removal does not cancel it.
     */
    private void finishEvent(String name) {
        if (mLogEventListener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                mLogEventListener.logEvent(name, null);
            }, 1000);
        }
    }

    /**
     * Returns a delay between minSecond and 2 × minSecond seconds, in milliseconds; e.g. 12 gives
     * (12 + 0..12) × 1000, so 12000 to 24000.
     */
    public static int randomMillis(int minSecond) {
        return (minSecond + new Random().nextInt(minSecond + 1)) * 1000;
    }

    /**
     * Life value that marks a loop as stopped (limit reached or no context), as opposed to 0
     * (never started) or an uptime in seconds.
     */
    private static final int STOP_FLAG = -1;
    private static final int STOP_SECOND = 120;

    /**
     * Throws NumberFormatException if the resource is not an integer; a value of 0 or below keeps
     * the default limit.
     */
    private int configLimit(Context context, int resId, int defaultLimit) {
        int limit = Integer.parseInt(context.getString(resId));
        return limit > 0 ? limit : defaultLimit;
    }

    /**
     * True means the loop needs a restart. STOP_FLAG always restarts, 0 (never started) never
     * does, and otherwise the loop counts as stalled once its last pass is over 120 s old: last
     * pass at 1000 s and now 1130 s gives 130 > 120, so true. Normal repost delays (at most 40 s)
     * stay under this.
     */
    private boolean isLoopStop(long time) {
        if (time == STOP_FLAG) {
            return true;
        }

        long now = SystemClock.uptimeMillis() / 1000;

        if (time <= 0 || now - time <= STOP_SECOND) {
            return false;
        }

        return true;
    }

    /**
     * Posts the load step after a one-second delay, only when isLoopStop says the loop is stopped
     * or stalled.
     */
    private void runnableKeepLife(long life, Runnable task) {
        if (isLoopStop(life)) {
            sHandler.postDelayed(task, 1000L);
        }
    }

    // Interstitial Ad
    private static int mInterstitialAdLimit = 5;
    /**
     * Holds the context and ad unit captured at init; the loop reads both on every pass.
     */
    private PPAdContext mItContext;
    private boolean mInterstitialAdIsInit = false;
    /**
     * Most recent load failure, cleared on a successful load. Show calls return it when the queue
     * is empty.
     */
    private PPAdError mLastInterstitialAdError = null;
    /**
     * FIFO queue of loaded interstitials, capped at mInterstitialAdLimit by the load loop.
     */
    private final List<PPInterstitialAd> mPPInterstitialAdList = new ArrayList<>();
    /**
     * One-shot waiters from getInterstitialAdAsync, answered and cleared on the next successful
     * load.
     */
    private final List<OnAdNumCompleteListener> mInterstitialAdListeners = new ArrayList<>();
    /**
     * 0 before the first pass, STOP_FLAG once stopped, else the uptime in seconds of the latest
     * load pass.
     */
    private long mInterstitialAdLife = 0;

    /**
     * Runs once per instance: later calls return at once, and so do calls with a null context or
     * empty adId. In those cases the flag stays false, so a later valid call can still initialise.
     */
    public void initInterstitialAd(Context context, String adId) {
        if (mInterstitialAdIsInit) {
            return;
        }
        if (context == null) {
            Util.log("context is null");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.log("adId is empty");
            return;
        }
        mItContext = new PPAdContext(context, adId);
        sHandler.post(this::autoLoadInterstitialAd);
        mInterstitialAdIsInit = true;
    }

    /**
     * Each pass marks the loop alive, starts one load and reposts itself 12 to 24 s later. The
     * repost happens whether or not the load succeeds, so failures are retried. The loop ends only
     * by returning early with STOP_FLAG, which is what runnableKeepLife detects.
     */
    private void autoLoadInterstitialAd() {
        if (mItContext == null) {
            Util.log("InterstitialAdContext is null");
            mInterstitialAdLife = STOP_FLAG;
            return;
        }
        if (mPPInterstitialAdList.size() >= mInterstitialAdLimit) {
            Util.log("InterstitialAdList size is reach limit: " + mInterstitialAdLimit);
            mInterstitialAdLife = STOP_FLAG;
            return;
        }
        mInterstitialAdLife = SystemClock.uptimeMillis() / 1000;
        PPInterstitialAd ad = new PPInterstitialAd();
        // The callback reads the error object for every event, success included, and logs its code
        // under "it" after updating the queue.
        ad.load(mItContext.getContext(), mItContext.getAdId(), (event, error) -> {
            Util.log("InterstitialAd load: " + event + " error:" + error.getMessage());
            switch (event) {
                case ON_LOADED:
                    mLastInterstitialAdError = null;
                    mPPInterstitialAdList.add(ad);

                    notifyInterstitialAdNumListener();
                    break;
                case ON_FAILED:
                    mLastInterstitialAdError = error;
                    break;
            }

            adCodeEvent(error.getCode(), "it");
        });

        int delay = randomMillis(12);

        Util.log("autoLoadInterstitialAd delay: " + delay);
        sHandler.postDelayed(this::autoLoadInterstitialAd, delay);
    }

    /**
     * Passes each waiter the current count, then drops all of them, so a listener is called at
     * most once.
     */
    private void notifyInterstitialAdNumListener() {
        if (mInterstitialAdListeners.size() == 0) return;
        for (OnAdNumCompleteListener l : mInterstitialAdListeners) {
            l.onComplete(mPPInterstitialAdList.size());
        }
        mInterstitialAdListeners.clear();
    }

    public int getInterstitialAd() {
        return mPPInterstitialAdList.size();
    }

    /**
     * Answers at once when an ad is queued; otherwise the listener waits for the next loaded ad,
     * with no timeout.
     */
    public void getInterstitialAdAsync(OnAdNumCompleteListener listener) {
        int num = mPPInterstitialAdList.size();
        if (num > 0) {
            listener.onComplete(num);
        } else {
            mInterstitialAdListeners.add(listener);
        }
    }

    /**
     * The loop is restarted before the ad is taken out. If the loop had stopped at the limit, its
     * next pass (after 1 s) finds room, because this call removes one ad.
     */
    public void showInterstitialAdAsync(Activity activity, OnAdCompleteListener listener) {
        if (mInterstitialAdIsInit) {
            runnableKeepLife(mInterstitialAdLife, this::autoLoadInterstitialAd);
        }

        if (mPPInterstitialAdList.size() == 0) {
            // With nothing queued, the caller gets the last load error if there was one, else
            // ERROR_AD_LOADING.
            PPAdError noAd = mLastInterstitialAdError == null ? PPAdError.error(PPAdError.ERROR_AD_LOADING) : mLastInterstitialAdError;
            listener.onComplete(false, noAd);
            return;
        }

        // Removes the oldest ad, so each interstitial is shown at most once, even if showing it
        // fails.
        PPInterstitialAd ad = mPPInterstitialAdList.remove(0);
        ad.show(activity, (event, error) -> {
            switch (event) {
                case ON_OPENED:
                    adMediationEvent(ad.mediationName(), "it");
                    break;
                case ON_FAILED:
                    listener.onComplete(false, error);
                    break;
                // Closing counts as success only if the ad reports it was shown; otherwise the
                // caller gets ERROR_AD_NOT_FINISH.
                case ON_CLOSED:
                    if (ad.isShown()) {
                        listener.onComplete(true, error);
                        finishEvent("pp_sdk_interstitialAds");
                    } else {
                        PPAdError notFinish = PPAdError.error(PPAdError.ERROR_AD_NOT_FINISH);
                        listener.onComplete(false, notFinish);
                    }
                    break;
            }
        });
    }

    // Rewarded Ad
    private static int mRewardedAdLimit = 3;
    /**
     * Same roles as the interstitial fields, for rewarded ads.
     */
    private PPAdContext mRwContext;
    private boolean mRewardedAdIsInit = false;
    private PPAdError mLastRewardedAdError = null;
    private final List<PPRewardedAd> mPPRewardedAdList = new ArrayList<>();
    private final List<OnAdNumCompleteListener> mRewardedAdListeners = new ArrayList<>();
    private long mRewardedAdLife = 0;

    public void initRewardedAd(Context context, String adId) {
        if (mRewardedAdIsInit) {
            return;
        }
        if (context == null) {
            Util.log("context is null");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.log("adId is empty");
            return;
        }
        mRwContext = new PPAdContext(context, adId);
        sHandler.post(this::autoLoadRewardedAd);
        mRewardedAdIsInit = true;
    }

    /**
     * Same loop as the interstitial one, with a 15 to 30 s repost delay and the "rw" tag.
     */
    private void autoLoadRewardedAd() {
        if (mRwContext == null) {
            Util.log("RewardedAdContext is null");
            mRewardedAdLife = STOP_FLAG;
            return;
        }
        if (mPPRewardedAdList.size() >= mRewardedAdLimit) {
            Util.log("RewardedAdList size is reach limit: " + mRewardedAdLimit);
            mRewardedAdLife = STOP_FLAG;
            return;
        }
        mRewardedAdLife = SystemClock.uptimeMillis() / 1000;
        PPRewardedAd ad = new PPRewardedAd();
        ad.load(mRwContext.getContext(), mRwContext.getAdId(), (event, error) -> {
            Util.log("RewardedAd load: " + event + " error:" + error.getMessage());
            switch (event) {
                case ON_LOADED:
                    mLastRewardedAdError = null;
                    mPPRewardedAdList.add(ad);

                    notifyRewardedAdNumListener();
                    break;
                case ON_FAILED:
                    mLastRewardedAdError = error;
                    break;
            }

            adCodeEvent(error.getCode(), "rw");
        });

        int delay = randomMillis(15);
        Util.log("autoLoadRewardedAd delay: " + delay);
        sHandler.postDelayed(this::autoLoadRewardedAd, delay);
    }

    private void notifyRewardedAdNumListener() {
        if (mRewardedAdListeners.size() == 0) return;
        for (OnAdNumCompleteListener l : mRewardedAdListeners) {
            l.onComplete(mPPRewardedAdList.size());
        }
        mRewardedAdListeners.clear();
    }

    public int getRewardedAd() {
        return mPPRewardedAdList.size();
    }

    public void getRewardedAdAsync(OnAdNumCompleteListener listener) {
        int num = mPPRewardedAdList.size();
        if (num > 0) {
            listener.onComplete(num);
        } else {
            mRewardedAdListeners.add(listener);
        }
    }

    /**
     * Restarts the loop before removing the oldest ad, for the same reason as the interstitial
     * show.
     */
    public void showRewardedAdAsync(Activity activity, OnAdCompleteListener listener) {
        if (mRewardedAdIsInit) {
            runnableKeepLife(mRewardedAdLife, this::autoLoadRewardedAd);
        }

        if (mPPRewardedAdList.size() == 0) {
            PPAdError noAd = mLastRewardedAdError == null ? PPAdError.error(PPAdError.ERROR_AD_LOADING) : mLastRewardedAdError;
            listener.onComplete(false, noAd);
            return;
        }

        PPRewardedAd ad = mPPRewardedAdList.remove(0);
        ad.show(activity, (event, error) -> {
            switch (event) {
                case ON_OPENED:
                    adMediationEvent(ad.mediationName(), "rw");
                    break;
                case ON_FAILED:
                    listener.onComplete(false, error);
                    break;
                // Success needs the reward to have been earned, not just the ad closed; closing
                // early gives ERROR_AD_NOT_FINISH.
                case ON_CLOSED:
                    if (ad.getIsReward()) {
                        listener.onComplete(true, error);
                        finishEvent("pp_sdk_rewardedAds");
                    } else {
                        PPAdError notFinish = PPAdError.error(PPAdError.ERROR_AD_NOT_FINISH);
                        listener.onComplete(false, notFinish);
                    }
                    break;
            }
        });
    }

    // Banner Ad
    private static int mBannerAdLimit = 2;
    /**
     * Same roles as the interstitial fields, for banners; the loop keeps at most mBannerAdLimit
     * banners.
     */
    private PPAdContext mBnContext;
    private boolean mBannerAdIsInit = false;
    private PPAdError mLastBannerAdError = null;
    private final List<PPBannerAd> mPPBannerAdList = new ArrayList<>();
    private final List<OnAdNumCompleteListener> mBannerAdListeners = new ArrayList<>();
    private long mBannerAdLife = 0;

    public void initBannerAd(Context context, String adId) {
        if (mBannerAdIsInit) {
            return;
        }
        if (context == null) {
            Util.log("context is null");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.log("adId is empty");
            return;
        }
        mBnContext = new PPAdContext(context, adId);
        sHandler.post(this::autoLoadBannerAd);
        mBannerAdIsInit = true;
    }

    /**
     * Same loop as the interstitial one, with a 20 to 40 s repost delay and the "BN" tag.
     */
    private void autoLoadBannerAd() {
        if (mBnContext == null) {
            Util.log("BannerAdContext is null");
            mBannerAdLife = STOP_FLAG;
            return;
        }
        if (mPPBannerAdList.size() >= mBannerAdLimit) {
            Util.log("BannerAdList size is reach limit: " + mBannerAdLimit);
            mBannerAdLife = STOP_FLAG;
            return;
        }
        mBannerAdLife = SystemClock.uptimeMillis() / 1000;
        PPBannerAd ad = new PPBannerAd();
        ad.load(mBnContext.getContext(), mBnContext.getAdId(), (event, error) -> {
            Util.log("BannerAd load: " + event + " error:" + error.getMessage());
            switch (event) {
                case ON_LOADED:
                    mLastBannerAdError = null;
                    mPPBannerAdList.add(ad);

                    notifyBannerAdNumListener();
                    break;
                case ON_FAILED:
                    mLastBannerAdError = error;
                    break;
            }

            adCodeEvent(error.getCode(), "BN");
        });

        int delay = randomMillis(20);
        Util.log("autoLoadBannerAd delay: " + delay);
        sHandler.postDelayed(this::autoLoadBannerAd, delay);
    }

    private void notifyBannerAdNumListener() {
        if (mBannerAdListeners.size() == 0) return;
        for (OnAdNumCompleteListener l : mBannerAdListeners) {
            l.onComplete(mPPBannerAdList.size());
        }
        mBannerAdListeners.clear();
    }

    public int getBannerAd() {
        return mPPBannerAdList.size();
    }

    public void getBannerAdAsync(OnAdNumCompleteListener listener) {
        int num = mPPBannerAdList.size();
        if (num > 0) {
            listener.onComplete(num);
        } else {
            mBannerAdListeners.add(listener);
        }
    }

    /**
     * Shows the oldest banner but leaves it queued, so repeated show and hide calls act on the
     * same banner until closeBannerAdAsync removes it. The load loop is not restarted here.
     */
    public void showBannerAdAsync(Activity activity, String position, OnAdCompleteListener listener) {
        if (mPPBannerAdList.size() == 0) {
            PPAdError noAd = mLastBannerAdError == null ? PPAdError.error(PPAdError.ERROR_AD_LOADING) : mLastBannerAdError;
            listener.onComplete(false, noAd);
            return;
        }

        PPBannerAd ad = mPPBannerAdList.get(0);
        ad.show(activity, position, (event, error) -> {
            switch (event) {
                // Success is reported when the banner opens, because banners have no
                // close-to-finish step.
                case ON_OPENED:
                    listener.onComplete(true, error);
                    adMediationEvent(ad.mediationName(), "BN");
                    finishEvent("pp_sdk_bannerAds");
                    break;
                case ON_FAILED:
                    listener.onComplete(false, error);
                    break;
            }
        });
    }

    /**
     * Acts on the same front banner as show. With an empty queue, the fallback error is
     * ERROR_AD_NOT_SHOW rather than ERROR_AD_LOADING.
     */
    public void hideBannerAdAsync(OnAdCompleteListener listener) {
        if (mPPBannerAdList.size() == 0) {
            PPAdError noAd = mLastBannerAdError == null ? PPAdError.error(PPAdError.ERROR_AD_NOT_SHOW) : mLastBannerAdError;
            listener.onComplete(false, noAd);
            return;
        }

        PPBannerAd ad = mPPBannerAdList.get(0);
        ad.hide((event, error) -> {
            switch (event) {
                case ON_HIDDEN:
                    listener.onComplete(true, error);
                    break;
                case ON_FAILED:
                    listener.onComplete(false, error);
                    break;
            }
        });
    }

    /**
     * The only banner call that takes an ad out of the queue. It restarts the loop first, so a
     * loop stopped at the limit refills the freed slot.
     */
    public void closeBannerAdAsync(OnAdCompleteListener listener) {
        if (mBannerAdIsInit) {
            runnableKeepLife(mBannerAdLife, this::autoLoadBannerAd);
        }

        if (mPPBannerAdList.size() == 0) {
            PPAdError noAd = mLastBannerAdError == null ? PPAdError.error(PPAdError.ERROR_AD_LOADING) : mLastBannerAdError;
            listener.onComplete(false, noAd);
            return;
        }

        PPBannerAd ad = mPPBannerAdList.remove(0);
        ad.close((event, error) -> {
            switch (event) {
                case ON_CLOSED:
                    listener.onComplete(true, error);
                    break;
                case ON_FAILED:
                    listener.onComplete(false, error);
                    break;
            }
        });
    }

    /**
     * Replaces the SDK-wide request configuration with one that lists only this device as a test
     * device.
     */
    private static void addTestDeviceId(String deviceId) {
        List<String> testDeviceId = new ArrayList<>();
        testDeviceId.add(deviceId);
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceId).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    /**
     * Falls back to the device id in the string resource; if both are empty, no test device is
     * set. The test suite then opens with the request built by AdMobManager.
     */
    public static void loadTestSuite(@NonNull Context context, @Nullable String testDeviceId) {
        if (TextUtils.isEmpty(testDeviceId)) {
            testDeviceId = context.getString(R.string.gms_ads_test_device_id);
        }
        if (!TextUtils.isEmpty(testDeviceId)) {
            addTestDeviceId(testDeviceId);
        }

        MediationTestSuite.setAdRequest(AdMobManager.getAdRequest());
        MediationTestSuite.launch(context);
    }

    /**
     * Cancels every pending loop step and drops the handler and the singleton, so all load loops
     * stop. The next getInstance starts clean and needs the init calls again. Queued ads and
     * listeners go with the old instance.
     */
    public static void onDestroy() {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        sAdMobExtManager = null;
    }
}
