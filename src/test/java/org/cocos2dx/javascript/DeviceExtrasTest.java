package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

import java.util.List;

public class DeviceExtrasTest extends GameTestBase {

    @Test
    public void vibrateLastsTheGivenTimeOr150Ms() throws Exception {
        host.newVibration();
        host.call("vibrate", "");
        assertEquals(150, host.newVibration());
        host.call("vibrate", "400");
        assertEquals(400, host.newVibration());
    }

    @Test
    public void adTestSuiteOpensForTheGivenTestDevice() throws Exception {
        host.newIntents();
        host.call("loadAdTestSuite", "TEST-DEVICE-T1");
        List<Intent> intents = host.newIntents();
        assertEquals(1, intents.size());
        assertEquals("com.google.android.ads.mediationtestsuite.activities.HomeActivity",
                intents.get(0).getComponent().getClassName());
        assertEquals("[TEST-DEVICE-T1]", MobileAds.getRequestConfiguration().getTestDeviceIds().toString());
    }

    @Test
    public void keepScreenOnSetsTheWindowFlag() throws Exception {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        host.activity.getWindow().clearFlags(keepOn);
        host.call("keepScreenOn");
        assertTrue((host.activity.getWindow().getAttributes().flags & keepOn) != 0);
    }
}
