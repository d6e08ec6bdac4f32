/*
 * Relays banner ad events from the Google Mobile Ads listener to the AdMobManager, keyed by the
 * callback name given at construction. A successful load first stores the banner view in the
 * manager and then reports the load. A failed load forwards the SDK error code. Opening the ad
 * reports the ad type and the mediation adapter class.
 */
package com.seldalia.potatoplaycocossdk.Admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.seldalia.potatoplaycocossdk.Manager.AdMobManager;

public class IBannerAdCallback extends AdListener {

    private AdMobManager mAdMobManager;
    private String mCbName;
    public static String name = "banner";
    public static String POSITION_CENTER = "center";
    public static String POSITION_TOP = "top";
    private AdView mBannerAdView;

    public IBannerAdCallback(AdMobManager adMobManager, String cbName, AdView adView) {
        this.mAdMobManager = adMobManager;
        this.mCbName = cbName;
        this.mBannerAdView = adView;
    }

    //平台来源
    public String mediationName(){
        // Falls back to "unknown" when either the view or its response info is null.
        return (this.mBannerAdView != null && this.mBannerAdView.getResponseInfo() != null) ? this.mBannerAdView.getResponseInfo().getMediationAdapterClassName() : "unknown";
    }

    //加载成功
    @Override
    public void onAdLoaded() {
        // Storing the view before signalling means it is already registered under this name when
        // onLoaded runs.
        mAdMobManager.putAdViewMap(mCbName, mBannerAdView);
        mAdMobManager.onLoaded(mCbName);
    }

    //加载失败
    @Override
    public void onAdFailedToLoad(int i) {
        mAdMobManager.onError(mCbName, i);
    }

    //点击事件回调
    @Override
    public void onAdOpened() {
        mAdMobManager.onOpened(mCbName, name, mediationName());
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
