package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartReportTest extends GameTestBase {

    @Test
    public void eachStartIsCountedForTheDevice() {
        host.restart();
        assertTrue(ShadowLog.getLogsForTag("POTATO_PLAY_LOG").stream()
                .anyMatch(log -> log.msg.startsWith("report: true {\"code\":0,") && log.msg.contains("\"count\":2,")));
    }
}
