// Stands for the IronSource SDK, which can't be had here: it has nothing to pause or resume.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
