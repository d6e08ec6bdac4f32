package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldalia.backend.BackendServer;
import com.seldalia.cocossdk.CocosManager;
import com.seldalia.nativesdk.NativeManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Cocos engine's part on Robolectric: launches AppActivity with the backend replacement running,
 * calls the SDK's static methods as the game's JavaScript would, runs the main looper, and reports what the
 * player and the game would see: scripts sent back to JavaScript, dialogs, toasts and started intents.
 */
public class GameHost {
    public ActivityController<AppActivity> controller;
    public AppActivity activity;
    public final List<String> listened = new ArrayList<>();
    private int scriptsSeen = Cocos2dxJavascriptJavaBridge.SCRIPTS.size();
    private int dialogsSeen = 0;
    private int toastsSeen = 0;
    private int eventsSeen = FirebaseAnalytics.EVENTS.size();
    private long vibrationSeen = 0;
    private long waitedMillis = 0;
    private int notificationsSeen = 0;
    private Intent lastOwnIntent;
    private Activity front;

    public GameHost start() {
        BackendServer.start();
        installApps();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle();
        return this;
    }

    /** The device's store, browser and mail apps, which the SDK hands links to. */
    private static void installApps() {
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] handlers = {{"com.android.vending", Intent.ACTION_VIEW, "market"},
                {"com.android.chrome", Intent.ACTION_VIEW, "https"}, {"com.android.chrome", Intent.ACTION_VIEW, "http"},
                {"com.google.android.gm", Intent.ACTION_SENDTO, "mailto"}};
        for (String[] handler : handlers) {
            ComponentName app = new ComponentName(handler[0], handler[0] + ".Main");
            IntentFilter filter = new IntentFilter(handler[1]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(handler[2]);
            apps.addActivityIfNotPresent(app);
            apps.addIntentFilterForActivity(app, filter);
        }
    }

    public void stop() {
        controller.pause().stop().destroy();
        settle();
    }

    public void restart() {
        stop();
        start();
    }

    /** Runs the main looper until the SDK, its network calls included, has been quiet for a while. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 8000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (!looper.isIdle()) {
                looper.idle();
                quietSince = System.currentTimeMillis();
            } else if (requesting()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** OkHttp names its thread after the request while it runs one. */
    private static boolean requesting() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("OkHttp http"));
    }

    /** Lets the time pass: the main looper runs its delayed tasks and the alarms that come due go off. */
    public void waitSeconds(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        waitedMillis += seconds * 1000;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis() + waitedMillis) alarms.fireAlarm(alarm);
        }
        settle();
    }

    /** Calls CocosManager's (or, as "NativeManager.name", NativeManager's) static method with string arguments. */
    public Object call(String name, String... args) throws Exception {
        Class<?> owner = CocosManager.class;
        if (name.startsWith("NativeManager.")) {
            owner = NativeManager.class;
            name = name.substring("NativeManager.".length());
        }
        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(name)) continue;
            Class<?>[] types = method.getParameterTypes();
            int strings = (int) Arrays.stream(types).filter(t -> t == String.class).count();
            if (strings != args.length) continue;
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class) values[i] = args[next++];
                else if (types[i].isInstance(activity)) values[i] = activity;
                else if (types[i].isInterface()) values[i] = listener(types[i]);
                else throw new IllegalArgumentException(name + " takes a " + types[i].getSimpleName());
            }
            Object result = method.invoke(null, values);
            settle();
            return result;
        }
        throw new NoSuchMethodException(owner.getSimpleName() + "." + name + " with " + args.length + " arguments");
    }

    private Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, values) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, values);
            String line = type.getSimpleName() + "." + method.getName() + Arrays.toString(values);
            listened.add(line);
            System.out.println("[listener] " + line);
            return null;
        });
    }

    public List<String> newScripts() {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.SCRIPTS;
        List<String> seen = new ArrayList<>(scripts.subList(scriptsSeen, scripts.size()));
        scriptsSeen = scripts.size();
        return seen;
    }

    public List<Dialog> newDialogs() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        List<Dialog> seen = new ArrayList<>(dialogs.subList(dialogsSeen, dialogs.size()));
        dialogsSeen = dialogs.size();
        return seen;
    }

    public List<String> newToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> seen = new ArrayList<>();
        for (Toast toast : toasts.subList(toastsSeen, toasts.size())) {
            seen.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        toastsSeen = toasts.size();
        return seen;
    }

    public List<String> newEvents() {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.EVENTS;
        List<String> seen = new ArrayList<>();
        for (FirebaseAnalytics.Event event : events.subList(eventsSeen, events.size())) seen.add(event.toString());
        eventsSeen = events.size();
        return seen;
    }

    public List<Intent> newIntents() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) intents.add(intent);
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(intent);
        }
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                lastOwnIntent = intent;
            }
        }
        return intents;
    }

    public List<String> newNotifications() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        List<String> seen = new ArrayList<>();
        for (Notification notification : notifications.subList(Math.min(notificationsSeen, notifications.size()), notifications.size())) {
            seen.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notificationsSeen = notifications.size();
        return seen;
    }

    /** The vibration's length in milliseconds when a new one started, else 0. */
    public long newVibration() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        long started = vibrator.isVibrating() ? vibrator.getMilliseconds() : 0;
        long seen = started == vibrationSeen ? 0 : started;
        vibrationSeen = started;
        return seen;
    }

    /** Brings up the SDK's own screen that was last asked for (e.g. the email page). */
    public Activity open() throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(lastOwnIntent.getComponent().getClassName()).asSubclass(Activity.class);
        front = Robolectric.buildActivity(screen, lastOwnIntent).setup().get();
        settle();
        return front;
    }

    private Activity screen() {
        return front != null && !front.isFinishing() ? front : activity;
    }

    /** Types the text into the view with that content description or id name on the screen in front. */
    public void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    public static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            text.append('"').append(shadowOf(alert).getTitle()).append("\" \"").append(shadowOf(alert).getMessage()).append('"');
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = alert.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) text.append(" [").append(button.getText()).append(']');
            }
        } else {
            text.append(dialog.getClass().getName());
        }
        return text.toString();
    }

    public static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        StringBuilder text = new StringBuilder(inner != null ? intent.getAction() + " -> " : "");
        intent = inner != null ? inner : intent;
        text.append(intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName());
        if (intent.getDataString() != null) text.append(' ').append(intent.getDataString());
        if (intent.getType() != null) text.append(' ').append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.equals(Intent.EXTRA_INTENT)) text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    /** Presses the visible button with that label on the newest dialog that is showing. */
    public void press(String label) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!(dialogs.get(i) instanceof AlertDialog) || !dialogs.get(i).isShowing()) continue;
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialogs.get(i)).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE && label.contentEquals(button.getText())) {
                    button.performClick();
                    settle();
                    return;
                }
            }
        }
        throw new IllegalStateException("no showing dialog has a button " + label);
    }

    /** Clicks the view with that content description in the game's window. */
    public void click(String name) {
        view(name).performClick();
        settle();
    }

    private View view(String name) {
        View view = find(screen().getWindow().getDecorView(), name);
        if (view == null) throw new IllegalStateException("no view " + name);
        return view;
    }

    public static View find(View view, String name) {
        if (view.getContentDescription() != null && name.contentEquals(view.getContentDescription())) return view;
        if (view.getId() > 0 && name.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the activity's last request for a result (e.g. the sign-in screen) with this result. */
    public void answer(int resultCode, Intent data) {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        settle();
    }
}
