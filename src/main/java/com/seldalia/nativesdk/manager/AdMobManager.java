/*
 * Loads, shows and discards interstitial, rewarded and banner ads, keeping each loaded ad in a map
 * keyed by the caller's callback name. A load call checks the name, the ad unit id and a per-type
 * cap from AdMaxNum. It stores an interstitial or rewarded ad only when the SDK's load callback
 * fires. A show call takes the ad from its map, attaches full-screen callbacks, and removes it
 * right after show, so each stored interstitial or rewarded ad is shown once. Banners reach their
 * map only through putAdViewMap, and they can be shown and hidden repeatedly until closeBannerAd
 * destroys them. Every outcome passes through onError, onLoaded, onOpened or onClosed, which
 * forward codes to adCallback and adSdkEvent.
 */
package com.seldalia.nativesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.admob.AdMaxNum;
import com.seldalia.nativesdk.admob.IBannerAdCallback;
import com.seldalia.nativesdk.admobext.exts.PPAdError;
import com.seldalia.nativesdk.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告聚合管理类
 */
public class AdMobManager {

    /**
     * Ad-type tags passed as adSdkName to onOpened, so adSdkEvent can tell which kind of ad
     * opened.
     */
    public static final String bannerTag = "banner";
    public static final String interstitialTag = "interstitial";
    public static final String rewardedVideoTag = "rewarded_video";

    private final Activity mActivity;
    private final AdMaxNum mAdMaxNum;
    /**
     * Holds the interstitial last fetched by showInterstitialAd, so the show callbacks can still
     * read its mediation adapter after the map entry is removed.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    /**
     * Loaded but unshown interstitials keyed by callback name; loading again under an existing
     * name replaces the earlier ad, and the map size is what the interstitial cap is compared
     * against.
     */
    private final Map<String, InterstitialAd> mInterstitialAdMap = new HashMap<>();
    private final Map<String, RewardedAd> mRewardedAdMap = new HashMap<>();
    /**
     * Banner views keyed by callback name; an entry survives show and hide and leaves only in
     * closeBannerAd.
     */
    private final Map<String, AdView> mAdViewMap = new HashMap<>();

    /**
     * Test-device setup runs here and sets the MobileAds request configuration globally, so it
     * affects requests made after construction.
     */
    public AdMobManager(Activity _act, AdMaxNum _adMaxNum, String deviceId) {
        mActivity = _act;
        mAdMaxNum = _adMaxNum;
        mInterstitialAd = null;
        mRewardedAd = null;
        initDeviceId(deviceId);
    }

    /**
     * The completion lambda logs each mediation adapter's description and latency and only then
     * sets Util.IS_AD_MOB_INIT, so that flag becomes true asynchronously, after initialization
     * finishes.
     */
    public static void initMobileAds(Context context) {
        MobileAds.initialize(context, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                if (status != null) {
                    Util.log("Admob Adapter: " + String.format(Locale.ENGLISH,
                            "name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
            Util.IS_AD_MOB_INIT = true;
        });
    }

    private void initDeviceId(String deviceId) {
        // A null or empty id leaves the request configuration untouched, so no device is marked as
        // a test device.
        if (TextUtils.isEmpty(deviceId)) return;
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(deviceId);
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * Builds the anchored adaptive banner size for the full screen width in dp: for example 1080
     * px at density 3.0 gives 360 dp, truncated to int.
     */
    public static AdSize getAdSize(@NonNull Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns the mediation adapter class name from the ad's response info, or "unknown" for null,
     * for other types, for an AdView with no response yet, or for a null adapter name.
     */
    private String mediationName(Object object) {
        String name = null;
        if (object != null) {
            if (object instanceof InterstitialAd) {
                name = ((InterstitialAd) object).getResponseInfo().getMediationAdapterClassName();
            } else if (object instanceof RewardedAd) {
                name = ((RewardedAd) object).getResponseInfo().getMediationAdapterClassName();
            } else if (object instanceof AdView) {
                ResponseInfo info = ((AdView) object).getResponseInfo();
                name = info != null ? info.getMediationAdapterClassName() : "unknown";
            }
        }
        return name == null ? "unknown" : name;
    }

    /**
     * A blank cbName is only logged, since there is no name to report to; every later failure goes
     * through onError under that name.
     */
    public void loadInterstitialAd(final String cbName, String adId) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("cbName empty");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.error("require adId");
            onError(cbName, PPAdError.ERROR_AD_ID_EMPTY);
            return;
        }
        // The cap counts ads loaded but not yet shown, so showing one frees a slot.
        if (mInterstitialAdMap.size() >= mAdMaxNum.getInterstitialAdMaxNum()) {
            onError(cbName, PPAdError.ERROR_AD_LIMIT);
            return;
        }
        // The ad enters the map only on success, so a failed load takes no cap slot.
        InterstitialAd.load(mActivity, adId, getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                putInterstitialAdMap(cbName, interstitialAd);
                onLoaded(cbName);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                onError(cbName, loadAdError.getCode());
            }
        });
    }

