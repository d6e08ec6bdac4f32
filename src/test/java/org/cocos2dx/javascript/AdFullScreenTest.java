package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdNetwork;
import com.seldalia.nativesdk.admobext.PPRewardedAd;
import com.seldalia.nativesdk.admobext.exts.PPAdCallback;
import com.seldalia.nativesdk.admobext.exts.PPAdError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdFullScreenTest extends GameTestBase {

    @Test
    public void namedAdsAnswerWhenThePlayerHasSeenThem() throws Exception {
        host.call("getInterstitialAdAsync", "itFull", AdBannerTest.UNIT);
        assertEquals(0, adAnswer("itFull"));
        host.newEvents();
        host.call("showAsync", "itFull", "interstitial");
        assertTrue(host.newScripts().isEmpty());
        List<String> events = host.newEvents();
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("pp_sdk_ad ")
                && e.contains("type=interstitial") && e.contains("mediation=" + AdNetwork.ADMOB_ADAPTER)));
        host.waitSeconds(6);
        assertEquals(0, adAnswer("itFull"));

        host.call("getRewardedVideoAsync", "rwFull", AdBannerTest.UNIT);
        assertEquals(0, adAnswer("rwFull"));
        host.call("showAsync", "rwFull", "rewarded");
        host.waitSeconds(6);
        assertEquals(0, adAnswer("rwFull"));
    }

    @Test
    public void aRewardedAdClosedBeforeItsRewardIsNotFinished() throws Exception {
        host.call("getRewardedVideoAsync", "rwShort", AdBannerTest.UNIT);
        assertEquals(0, adAnswer("rwShort"));
        host.call("showAsync", "rwShort", "rewarded");
        host.click("ad_close");
        assertEquals(PPAdError.ERROR_AD_NOT_FINISH, adAnswer("rwShort"));
        host.call("showAsync", "rwShort", "rewarded");
        assertEquals(-1, adAnswer("rwShort"));

        // the same ad object, loaded again after a reward, is not finished when closed early
        PPRewardedAd ad = new PPRewardedAd();
        List<String> heard = new ArrayList<>();
        PPAdCallback hear = (event, error) -> heard.add(event + " " + error.getCode());
        ad.load(host.activity, AdBannerTest.UNIT, hear);
        host.settle();
        ad.show(host.activity, hear);
        host.waitSeconds(6);
        ad.load(host.activity, AdBannerTest.UNIT, hear);
        host.settle();
        ad.show(host.activity, hear);
        host.click("ad_close");
        assertEquals("ON_FAILED " + PPAdError.ERROR_AD_NOT_FINISH, heard.get(heard.size() - 1));
    }
}
