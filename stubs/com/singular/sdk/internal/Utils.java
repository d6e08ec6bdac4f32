/*
 * Stand-in for the Singular SDK's helpers (com.singular.sdk.internal), which can't be had here. The Play Store
 * advertising id comes from the Google Play services app, which no machine here has: none is found.
 */
package com.singular.sdk.internal;

import android.content.Context;

public class Utils {
    public static String getPlayStoreAdId(Context context) {
        return null;
    }

    public static String getPlayStoreAdIdByBackupMethod(Context context) {
        return null;
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.isEmpty();
    }
}
