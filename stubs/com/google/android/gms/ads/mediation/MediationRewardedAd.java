// Stands for Google Mobile Ads (AdMob), which can't be had here: a rewarded ad loaded by an adapter.
package com.google.android.gms.ads.mediation;

import android.content.Context;

import androidx.annotation.NonNull;

public interface MediationRewardedAd {
    void showAd(@NonNull Context context);
}
