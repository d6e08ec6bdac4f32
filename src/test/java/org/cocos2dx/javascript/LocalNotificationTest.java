package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocalNotificationTest extends GameTestBase {

    @Test
    public void anAlarmShowsADialogInFrontAndANotificationBehind() throws Exception {
        host.newDialogs();
        host.call("addLocalNotification", "add_a", "t5-gift", "Gift", "Come back", "5");
        assertEquals(0, reply("add_a").getInt("code"));
        host.waitSeconds(3);
        assertTrue(host.newDialogs().isEmpty());
        host.waitSeconds(3);
        assertEquals("\"Gift\" \"Come back\" [OK]", GameHost.describe(host.newDialogs().get(0)));
        host.press("OK");

        host.controller.pause();
        host.newNotifications();
        host.call("addLocalNotification", "add_b", "t5-energy", "Energy", "Half full", "5");
        host.call("addLocalNotification", "add_b", "t5-energy", "Energy", "Full again", "5");
        host.waitSeconds(6);
        assertEquals("[Energy: Full again]", host.newNotifications().toString());
        assertTrue(host.newDialogs().isEmpty());
        host.controller.resume();
    }

    @Test
    public void removingStopsTheAlarmAndAnUnknownIdAnswersMinusTwo() throws Exception {
        host.call("removeLocalNotification", "rm_a", "t5-unknown");
        assertEquals(-2, reply("rm_a").getInt("code"));

        host.newDialogs();
        host.call("addLocalNotification", "add_c", "t5-chest", "Chest", "Open it", "5");
        host.call("removeLocalNotification", "rm_b", "t5-chest");
        assertEquals(0, reply("rm_b").getInt("code"));
        host.waitSeconds(6);
        assertTrue(host.newDialogs().isEmpty());
    }
}
