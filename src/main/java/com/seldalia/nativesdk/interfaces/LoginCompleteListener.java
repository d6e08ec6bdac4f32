package com.seldalia.nativesdk.interfaces;

public interface LoginCompleteListener {
    void onComplete(int code, String id, String name, String photo);
}
