package com.seldalia.nativesdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Drives the Pangle adapter as AdMob mediation does: start it, load a rewarded ad through it, show it. */
@RunWith(RobolectricTestRunner.class)
public class BUAdapterTest {
    private final List<String> reported = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bundle parameter(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", value);
        return bundle;
    }

    private String initialize(Context context, String parameter) {
        reported.clear();
        new BUAdapter().initialize(context, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                reported.add("succeeded");
            }

            @Override
            public void onInitializationFailed(@NonNull String error) {
                reported.add(error);
            }
        }, Collections.singletonList(new MediationConfiguration(AdFormat.REWARDED, parameter(parameter))));
        return String.join(",", reported);
    }

    private BUAdapter load(Context context, String parameter) {
        reported.clear();
        BUAdapter adapter = new BUAdapter();
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(context, parameter(parameter), new Bundle()),
                new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                    @NonNull
                    @Override
                    public MediationRewardedAdCallback onSuccess(@NonNull MediationRewardedAd ad) {
                        assertSame(adapter, ad);
                        reported.add("loaded");
                        return (MediationRewardedAdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[]{MediationRewardedAdCallback.class}, (proxy, method, args) -> {
                                    reported.add(method.getName() + (args == null ? "" : " " + ((RewardItem) args[0]).getAmount()));
                                    return null;
                                });
                    }

                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        reported.add("failed " + adError.getMessage());
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    @Test
    public void aRewardedAdIsLoadedAndShownThroughTheAdapter() {
        assertEquals("succeeded", initialize(activity, "5001121::945123456"));
        BUAdapter adapter = load(activity, "5001121::945123456");
        assertEquals("[loaded]", reported.toString());
        adapter.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, onAdOpened, onVideoStart, onVideoComplete, onUserEarnedReward 3, onAdClosed]", reported.toString());
        assertEquals("Reward granted", ShadowToast.getTextOfLatestToast());

        // loaded with the application's context, it is shown on the activity that show is given
        adapter = load(RuntimeEnvironment.getApplication(), "5001121::945123456");
        adapter.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, onAdOpened, onVideoStart, onVideoComplete, onUserEarnedReward 3, onAdClosed]", reported.toString());
    }

    @Test
    public void theAdapterNeedsAnActivityAnAppIdAndACodeId() {
        assertEquals("SDK requires an Activity context to initialize",
                initialize(RuntimeEnvironment.getApplication(), "5001121::945123456"));
        assertEquals("SDK requires an app id to initialize", initialize(activity, "945123456"));
        load(activity, "5001121");
        assertEquals("[failed Ad Unit is null]", reported.toString());
    }
}
