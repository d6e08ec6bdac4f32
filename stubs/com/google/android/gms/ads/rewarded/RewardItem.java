// Stands for Google Mobile Ads (AdMob), which can't be had here: the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

public interface RewardItem {
    @NonNull
    String getType();

    int getAmount();
}
