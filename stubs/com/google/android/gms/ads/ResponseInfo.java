// Stands for Google Mobile Ads (AdMob), which can't be had here: which network served an ad.
package com.google.android.gms.ads;

import androidx.annotation.Nullable;

public final class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(@Nullable String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    @Nullable
    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
