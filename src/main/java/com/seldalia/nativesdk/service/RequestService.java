/*
 * Sends the SDK's HTTP calls to backend endpoints whose URLs come from string resources. Every
 * request goes through doRequest, which runs it asynchronously on OkHttp and reports success and
 * response text through RequestServiceResponse. unionUser and policy POST form bodies, while
 * crossing and checkUpgrade send GET queries. Public methods check their inputs first and, on bad
 * input, report false with a short message without making a request. Results therefore come back
 * on OkHttp's worker thread, except those early failures, which come on the caller's thread.
 */
package com.seldalia.nativesdk.service;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.classes.dataclass.UserData;
import com.seldalia.nativesdk.interfaces.RequestServiceResponse;
import com.seldalia.nativesdk.manager.SeldaLiaManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestService {
    public static void doRequest(Request request, RequestServiceResponse callback) {
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network failure or cancellation reports false with the exception's message as
                // the text.
                if (callback != null) {
                    callback.onResponse(false, e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();

                    String res = "";
                    if (body != null) {
                        res = body.string();
                    }
                    // Success means an HTTP 2xx status; for other statuses the body text is still
                    // passed along, and a missing body gives an empty string.
                    callback.onResponse(response.isSuccessful(), res);
                } else {
                    // With no callback the response is still closed so its connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Shared fields for policy: platform "gp", appId and deviceId. unionUser builds its own body
     * with snake_case names and platform "android", so the two endpoints receive differently named
     * fields.
     */
    private static FormBody.Builder publicBuilder() {
        return new FormBody.Builder()
                .add("platform", "gp")
                .add("appId", SeldaLiaManager.PACKAGE_NAME)
                .add("deviceId", SeldaLiaManager.DEVICE_ID);
    }

    public static void unionUser(@NonNull Activity context, UserData userInfo, String userType, RequestServiceResponse callback) {
        // Only a null userInfo is rejected here; its id, name and avatar are sent as they are.
        if (userInfo == null) {
            if (callback != null) {
                callback.onResponse(false, "userInfo is empty");
            }
            return;
        }

        String url = context.getString(R.string.api_url_union_user);
        FormBody body = new FormBody.Builder()
                .add("platform", "android")
                .add("app_id", SeldaLiaManager.PACKAGE_NAME)
                .add("device_id", SeldaLiaManager.DEVICE_ID)
                .add("user_type", userType)
                .add("user_id", userInfo.getId())
                .add("user_name", userInfo.getName())
                .add("user_avatar", userInfo.getAvatar())
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        doRequest(request, callback);
    }

    public static void policy(@NonNull Activity context, String userId, String signInType, String agree, RequestServiceResponse callback) {
        // An empty or null user id fails before any request is built.
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onResponse(false, "user id is empty");
            }
            return;
        }

        FormBody body = publicBuilder()
                .add("user_type", signInType)
                .add("user_id", userId)
                .add("accept", agree)
                .build();

        Request request = new Request.Builder()
                .url(context.getString(R.string.api_url_policy))
                .post(body)
                .build();

        doRequest(request, callback);
    }

    public static void crossing(@NonNull Activity context, String lang, RequestServiceResponse callback) {
        String packageName = SeldaLiaManager.PACKAGE_NAME;
        // The query is joined by hand with platform fixed at 1, e.g. lang "en" gives
        // "?package_name=<package>&platform=1&lang=en". No method is set, so the builder sends a
        // GET.
        Request request = new Request.Builder()
                .url(context.getString(R.string.api_url_crossing) + "?package_name=" + packageName + "&platform=1&lang=" + lang)
                .build();

        doRequest(request, callback);
    }

    public static void checkUpgrade(@NonNull Activity context, String packageName, final String versionCode, RequestServiceResponse callback) {
        if (packageName == null || versionCode == null) {
            if (callback != null) {
                callback.onResponse(false, "packageName or versionCode is null");
            }
            return;
        }

        // HttpUrl.parse returns null for a malformed URL resource, which is reported as a failure
        // instead of building a request.
        HttpUrl httpUrl = HttpUrl.parse(context.getString(R.string.api_url_check_upgrade));
        if (httpUrl == null) {
            if (callback != null) {
                callback.onResponse(false, "url parse null");
            }
            return;
        }

        // addQueryParameter encodes each value, giving for example
        // "?packageName=<package>&publish=gp&versionCode=12".
        HttpUrl.Builder builder = httpUrl.newBuilder();
        builder.addQueryParameter("packageName", packageName);
        builder.addQueryParameter("publish", "gp");
        builder.addQueryParameter("versionCode", versionCode);

        Request request = new Request.Builder().url(builder.build()).get().build();

        doRequest(request, callback);
    }
}
