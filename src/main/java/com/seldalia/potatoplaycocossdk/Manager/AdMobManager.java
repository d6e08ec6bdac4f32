/*
 * Wraps the Google Mobile Ads SDK to load, keep and show interstitial, rewarded and banner ads
 * that callers address by a string name (cbName). Load methods create and start ads but do not
 * store them. Interstitials and banners enter their name-keyed maps only through the public put
 * methods, and each map's size is checked against the matching AdMaxNum cap. Show methods look an
 * ad up by name, check it, display it and drop it from its map, while banners stay mapped until
 * closed. Results and failures go to the on* methods, which have empty bodies here. A
 * self-rescheduling handler keeps a pool of rewarded ads filling for the V4 methods, which hand
 * out a random pooled ad under the caller's name; onDestroy stops that handler.
 */
package com.seldalia.potatoplaycocossdk.Manager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.seldalia.potatoplaycocossdk.Admob.AdMaxNum;
import com.seldalia.potatoplaycocossdk.Admob.IBannerAdCallback;
import com.seldalia.potatoplaycocossdk.Admob.IInterstitialAdCallback;
import com.seldalia.potatoplaycocossdk.Admob.IRewardedVideoAdCallback;
import com.seldalia.potatoplaycocossdk.Admob.IRewardedVideoAdLoadCallback;
import com.seldalia.potatoplaycocossdk.Lib.Util;
import com.seldalia.potatoplaycocossdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AdMobManager {
    /**
     * Negative result codes reported through onError; ERROR_LIMIT means the map for that ad type
     * has already reached its AdMaxNum cap.
     */
    public static int ERROR_LIMIT = -99;
    public static int ERROR_AD_CB_NAME_EMPTY = -9;
    public static int ERROR_AD_SERVER = -10;
    public static int ERROR_AD_NOT_FINISH = -1;

    static String LOADED = "loaded";
    static String CLOSED = "closed";
    static String CLICKED = "clicked";
    static String DISPLAYED = "displayed";
    static String OPENED = "opened";
    static String ERROR = "error";
    static String HIDDEN = "hidden";

    static int ERROR_AD_NOT_INIT = -2; //廣告未初始化
    static int ERROR_AD_ID_EMPTY = -4; //沒有填寫廣告ID
    static int ERROR_AD_NOT_EXISTS = -5; //廣告對像不存在
    static int ERROR_AD_NOT_LOAD = -6; //廣告尚未load
    static int ERROR_AD_NOT_SHOW = -7; //廣告尚未show
    static int ERROR_LOADING = -8; //loading

    private String testDeviceId;

    /**
     * Holds the ad last looked up by a show call; it is reassigned on every such call, including
     * to null when the name is unknown.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    /**
     * Per-type caps; each load and the auto-loader compare the current map size against these.
     */
    private AdMaxNum mAdMaxNum;
    /**
     * Ads keyed by caller name. Entries are added only through the put*Map methods (and the rename
     * in showRewardedVideoAdV4), so a map's size counts registered ads, not loads still in flight.
     */
    private Map<String, InterstitialAd> mInterstitialAdMap = new HashMap<>();
    private Map<String, RewardedAd> mRewardedAdMap = new HashMap<>();
    private Map<String, AdView> mAdViewMap = new HashMap<>();

    private Activity mActivity;
    private AdRequest mAdRequestBuild;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the manager; autoLoadRewardedVideoAd keeps rescheduling on it until onDestroy clears it.
     */
    private final Handler mAutoLoadHandler = new Handler();


    public void onPause() {
        IronSource.onPause(mActivity);
    }

    public void onResume() {
        IronSource.onResume(mActivity);
    }

    public void onBackPressed() {
        Chartboost.onBackPressed();
    }

    public void onDestroy() {
        // Removes every pending callback on the auto-load handler, which ends the refill chain;
        // the one-off handlers made in loadRewardedVideoAdV4 are separate and are not cleared.
        mAutoLoadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives failures from every load and show path; with an empty body the codes are dropped
     * unless a subclass overrides it.
     */
    public void onError(String cbName, int errorCode) {

    }

    public AdMobManager(Activity activity, AdMaxNum adMaxNum, final String appId, String testDeviceId) {
        mActivity = activity;
        this.testDeviceId = testDeviceId;
        mAdMaxNum = adMaxNum;
        mInterstitialAd = null;
        mRewardedAd = null;

        // Initialisation runs in the constructor so the shared request exists before any load call
        // uses it.
        loadBuild();
    }

    /**
     * Applied globally through MobileAds, so it affects every later request, not one ad; only the
     * single given id is put in the list.
     */
    private void putTestDeviceId(String testDeviceId) {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(testDeviceId);
        RequestConfiguration configuration = new
                RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    public void forceLoadTestSuite(final String testDeviceId) {
        // Posted to the UI thread because launching the test suite shows UI from mActivity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                putTestDeviceId(testDeviceId);
                MediationTestSuite.setAdRequest(new AdRequest.Builder().build());

                MediationTestSuite.launch(mActivity);
            }
        });
    }

    private void loadBuild() {
        // 初始化admob sdk
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    if (status != null) {
                        Util.log("Admob: "+String.format(Locale.ENGLISH,
                                "Adapter name: %s, Description: %s, Latency: %d", adapterClass,
                                status.getDescription(), status.getLatency()));
                    }
                }
            }
        });

        AdRequest.Builder adRequestBuild = new AdRequest.Builder();

        // The test device is registered before the shared request is built; an empty or null id
        // skips this.
        if (!TextUtils.isEmpty(testDeviceId)) {
            putTestDeviceId(testDeviceId);
        }

        // Built once and reused by every interstitial and banner load; rewarded loads build their
        // own request.
        mAdRequestBuild = adRequestBuild.build();
    }

    public void loadInterstitialAdV3(String cbName, String adId) {
        // An empty name returns without calling onError, since there is no name to report to.
        if (TextUtils.isEmpty(cbName)) {
            Util.error("loadInterstitialAdV3 cbName empty");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.error("loadInterstitialAdV3 require placementId");
            onError(cbName, ERROR_AD_ID_EMPTY);
            return;
        }
        // Example: with a cap of 2 and two interstitials already registered, this call reports
        // ERROR_LIMIT; ads still loading are not counted.
        if (mInterstitialAdMap.size() >= mAdMaxNum.getInterstitialAdMaxNum()) {
            onError(cbName, ERROR_LIMIT);
            return;
        }

        final InterstitialAd interstitialAd = new InterstitialAd(mActivity);
        interstitialAd.setAdUnitId(adId);
        // The listener object is given this manager, the name and the ad, so it can route load
        // results back under cbName.
        interstitialAd.loadAd(mAdRequestBuild);
        interstitialAd.setAdListener(new IInterstitialAdCallback(this, cbName, interstitialAd));
    }

    public void showInterstitialAdV3(String cbName) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("showInterstitialAdV3 cbName empty");
            return;
        }
        // A name that was never registered, or has already been shown, gives ERROR_AD_NOT_EXISTS.
        mInterstitialAd = mInterstitialAdMap.get(cbName);
        if (mInterstitialAd == null) {
            onError(cbName, ERROR_AD_NOT_EXISTS);
            return;
        }

        if (!mInterstitialAd.isLoaded()) {
            onError(cbName, ERROR_AD_NOT_LOAD);
            return;
        }

        mInterstitialAd.show();
        // Removing after show means each registered interstitial is shown at most once and frees a
        // slot under the cap.
        removeInterstitialAdMap(cbName);
    }

    public void loadRewardedVideoAdV3(String cbName, String adId) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("loadRewardedVideoAdbV3 cbName empty");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.error("loadRewardedVideoAdbV3 require placementId");
            onError(cbName, ERROR_AD_ID_EMPTY);
            return;
        }
        if (mRewardedAdMap.size() >= mAdMaxNum.getRewardedAdMaxNum()) {
            onError(cbName, ERROR_LIMIT);
            return;
        }
        // The cap check happens here, before createAndLoadRewardAd, which the auto-loader calls
        // directly after its own check.
        createAndLoadRewardAd(cbName, adId);
    }

    private void createAndLoadRewardAd(String cbName, String adId) {
        RewardedAd rewardedAd = new RewardedAd(mActivity, adId);
        // Rewarded ads get a fresh AdRequest rather than mAdRequestBuild; the load callback is
        // given this manager, the name and the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback adLoadCallback = new IRewardedVideoAdLoadCallback(this,
                cbName, rewardedAd);
        rewardedAd.loadAd(adRequest, adLoadCallback);
    }

    public void showRewardedVideoAdV3(String cbName) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("showRewardedVideoAdV3 cbName empty");
            return;
        }

        mRewardedAd = mRewardedAdMap.get(cbName);
        if (mRewardedAd == null) {
            Util.error("showRewardedVideoAdV3 mRewardedAd null");
            onError(cbName, ERROR_AD_NOT_EXISTS);
            return;
        }

        if (!mRewardedAd.isLoaded()) {
            Util.error("showRewardedVideoAdV3 mRewardedAd not loaded");
            onError(cbName, ERROR_AD_NOT_LOAD);
            // Unlike interstitials, an unloaded rewarded ad is also dropped from the map, so a
            // second show under the same name reports ERROR_AD_NOT_EXISTS.
            removeRewardedAdMap(cbName);
            return;
        }
        mRewardedAd.show(mActivity, new IRewardedVideoAdCallback(this,
                cbName, mRewardedAd));
        // Removed as soon as show is requested, so the pool size seen by the auto-loader and the
        // V4 methods drops at once.
        removeRewardedAdMap(cbName);
    }

    public void loadBannerAdV3(String cbName, String adId) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("showBannerAdV3 cbName empty");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.error("showBannerAdV3 require placementId");
            onError(cbName, ERROR_AD_ID_EMPTY);
            return;
        }
        if (mAdViewMap.size() >= mAdMaxNum.getAdViewMaxNum()) {
            onError(cbName, ERROR_LIMIT);
            return;
        }

        AdView adView = new AdView(mActivity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adId);
        adView.setAdListener(new IBannerAdCallback(this, cbName, adView));
        // Banners use the shared request, with the listener attached before loadAd.
        adView.loadAd(mAdRequestBuild);
    }

    /**
     * Attaches a registered banner to the activity content; it does not check that the banner has
     * loaded.
     */
    public void showBannerAdV3(String cbName, String optionlStr) {
        // 由外部传入位置参数 ( affLink;center;10 | center | bottom | top )

        AdView adView = mAdViewMap.get(cbName);
        if (adView == null) {
            onError(cbName, ERROR_AD_NOT_EXISTS);
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The separator comes from a string resource; part 0 is not read here, part 1 is the
        // position and part 2 is a vertical margin.
        String[] optionArr = optionlStr.split(mActivity.getString(R.string.string_split_char));

        // Bottom-center is kept when there is no position part or it matches neither top nor
        // center.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

        if (optionArr.length > 1) {
            if (optionArr[1].equals(IBannerAdCallback.POSITION_TOP)) {
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            } else if (optionArr[1].equals(IBannerAdCallback.POSITION_CENTER)) {
                layoutParams.gravity = Gravity.CENTER;
            }
        }

        if (optionArr.length > 2) {
            int vMargin = 0;

            try {
                // A non-numeric margin is caught and leaves 0, so no margin is set.
                vMargin = Integer.parseInt(optionArr[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The sign picks the edge, in pixels: 10 gives topMargin 10, and -20 gives
            // bottomMargin 20.
            if (vMargin > 0) {
                layoutParams.topMargin = vMargin;
            } else if (vMargin < 0) {
                layoutParams.bottomMargin = -vMargin;
            }
        }

        // A view can have only one parent and adding it again would throw, so it is detached
        // first; this also lets repeated show calls move the banner.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        mActivity.addContentView(adView, layoutParams);
        // Reported as displayed as soon as the view is attached, not when the SDK renders an ad.
        onDisplayed(cbName);
    }

    /**
     * Hiding detaches the banner but keeps it in the map, so showBannerAdV3 can attach it again;
     * hiding a banner that is not on screen reports ERROR_AD_NOT_SHOW.
     */
    public void hideBannerAdV3(String cbName) {
        AdView adView = mAdViewMap.get(cbName);
        if (adView == null) {
            onError(cbName, ERROR_AD_NOT_EXISTS);
            return;
        }

        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            onClosed(cbName);
        } else {
            onError(cbName, ERROR_AD_NOT_SHOW);
        }
    }

    public void closeBannerAdV3(String cbName) {
        AdView adView = mAdViewMap.get(cbName);
        if (adView == null) {
            onError(cbName, ERROR_AD_NOT_EXISTS);
            return;
        }

        // Removed from the map first, which frees its slot under the cap and makes later lookups
        // by this name fail; the view is then detached and destroyed and must not be reused.
        removeAdViewMap(cbName);

        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.removeAllViews();
        adView.destroy();

        onClosed(cbName);
    }

    /**
     * Ignores empty names and null ads; an existing entry under the same name is replaced. This is
     * the only way an interstitial becomes showable.
     */
    public void putInterstitialAdMap(String cbName, InterstitialAd interstitialAd) {
        if (!TextUtils.isEmpty(cbName) && interstitialAd != null) {
            mInterstitialAdMap.put(cbName, interstitialAd);
        }
    }

    public void removeInterstitialAdMap(String cbName) {
        if (!TextUtils.isEmpty(cbName)) {
            mInterstitialAdMap.remove(cbName);
        }
    }

    /**
     * Same rules for rewarded ads; showRewardedVideoAdV4 also writes this map directly when
     * renaming a pooled ad.
     */
    public void putRewardedAdMap(String cbName, RewardedAd rewardedAd) {
        if (!TextUtils.isEmpty(cbName) && rewardedAd != null) {
            mRewardedAdMap.put(cbName, rewardedAd);
        }
    }

    public void removeRewardedAdMap(String cbName) {
        if (!TextUtils.isEmpty(cbName)) {
            mRewardedAdMap.remove(cbName);
        }
    }

    public void putAdViewMap(String cbName, AdView adView) {
        if (!TextUtils.isEmpty(cbName) && adView != null) {
            mAdViewMap.put(cbName, adView);
        }
    }

    public void removeAdViewMap(String cbName) {
        if (!TextUtils.isEmpty(cbName)) {
            mAdViewMap.remove(cbName);
        }
    }

    // Keeps a pool of preloaded rewarded ads, rescheduling itself with a growing random delay
    public void autoLoadRewardedVideoAd(final String adId) {
        // Size is read before this round's load, and loads still in flight are not in the map yet.
        int size = mRewardedAdMap.size();
        Util.log("autoLoadRewardedVideoAd size: " + size);
        if (size < mAdMaxNum.getRewardedAdMaxNum()) {
            // Pooled ads are loaded under generated names, so callers reach them only through the
            // V4 methods.
            createAndLoadRewardAd(Util.randString(32), adId);
        }

        // Worked delay: size 0 gives next 5 and a delay of 5 to 10 seconds; size 2 gives next 15
        // and 15 to 30 seconds. The method reschedules itself even when the pool is full.
        int next = 5 * (size + 1);
        final int delay = (next + new Random().nextInt(next + 1)) * 1000;
        Util.log("autoLoadRewardedVideoAd delay: " + delay);

        mAutoLoadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                autoLoadRewardedVideoAd(adId);
            }

        }, delay);
    }

    public void loadRewardedVideoAdV4(final String cbName) {
        // Reports loaded at once if any pooled ad exists; otherwise it waits 5 seconds and reports
        // ERROR_LOADING without checking the pool again.
        if (mRewardedAdMap.size() > 0) {
            onLoaded(cbName);
        } else {
            // A new Handler bound to the calling thread's looper; it is not kept, so onDestroy
            // does not cancel it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onError(cbName, ERROR_LOADING);
                }
            },5 * 1000);
        }
    }

    public int getRewardedVideoAdNum() {
        return mRewardedAdMap.size();
    }

    public void showRewardedVideoAdV4(String cbName) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("showRewardedVideoAdV4 cbName empty");
            return;
        }
        // An empty pool reports ERROR_LOADING rather than ERROR_AD_NOT_EXISTS.
        if (mRewardedAdMap.size() == 0) {
            Util.error("showRewardedVideoAdV4 rewardedAd is loading");
            onError(cbName, ERROR_LOADING);
            return;
        }
        String adCbName = "";
        String[] nameArr = mRewardedAdMap.keySet().toArray(new String[0]);
        // Picks one pooled name uniformly at random; with a single entry it takes that one
        // directly.
        if (nameArr.length != 1) {
            adCbName = nameArr[new Random().nextInt(nameArr.length)];
        } else {
            adCbName = nameArr[0];
        }

        // The chosen ad is moved under the caller's name so showRewardedVideoAdV3 finds it and
        // reports under cbName; if cbName already keyed a different pooled ad, that entry is
        // replaced.
        mRewardedAdMap.put(cbName, mRewardedAdMap.remove(adCbName));

        // V3 then shows and removes the ad, or drops it with ERROR_AD_NOT_LOAD if it has not
        // finished loading.
        showRewardedVideoAdV3(cbName);
    }

    /**
     * The on* methods have empty bodies and are the points through which results leave this class.
     */
    public void onClicked(String cbName) {

    }

    public void onLoaded(String cbName) {

    }

    public void onClosed(String cbName) {

    }

    public void onOpened(String cbName) {

    }

    /**
     * Overload that carries the reward type and amount as strings.
     */
    public void onOpened(String cbName, String rewardType, String rewardAmount) {

    }

    public void onDisplayed(String cbName) {

    }


}
