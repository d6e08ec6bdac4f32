// Stands for the serving side of Google Mobile Ads (AdMob), which can't be had here: it answers ad requests.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Function;
import java.util.regex.Pattern;

public final class AdNetwork {
    /** The adapter named by an ad that AdMob itself served. */
    public static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    static final String DOMAIN = "com.google.android.gms.ads";
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");

    private static boolean sFailNext = false;

    private AdNetwork() {
    }

    /** Makes the next ad request end in AdMob's internal error (code 0). Only tests call it. */
    public static void failNextRequest() {
        sFailNext = true;
    }

    /** Answers on the main thread: an ad for a well-formed ad unit id, else an invalid-request error. */
    public static <AdT> void load(@Nullable String adUnitId, @NonNull Function<ResponseInfo, AdT> ad,
                                  @NonNull AdLoadCallback<AdT> callback) {
        boolean valid = adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches();
        boolean internalError = sFailNext;
        sFailNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (internalError) {
                callback.onAdFailedToLoad(new LoadAdError(0, "Internal error.", DOMAIN));
            } else if (valid) {
                callback.onAdLoaded(ad.apply(new ResponseInfo(ADMOB_ADAPTER)));
            } else {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid ad unit id: '" + adUnitId + "'", DOMAIN));
            }
        });
    }
}
