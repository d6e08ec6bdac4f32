package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DeviceLanguageTest extends GameTestBase {

    private void assertLanguage(String languageCode, String locale, String countryCode) throws Exception {
        assertEquals(languageCode, host.call("getLanguageCode"));
        assertEquals(locale, host.call("getLocale"));
        assertEquals(countryCode, host.call("getCountryCode"));
    }

    private void setLang(String code, String button) throws Exception {
        host.newDialogs();
        host.call("setLang", code);
        assertEquals("\"Language\" \"The language changes at the next start.\" [OK] [Cancel]",
                GameHost.describe(host.newDialogs().get(0)));
        host.press(button);
    }

    @Test
    public void setLangIsAppliedAtTheNextStartAndAnUnknownCodeClearsIt() throws Exception {
        String deviceId = (String) host.call("getDeviceId");
        assertFalse(deviceId.isEmpty());
        assertLanguage("en", "en_US", "us");

        setLang("zh_hant", "OK");
        assertTrue(host.newToasts().contains("Restart the game to apply the language"));
        assertLanguage("en", "en_US", "us");
        host.restart();
        assertLanguage("zh-Hant", "zh_TW", "tw");
        assertEquals(deviceId, host.call("getDeviceId"));

        setLang("ja", "Cancel");
        host.restart();
        assertLanguage("zh-Hant", "zh_TW", "tw");

        setLang("xx", "OK");
        host.restart();
        assertLanguage("en", "en_US", "us");
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void aChineseDeviceGetsItsScriptAndJaOrEnKeepItsRegion() throws Exception {
        assertLanguage("zh-Hant", "zh_HK", "hk");
        setLang("ja", "OK");
        host.restart();
        assertLanguage("ja", "ja_HK", "hk");
        setLang("zh_hans", "OK");
        host.restart();
        assertLanguage("zh-Hans", "zh_CN", "cn");
    }
}
