/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which works only through
 * Google Play services and is not served. Fetching reads the parameters the console would hold from
 * the classpath file /remoteconfig/parameters.json (a JSON object of key -> value); activating makes
 * them the ones getAll() returns.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String PARAMETERS = "/remoteconfig/parameters.json";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    // true when the fetched parameters differ from the active ones and were activated
    public synchronized Task<Boolean> fetchAndActivate() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(PARAMETERS)) {
            if (in == null) throw new FileNotFoundException(PARAMETERS);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, String.valueOf(json.get(key)));
            }
            boolean changed = !fetched.equals(active);
            active = fetched;
            return Task.forResult(changed);
        } catch (Exception e) {
            return Task.forException(e);
        }
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> item : active.entrySet()) {
            String value = item.getValue();
            all.put(item.getKey(), () -> value);
        }
        return all;
    }
}
