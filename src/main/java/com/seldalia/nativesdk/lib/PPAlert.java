package com.seldalia.nativesdk.lib;

import android.app.Activity;

import com.seldalia.nativesdk.classes.SelfDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 對話框; 暫停時要求的對話框在 onResume 時顯示
 */
public class PPAlert {
    private static PPAlert instance;
    private boolean mPaused = false;
    private final List<Runnable> mPending = new ArrayList<>();

    public static synchronized PPAlert getInstance() {
        if (instance == null) instance = new PPAlert();
        return instance;
    }

    public void simpleDialog(Activity activity, String title, String msg,
                             String firstButton, String secondButton, boolean cancelable,
                             Runnable firstAction, Runnable secondAction) {
        Runnable show = () -> {
            if (!Util.isLive(activity)) return;
            SelfDialog dialog = new SelfDialog(activity);
            dialog.setTitle(title);
            dialog.setMessage(msg);
            dialog.setCancelable(cancelable);
            dialog.setYesOnclickListener(firstButton, () -> {
                if (firstAction != null) firstAction.run();
                dialog.dismiss();
            });
            dialog.setNoOnclickListener(secondButton, () -> {
                if (secondAction != null) secondAction.run();
                dialog.dismiss();
            });
            dialog.show();
        };
        activity.runOnUiThread(() -> {
            if (mPaused) mPending.add(show);
            else show.run();
        });
    }

    public void alertDialog(String title, String msg) {
        Activity activity = WeakUtils.getMainActivity();
        if (!Util.isLive(activity)) return;
        simpleDialog(activity, title, msg, "OK", "gone", true, null, null);
    }

    public void onResume() {
        mPaused = false;
        for (Runnable show : mPending) show.run();
        mPending.clear();
    }

    public void onPause() {
        mPaused = true;
    }
}
