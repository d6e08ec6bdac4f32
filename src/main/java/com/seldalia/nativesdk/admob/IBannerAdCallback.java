/*
 * Listens to one banner AdView and reports its load, load failure and open events to AdMobManager
 * under a fixed callback name. On load it first stores the view in the manager's map, then calls
 * onLoaded, so the manager already holds the view when notified.
 */
package com.seldalia.nativesdk.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.seldalia.nativesdk.manager.AdMobManager;

public class IBannerAdCallback extends AdListener {
    public static String POSITION_TOP = "top";
    public static String POSITION_CENTER = "center";
    private final AdMobManager mAdMobManager;
    private final String mCbName;
    private final AdView mBannerAdView;

    public IBannerAdCallback(AdMobManager adMobManager, String cbName, AdView adView) {
        mAdMobManager = adMobManager;
        mCbName = cbName;
        mBannerAdView = adView;
    }

    /**
     * Gives "unknown" when the view or its response info is absent.
     */
    public String mediationName() {
        String name = "unknown";
        if (mBannerAdView != null && mBannerAdView.getResponseInfo() != null) {
            name = mBannerAdView.getResponseInfo().getMediationAdapterClassName();
        }
        return name;
    }

    @Override
    public void onAdLoaded() {
        mAdMobManager.putAdViewMap(mCbName, mBannerAdView);
        mAdMobManager.onLoaded(mCbName);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        mAdMobManager.onError(mCbName, adError.getCode());
    }

    @Override
    public void onAdOpened() {
        mAdMobManager.onOpened(mCbName, "banner", mediationName());
    }

    @Override
    public void onAdClosed() {

    }

}
