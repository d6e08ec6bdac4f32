// Stands for Google Mobile Ads (AdMob), which can't be had here: what an adapter is given to load a rewarded ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class MediationRewardedAdConfiguration {
    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;

    public MediationRewardedAdConfiguration(@NonNull Context context, @NonNull Bundle serverParameters,
                                            @NonNull Bundle mediationExtras) {
        this.context = context;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public Bundle getServerParameters() {
        return serverParameters;
    }

    @NonNull
    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
