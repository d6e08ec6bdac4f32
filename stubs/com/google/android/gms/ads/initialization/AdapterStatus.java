// Stands for Google Mobile Ads (AdMob), which can't be had here: one adapter's state after start.
package com.google.android.gms.ads.initialization;

import androidx.annotation.NonNull;

public class AdapterStatus {
    private final String description;
    private final int latency;

    public AdapterStatus(@NonNull String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
