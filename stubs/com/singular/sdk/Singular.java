/*
 * Stand-in for the Singular SDK (com.singular.sdk), which can't be had here. Nothing is sent: each call is kept,
 * in order, in CALLS ("init <key> user=<id>", "event <name>", "eventJSON <name> <json>",
 * "revenue <product> <amount>", "setFCMDeviceToken <token>") and written to the log (tag "Singular").
 * init hands a link the app was opened with (the intent's data, passthrough in "_p") to the link handler.
 */
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Singular {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static void record(String call) {
        CALLS.add(call);
        Log.i("Singular", call);
    }

    public static void init(Context context, SingularConfig config) {
        record("init " + config.apiKey + " user=" + config.customUserId);
        Uri link = config.linkIntent == null ? null : config.linkIntent.getData();
        if (link != null && config.linkHandler != null) {
            String passthrough = link.isHierarchical() ? link.getQueryParameter("_p") : null;
            config.linkHandler.onResolved(new SingularLinkParams(link.toString(), passthrough));
        }
    }

    public static void event(String name) {
        record("event " + name);
    }

    public static void eventJSON(String name, JSONObject args) {
        record("eventJSON " + name + " " + args);
    }

    public static void revenue(String productInfo, double amount, Object purchase) {
        record("revenue " + productInfo + " " + amount);
    }

    public static void setFCMDeviceToken(String token) {
        record("setFCMDeviceToken " + token);
    }
}
