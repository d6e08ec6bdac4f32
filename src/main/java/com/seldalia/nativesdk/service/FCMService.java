/*
 * Connects the app to Firebase Cloud Messaging. The latest registration token is kept in a static
 * field, filled either by an explicit fcmToken request or by onNewToken when Firebase issues one.
 * getFCMToken returns null until one of those has run. The class also subscribes the device to a
 * per-country topic and shows incoming notification messages as a toast.
 */
package com.seldalia.nativesdk.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seldalia.nativesdk.lib.Util;

import org.jetbrains.annotations.NotNull;

public class FCMService extends FirebaseMessagingService {
    static private String mFCMToken = null;

    public static void fcmToken(@Nullable final OnCompleteListener callback){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure the callback is never invoked, so callers waiting on it get no error
            // either.
            if (!task.isSuccessful()) {
                Util.log("FCM getToken failed, Exception: "+task.getException().toString());
                return;
            }
            // Get new FCM registration token
            String token = task.getResult();
            // An empty token is ignored, keeping any earlier value and skipping the callback.
            if (!TextUtils.isEmpty(token)) {
                mFCMToken = token;
                if (callback != null) callback.onComplete(mFCMToken);

                Util.log("user token: " + mFCMToken);
            }
        });
    }

    /**
     *
     * @param countryCode 國家代碼： TW,  HK 轉成小寫 'country_tw'
     */
    public static void subscribeTopic(@Nullable String countryCode){
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }

        // For example "TW" becomes "country_tw".
        String topic = "country_" + countryCode.toLowerCase();

        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Util.log("FCM subscribeTopic fail");
                    } else {
                        Util.log("FCM subscribeTopic success");
                    }
                });
    }

    public static String getFCMToken(){
        return mFCMToken;
    }

    @Override
    public void onMessageReceived(@NotNull RemoteMessage remoteMessage) {
        // Only messages with a notification payload are shown; data-only messages do nothing here.
        // A missing title or body appears as the text "null" in the joined string.
        if (remoteMessage.getNotification() != null) {
            String message = remoteMessage.getNotification().getTitle() + "\n" + remoteMessage.getNotification().getBody();
            Util.log("message notification: " + message);

            // Toasts must be shown from the main thread, so the call is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Util.toast(getApplicationContext(), message));
        }
    }

    @Override
    public void onNewToken(@NotNull String token) {
        mFCMToken = token;
    }

    public interface OnCompleteListener {
        void onComplete(@NonNull String token);
    }
}
