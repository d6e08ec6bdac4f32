// Stands for Google Mobile Ads (AdMob), which can't be had here: starting the SDK and its request settings.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    /** Reports on the main thread each adapter started: AdMob's own. */
    public static void initialize(@NonNull Context context, @NonNull OnInitializationCompleteListener listener) {
        long start = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> adapters = new HashMap<>();
            adapters.put(MobileAds.class.getName(), new AdapterStatus("Ready",
                    (int) (SystemClock.uptimeMillis() - start)));
            listener.onInitializationComplete(new InitializationStatus(adapters));
        });
    }

    public static void setRequestConfiguration(@NonNull RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
    }

    @NonNull
    public static RequestConfiguration getRequestConfiguration() {
        return sRequestConfiguration;
    }
}
