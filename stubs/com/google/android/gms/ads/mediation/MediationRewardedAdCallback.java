// Stands for Google Mobile Ads (AdMob), which can't be had here: an adapter reports a rewarded ad's events through it.
package com.google.android.gms.ads.mediation;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onAdClosed();

    void reportAdClicked();

    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward(@NonNull RewardItem rewardItem);

    void onAdFailedToShow(@NonNull AdError adError);
}
