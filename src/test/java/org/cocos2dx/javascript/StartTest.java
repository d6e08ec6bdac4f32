package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.seldalia.nativesdk.manager.SeldaLiaManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends GameTestBase {

    @Test
    public void startSetsUpTheSdkAndForwardsTheLifecycle() throws Exception {
        assertTrue(host.newEvents().contains("pp_sdk_common {type=sdk_init}"));
        host.stop();
        FirebaseMessaging.TOPICS.clear();
        host.start();
        assertTrue(FirebaseMessaging.TOPICS.contains("country_us"));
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
