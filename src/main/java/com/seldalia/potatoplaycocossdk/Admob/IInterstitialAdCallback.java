/*
 * Relays interstitial ad events from the Google Mobile Ads listener to the AdMobManager under one
 * callback name. A successful load registers the interstitial with the manager before reporting
 * it, and a failed load forwards the SDK error code. Opening reports the ad type and mediation
 * adapter, and clicks are reported through onAdClicked. Closing reports closed and then displayed,
 * in that order.
 */
package com.seldalia.potatoplaycocossdk.Admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.seldalia.potatoplaycocossdk.Manager.AdMobManager;

public class IInterstitialAdCallback extends AdListener {

    private AdMobManager mAdMobManager;
    private String mCbName;
    private InterstitialAd mInterstitialAd;

    public static String name = "interstitial";

    public IInterstitialAdCallback(AdMobManager adMobManager, String cbName, InterstitialAd interstitialAd){
       this.mAdMobManager = adMobManager;
       this.mCbName = cbName;
       this.mInterstitialAd = interstitialAd;
    }

    //平台来源
    public String mediationName(){
        return (this.mInterstitialAd != null && this.mInterstitialAd.getResponseInfo() != null) ? this.mInterstitialAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
    }

    //加载成功
    @Override
    public void onAdLoaded() {
        mAdMobManager.putInterstitialAdMap(mCbName, mInterstitialAd);
        mAdMobManager.onLoaded(mCbName);
    }

    //加载失败
    @Override
    public void onAdFailedToLoad(int i) {
        mAdMobManager.onError(mCbName, i);
    }

    //开始显示回调
    @Override
    public void onAdOpened() {
        mAdMobManager.onOpened(mCbName, name, mediationName());
    }

    //离开应用: 点击已由 onAdClicked 回调
    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        // In this class the interstitial is counted as displayed only when it closes, so both
        // events fire here, closed first.
        mAdMobManager.onClosed(mCbName);
        mAdMobManager.onDisplayed(mCbName);
    }

    @Override
    public void onAdClicked() {
        mAdMobManager.onClicked(mCbName);
    }
}
