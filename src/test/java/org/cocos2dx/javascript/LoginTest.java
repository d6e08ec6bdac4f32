package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class LoginTest extends GameTestBase {

    private JSONObject login(String callback, String id, String name) throws Exception {
        host.call("startLogin", callback);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, host.newIntents().get(0).getAction());
        host.answer(Activity.RESULT_OK, Start.account(id, name, "https://img.example.com/" + id + ".png"));
        return reply(callback);
    }

    private boolean crossingShown() {
        return GameHost.find(host.activity.getWindow().getDecorView(), "crossing_video") != null;
    }

    @Test
    public void loginGivesTheUnionIdAndAcceptedTermsAreNotAskedAgain() throws Exception {
        host.newDialogs();
        host.newEvents();
        String account = "t3-login-" + System.nanoTime();
        JSONObject first = login("login_a", account, "Ann");
        assertEquals(0, first.getInt("code"));
        JSONObject user = first.getJSONObject("data");
        assertFalse(user.getString("id").isEmpty());
        assertNotEquals(account, user.getString("id"));
        assertEquals("Ann", user.getString("name"));
        assertEquals("https://img.example.com/" + account + ".png", user.getString("photo"));

        List<Dialog> dialogs = host.newDialogs();
        assertEquals(1, dialogs.size());
        assertEquals("\"Terms of service\" \"Please accept the terms of service and the privacy policy to play.\" [Accept] [Decline]",
                GameHost.describe(dialogs.get(0)));
        host.press("Accept");
        assertEquals("[pp_sdk_popup {type=tos, state=show}, pp_sdk_popup {type=tos, state=accepted}]",
                host.newEvents().toString());

        JSONObject second = login("login_b", account, "Ann");
        assertEquals(user.getString("id"), second.getJSONObject("data").getString("id"));
        assertTrue(host.newDialogs().isEmpty());
        host.waitSeconds(9);
        assertFalse(crossingShown());
        host.waitSeconds(2);
        assertTrue(crossingShown());
        assertEquals("[pp_sdk_popup {type=xpromo, state=show}]", host.newEvents().toString());
    }

    @Test
    public void cancelledSignInAnswers12501() throws Exception {
        host.newToasts();
        host.newDialogs();
        host.call("startLogin", "login_c");
        host.answer(Activity.RESULT_CANCELED, null);
        assertEquals(12501, reply("login_c").getInt("code"));
        assertEquals("[Sign-in cancelled]", host.newToasts().toString());
        assertTrue(host.newDialogs().isEmpty());
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            assertFalse(content.getChildAt(i) instanceof ProgressBar);
        }
    }
}
