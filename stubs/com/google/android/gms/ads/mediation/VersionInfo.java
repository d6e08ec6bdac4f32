// Stands for Google Mobile Ads (AdMob), which can't be had here: an adapter's or network's version.
package com.google.android.gms.ads.mediation;

public class VersionInfo {
    public VersionInfo(int majorVersion, int minorVersion, int microVersion) {
    }
}
