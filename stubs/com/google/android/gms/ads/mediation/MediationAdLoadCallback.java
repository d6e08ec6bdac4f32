// Stands for Google Mobile Ads (AdMob), which can't be had here: an adapter reports a load through it.
package com.google.android.gms.ads.mediation;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    /** The loaded ad; returns the callback through which the adapter reports the ad's events. */
    @NonNull
    MediationAdCallbackT onSuccess(@NonNull MediationAdT mediationAd);

    void onFailure(@NonNull AdError adError);
}
