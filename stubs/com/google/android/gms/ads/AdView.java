// Stands for Google Mobile Ads (AdMob), which can't be had here: a banner view. Loaded, it shows the ad;
// a click on the ad opens it (onAdOpened) and the user comes back (onAdClosed).
package com.google.android.gms.ads;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdSize mAdSize = AdSize.SMART_BANNER;
    private String mAdUnitId;
    private AdListener mAdListener;
    private ResponseInfo mResponseInfo;
    private boolean mDestroyed = false;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public void setAdSize(@NonNull AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(@NonNull String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(@Nullable AdListener adListener) {
        mAdListener = adListener;
    }

    @Nullable
    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void loadAd(@NonNull AdRequest adRequest) {
        AdNetwork.load(mAdUnitId, info -> info, new AdLoadCallback<ResponseInfo>() {
            @Override
            public void onAdLoaded(@NonNull ResponseInfo info) {
                if (mDestroyed) return;
                mResponseInfo = info;
                removeAllViews();
                addCreative();
                if (mAdListener != null) mAdListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (!mDestroyed && mAdListener != null) mAdListener.onAdFailedToLoad(loadAdError);
            }
        });
    }

    private void addCreative() {
        float density = getResources().getDisplayMetrics().density;
        int width = mAdSize.getWidth() < 0 ? MATCH_PARENT : Math.round(mAdSize.getWidth() * density);
        int height = Math.round((mAdSize.getHeight() < 0 ? 50 : mAdSize.getHeight()) * density);
        TextView creative = new TextView(getContext());
        creative.setText(mAdUnitId);
        creative.setGravity(Gravity.CENTER);
        creative.setBackgroundColor(Color.LTGRAY);
        creative.setOnClickListener(v -> {
            if (mAdListener == null) return;
            mAdListener.onAdOpened();
            mHandler.post(() -> {
                if (mAdListener != null) mAdListener.onAdClosed();
            });
        });
        addView(creative, new LayoutParams(width, height));
    }

    public void destroy() {
        mDestroyed = true;
        mAdListener = null;
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
