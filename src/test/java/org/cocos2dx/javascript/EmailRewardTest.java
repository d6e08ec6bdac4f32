package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.seldalia.nativesdk.manager.EmailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EmailRewardTest extends GameTestBase {

    private int step() throws Exception {
        host.call("emailBind", "bind_cb");
        assertEquals(0, reply("bind_cb").getInt("code"));
        return reply("bind_cb").getJSONObject("data").getInt("step");
    }

    private JSONObject mailInfo() throws Exception {
        Intent page = host.newIntents().get(0);
        assertEquals(EmailActivity.class.getName(), page.getComponent().getClassName());
        return new JSONObject(page.getStringExtra("mail_info"));
    }

    @Test
    public void boundEmailEarnsTheRewardOnce() throws Exception {
        host.call("emailPage", "page_cb");
        assertEquals(-1, reply("page_cb").getInt("code"));
        assertEquals("mail info is null, call email bind first.", reply("page_cb").getJSONObject("data").getString("message"));

        host.call("startLogin", "login_cb");
        host.answer(Activity.RESULT_OK, Start.account("t3-email-" + System.nanoTime(), "Eve"));
        assertEquals(0, step());
        host.call("emailFinished", "fin_cb");
        assertEquals(-1, reply("fin_cb").getInt("code"));

        host.call("emailPage", "page_cb");
        assertEquals(0, reply("page_cb").getInt("code"));
        assertFalse(mailInfo().has("orientation_landscape"));
        Activity page = host.open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        host.newToasts();
        host.type("email_input", "eve@example");
        host.click("email_bind");
        assertEquals("[invalid email address]", host.newToasts().toString());
        host.type("email_input", "eve@example.com");
        host.click("email_bind");
        assertEquals("[Email bound]", host.newToasts().toString());

        assertEquals(1, step());
        host.call("emailFinished", "fin_cb");
        assertEquals(0, reply("fin_cb").getInt("code"));
        assertEquals(2, step());
        host.call("emailFinished", "fin_cb");
        assertEquals(-1, reply("fin_cb").getInt("code"));

        RuntimeEnvironment.setQualifiers("+land");
        host.call("emailPage", "page_cb");
        assertEquals("yes", mailInfo().getString("orientation_landscape"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.open().getRequestedOrientation());
    }
}
