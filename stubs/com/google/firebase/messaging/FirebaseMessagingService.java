/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging), which works only through the
 * Google Play services app: the base of a service that receives messages and new tokens.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
