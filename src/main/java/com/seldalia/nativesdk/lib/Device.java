/*
 * Builds a device identifier string and reads the app's version code. getDeviceId tries each
 * source in turn: the telephony device id, then ANDROID_ID joined with the hardware serial or a
 * random 12-character string, then a fully random id. Each random part is saved in the SHARE_KEY
 * preferences on first use and read back afterwards. Repeated calls on the same install therefore
 * return the same value even when no hardware id is readable.
 */
package com.seldalia.nativesdk.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.Random;

public class Device {

    private static String SHARE_KEY = "PP_SHARE_SETTING";
    public static String getDeviceId(Activity activity) {
        String deviceId = "";
        boolean permission = ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        // TelephonyManager.getDeviceId needs READ_PHONE_STATE, so without the permission this step
        // is skipped.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && permission) {
            /**
             * in android 28 or below
             * use this method working well;
             */
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if(null != telephonyManager) {
                deviceId = telephonyManager.getDeviceId();
            }
        }

        // Also reached when telephony returns null or an empty id.
        if(TextUtils.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serialId = "";
            try {
                // Below Android O, Build.SERIAL is read without any permission; from O on,
                // getSerial is called only with READ_PHONE_STATE, otherwise serialId stays empty.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    serialId = Build.SERIAL;
                }else if(permission){
                    serialId = Build.getSerial();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // use android_id + serial as id
            if(!TextUtils.isEmpty(androidId)) {
                // For example, ANDROID_ID "abc123" with no readable serial gives "abc123" followed
                // by the saved 12-character random string.
                deviceId = androidId + (TextUtils.isEmpty(serialId) ? _getRandomSerial(activity, 12) : serialId);
            }
        }

        // Reached only when both the telephony id and ANDROID_ID are empty.
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = _getRandomDeviceId(activity);
        }

        return deviceId;
    }

    /**
     * Generated once per install and then reused: a 10-character fixed prefix plus 22 random
     * characters, 32 in all.
     */
    private static String _getRandomDeviceId(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        final String KEY = "RANDOM_DEVICE_ID";
        String randomSerial = sp.getString(KEY, "");
        if(TextUtils.isEmpty(randomSerial)){
            randomSerial = "play68_rd_" + getRandomString(22);
            sp.edit().putString(KEY, randomSerial).apply();
        }
        return randomSerial;
    }

    private static String _getRandomSerial(Activity activity, int length) {
        // The length is part of the key, so each requested length keeps its own stored value.
        String KEY = "PP_RANDOM_SERIAL_" + length;
        SharedPreferences sp = activity.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        String randomSerial = sp.getString(KEY, "");
        if(!TextUtils.isEmpty(randomSerial)){
            return randomSerial;
        }

        randomSerial = getRandomString(length);
        sp.edit().putString(KEY, randomSerial).apply();

        return randomSerial;
    }

    /**
     * Draws from 36 symbols (lowercase letters and digits) using an unseeded java.util.Random.
     */
    private static String getRandomString(int length){
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < length; i++){
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    /**
     * Returns the integer versionCode as text, or "0" when the app's own package cannot be found.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }
}