    public void showInterstitialAd(final String cbName) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("cbName empty");
            return;
        }
        // Stored in the field rather than a local so the showed callback reads the same ad later.
        mInterstitialAd = mInterstitialAdMap.get(cbName);
        if (mInterstitialAd == null) {
            onError(cbName, PPAdError.ERROR_AD_NOT_EXISTS);
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                onError(cbName, adError.getCode());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                onOpened(cbName, interstitialTag, mediationName(mInterstitialAd));
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                onClosed(cbName);
                onLogEvent("pp_sdk_interstitialAds");
            }
        });
        // The map entry is removed right after show is requested, not on dismissal, so the same ad
        // can't be shown twice and a new load under this name may start while it is on screen.
        mInterstitialAd.show(mActivity);
        removeInterstitialAdMap(cbName);
    }

    public void loadRewardedVideoAd(final String cbName, String adId) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("cbName empty");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.error("require adId");
            onError(cbName, PPAdError.ERROR_AD_ID_EMPTY);
            return;
        }
        if (mRewardedAdMap.size() >= mAdMaxNum.getRewardedAdMaxNum()) {
            onError(cbName, PPAdError.ERROR_AD_LIMIT);
            return;
        }
        RewardedAd.load(mActivity, adId, getAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                Util.log("RewardedAd load mediation: " + mediationName(rewardedAd));
                putRewardedAdMap(cbName, rewardedAd);
                onLoaded(cbName);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                onError(cbName, loadAdError.getCode());
            }
        });
    }

    public void showRewardedVideoAd(final String cbName) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("cbName empty");
            return;
        }
        mRewardedAd = mRewardedAdMap.get(cbName);
        if (mRewardedAd == null) {
            Util.error("mRewardedAd null");
            onError(cbName, PPAdError.ERROR_AD_NOT_EXISTS);
            return;
        }
        // Set by the reward listener and read at dismissal: dismissal without a reward reports
        // ERROR_AD_NOT_FINISH instead of a normal close.
        final AtomicBoolean isReward = new AtomicBoolean(false);
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Util.log("RewardedAd show mediation: " + mediationName(mRewardedAd));
                onOpened(cbName, rewardedVideoTag, mediationName(mRewardedAd));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                onError(cbName, adError.getCode());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (isReward.get()) {
                    onClosed(cbName);
                    onLogEvent("pp_sdk_rewardedAds");
                }
                else onError(cbName, PPAdError.ERROR_AD_NOT_FINISH);
            }
        });

        mRewardedAd.show(mActivity, rewardItem -> {
            Util.log("onReward: " + rewardItem.getAmount() + " Type: " + rewardItem.getType());
            isReward.set(true);
        });
        removeRewardedAdMap(cbName);
    }

    public void loadBannerAd(final String cbName, String adId) {
        if (TextUtils.isEmpty(cbName)) {
            Util.error("cbName empty");
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            Util.error("require adId");
            onError(cbName, PPAdError.ERROR_AD_ID_EMPTY);
            return;
        }
        if (mAdViewMap.size() >= mAdMaxNum.getAdViewMaxNum()) {
            onError(cbName, PPAdError.ERROR_AD_LIMIT);
            return;
        }
        // The view is created and loaded here but not put into mAdViewMap; it is passed with this
        // manager to IBannerAdCallback.
        AdView adView = new AdView(mActivity);
        // Util.isLive selects the adaptive width-based size; otherwise the fixed SMART_BANNER size
        // is used.
        if (Util.isLive(mActivity)) adView.setAdSize(getAdSize(mActivity));
        else adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adId);
        adView.setAdListener(new IBannerAdCallback(this, cbName, adView));
        adView.loadAd(getAdRequest());
    }

    /**
     * position_params is split on the string_split_char resource; field 0 is ignored, field 1
     * picks top, center or the default bottom-center, and field 2 is a signed pixel margin. For
     * example, POSITION_TOP with 20 gives top-center and a 20 px top margin, while -20 gives a 20
     * px bottom margin.
     */
    public void showBannerAd(final String cbName, String position_params) {
        AdView adView = mAdViewMap.get(cbName);
        if (adView == null) {
            onError(cbName, PPAdError.ERROR_AD_NOT_EXISTS);
            return;
        }

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        String[] params = position_params.split(mActivity.getString(R.string.string_split_char));
        adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        if (params.length > 1) {
            if (params[1].equals(IBannerAdCallback.POSITION_TOP)) {
                adParams.gravity = Gravity.TOP | Gravity.CENTER;
            } else if (params[1].equals(IBannerAdCallback.POSITION_CENTER)) {
                adParams.gravity = Gravity.CENTER;
            }
        }
        if (params.length > 2) {
            int _margin = 0;
            // An unparsable margin is printed and left at 0, so no margin is applied.
            try {
                _margin = Integer.parseInt(params[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (_margin > 0) adParams.topMargin = _margin;
            else if (_margin < 0) adParams.bottomMargin = -_margin;
        }
        // Detaching first matters because Android rejects adding a view that already has a parent;
        // it also lets a second showBannerAd move the banner.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        mActivity.addContentView(adView, adParams);
        // Showing reports the same OK code as loading.
        onLoaded(cbName);
        onLogEvent("pp_sdk_bannerAds");
    }

    /**
     * Detaches the banner but keeps it in the map and alive, so showBannerAd can attach it again;
     * hiding a banner that is not attached reports ERROR_AD_NOT_SHOW.
     */
    public void hideBannerAd(final String cbName) {
        AdView adView = mAdViewMap.get(cbName);
        if (adView == null) {
            onError(cbName, PPAdError.ERROR_AD_NOT_EXISTS);
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            onClosed(cbName);
        } else {
            onError(cbName, PPAdError.ERROR_AD_NOT_SHOW);
        }
    }

    /**
     * Removes the map entry first, freeing a banner cap slot, then destroys the view; the name
     * needs a new load and putAdViewMap before it can be shown again.
     */
    public void closeBannerAd(final String cbName) {
        AdView adView = mAdViewMap.get(cbName);
        if (adView == null) {
            onError(cbName, PPAdError.ERROR_AD_NOT_EXISTS);
            return;
        }
        removeAdViewMap(cbName);

        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.removeAllViews();
        adView.destroy();
        onClosed(cbName);
    }

    /**
     * Blank names and null ads are dropped without any callback.
     */
    private void putInterstitialAdMap(String cbName, InterstitialAd interstitialAd) {
        if (TextUtils.isEmpty(cbName) || interstitialAd == null) return;
        mInterstitialAdMap.put(cbName, interstitialAd);
    }

    private void removeInterstitialAdMap(String cbName) {
        if (TextUtils.isEmpty(cbName)) return;
        mInterstitialAdMap.remove(cbName);
    }

    private void putRewardedAdMap(String cbName, RewardedAd rewardedAd) {
        if (TextUtils.isEmpty(cbName) || rewardedAd == null) return;
        mRewardedAdMap.put(cbName, rewardedAd);
    }

    private void removeRewardedAdMap(String cbName) {
        if (TextUtils.isEmpty(cbName)) return;
        mRewardedAdMap.remove(cbName);
    }

    /**
     * Public, unlike the other map helpers; within this class it is the only way a banner enters
     * mAdViewMap.
     */
    public void putAdViewMap(String cbName, AdView adView) {
        if (TextUtils.isEmpty(cbName) || adView == null) return;
        mAdViewMap.put(cbName, adView);
    }

    private void removeAdViewMap(String cbName) {
        if (TextUtils.isEmpty(cbName)) return;
        mAdViewMap.remove(cbName);
    }

    public void onDestroy() {

    }

    /**
     * The host activity must forward its pause and resume here for IronSource to see them.
     */
    public void onPause() {
        IronSource.onPause(mActivity);
    }

    public void onResume() {
        IronSource.onResume(mActivity);
    }

    public void onBackPressed() {
        Chartboost.onBackPressed();
    }

    /**
     * An SDK code of 0 is replaced by ERROR_AD_SERVER before forwarding.
     */
    public void onError(final String cbName, final int errCode) {
        adCallback(errCode == 0 ? PPAdError.ERROR_AD_SERVER : errCode, cbName);
    }

    public void onLoaded(final String cbName) {
        adCallback(PPAdError.OK, cbName);
    }

    /**
     * Only the ad type and mediation adapter go to adSdkEvent with OK; cbName is not forwarded.
     */
    public void onOpened(final String cbName, final String adSdkName, final String mediationName) {
        adSdkEvent(adSdkName, mediationName, PPAdError.OK);
    }

    /**
     * Closing reports the same OK code as loading, so adCallback receivers can't tell the two
     * apart by code alone.
     */
    public void onClosed(final String cbName) {
        adCallback(PPAdError.OK, cbName);
    }

    void adCallback(int state, String placement) {
    }

    void adSdkEvent(String type, String mediation, int code) {
    }

    public void onLogEvent(String event) {

    }
}
