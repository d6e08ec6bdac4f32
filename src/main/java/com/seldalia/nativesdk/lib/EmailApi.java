package com.seldalia.nativesdk.lib;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.classes.dataclass.UserData;
import com.seldalia.nativesdk.manager.SeldaLiaManager;
import com.seldalia.nativesdk.service.RequestService;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 信箱綁定獎勵 API, 依裝置和使用者; appInfo.rewardStatus: 0 未綁定, 1 已綁定待領獎, 2 已領獎
 */
public class EmailApi {
    public interface EmailListener {
        void onResponse(boolean success, JSONObject response);
    }

    private static UserData sUser = UserData.emptyUser();

    public static void userLogin(Activity activity, @NonNull UserData user, @NonNull EmailListener listener) {
        sUser = user;
        post(activity, R.string.api_url_email_login, null, listener);
    }

    public static void bind(Activity activity, String email, @NonNull EmailListener listener) {
        post(activity, R.string.api_url_email_bind, email, listener);
    }

    public static void emailFinished(Activity activity, @NonNull EmailListener listener) {
        post(activity, R.string.api_url_email_finished, null, listener);
    }

    private static void post(Activity activity, int urlId, String email, EmailListener listener) {
        FormBody.Builder body = new FormBody.Builder()
                .add("app_id", SeldaLiaManager.PACKAGE_NAME)
                .add("device_id", SeldaLiaManager.DEVICE_ID)
                .add("user_type", sUser.getType())
                .add("user_id", sUser.getId());
        if (email != null) body.add("email", email);
        Request request = new Request.Builder()
                .url(activity.getString(urlId))
                .post(body.build())
                .build();
        RequestService.doRequest(request, (status, response) -> {
            if (!status) {
                listener.onResponse(false, Json.messageJson(response));
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("data");
                if (json.getInt("code") == 0) {
                    listener.onResponse(true, data);
                } else {
                    listener.onResponse(false, Json.messageJson(data.optString("msg")));
                }
            } catch (Exception e) {
                listener.onResponse(false, Json.messageJson(e.toString()));
            }
        });
    }
}
