package com.seldalia.nativesdk.admobext.exts;

import android.content.Context;

public class PPAdContext {
    private final Context context;
    private final String adId;

    public PPAdContext(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public Context getContext() {
        return context;
    }

    public String getAdId() {
        return adId;
    }
}
