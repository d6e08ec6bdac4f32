/*
 * Holds three separate limits, for interstitial, rewarded and ad-view ads, each starting at 30 and
 * read through getters.
 */
package com.seldalia.nativesdk.admob;

public class AdMaxNum {
    private int interstitialAdMaxNum;
    private int rewardedAdMaxNum;

    private final int defaultNum;
    private int adViewMaxNum;

    public AdMaxNum() {
        defaultNum = 30;
        interstitialAdMaxNum = defaultNum;
        rewardedAdMaxNum = defaultNum;
        adViewMaxNum = defaultNum;
    }

    /**
     * Each setter ignores zero or negative values, so setInterstitialAdMaxNum(0) keeps the
     * previous limit, 30 if never changed.
     */
    public void setInterstitialAdMaxNum(int interstitialAdMaxNum) {
        if (interstitialAdMaxNum > 0) {
            this.interstitialAdMaxNum = interstitialAdMaxNum;
        }
    }

    public int getInterstitialAdMaxNum() {
        return interstitialAdMaxNum;
    }

    public void setRewardedAdMaxNum(int rewardedAdMaxNum) {
        if (rewardedAdMaxNum > 0) {
            this.rewardedAdMaxNum = rewardedAdMaxNum;
        }
    }

    public int getRewardedAdMaxNum() {
        return rewardedAdMaxNum;
    }

    public void setAdViewMaxNum(int adViewMaxNum) {
        if (adViewMaxNum > 0) {
            this.adViewMaxNum = adViewMaxNum;
        }
    }

    public int getAdViewMaxNum() {
        return adViewMaxNum;
    }

}
