// Stands for Google Mobile Ads (AdMob), which can't be had here: the ad formats this app uses.
package com.google.android.gms.ads;

public enum AdFormat {
    REWARDED
}
