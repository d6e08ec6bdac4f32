package com.seldalia.nativesdk.interfaces;

import com.seldalia.nativesdk.admobext.exts.PPAdError;

public interface OnAdCompleteListener {
    void onComplete(boolean success, PPAdError error);
}
