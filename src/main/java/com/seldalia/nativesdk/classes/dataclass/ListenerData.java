package com.seldalia.nativesdk.classes.dataclass;

import com.seldalia.nativesdk.interfaces.AdCompleteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 廣告回調, 以 key 保存到回調時取出
 */
public class ListenerData {
    private static final Map<String, AdCompleteListener> mAdListeners = new HashMap<>();
    private static int mCount = 0;

    public static synchronized String addAdListener(AdCompleteListener listener) {
        String key = "ad_listener_" + (++mCount);
        mAdListeners.put(key, listener);
        return key;
    }

    public static synchronized void addAdListener(String key, AdCompleteListener listener) {
        mAdListeners.put(key, listener);
    }

    public static synchronized AdCompleteListener popAdListener(String key) {
        return mAdListeners.remove(key);
    }
}
