package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.RemoteMessage;
import com.seldalia.nativesdk.service.FCMService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: launches the game under Robolectric and runs each command-line argument as one step, e.g.
 * {@code getDeviceId}, {@code 'logEvent level_up "" {}'} or {@code 'NativeManager.payReadyAsync'}.
 * Besides the SDK's methods a step can be: {@code wait SECONDS}, {@code press LABEL} (a dialog button),
 * {@code click NAME} (a view's content description or id), {@code type NAME TEXT}, {@code open} (the SDK's own
 * screen last asked for), {@code signIn ID NAME [PHOTO]} or {@code signIn} (cancelled),
 * {@code push TITLE BODY} (a push message), {@code pause}, {@code resume}, {@code back}, {@code restart}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: the steps reach it as a property
        System.setProperty("start.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println("[failed] " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static List<String> words(String step) {
        List<String> words = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(step);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        return words;
    }

    @Test
    public void run() throws Exception {
        GameHost host = new GameHost().start();
        System.out.println("[start] " + host.activity.getClass().getName() + " started");
        report(host);
        for (String step : System.getProperty("start.steps", "").split("\n")) {
            List<String> words = words(step);
            if (words.isEmpty()) continue;
            System.out.println("> " + step);
            String name = words.get(0);
            String[] args = words.subList(1, words.size()).toArray(new String[0]);
            try {
                switch (name) {
                    case "wait": host.waitSeconds(Long.parseLong(args[0])); break;
                    case "press": host.press(String.join(" ", args)); break;
                    case "click": host.click(args[0]); break;
                    case "type": host.type(args[0], args[1]); break;
                    case "open": System.out.println("[screen] " + host.open().getClass().getName()); break;
                    case "pause": host.controller.pause(); host.settle(); break;
                    case "resume": host.controller.resume(); host.settle(); break;
                    case "push": Robolectric.setupService(FCMService.class).onMessageReceived(
                            new RemoteMessage(new RemoteMessage.Notification(args[0], args[1]))); host.settle(); break;
                    case "back": host.activity.onBackPressed(); host.settle(); break;
                    case "restart": host.restart(); System.out.println("[start] restarted"); break;
                    case "signIn": host.answer(args.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                            args.length > 0 ? account(args) : null); break;
                    default:
                        Object value = host.call(name, args);
                        if (value != null) System.out.println("[return] " + value);
                }
            } catch (Exception e) {
                System.out.println("[error] " + e);
            }
            report(host);
        }
    }

    /** The result the sign-in screen gives for the chosen account: id, name and photo url. */
    public static Intent account(String... account) {
        Intent data = new Intent();
        data.putExtra(GoogleSignIn.EXTRA_ID, account[0]);
        if (account.length > 1) data.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, account[1]);
        if (account.length > 2) data.putExtra(GoogleSignIn.EXTRA_PHOTO_URL, account[2]);
        return data;
    }

    private static void report(GameHost host) {
        for (String script : host.newScripts()) System.out.println("[js] " + script);
        for (Dialog dialog : host.newDialogs()) System.out.println("[dialog] " + GameHost.describe(dialog));
        for (String notification : host.newNotifications()) System.out.println("[notification] " + notification);
        for (String toast : host.newToasts()) System.out.println("[toast] " + toast);
        for (String event : host.newEvents()) System.out.println("[analytics] " + event);
        long vibration = host.newVibration();
        if (vibration > 0) System.out.println("[vibrate] " + vibration + " ms");
        for (Intent intent : host.newIntents()) System.out.println("[intent] " + GameHost.describe(intent));
    }
}
