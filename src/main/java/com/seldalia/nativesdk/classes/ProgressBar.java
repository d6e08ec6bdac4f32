/*
 * Shows a large spinner centred over an activity's content and later removes it. startProgressBar
 * builds the widget, then on the UI thread adds it to the content view and creates a Handler whose
 * callback takes it down again. finishProgressBar also goes through the UI thread and sends that
 * Handler a message, so the view is changed only on the main thread. progressBar marks whether a
 * spinner is present: it becomes null when the spinner is removed, so a later start builds a new
 * one.
 */
package com.seldalia.nativesdk.classes;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class ProgressBar {

    /**
     * Message code the Handler reacts to; messages with any other code are ignored.
     */
    private static int PROGRESS_BAR_MSG = 101;
    private Activity mActivity;
    private android.widget.ProgressBar progressBar;
    private Handler progressHandler;

    public ProgressBar(Activity activity) {
        this.mActivity = activity;
    }

    public void startProgressBar() {
        // A second start while a spinner is still attached does nothing.
        if (progressBar != null)
            return;

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.progressBar = new android.widget.ProgressBar(mActivity, null, android.R.attr.progressBarStyleLargeInverse);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mActivity.addContentView(progressBar, layoutParams);

                // Created inside the UI-thread runnable, so the Handler binds to the main looper
                // and its callback may touch views.
                progressHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message message) {

                        if(message.what == PROGRESS_BAR_MSG) {
                            if(null != progressBar) {
                                progressBar.setVisibility(View.GONE);
                                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                                // Clearing the field lets the next startProgressBar pass its guard
                                // and add a fresh spinner.
                                progressBar = null;
                            }
                        }
                        return false;
                    }
                });
            }
        });

    }

    public void finishProgressBar() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finish that arrives before start's runnable has run, or after removal, is
                // dropped.
                if(progressBar == null || progressHandler == null)
                    return;

                Message message = new Message();
                message.what = PROGRESS_BAR_MSG;
                progressHandler.sendMessage(message);
            }
        });
    }
}
