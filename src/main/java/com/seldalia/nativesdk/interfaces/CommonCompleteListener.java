package com.seldalia.nativesdk.interfaces;

import org.json.JSONObject;

public interface CommonCompleteListener {
    void onComplete(int code, JSONObject data);
}
