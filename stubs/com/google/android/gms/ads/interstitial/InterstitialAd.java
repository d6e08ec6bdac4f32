// Stands for Google Mobile Ads (AdMob), which can't be had here: an interstitial ad (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull InterstitialAdLoadCallback loadCallback) {
        AdNetwork.load(adUnitId, info -> new InterstitialAd(adUnitId, info), loadCallback);
    }

    public void show(@NonNull Activity activity) {
        present(activity, null);
    }
}
