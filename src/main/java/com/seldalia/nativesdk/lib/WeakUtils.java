package com.seldalia.nativesdk.lib;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有主 Activity
 */
public class WeakUtils {
    private static WeakReference<Activity> mMainActivity = new WeakReference<>(null);

    public static void setMainActivity(Activity activity) {
        mMainActivity = new WeakReference<>(activity);
    }

    public static Activity getMainActivity() {
        return mMainActivity.get();
    }
}
