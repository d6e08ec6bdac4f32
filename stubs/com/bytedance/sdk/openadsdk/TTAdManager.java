// Stands for the Pangle SDK (com.bytedance.sdk.openadsdk), which can't be had here: the started SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private static final String SDK_VERSION = "4.3.0.2";

    /** The version as major.minor.micro.build. */
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public TTAdManager setGdpr(int gdpr) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
