/*
 * Receives the load result for one rewarded ad and reports it to the AdMobManager under a callback
 * name. On success the ad is stored in the manager before the loaded event is sent, and then the
 * mediation adapter is logged. On failure the SDK error code is forwarded. The finalize override
 * only logs when the callback object is garbage-collected.
 */
package com.seldalia.potatoplaycocossdk.Admob;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.seldalia.potatoplaycocossdk.Lib.Util;
import com.seldalia.potatoplaycocossdk.Manager.AdMobManager;

public class IRewardedVideoAdLoadCallback extends RewardedAdLoadCallback {

    private AdMobManager mAdMobManager;
    private String mCbName;
    private RewardedAd mRewardedAd;

    public IRewardedVideoAdLoadCallback(AdMobManager adMobManager, String cbName, RewardedAd rewardedAd){
        this.mAdMobManager = adMobManager;
        this.mCbName = cbName;
        this.mRewardedAd = rewardedAd;
    }

    //平台来源
    public String mediationName(){
        return (this.mRewardedAd != null && this.mRewardedAd.getResponseInfo() != null) ? this.mRewardedAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
    }

    @Override
    public void onRewardedAdLoaded() {
        super.onRewardedAdLoaded();
        // Registering first means the manager already holds the ad when onLoaded is reported.
        mAdMobManager.putRewardedAdMap(mCbName, mRewardedAd);
        mAdMobManager.onLoaded(mCbName);
        Util.log("RewardedAd load mediation: " + mediationName());
    }

    @Override
    public void onRewardedAdFailedToLoad(int i) {
        super.onRewardedAdFailedToLoad(i);
        mAdMobManager.onError(mCbName, i);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Util.log("IRewardVideoAdLoadCallback finalize " + mCbName);
    }
}
