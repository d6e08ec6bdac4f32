package com.seldalia.nativesdk.admobext.exts;

public interface PPAdCallback {
    void onCallback(PPAdEvent event, PPAdError error);
}
