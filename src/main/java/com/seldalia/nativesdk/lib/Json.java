package com.seldalia.nativesdk.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    public static JSONObject one(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String oneString(String key, String value) {
        return one(key, value).toString();
    }

    public static JSONObject messageJson(String message) {
        return one("message", message);
    }
}
