package com.seldalia.nativesdk.interfaces;

public interface AdCompleteListener {
    void onComplete(int code, String id);
}
