/*
 * Wraps an AdMob interstitial. load requests an ad asynchronously, stores it on success and
 * reports ON_LOADED or ON_FAILED to the load callback. show installs a full-screen callback and
 * then displays the stored ad. Dismissal or a failure to show clears the stored ad, so each
 * display needs a fresh successful load first. isShown tells whether the latest loaded ad reached
 * the screen.
 */
package com.seldalia.nativesdk.admobext;

import static com.seldalia.nativesdk.admobext.exts.PPAdError.ERROR_AD_NOT_LOAD;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.error;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.init;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.noError;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.seldalia.nativesdk.admobext.exts.PPAdCallback;
import com.seldalia.nativesdk.admobext.exts.PPAdEvent;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.manager.AdMobManager;

public class PPInterstitialAd {
    public String identify = Util.randomName("it_");
    private InterstitialAd mInterstitialAd = null;
    /**
     * Set when the ad's content appears and reset by each load, so it reflects only the latest
     * loaded ad.
     */
    private boolean mIsShown = false;
    private PPAdCallback mAdCallbackLoad;
    /**
     * Stored because the full-screen events arrive after show returns; each show call replaces it.
     */
    private PPAdCallback mAdCallbackShow;

    public void load(@NonNull Context context, @NonNull String adUnitId, @NonNull PPAdCallback adCallbackLoad) {
        mAdCallbackLoad = adCallbackLoad;
        mIsShown = false;
        InterstitialAd.load(context, adUnitId, AdMobManager.getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Util.log("PPInterstitialAd load mediation: " + mediationName());

                mAdCallbackLoad.onCallback(PPAdEvent.ON_LOADED, noError());
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mAdCallbackLoad.onCallback(PPAdEvent.ON_FAILED, init(loadAdError));
            }
        });
    }

    public void show(Activity activity, @NonNull PPAdCallback adCallbackShow) {
        mAdCallbackShow = adCallbackShow;
        // Without a loaded ad the failure is reported at once and nothing is displayed.
        if (mInterstitialAd == null) {
            mAdCallbackShow.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_LOAD));
            return;
        }

        // The callback is installed before show(activity) so it is in place for the events that
        // call produces.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdShowedFullScreenContent() {
                mIsShown = true;
                mAdCallbackShow.onCallback(PPAdEvent.ON_OPENED, noError());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                mAdCallbackShow.onCallback(PPAdEvent.ON_CLOSED, noError());
                // Clearing the ad after dismissal means the next show reports ERROR_AD_NOT_LOAD
                // until load succeeds again.
                mInterstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                mAdCallbackShow.onCallback(PPAdEvent.ON_FAILED, init(adError));
                // A failed display also drops the ad, so the caller must load again before
                // retrying.
                mInterstitialAd = null;
            }
        });

        mInterstitialAd.show(activity);
    }

    public boolean isShown() {
        return mIsShown;
    }

    @Nullable
    public String mediationName() {
        return mInterstitialAd != null ? mInterstitialAd.getResponseInfo().getMediationAdapterClassName() : null;
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes this instance.
        super.finalize();
        Util.log("PPInterstitialAd finalize");
    }
}
