/*
 * Handles the broadcasts that AlarmTimer schedules. Repeating-action broadcasts are only logged.
 * One-shot timer broadcasts carry "title" and "body" extras. These are shown as an in-app dialog
 * through PPAlert when SeldaLiaManager.IS_RESUME is set. Otherwise they are posted as a system
 * notification that opens the app's launch activity when tapped.
 */
package com.seldalia.nativesdk.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.lib.PPAlert;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.manager.SeldaLiaManager;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "";
    /**
     * A fixed id, so a new notification replaces one of this receiver's that is still showing
     * instead of stacking beside it.
     */
    private static final int NOTIFICATION_ID = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are dropped here, which also keeps the equals calls below
        // from running on null.
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(AlarmTimer.TIMER_ACTION_REPEATING)) {
            Util.log("AlarmReceiver action repeating");

        } else if (intent.getAction().equals(AlarmTimer.TIMER_ACTION)) {
            Util.log("AlarmReceiver action");

            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");

            // Both extras are required; a null title or body given to AlarmTimer.setAlarmTimer
            // arrives here as null and the alarm ends silently.
            if (title == null || body == null) {
                Util.log("AlarmReceiver has null");
                return;
            }

            if (SeldaLiaManager.IS_RESUME) {
                PPAlert.getInstance().alertDialog(title, body);
            } else {
                // Wraps this package's launcher intent, so tapping the notification starts the app
                // at its launcher entry.
                PendingIntent contentIntent =
                        PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.logo_24)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setNumber(1);

                // setAutoCancel above removes the notification once tapped.
                NotificationManagerCompat nm = NotificationManagerCompat.from(context);

                nm.notify(NOTIFICATION_ID, builder.build());
            }
        }
    }
}
