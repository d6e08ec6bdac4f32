// Stands for Google Mobile Ads (AdMob), which can't be had here: what interstitial and rewarded ads share.
// Shown, the ad covers the activity's content until its play time is over or its close view is clicked.
package com.google.android.gms.ads;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;

public abstract class FullScreenAd {
    /** How long the ad plays before it ends by itself (main-looper time). */
    public static final long PLAY_MILLIS = 5000L;
    /** Content description of the close view: a click on it closes the ad at once. */
    public static final String CLOSE_DESCRIPTION = "ad_close";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo;
    private FullScreenContentCallback mCallback;
    private boolean mShown = false;
    private View mOverlay;
    private Runnable mPlayed;

    protected FullScreenAd(@NonNull String adUnitId, @NonNull ResponseInfo responseInfo) {
        mAdUnitId = adUnitId;
        mResponseInfo = responseInfo;
    }

    @NonNull
    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /** Covers the activity's content; when the play time is over, runs atEnd and closes. */
    protected void present(@NonNull Activity activity, @Nullable Runnable atEnd) {
        if (mShown) {
            fail(FullScreenContentCallback.ERROR_CODE_AD_REUSED, "The ad has already been shown.");
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            fail(FullScreenContentCallback.ERROR_CODE_APP_NOT_FOREGROUND, "The app is not in the foreground.");
            return;
        }
        mShown = true;
        mOverlay = overlay(activity);
        activity.addContentView(mOverlay, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        notify(FullScreenContentCallback::onAdShowedFullScreenContent);
        mPlayed = () -> {
            if (atEnd != null) atEnd.run();
            close();
        };
        mHandler.postDelayed(mPlayed, PLAY_MILLIS);
    }

    private View overlay(Activity activity) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setClickable(true);
        TextView creative = new TextView(activity);
        creative.setText(mAdUnitId);
        creative.setTextColor(Color.WHITE);
        overlay.addView(creative, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        close.setContentDescription(CLOSE_DESCRIPTION);
        close.setOnClickListener(v -> close());
        overlay.addView(close, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return overlay;
    }

    private void close() {
        if (mOverlay == null) return;
        mHandler.removeCallbacks(mPlayed);
        ViewGroup parent = (ViewGroup) mOverlay.getParent();
        if (parent != null) parent.removeView(mOverlay);
        mOverlay = null;
        notify(FullScreenContentCallback::onAdDismissedFullScreenContent);
    }

    private void fail(int code, String message) {
        AdError error = new AdError(code, message, AdNetwork.DOMAIN);
        notify(callback -> callback.onAdFailedToShowFullScreenContent(error));
    }

    private void notify(Consumer<FullScreenContentCallback> event) {
        mHandler.post(() -> {
            if (mCallback != null) event.accept(mCallback);
        });
    }
}
