/*
 * Wraps an AdMob rewarded ad. load fetches it asynchronously and reports to the load callback;
 * show installs full-screen callbacks and displays the ad with a reward listener. A reward flag
 * ties the two together: load resets it, the reward listener sets it, and dismissal reads it to
 * choose between ON_CLOSED and ON_FAILED. The ad is dropped after dismissal or a failed show, so a
 * new load is needed before the next show.
 */
package com.seldalia.nativesdk.admobext;

import static com.seldalia.nativesdk.admobext.exts.PPAdError.ERROR_AD_NOT_FINISH;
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.seldalia.nativesdk.admobext.exts.PPAdCallback;
import com.seldalia.nativesdk.admobext.exts.PPAdEvent;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.manager.AdMobManager;

public class PPRewardedAd {
    public String identify = Util.randomName("rw_");
    private RewardedAd mRewardedAd = null;
    /**
     * Stays true after dismissal until the next load, so getIsReward can still be read once the ad
     * has closed.
     */
    private boolean mIsRewarded = false;
    private PPAdCallback mAdCallbackLoad;
    private PPAdCallback mAdCallbackShow;

    public void load(@NonNull Context context, @NonNull String adUnitId, @NonNull PPAdCallback adCallbackLoad) {
        mAdCallbackLoad = adCallbackLoad;
        mIsRewarded = false;
        RewardedAd.load(context, adUnitId, AdMobManager.getAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                Util.log("RewardedAd load mediation: " + mediationName());

                mAdCallbackLoad.onCallback(PPAdEvent.ON_LOADED, noError());
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mAdCallbackLoad.onCallback(PPAdEvent.ON_FAILED, init(loadAdError));
            }
        });
    }

    public void show(@NonNull Activity activity, @NonNull PPAdCallback adCallbackShow) {
        // Stored for the later full-screen and reward events; a new show call replaces it.
        mAdCallbackShow = adCallbackShow;
        if (mRewardedAd == null) {
            mAdCallbackShow.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_LOAD));
            return;
        }

        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Logged here because the ad is still stored at this point and mediationName can
                // read its response info.
                Util.log("RewardedAd show mediation: " + mediationName());

                mAdCallbackShow.onCallback(PPAdEvent.ON_OPENED, noError());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                mAdCallbackShow.onCallback(PPAdEvent.ON_FAILED, init(adError));
                mRewardedAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal ends in ON_CLOSED only if the reward listener has already run;
                // otherwise it reports ERROR_AD_NOT_FINISH. A reward granted before dismissal
                // therefore yields ON_REWARD followed by ON_CLOSED.
                if (mIsRewarded) {
                    mAdCallbackShow.onCallback(PPAdEvent.ON_CLOSED, noError());
                } else {
                    mAdCallbackShow.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_FINISH));
                }
                // Clearing the ad means a later show reports ERROR_AD_NOT_LOAD until load succeeds
                // again.
                mRewardedAd = null;
            }
        });

        // The reward listener sets the flag that onAdDismissedFullScreenContent checks and also
        // forwards ON_REWARD through the same show callback.
        mRewardedAd.show(activity, rewardItem -> {
            Util.log("onReward: " + rewardItem.getAmount() + " Type: " + rewardItem.getType());
            mIsRewarded = true;
            mAdCallbackShow.onCallback(PPAdEvent.ON_REWARD, noError());
        });
    }

    public boolean getIsReward() {
        return mIsRewarded;
    }

    @Nullable
    public String mediationName() {
        return mRewardedAd != null ? mRewardedAd.getResponseInfo().getMediationAdapterClassName() : null;
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes this instance.
        super.finalize();
        Util.log("PPRewardedAd finalize");
    }

}
