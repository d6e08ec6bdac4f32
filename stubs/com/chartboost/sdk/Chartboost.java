// Stands for the Chartboost SDK, which can't be had here: no Chartboost ad is ever on screen, so Back is not used.
package com.chartboost.sdk;

public class Chartboost {
    /** Whether a Chartboost ad took the Back press. */
    public static boolean onBackPressed() {
        return false;
    }
}
