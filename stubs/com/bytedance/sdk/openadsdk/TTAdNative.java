// Stands for the Pangle SDK (com.bytedance.sdk.openadsdk), which can't be had here: loads ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    /** The code id of the slot is not valid. */
    public static final int ERROR_CODE_SLOT_ID = 40006;

    TTAdNative(Context context) {
    }

    /** Answers on the main thread: an ad for a slot with a code id, else an error. */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adSlot.getCodeId())) {
                listener.onError(ERROR_CODE_SLOT_ID, "The code id of the ad slot is empty");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
            listener.onRewardVideoCached();
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
