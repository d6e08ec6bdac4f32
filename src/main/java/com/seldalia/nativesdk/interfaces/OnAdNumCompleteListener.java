package com.seldalia.nativesdk.interfaces;

public interface OnAdNumCompleteListener {
    void onComplete(int num);
}
