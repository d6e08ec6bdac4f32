package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.seldalia.nativesdk.classes.dataclass.CrossingData;
import com.seldalia.nativesdk.lib.Store;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class CrossingTest extends GameTestBase {

    @Before
    public void freshInterval() {
        Store.sp(host.activity).edit().remove("crossing_last_show").commit();
        host.newEvents();
    }

    private View overlay() {
        return GameHost.find(host.activity.getWindow().getDecorView(), "crossing_video");
    }

    private VideoView video() {
        return (VideoView) ((ViewGroup) overlay()).getChildAt(0);
    }

    @Test
    public void crossingVideoShowsTheOtherGamesAndOpensTheirPages() throws Exception {
        host.call("crossingVideo");
        assertNotNull(overlay());
        assertEquals("[pp_sdk_popup {type=xpromo, state=show}]", host.newEvents().toString());
        assertEquals("https://cdn.seldalia.com/crossing/farm_town.mp4", shadowOf(video()).getVideoURIString());

        host.click("crossing_video");
        assertEquals("market://details?id=com.seldalia.farmtown", host.newIntents().get(0).getDataString());
        assertEquals("[pp_sdk_popup {type=xpromo, state=click}]", host.newEvents().toString());

        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        host.click("crossing_video");
        assertEquals("https://www.seldalia.com/games/puzzlecat?from=com.seldalia.nativesdk",
                host.newIntents().get(0).getDataString());

        host.click("crossing_close");
        assertNull(overlay());
        host.call("crossingVideo");
        host.call("logEvent", "crossing_handler_event", "", "{}");
        assertNull(overlay());
    }

    @Test
    public void theCrossingEventShowsItAndFailingVideosCloseIt() throws Exception {
        host.call("logEvent", "level_up", "", "{}");
        assertNull(overlay());
        host.call("logEvent", "crossing_handler_event", "", "{}");
        assertNotNull(overlay());

        shadowOf(video()).getOnErrorListener().onError(null, 1, 0);
        assertEquals("https://cdn.seldalia.com/crossing/puzzle_cat.mp4", shadowOf(video()).getVideoURIString());
        shadowOf(video()).getOnErrorListener().onError(null, 1, 0);
        host.settle();
        assertNull(overlay());
    }

    @Test
    public void crossingDataLeavesOutTheOwnGameAndBadAnswers() {
        List<CrossingData> list = CrossingData.parseApiData("{\"code\":0,\"data\":{\"interval\":60,\"list\":["
                + "{\"package_name\":\"com.own\",\"video\":\"a\"},{\"package_name\":\"com.other\",\"video\":\"b\"}]}}", "com.own");
        assertEquals(1, list.size());
        assertEquals("b", list.get(0).getVideo());
        assertEquals(60, CrossingData.INTERVAL);
        assertTrue(CrossingData.parseApiData("{\"code\":1,\"data\":{\"msg\":\"bad\"}}", "com.own").isEmpty());
        assertTrue(CrossingData.parseApiData("<html>", "com.own").isEmpty());
    }
}
