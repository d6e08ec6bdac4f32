/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which works only through the Google
 * Play services app. The registration token is minted here once per process and kept; subscribed topics are
 * kept in TOPICS.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    public static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<>());
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            Log.i("FirebaseMessaging", "token: " + token);
        }
        return Task.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        TOPICS.add(topic);
        Log.i("FirebaseMessaging", "subscribed to topic: " + topic);
        return Task.forResult(null);
    }
}
