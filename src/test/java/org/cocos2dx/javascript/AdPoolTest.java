package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdNetwork;
import com.google.android.gms.ads.AdRequest;
import com.seldalia.nativesdk.admobext.exts.PPAdError;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AdPoolTest extends GameTestBase {

    /** The answer that the last call sent to JavaScript under that callback. */
    private JSONObject answer(String callback) throws Exception {
        assertFalse("no answer for " + callback, host.newScripts().isEmpty());
        return reply(callback);
    }

    private void assertMediationEvent(String name) {
        List<String> events = host.newEvents();
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("pp_sdk_ad ")
                && e.contains("type=mediation") && e.contains("mediation=" + name)));
    }

    @Test
    public void pooledAdsAreLoadedAheadAndShown() throws Exception {
        host.call("getItAdAsync", "itNum");
        assertNull(reply("itNum"));
        host.call("initItAd", AdBannerTest.UNIT);
        assertEquals("1", reply("itNum").getJSONObject("data").getString("num"));
        assertEquals("1", host.call("getItAd"));
        host.call("showItAdAsync", "itShown");
        assertMediationEvent("it_admob");
        host.waitSeconds(6);
        assertEquals(0, answer("itShown").getInt("code"));

        host.call("initRwAd", AdBannerTest.UNIT);
        host.call("getRwAdAsync", "rwNum");
        assertEquals("1", reply("rwNum").getJSONObject("data").getString("num"));
        host.call("showRwAdAsync", "rwShown");
        assertMediationEvent("rw_admob");
        host.click("ad_close");
        assertEquals(PPAdError.ERROR_AD_NOT_FINISH, answer("rwShown").getInt("code"));

        host.call("initBnAd", AdBannerTest.UNIT);
        assertEquals("1", host.call("getBnAd"));
        host.call("showBnAdAsync", "bnShown", "x;top;10");
        assertEquals(0, answer("bnShown").getInt("code"));
        assertMediationEvent("BN_admob");
        host.call("hideBnAdAsync", "bnHidden");
        assertEquals(0, answer("bnHidden").getInt("code"));
        host.call("hideBnAdAsync", "bnHidden");
        assertEquals(PPAdError.ERROR_AD_NOT_SHOW, answer("bnHidden").getInt("code"));
        host.call("closeBnAdAsync", "bnClosed");
        assertEquals(0, answer("bnClosed").getInt("code"));
        assertEquals("0", host.call("getBnAd"));
    }

    @Test
    public void showingAnEmptyPoolAnswersWhy() throws Exception {
        host.call("showRwAdAsync", "rwEmpty");
        assertEquals(PPAdError.ERROR_AD_LOADING, answer("rwEmpty").getInt("code"));
        host.call("initItAd", "ca-app-pub-bad");
        host.call("showItAdAsync", "itEmpty");
        JSONObject reply = answer("itEmpty");
        assertEquals(AdRequest.ERROR_CODE_INVALID_REQUEST, reply.getInt("code"));
        assertTrue(reply.getJSONObject("data").getString("message").contains("ca-app-pub-bad"));
    }

    @Test
    public void anInternalAdMobErrorIsTheAdServersError() throws Exception {
        AdNetwork.failNextRequest();
        host.call("getInterstitialAdAsync", "itInternal", AdBannerTest.UNIT);
        assertEquals(PPAdError.ERROR_AD_SERVER, adAnswer("itInternal"));
        AdNetwork.failNextRequest();
        host.call("initRwAd", AdBannerTest.UNIT);
        host.call("showRwAdAsync", "rwInternal");
        assertEquals(PPAdError.ERROR_AD_SERVER, answer("rwInternal").getInt("code"));
    }
}
