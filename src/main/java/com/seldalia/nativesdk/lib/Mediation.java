package com.seldalia.nativesdk.lib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 广告聚合名称
 */
public class Mediation {

    /**
     * Short network name of a mediation adapter class, led by the ad type:
     * ("com.google.ads.mediation.admob.AdMobAdapter", "rw") -> "rw_admob"; null -> "rw_unknown".
     */
    public static String formatName(@Nullable String mediation, @NonNull String type) {
        String name = "unknown";
        if (mediation != null && !mediation.isEmpty()) {
            name = mediation.substring(mediation.lastIndexOf('.') + 1)
                    .replaceAll("(Mediation)?Adapter$", "").toLowerCase(Locale.ENGLISH);
        }
        return type + "_" + name;
    }
}
