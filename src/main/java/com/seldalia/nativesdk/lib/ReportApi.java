package com.seldalia.nativesdk.lib;

import android.app.Activity;
import android.os.Build;

import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.manager.SeldaLiaManager;
import com.seldalia.nativesdk.service.RequestService;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 啟動回報: 裝置, 遊戲, 版本, 語系
 */
public class ReportApi {
    public static void reportInThread(Activity activity, String userId) {
        FormBody body = new FormBody.Builder()
                .add("platform", "gp")
                .add("app_id", SeldaLiaManager.PACKAGE_NAME)
                .add("device_id", SeldaLiaManager.DEVICE_ID)
                .add("user_id", userId == null ? "" : userId)
                .add("version_code", SeldaLiaManager.VERSION_CODE)
                .add("locale", Util.getLocale(activity).toString())
                .add("os_version", Build.VERSION.RELEASE)
                .add("model", Build.MODEL)
                .build();
        Request request = new Request.Builder()
                .url(activity.getString(R.string.api_url_report))
                .post(body)
                .build();
        RequestService.doRequest(request, (status, response) ->
                Util.log("report: " + status + " " + response));
    }
}
