// Stands for Google Mobile Ads (AdMob), which can't be had here: a rewarded ad (see FullScreenAd).
// Its reward is granted when its play time is over, just before it closes; closed earlier, it grants none.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd extends FullScreenAd {
    /** The reward set on the ad unit. */
    private static final RewardItem REWARD = new RewardItem() {
        @NonNull
        @Override
        public String getType() {
            return "Reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private RewardedAd(String adUnitId, ResponseInfo responseInfo) {
        super(adUnitId, responseInfo);
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedAdLoadCallback loadCallback) {
        AdNetwork.load(adUnitId, info -> new RewardedAd(adUnitId, info), loadCallback);
    }

    public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener) {
        present(activity, () -> listener.onUserEarnedReward(REWARD));
    }
}
