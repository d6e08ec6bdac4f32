package com.seldalia.nativesdk.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences
 */
public class Store {
    private static final String SP_NAME = "PP_SHARE_SETTING";

    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
