package com.seldalia.nativesdk.lib;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    public interface OnConfigListener {
        void onConfig(Map<String, String> config);
    }

    private final Activity mActivity;
    private final FirebaseRemoteConfig mConfig;

    public RemoteConfig(Activity activity) {
        this.mActivity = activity;
        this.mConfig = FirebaseRemoteConfig.getInstance();
    }

    // a null listener only fetches and activates
    public void getConfig(OnConfigListener listener) {
        mConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Util.error("Remote config: " + task.getException());
            }
            if (listener == null) return;
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, FirebaseRemoteConfigValue> item : mConfig.getAll().entrySet()) {
                map.put(item.getKey(), item.getValue().asString());
            }
            mActivity.runOnUiThread(() -> listener.onConfig(map));
        });
    }
}
