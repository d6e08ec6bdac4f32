/*
 * Tracks one rewarded ad's playback and reports its outcome to the AdMobManager under a callback
 * name. The isFinished flag ties the callbacks together. Opening clears it, while earning the
 * reward sets it and reports displayed. Closing checks it to report either a not-finished error or
 * a normal close. A show failure forwards the SDK error code.
 */
package com.seldalia.potatoplaycocossdk.Admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.seldalia.potatoplaycocossdk.Lib.Util;
import com.seldalia.potatoplaycocossdk.Manager.AdMobManager;

public class IRewardedVideoAdCallback extends RewardedAdCallback {

    private AdMobManager mAdMobManager;
    private RewardedAd mRewardedAd;
    private String mCbName;
    /**
     * Starts true, so a close with no open before it reports a normal close, not an error.
     */
    private boolean isFinished = true;
    public static String name = "rewarded_video";

    public IRewardedVideoAdCallback(AdMobManager adMobManager, String cbName, RewardedAd rewardedAd) {
        this.mAdMobManager = adMobManager;
        this.mCbName = cbName;
        this.mRewardedAd = rewardedAd;
    }

    //平台来源
    public String mediationName(){
        return (this.mRewardedAd != null && this.mRewardedAd.getResponseInfo() != null) ? this.mRewardedAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
    }

    //开始显示
    @Override
    public void onRewardedAdOpened() {
        super.onRewardedAdOpened();
        isFinished = false;
        mAdMobManager.onOpened(mCbName, name, mediationName());
        Util.log("RewardedAd show mediation: " + mediationName());
    }

    //关闭之前获得奖励
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        isFinished = true;
        mAdMobManager.onDisplayed(mCbName);
    }

    //关闭事件，未获得奖励时报错
    @Override
    public void onRewardedAdClosed() {
        super.onRewardedAdClosed();
        // Example: opened, then closed before the reward, leaves the flag false, so
        // ERROR_AD_NOT_FINISH is sent instead of onClosed.
        if(!isFinished) {
            //播放失败
            mAdMobManager.onError(mCbName, AdMobManager.ERROR_AD_NOT_FINISH);
        }else {
            //关闭事件
            mAdMobManager.onClosed(mCbName);
        }
        isFinished = true;
    }

    //显示激励广告错误
    @Override
    public void onRewardedAdFailedToShow(int i) {
        super.onRewardedAdFailedToShow(i);
        mAdMobManager.onError(mCbName, i);
    }

}
