// Stands for Google Mobile Ads (AdMob), which can't be had here: the base of a mediation adapter,
// through which AdMob mediation starts another network and loads its ads.
package com.google.android.gms.ads.mediation;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class Adapter {
    public abstract void initialize(@NonNull Context context,
                                    @NonNull InitializationCompleteCallback initializationCompleteCallback,
                                    @NonNull List<MediationConfiguration> mediationConfigurations);

    @NonNull
    public abstract VersionInfo getVersionInfo();

    @NonNull
    public abstract VersionInfo getSDKVersionInfo();

    public abstract void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                                        @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback);
}
