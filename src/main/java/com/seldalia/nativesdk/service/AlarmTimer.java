/*
 * Schedules and cancels AlarmManager alarms whose broadcasts AlarmReceiver handles. One-shot
 * timers are named by a caller-chosen key. Each key is mapped in the Store.sp preferences to a
 * positive request code drawn from a running counter, so the same key always rebuilds a matching
 * PendingIntent and cancelAlarmTimer reaches what setAlarmTimer scheduled. Results go to an
 * optional listener: 0 when done, -1 when no AlarmManager is available, and -2 when the key was
 * never set.
 */
package com.seldalia.nativesdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.seldalia.nativesdk.interfaces.CommonCompleteListener;
import com.seldalia.nativesdk.lib.Store;

import org.json.JSONObject;

public class AlarmTimer {
    public static final String TIMER_ACTION = "com.seldalia.nativesdk.TIMER_ACTION";
    public static final String TIMER_ACTION_REPEATING = "com.seldalia.nativesdk.TIMER_ACTION_REPEATING";
    private static final String SP_COUNT = "alarm_timer_count";

    /**
     * 设置闹钟
     * @param context
     * @param triggerAtMillis
     * @param intervalMillis
     * @param type RTC/RTC_WAKEUP/ELAPSED_REALTIME/ELAPSED_REALTIME_WAKEUP
     */
    public static void setRepeatingAlarmTimer(Context context, long triggerAtMillis, long intervalMillis, int type) {
        Intent intent = new Intent();
        intent.setAction(TIMER_ACTION_REPEATING);
        // Request code 0 is used for every repeating alarm, so a later call reuses the same
        // PendingIntent and AlarmManager replaces the earlier repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, pendingIntent);
        }
    }

    /**
     * 定时器， 在指定时间上提醒
     * @param context
     * @param seconds 秒数
     * @param key 取消时可已用到
     * @param title 消息标题
     * @param body 消息内容
     * @param className 跳转的activity类名 暂未使用
     */
    public static void setAlarmTimer(Context context, long seconds, String key, String title, String body, String className, CommonCompleteListener listener) {
        Intent intent = new Intent();
        intent.setAction(TIMER_ACTION);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("class_name", className);

        // A stored 0 means the key is new. Example: with the counter at 2, a new key "daily" gets
        // code 3, and both "daily" and the counter are saved as 3; a later call with "daily"
        // reuses 3 and reschedules that alarm.
        int code = Store.sp(context).getInt(key, 0);
        if (code == 0) {
            code = Store.sp(context).getInt(SP_COUNT, 0) + 1;
            Store.sp(context).edit().putInt(key, code).putInt(SP_COUNT, code).apply();
        }

        // FLAG_UPDATE_CURRENT swaps the extras of an existing PendingIntent with this code, so
        // re-setting a key updates its title and body.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int applyCode = -1;
        if (alarmManager != null) {
            // Wall-clock time that wakes the device; seconds become milliseconds, e.g. 60 gives
            // now plus 60000.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000, pendingIntent);
            applyCode = 0;
        }
        if (listener != null) {
            listener.onComplete(applyCode, new JSONObject());
        }
    }

    /**
     * 取消指定时间提醒的提醒
     * @param context
     * @param key 用到上面设置的时候一样的id
     */
    public static void cancelAlarmTimer(Context context, String key, CommonCompleteListener listener) {
        Intent intent = new Intent();
        intent.setAction(TIMER_ACTION);

        // Looks up the code saved by setAlarmTimer; 0 means the key was never scheduled.
        int code = Store.sp(context).getInt(key, 0);
        if (code == 0) {
            if (listener != null) {
                listener.onComplete(-2, new JSONObject());
            }
            return;
        }

        // Same action and request code as in setAlarmTimer; intent matching ignores extras, so
        // this refers to the scheduled alarm without repeating them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int applyCode = -1;
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            applyCode = 0;
        }
        if (listener != null) {
            listener.onComplete(applyCode, new JSONObject());
        }
    }
}
