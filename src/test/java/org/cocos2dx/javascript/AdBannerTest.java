package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seldalia.nativesdk.admobext.exts.PPAdError;

import org.junit.Test;

public class AdBannerTest extends GameTestBase {
    static final String UNIT = "ca-app-pub-3940256099942544/6300978111";

    @Test
    public void aNamedBannerIsShownAtItsPlaceHiddenAndClosed() throws Exception {
        host.call("getBannerAsync", "bannerMain", UNIT);
        assertEquals(0, adAnswer("bannerMain"));
        host.call("hideBannerAsync", "bannerMain");
        assertEquals(PPAdError.ERROR_AD_NOT_SHOW, adAnswer("bannerMain"));

        host.call("showBannerAsync", "bannerMain", "x;top;10");
        assertEquals(0, adAnswer("bannerMain"));
        FrameLayout content = host.activity.findViewById(android.R.id.content);
        AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER, params.gravity);
        assertEquals(10, params.topMargin);

        host.call("hideBannerAsync", "bannerMain");
        assertEquals(0, adAnswer("bannerMain"));
        assertNull(banner.getParent());
        host.call("closeBannerAsync", "bannerMain");
        assertEquals(0, adAnswer("bannerMain"));
        host.call("showBannerAsync", "bannerMain", "x;top;10");
        assertEquals(-1, adAnswer("bannerMain"));
    }

    @Test
    public void aBannerThatCannotBeHadAnswersWhy() throws Exception {
        host.call("hideBannerAsync", "bannerNever");
        assertEquals(-1, adAnswer("bannerNever"));
        host.call("getBannerAsync", "bannerEmpty", "");
        assertEquals(PPAdError.ERROR_AD_ID_EMPTY, adAnswer("bannerEmpty"));
        host.call("getBannerAsync", "bannerBad", "ca-app-pub-bad");
        assertEquals(AdRequest.ERROR_CODE_INVALID_REQUEST, adAnswer("bannerBad"));
        host.call("showBannerAsync", "bannerBad", "x;top;10");
        assertEquals(PPAdError.ERROR_AD_NOT_EXISTS, adAnswer("bannerBad"));

        // the limit is reached once as many banners as it are kept
        host.call("NativeManager.setAdNumMax", "1");
        host.call("getBannerAsync", "bannerOne", UNIT);
        assertEquals(0, adAnswer("bannerOne"));
        host.call("getBannerAsync", "bannerTwo", UNIT);
        assertEquals(PPAdError.ERROR_AD_LIMIT, adAnswer("bannerTwo"));
    }
}
