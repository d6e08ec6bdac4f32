/*
 * Shows a message dialog whose OK button closes it.
 */
package com.seldalia.nativesdk.lib;

import android.app.Activity;

import com.seldalia.nativesdk.classes.SelfDialog;

public class Tips {
    public static void alertDialog(Activity activity, String title, String message) {
        SelfDialog selfDialog = new SelfDialog(activity);
        selfDialog.setTitle(title);
        selfDialog.setMessage(message);
        // The OK listener captures this same dialog instance and dismisses it.
        selfDialog.setYesOnclickListener("OK", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("gone", null);
        // The dialog is built on the calling thread, but only show is posted to the UI thread, so
        // this may be called from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selfDialog.show();
            }
        });
    }
}
