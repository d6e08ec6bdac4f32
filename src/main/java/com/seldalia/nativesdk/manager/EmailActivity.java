package com.seldalia.nativesdk.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.lib.EmailApi;
import com.seldalia.nativesdk.lib.Util;

import org.json.JSONObject;

/**
 * 信箱綁定頁: 顯示 mail_info (綁定的信箱和獎勵狀態), 讓玩家綁定信箱
 */
public class EmailActivity extends Activity {
    private static final int[] REWARD_STATUS = {
            R.string.email_status_none, R.string.email_status_bound, R.string.email_status_rewarded};
    private JSONObject mMailInfo;
    private TextView mInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mMailInfo = new JSONObject(getIntent().getStringExtra("mail_info"));
        } catch (Exception e) {
            mMailInfo = new JSONObject();
        }
        setRequestedOrientation("yes".equals(mMailInfo.optString("orientation_landscape"))
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.activity_email);
        mInfoText = findViewById(R.id.email_info);
        EditText input = findViewById(R.id.email_input);
        findViewById(R.id.email_bind).setOnClickListener(v -> bind(input.getText().toString().trim()));
        findViewById(R.id.email_close).setOnClickListener(v -> finish());
        showInfo();
    }

    private void showInfo() {
        int status = Math.max(0, Math.min(mMailInfo.optInt("rewardStatus"), REWARD_STATUS.length - 1));
        mInfoText.setText(getString(R.string.email_info, getString(REWARD_STATUS[status]),
                mMailInfo.optString("email")));
    }

    private void bind(String email) {
        EmailApi.bind(this, email, (success, response) -> runOnUiThread(() -> {
            if (!Util.isLive(this)) return;
            if (success) {
                mMailInfo = response.optJSONObject("appInfo");
                showInfo();
                Util.toast(this, getString(R.string.email_bind_success));
            } else {
                Util.toast(this, response.optString("message"));
            }
        }));
    }
}
