package com.seldalia.nativesdk.lib;

import android.app.Activity;
import android.net.Uri;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class ShortUri {
    public interface OnShortUriListener {
        void onShortUri(String shortUrl);
    }

    private final Activity mActivity;
    private final String mPrefix;
    private final OnShortUriListener mListener;

    public ShortUri(Activity activity, String prefix, OnShortUriListener listener) {
        this.mActivity = activity;
        this.mPrefix = prefix;
        this.mListener = listener;
    }

    // a failed shortening shares the long link
    public void getShortUri(String longUri) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(longUri))
                .setDomainUriPrefix(mPrefix)
                .buildShortDynamicLink()
                .addOnCompleteListener(task -> {
                    String url = longUri;
                    if (task.isSuccessful()) {
                        ShortDynamicLink link = task.getResult();
                        url = link.getShortLink().toString();
                    } else {
                        Util.error("Short link: " + task.getException());
                    }
                    String shortUrl = url;
                    mActivity.runOnUiThread(() -> mListener.onShortUri(shortUrl));
                });
    }
}
