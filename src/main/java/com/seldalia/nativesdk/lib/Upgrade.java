package com.seldalia.nativesdk.lib;

import android.app.Activity;

import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.service.RequestService;

import org.json.JSONObject;

/**
 * 版本檢查: 後台說有新版時, 提示更新 (按鈕執行 onUpgrade)
 */
public class Upgrade {
    public static void checkInThread(Activity activity, String packageName, String versionCode,
                                     Runnable onUpgrade) {
        RequestService.checkUpgrade(activity, packageName, versionCode, (status, response) -> {
            if (!status) {
                Util.log("check upgrade fail: " + response);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("data");
                if (json.getInt("code") != 0 || data.optInt("upgrade") != 1) {
                    Util.log("check upgrade: " + response);
                    return;
                }
                PPAlert.getInstance().simpleDialog(activity,
                        activity.getString(R.string.upgrade_title),
                        activity.getString(R.string.upgrade_message, data.optString("version_name")),
                        activity.getString(R.string.upgrade_button_yes),
                        activity.getString(R.string.upgrade_button_no),
                        true, onUpgrade, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
