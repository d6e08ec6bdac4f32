// Stands for the Google Mobile Ads mediation test suite, which can't be had here: it opens the suite's screen.
package com.google.android.ads.mediationtestsuite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;

public class MediationTestSuite {
    private static final String TAG = "MediationTestSuite";
    private static final String HOME_ACTIVITY = "com.google.android.ads.mediationtestsuite.activities.HomeActivity";

    /** The request the suite loads its test ads with. */
    public static void setAdRequest(@NonNull AdRequest adRequest) {
    }

    public static void launch(@NonNull Context context) {
        Intent intent = new Intent().setClassName(context, HOME_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "The mediation test suite is not installed: " + e.getMessage());
        }
    }
}
