/*
 * Static helpers used across the SDK: logging gated by ENABLE_LOG, toasts, URL and Base64
 * encoding, MD5 hashing, random strings, locale and orientation queries, and process exit. The
 * public static flags are mutable process-wide settings, and of these only ENABLE_LOG is read in
 * this class.
 */
package com.seldalia.nativesdk.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public class Util {
    private static String TAG = "POTATO_PLAY";
    /**
     * log() prints nothing until this is set to true; error() ignores it.
     */
    public static boolean ENABLE_LOG = false;
    public static boolean DISABLE_UPGRADE_CHECK = false;
    public static boolean IS_AD_MOB_INIT = false;
    public static boolean SINGULAR_DEBUG = false;

    public static void log(String message) {
        if(!ENABLE_LOG) return;
        if(null == message) message = "null";
        // Even ordinary log messages are written at error level, with the tag suffixed "_LOG".
        Log.e(TAG + "_LOG", message);
    }

    public static void log(int msg) {
        log(String.valueOf(msg));
    }

    public static void error(String message) {
        if(null == message) message = "null";
        // Always written, whatever ENABLE_LOG says.
        Log.e(TAG + "_ERROR", message);
    }

    public static void toast(Context context, String info) {
        // Non-Activity contexts, null included, take this branch; a null context shows nothing,
        // and a null message is shown as the text "null".
        if(!(context instanceof Activity)) {
            // a service's context: shown from the main thread by its caller
            if(null != context) Toast.makeText(context, null == info ? "null" : info, Toast.LENGTH_SHORT).show();
            return;
        }
        Activity act = (Activity) context;
        // Activity toasts are posted to the UI thread, so callers on any thread may use this
        // overload.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null == info)  Toast.makeText(act, "null", Toast.LENGTH_SHORT).show();
                else Toast.makeText(act, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toast(Context context, int info) {
        toast(context, String.valueOf(info));
    }


    /**
     * URL-encodes as UTF-8; spaces become "+", so "a b&c" turns into "a+b%26c". If encoding
     * throws, the input is returned unchanged.
     */
    public static String encode(String value){
        if(null == value) return null;

        try {
            value = URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String safeString(String str) {
        if(str == null) return null;
        // Percent-escapes quotes and backslashes, so it's "x" becomes it%27s %22x%22. Backslashes
        // are replaced last, and the "%" signs added earlier are left untouched.
        return str.replaceAll("\"", "%22").replaceAll("'", "%27").replaceAll("\\\\", "%5C");
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the manifest's debuggable flag; any exception is reported as false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String md5(String msg) {
        // Null or empty input returns "" instead of a hash.
        if(TextUtils.isEmpty(msg)) return "";

        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(msg.getBytes());
            StringBuilder sb = new StringBuilder();
            for(byte b: digest){
                String temp = Integer.toHexString(b & 0xff);
                // Pads single-digit values so that each byte becomes two hex characters (0x0a
                // gives "0a"), which makes the result always 32 characters.
                if(temp.length() == 1) temp = "0" + temp;
                sb.append(temp);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String randString(int length){
        // 62 symbols: both letter cases and digits.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < length; i++){
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    public static void finishAndQuit(Activity activity) {
        activity.finish();
        Handler handler = new Handler();
        // The process is ended 800 ms after finish() is requested. new Handler() uses the calling
        // thread's looper, so this must be called from a thread that has one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 800);
    }

    public static Locale getLocale(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N onward, the first locale in the configuration's list is used.
            return context.getResources().getConfiguration().getLocales().get(0);
        }else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static boolean isLive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isDebug(Context context) {
        return isApkInDebug(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // seconds since the epoch
    public static long timestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String randomName(String prefix) {
        // For example, randomName("img_") gives "img_", the current milliseconds, "_", then 8
        // random characters.
        return prefix + System.currentTimeMillis() + "_" + randString(8);
    }

    public static String base64Encode(String value) {
        if(null == value) return "";
        // Uses the URL-safe alphabet ('-' and '_') with no line breaks, the same flags
        // base64Decode expects; null input gives "".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String base64Decode(String value) {
        if(TextUtils.isEmpty(value)) return "";
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    // language code with its script, e.g. zh-Hant, ja, en
    public static String getLangCode(Context context) {
        Locale locale = getLocale(context);
        String script = locale.getScript();
        // A Chinese locale with no script gets one from its country: zh_CN gives "zh-Hans", as
        // does a locale with no country. Locales that are not Chinese and have no script keep only
        // the language.
        if(TextUtils.isEmpty(script) && "zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            script = country.equals("TW") || country.equals("HK") || country.equals("MO") ? "Hant" : "Hans";
        }
        return TextUtils.isEmpty(script) ? locale.getLanguage() : locale.getLanguage() + "-" + script;
    }
}
