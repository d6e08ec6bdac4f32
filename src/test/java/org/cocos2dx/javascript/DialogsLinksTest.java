package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import java.util.List;

public class DialogsLinksTest extends GameTestBase {

    private String dialog() {
        List<Dialog> dialogs = host.newDialogs();
        assertEquals(1, dialogs.size());
        return GameHost.describe(dialogs.get(0));
    }

    private Intent intent() {
        List<Intent> intents = host.newIntents();
        assertEquals(1, intents.size());
        return intents.get(0);
    }

    private String link() {
        Intent intent = intent();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void givingAMarkOpensTheStoreOrTheFeedbackWithoutAMailButton() throws Exception {
        host.newDialogs();
        host.call("giveMarking", "");
        assertEquals("\"Enjoying the game?\" \"Would you rate us in the store?\" [Not really] [Rate]", dialog());
        host.press("Rate");
        assertEquals("android.intent.action.VIEW market://details?id=com.seldalia.nativesdk", link());

        host.call("giveMarking", "");
        dialog();
        host.press("Not really");
        assertEquals("\"Feedback\" \"Tell us what to improve: \" [Copy]", dialog());
    }

    @Test
    public void feedbackAndSupportMailOrCopyTheirAddress() throws Exception {
        host.newDialogs();
        host.call("feedback", "help@game.example");
        assertEquals("\"Feedback\" \"Tell us what to improve: help@game.example\" [Mail] [Copy]", dialog());
        host.press("Mail");
        Intent mail = intent();
        assertEquals("android.intent.action.SENDTO mailto:help@game.example", mail.getAction() + " " + mail.getDataString());
        assertEquals("Feedback: ", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        host.call("support", "");
        assertEquals("\"Support\" \"Write to us at support@seldalia.com\" [Mail] [Copy]", dialog());
        host.press("Copy");
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@seldalia.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("support@seldalia.com\nCopied to the clipboard", host.newToasts().get(0));
    }

    @Test
    public void declinedTermsQuitTheGame() throws Exception {
        host.newDialogs();
        host.call("policy");
        assertEquals("\"Terms of service\" \"Please accept the terms of service and the privacy policy to play.\""
                + " [Accept] [Decline]", dialog());
        host.press("Decline");
        assertTrue(host.activity.isFinishing());
    }

    private static ComponentName app(String packageName) {
        return new ComponentName(packageName, packageName + ".Main");
    }

    @Test
    public void linksFallBackToTheWebThenToAToast() throws Exception {
        host.call("openMarket", "com.other.game");
        assertEquals("android.intent.action.VIEW market://details?id=com.other.game", link());
        shadowOf(host.activity.getPackageManager()).clearIntentFilterForActivity(app("com.android.vending"));
        host.call("openMarket", "com.other.game");
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.other.game", link());
        shadowOf(host.activity.getPackageManager()).clearIntentFilterForActivity(app("com.android.chrome"));
        host.call("openMarket", "com.other.game");
        assertTrue(host.newIntents().isEmpty());
        assertEquals("[No store app found]", host.newToasts().toString());

        host.call("NativeManager.openUrl", "https://game.example/news");
        assertEquals("android.intent.action.VIEW https://game.example/news", link());
        host.call("NativeManager.openUrl", "");
        assertTrue(host.newIntents().isEmpty());
    }

    @Test
    public void mailAndClipboardNeedSomethingToWorkOn() throws Exception {
        host.newToasts();
        host.call("sendMailTo", "", "Hi");
        host.call("clipboardText", "");
        assertEquals("[No mail address, Nothing to copy]", host.newToasts().toString());
        assertTrue(host.newIntents().isEmpty());

        host.call("sendMailTo", "player@game.example", "");
        assertEquals("com.seldalia.nativesdk Feedback!", intent().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
