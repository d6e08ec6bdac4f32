/*
 * Manages one AdMob banner view that load creates, show places over an activity, hide detaches and
 * close tears down. load replaces any existing view with a freshly sized one, registers this
 * object as its listener and requests an ad. The result arrives later in onAdLoaded or
 * onAdFailedToLoad and goes to the callback kept from load. show, hide and close act on the
 * current view and report their outcome at once through the callback they are given; each fails
 * with a not-loaded error when no view exists.
 */
package com.seldalia.nativesdk.admobext;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.ERROR_AD_NOT_LOAD;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.ERROR_AD_NOT_SHOW;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.error;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.init;
import static com.seldalia.nativesdk.admobext.exts.PPAdError.noError;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.admobext.exts.PPAdCallback;
import com.seldalia.nativesdk.admobext.exts.PPAdEvent;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.manager.AdMobManager;

public class PPBannerAd extends AdListener {
    public static String POSITION_TOP = "top";
    public static String POSITION_CENTER = "center";
    public String identify = Util.randomName("bn_");
    private AdView mBannerAdView;
    /**
     * Kept from the latest load so the listener methods below can report that load's result; each
     * load replaces it.
     */
    private PPAdCallback mAdCallbackLoad;

    public void load(@NonNull Context context, @NonNull String adUnitId, @NonNull PPAdCallback adCallbackLoad) {
        mAdCallbackLoad = adCallbackLoad;
        // Any earlier view is detached and destroyed first, with its close result dropped by an
        // empty callback, so an instance holds only one view.
        if (mBannerAdView != null) close((event, error) -> { });
        mBannerAdView = new AdView(context);
        // An Activity lets AdMobManager choose the size; any other Context falls back to
        // SMART_BANNER.
        if (context instanceof Activity) {
            mBannerAdView.setAdSize(AdMobManager.getAdSize((Activity) context));
        } else {
            mBannerAdView.setAdSize(AdSize.SMART_BANNER);
        }
        mBannerAdView.setAdUnitId(adUnitId);
        mBannerAdView.setAdListener(this);
        mBannerAdView.loadAd(AdMobManager.getAdRequest());
    }

    public void show(@NonNull Activity activity, @Nullable String position, @NonNull PPAdCallback adCallbackShow) {
        if (mBannerAdView == null) {
            adCallbackShow.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_LOAD));
            return;
        }

        if (!Util.isLive(activity)) {
            adCallbackShow.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_SHOW));
            return;
        }

        // A null position is treated as empty, which splits into a single part and so keeps the
        // bottom-centre default below.
        position = position == null ? "" : position;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        //position
        String split = activity.getString(R.string.string_split_char);
        // String.split treats the resource separator as a regular expression; part 0 is ignored,
        // part 1 chooses the placement and part 2 the margin.
        String[] sps = position.split(split);

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Only "top" and "center" change the placement; a missing or different second part keeps
        // bottom-centre.
        if (sps.length > 1) {
            if (sps[1].equals(POSITION_TOP)) {
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else if (sps[1].equals(POSITION_CENTER)) {
                params.gravity = Gravity.CENTER;
            }
        }

        //margin
        if (sps.length > 2) {
            // A third part that is not a number leaves the margin 0, so no margin is set. A
            // positive value becomes a top margin in pixels and a negative one a bottom margin:
            // "15" gives topMargin 15 and "-20" gives bottomMargin 20.
            int margin = 0;
            try {
                margin = Integer.parseInt(sps[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (margin > 0) {
                params.topMargin = margin;
            } else if (margin < 0) {
                params.bottomMargin = -margin;
            }
        }

        // A View can have only one parent, so a banner still attached from an earlier show is
        // removed first; addContentView would otherwise throw.
        if (mBannerAdView.getParent() != null) {
            //noinspection ConstantConditions
            ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
        }

        activity.addContentView(mBannerAdView, params);

        // ON_OPENED only means the view was attached; show does not check whether an ad has loaded
        // into it yet.
        adCallbackShow.onCallback(PPAdEvent.ON_OPENED, noError());
    }

    public void hide(@NonNull PPAdCallback adCallbackHide) {
        if (mBannerAdView == null) {
            adCallbackHide.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_LOAD));
            return;
        }

        // A view without a parent was never shown or is already hidden; hide keeps the view so a
        // later show can reattach it.
        if (mBannerAdView.getParent() == null) {
            adCallbackHide.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_SHOW));
            return;
        }

        //noinspection ConstantConditions
        ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);

        adCallbackHide.onCallback(PPAdEvent.ON_HIDDEN, noError());

    }

    public void close(@NonNull PPAdCallback adCallbackClose) {
        if (mBannerAdView == null) {
            adCallbackClose.onCallback(PPAdEvent.ON_FAILED, error(ERROR_AD_NOT_LOAD));
            return;
        }

        if (mBannerAdView.getParent() != null) {
            //noinspection ConstantConditions
            ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
        }

        // After destroy the field is cleared, so every later show, hide or close reports
        // ERROR_AD_NOT_LOAD until load runs again.
        mBannerAdView.removeAllViews();
        mBannerAdView.destroy();
        mBannerAdView = null;

        adCallbackClose.onCallback(PPAdEvent.ON_CLOSED, noError());
    }

    @Nullable
    public String mediationName() {
        // Response info exists only once a load has produced a response, so null is returned
        // before that.
        if (mBannerAdView != null && mBannerAdView.getResponseInfo() != null) {
            return mBannerAdView.getResponseInfo().getMediationAdapterClassName();
        }

        return null;
    }

    @Override
    public void onAdLoaded() {
        Util.log("PPBannerAd load mediation: " + mediationName());
        mAdCallbackLoad.onCallback(PPAdEvent.ON_LOADED, noError());
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // The AdMob load error is wrapped by PPAdError.init and passed to the load callback.
        mAdCallbackLoad.onCallback(PPAdEvent.ON_FAILED, init(adError));
    }
}
