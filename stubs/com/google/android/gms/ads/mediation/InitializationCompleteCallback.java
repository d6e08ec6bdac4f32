// Stands for Google Mobile Ads (AdMob), which can't be had here: an adapter reports its start through it.
package com.google.android.gms.ads.mediation;

import androidx.annotation.NonNull;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(@NonNull String error);
}
