/*
 * Bridges a TTAdSdk rewarded video into Google Mobile Ads mediation, and the adapter itself is the
 * MediationRewardedAd it returns. Server parameters arrive as one string, appId::adUnitId, under
 * the key "parameter". loadRewardedAd starts a request answered in mRewardedAdListener, which
 * stores the ad, attaches TikTokRewardedInteractiveListener and gets mRewardedAdCallback from
 * onSuccess; later show, click, close, video and reward events go through that callback. The
 * static SDK_INIT flag lets the SDK be initialized once, whether by initialize or by the first
 * load.
 */
package com.seldalia.nativesdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.manager.SeldaLiaManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BUAdapter extends Adapter implements MediationRewardedAd {
    /**
     * Static, so it is shared by every adapter instance; once true, calls with another app id no
     * longer re-initialize.
     */
    private static boolean SDK_INIT = false;
    private static final String AD_UNIT_KEY = "parameter";
    private static final String SPLIT_KEY = "::";
    /**
     * Set true when a video loads and false on a load error; showAd requires it.
     */
    private final AtomicBoolean isLoadSuccess = new AtomicBoolean(false);
    private TTRewardVideoAd mTTRewardVideoAd;
    private MediationRewardedAdCallback mRewardedAdCallback;
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mAdLoadCallback;
    /**
     * Kept from the latest load so the reward toast has a context.
     */
    private Context context;


    @Override
    public void initialize(@NonNull final Context context,
                           @NonNull final InitializationCompleteCallback initializationCompleteCallback,
                           @NonNull final List<MediationConfiguration> mediationConfigurations) {
        Util.log("BUAdapter  initialize");
        // Without an Activity the callback gets a failure and the SDK is left untouched.
        if (!(context instanceof Activity)) {
            Util.log("BUAdapter not instanceof Activity");
            initializationCompleteCallback.onInitializationFailed("SDK requires an Activity context to initialize");
            return;
        }

        String appId = "";
        // Only REWARDED configurations count: "123::456" splits into two parts, and the first
        // becomes the app id. A value without "::", or "123::" (split drops the trailing empty
        // part), is skipped, and if several qualify the last one wins.
        for (MediationConfiguration config : mediationConfigurations) {
            if (config.getFormat() == AdFormat.REWARDED) {
                String parameter = config.getServerParameters().getString(AD_UNIT_KEY);
                if (parameter != null) {
                    String[] split = parameter.split(SPLIT_KEY);
                    if (split.length > 1) {
                        appId = split[0];
                    }
                }
                Util.log(appId);
            }
        }

        // Also fails for "::456", whose first part is empty.
        if (TextUtils.isEmpty(appId)) {
            initializationCompleteCallback.onInitializationFailed("SDK requires an app id to initialize");
            return;
        }
        // Success is reported as soon as initSdk returns.
        initSdk(context, appId);
        initializationCompleteCallback.onInitializationSucceeded();
    }


    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        String versionString = TTAdSdk.getAdManager().getSDKVersion();

        String[] splits = versionString.split("\\.");

        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        int micro = (100 * Integer.parseInt(splits[2])) + Integer.parseInt(splits[3]);
        return new VersionInfo(major, minor, micro);
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        String versionString = TTAdSdk.getAdManager().getSDKVersion();

        String[] splits = versionString.split("\\.");

        int major = Integer.parseInt(splits[0]);
        int minor = Integer.parseInt(splits[1]);
        int micro = Integer.parseInt(splits[2]);
        return new VersionInfo(major, minor, micro);

    }

    private void initSdk(Context context, String appId) {
        // After the first successful call, the app id passed here is ignored.
        if (SDK_INIT) {
            return;
        }
        // An empty app id, such as from "::456" at load time, leaves SDK_INIT false, so a later
        // call can still initialize.
        if (TextUtils.isEmpty(appId)) {
            Util.log("BUAdapter appId empty");
            return;
        }

        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true) //是否允许在锁屏页面展示广告
                .debug(false) //测试阶段打开，可以通过日志排查问题
                .supportMultiProcess(false)
                .coppa(0) //是否开启coppa
                .setGDPR(0)
                .build());

        SDK_INIT = true;
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        mAdLoadCallback = mediationAdLoadCallback;
        context = mediationRewardedAdConfiguration.getContext();
        Bundle extras = mediationRewardedAdConfiguration.getMediationExtras();
        if (null == context) {
            mediationAdLoadCallback.onFailure(new AdError(-1,
                    "Context is null",
                    Thread.currentThread().getStackTrace()[2].getMethodName()));
            Util.log("Context is null");
            return;
        }

        // Same appId::adUnitId format; the second part is the unit requested, and the first
        // matters only if the SDK is not yet initialized.
        String parameter = mediationRewardedAdConfiguration.getServerParameters().getString(AD_UNIT_KEY);
        String appId = null;
        String rewardAdId = null;
        if (parameter != null) {
            String[] split = parameter.split(SPLIT_KEY);
            if (split.length > 1) {
                appId = split[0];
                rewardAdId = split[1];
            }
        }

        // A missing parameter or one with a single part leaves rewardAdId null, so the load fails
        // before the SDK is touched.
        if (TextUtils.isEmpty(rewardAdId)) {
            AdError error = new AdError(-1,
                    "Ad Unit is null",
                    Thread.currentThread().getStackTrace()[2].getMethodName());
            mediationAdLoadCallback.onFailure(error);
            Util.log(error.getMessage());
            return;
        }

        initSdk(context, appId);

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The gdpr extra is applied only when present; getInt falls back to 1 if the stored value
        // is not an int.
        if (extras.containsKey("gdpr")) {
            int gdpr = extras.getInt("gdpr", 1);
            TTAdSdk.getAdManager().setGdpr(gdpr);
            Util.log("reward receive gdpr=" + gdpr);
        }

        // Requests a 1080x1920 image size and tags the request with SeldaLiaManager's device id as
        // user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardAmount(3)
                .setUserID(SeldaLiaManager.DEVICE_ID)
                .setOrientation(1)
                .build();

        // The outcome arrives later in mRewardedAdListener, which reports through mAdLoadCallback.
        ttAdNative.loadRewardVideoAd(adSlot, mRewardedAdListener);
    }

    private final TTAdNative.RewardVideoAdListener mRewardedAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Clearing the flag stops showAd from playing an earlier ad after a failed reload.
            isLoadSuccess.set(false);
            Util.log("loadRewardVideoAd, errorCode =" + code + ",msg=" + message);
            if (mAdLoadCallback != null) {
                mAdLoadCallback.onFailure(new AdError(code, message,
                        Thread.currentThread().getStackTrace()[2].getMethodName()));
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            isLoadSuccess.set(true);
            // The interaction listener is attached before onSuccess hands back the callback that
            // later events are forwarded to.
            mTTRewardVideoAd = ad;
            mTTRewardVideoAd.setRewardAdInteractionListener(TikTokRewardedInteractiveListener);
            if (mAdLoadCallback != null) {
                mRewardedAdCallback = mAdLoadCallback.onSuccess(BUAdapter.this);
            }
        }

        @Override
        public void onRewardVideoCached() {

        }

    };

    /**
     * Each forwarding call is skipped while mRewardedAdCallback is still null, that is, before a
     * load succeeds.
     */
    private final TTRewardVideoAd.RewardAdInteractionListener TikTokRewardedInteractiveListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            // One show event is reported as both opening and video start.
            if (mRewardedAdCallback != null) {
                mRewardedAdCallback.onAdOpened();
                mRewardedAdCallback.onVideoStart();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (mRewardedAdCallback != null) {
                mRewardedAdCallback.reportAdClicked();
            }
        }

        @Override
        public void onAdClose() {
            if (mRewardedAdCallback != null) {
                mRewardedAdCallback.onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mRewardedAdCallback != null) {
                mRewardedAdCallback.onVideoComplete();
            }

        }

        @Override
        public void onVideoError() {
            if (mRewardedAdCallback != null) {
                // A playback error becomes a show failure with code 0 and an empty message.
                mRewardedAdCallback.onAdFailedToShow(new AdError(0, "",
                        Thread.currentThread().getStackTrace()[2].getMethodName()));
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, final int rewardAmount, final String rewardName) {
            // The toast appears on every reward callback, verified or not.
            if (context != null)
                Toast.makeText(context, context.getString(R.string.tt_toast_ad_on_rewarded), Toast.LENGTH_SHORT).show();

            // Only verified rewards are forwarded, carrying the name and amount the SDK passed
            // here, not the amount set on the AdSlot.
            if (rewardVerify) {
                RewardItem rewardItem = new RewardItem() {
                    @NonNull
                    @Override
                    public String getType() {
                        return rewardName;
                    }

                    @Override
                    public int getAmount() {
                        return rewardAmount;
                    }
                };
                if (mRewardedAdCallback != null) {
                    mRewardedAdCallback.onUserEarnedReward(rewardItem);
                }
            }
        }

        @Override
        public void onSkippedVideo() {

        }
    };

    @Override
    public void showAd(@NonNull Context context) {

        // Otherwise nothing happens; the context must be an Activity, since it is cast for
        // showRewardVideoAd.
        if (mTTRewardVideoAd != null && isLoadSuccess.get()) {
            mTTRewardVideoAd.showRewardVideoAd((Activity) context);
        }
    }

}
