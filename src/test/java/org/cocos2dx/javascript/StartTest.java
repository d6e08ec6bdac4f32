package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.seldalia.nativesdk.manager.SeldaLiaManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends GameTestBase {

    @Test
    public void startSetsUpTheSdkAndForwardsTheLifecycle() throws Exception {
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(FirebaseAnalytics.EVENTS.stream().anyMatch(e -> e.toString().equals("pp_sdk_common {type=sdk_init}")));
        assertTrue(FirebaseMessaging.TOPICS.contains("country_us"));
        assertEquals(SeldaLiaManager.DEVICE_ID, host.call("getDeviceId"));
        assertTrue(SeldaLiaManager.IS_RESUME);
        host.controller.pause();
        assertFalse(SeldaLiaManager.IS_RESUME);
        host.controller.resume();
        assertTrue(SeldaLiaManager.IS_RESUME);
    }

    @Test
    public void anOlderVersionIsAskedToUpgradeInTheStore() throws Exception {
        host.stop();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        host.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getTitle());
        host.press("Update");
        assertEquals("market://details?id=com.seldalia.nativesdk", host.newIntents().get(0).getDataString());
    }
}
