package com.seldalia.nativesdk.lib;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * 套用 setLang 存下的語言 (pp_lang_code: zh_hans, zh_hant, ja, en; 空 = 裝置語言)
 */
public class LangUtils {
    private static final String SP_LANG_CODE = "pp_lang_code";

    public static void checkLanguage(Activity activity) {
        String code = Store.sp(activity).getString(SP_LANG_CODE, "");
        Configuration system = Resources.getSystem().getConfiguration();
        Locale device = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                system.getLocales().get(0) : system.locale;
        Locale locale;
        switch (code) {
            case "zh_hans":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh_hant":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "ja":
            case "en":
                // 保留裝置的地區
                locale = new Locale(code, device.getCountry());
                break;
            default:
                locale = device;
        }
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Util.log("language: " + Util.getLangCode(activity));
    }
}
