/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), which works only through the Google Play
 * services app. Each logged event is kept, in order, in EVENTS and written to the log (tag "FirebaseAnalytics").
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params == null ? null : new Bundle(params));
        EVENTS.add(event);
        Log.i("FirebaseAnalytics", "Logging event: " + event);
    }

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            if (params == null) return name;
            StringBuilder sb = new StringBuilder(name).append(" {");
            String separator = "";
            for (String key : params.keySet()) {
                sb.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
            return sb.append('}').toString();
        }
    }
}
