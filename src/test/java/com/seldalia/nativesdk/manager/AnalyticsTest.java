package com.seldalia.nativesdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldalia.nativesdk.lib.Util;
import com.singular.sdk.Singular;

import org.cocos2dx.javascript.GameTestBase;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTest extends GameTestBase {

    private FirebaseAnalytics.Event lastEvent() {
        return FirebaseAnalytics.EVENTS.get(FirebaseAnalytics.EVENTS.size() - 1);
    }

    private static List<String> singularSince(int from) {
        return new ArrayList<>(Singular.CALLS.subList(from, Singular.CALLS.size()));
    }

    @Test
    public void logEventReachesFirebaseWithItsParametersAndValue() throws Exception {
        int singular = Singular.CALLS.size();
        host.call("logEvent", "level_up", "5", "{\"stage\":3,\"mode\":\"\"}");
        FirebaseAnalytics.Event event = lastEvent();
        assertEquals("level_up", event.name);
        Bundle params = event.params;
        assertEquals(3, params.size());
        assertEquals("3", params.getString("stage"));
        assertEquals("empty", params.getString("mode"));
        assertEquals("5", params.getString("value"));

        host.call("logEvent", "tap", "", "null");
        assertEquals("tap", lastEvent().toString());
        host.call("logEvent", "broken", "7", "{not json");
        assertEquals("broken {value=7}", lastEvent().toString());
        host.newEvents();
        host.call("logEvent", "", "1", "{}");
        assertTrue(host.newEvents().isEmpty());
        // no Singular keys in the strings: nothing goes there
        assertTrue(singularSince(singular).isEmpty());
    }

    @Test
    public void singularGetsInnerEventsLinksAndRevenueOnceSetUp() {
        AnalyticsManager analytics = new AnalyticsManager(host.activity);
        int from = Singular.CALLS.size();
        analytics.logPurchase("USD", 199, new Object());
        assertTrue(singularSince(from).isEmpty());

        host.activity.setIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://link.example/open?_p=pp_" + Util.base64Encode("stage=9"))));
        analytics.initSingular("key1", "secret1", "user-t1");
        assertEquals("stage=9", SeldaLiaManager.entryPointData);
        analytics.logEvent("sdk_inner", null, "{\"type\":\"x\"}", AnalyticsManager.LOG_INNER);
        analytics.logEvent("plain_inner", null, null, AnalyticsManager.LOG_INNER);
        analytics.logEvent("custom", "3", null, AnalyticsManager.LOG_CUSTOM);
        analytics.logFCMToken("token-t1");
        assertEquals("[init key1 user=user-t1, eventJSON sdk_inner {\"type\":\"x\"}, event plain_inner, "
                        + "setFCMDeviceToken token-t1]",
                singularSince(from).toString());
    }
}
