package com.seldalia.cocossdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.seldalia.cocossdk.interfaces.JavascriptJavaBridge;
import com.seldalia.nativesdk.NativeManager;
import com.seldalia.nativesdk.lib.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CocosManager {

    private static JavascriptJavaBridge mJavascriptJavaBridge;
    private static final Map<String, String> mIdMap = new HashMap<>();

    //活动对象弱引用
    private static WeakReference<Activity> mActivity;

    public static synchronized void init(Activity activity) {
        Util.ENABLE_LOG = true;
        NativeManager.init(activity);
        NativeManager.keepScreenOn(activity);
        mActivity = new WeakReference<>(activity);
        Util.log("CocosManager init");
    }

    public static void keepScreenOn(Activity activity) {
        NativeManager.keepScreenOn(activity);
    }

    public static void onDestroy() {
        NativeManager.onDestroy();
    }

    public static void onResume() {
        NativeManager.onResume();
    }

    public static void onPause() {
        NativeManager.onPause();
    }

    public static void onBackPressed() {
        NativeManager.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        NativeManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void setJavascriptJavaBridge(JavascriptJavaBridge javascriptJavaBridge) {
        mJavascriptJavaBridge = javascriptJavaBridge;
    }

//    context

    public static String getDeviceId() {
        return NativeManager.getDeviceId();
    }

    public static String getCountryCode() {
        return NativeManager.getCountryCode();
    }

    public static String getLanguageCode() {
        return NativeManager.getLanguageCode();
    }

    public static void setLang(String lang) {
        NativeManager.setLang(lang);
    }

    public static String getLocale() {
        return NativeManager.getLocale();
    }

//    banner

    public static void getBannerAsync(String name, String adUnit) {
        Util.log("getBannerAsync " + name);
        NativeManager.getBannerAsync(adUnit, (code, id) -> {
            mIdMap.put(name, id);
            adCallback(code, name);
        });
    }

    public static void showBannerAsync(String name, String position) {
        Util.log("showBannerAsync " + name);
        String id = mIdMap.get(name);
        if (TextUtils.isEmpty(id)) {
            adCallback(-1, name);
            return;
        }

        assert id != null;
        NativeManager.showBannerAsync(id, position, (code, data) -> adCallback(code, name));
    }

    public static void hideBannerAsync(String name) {
        Util.log("hideBannerAsync " + name);
        String id = mIdMap.get(name);
        if (TextUtils.isEmpty(id)) {
            adCallback(-1, name);
            return;
        }

        assert id != null;
        NativeManager.hideBannerAsync(id, (code, data) -> adCallback(code, name));
    }

    public static void closeBannerAsync(String name) {
        Util.log("closeBannerAsync " + name);
        String id = mIdMap.remove(name);
        if (TextUtils.isEmpty(id)) {
            adCallback(-1, name);
            return;
        }

        assert id != null;
        NativeManager.closeBannerAsync(id, (code, data) -> adCallback(code, name));
    }

//    interstitial

    public static void getInterstitialAdAsync(String name, String adUnit) {
        Util.log("getInterstitialAdAsync " + name);
        NativeManager.getInterstitialAdAsync(adUnit, (code, id) -> {
            mIdMap.put(name, id);
            adCallback(code, name);
        });
    }

    public static void showAsync(String name, String type) {
        Util.log("showAsync " + name);
        String id = mIdMap.remove(name);
        if (TextUtils.isEmpty(id)) {
            adCallback(-1, name);
            return;
        }

        assert id != null;
        if (type.equals("interstitial")) {
            NativeManager.showInterstitialAdAsync(id, (code, data) -> adCallback(code, name));
        } else {
            NativeManager.showRewardedVideoAsync(id, (code, data) -> adCallback(code, name));
        }
    }

//    rewarded

    public static void getRewardedVideoAsync(String name, String adUnit) {
        Util.log("getRewardedVideoAsync " + name);
        NativeManager.getRewardedVideoAsync(adUnit, (code, id) -> {
            mIdMap.put(name, id);
            adCallback(code, name);
        });
    }

    private static void adCallback(int code, String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bridgeCallback(id, json.toString());
    }

//    play

    public static void purchaseAsync(String productId, String callback) {
        NativeManager.purchaseAsync(productId, (code, data) -> simpleCallbackList(code, callback, data));
    }

    public static void consumePurchaseAsync(String purchaseToken, String callback) {
        NativeManager.consumePurchaseAsync(purchaseToken, (code, data) -> simpleCallback(code, callback, data));
    }

    public static void getPurchasesAsync(String callback) {
        NativeManager.getPurchasesAsync((code, data) -> simpleCallbackList(code, callback, data));
    }

    public static void getPurchasesHistoryAsync(String callback) {
        NativeManager.getPurchasesHistoryAsync((code, data) -> simpleCallbackList(code, callback, data));
    }

    public static void getCatalogAsync(String productIds, String callback) {
        NativeManager.getCatalogAsync(productIds, (code, data) -> simpleCallbackList(code, callback, data));
    }

    public static void startLogin(String callback) {
        NativeManager.startLogin((code, id, name, photo) -> {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("name", Util.safeString(name));
                json.put("photo", photo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            simpleCallback(code, callback, json);
        });
    }

//    ad

    public static void initBnAd(String adUnit) {
        NativeManager.initBnAd(adUnit);
    }

    public static void initRwAd(String adUnit) {
        NativeManager.initRwAd(adUnit);
    }

    public static void initItAd(String adUnit) {
        NativeManager.initItAd(adUnit);
    }

    public static String getBnAd() {
        return String.valueOf(NativeManager.getBnAd());
    }

    public static String getRwAd() {
        return String.valueOf(NativeManager.getRwAd());
    }

    public static String getItAd() {
        return String.valueOf(NativeManager.getItAd());
    }

    public static void getBnAdAsync(String callback) {
        NativeManager.getBnAdAsync(num -> simpleCallback(0, callback, adNum(num)));
    }

    public static void getRwAdAsync(String callback) {
        NativeManager.getRwAdAsync(num -> simpleCallback(0, callback, adNum(num)));
    }

    public static void getItAdAsync(String callback) {
        NativeManager.getItAdAsync(num -> simpleCallback(0, callback, adNum(num)));
    }

    public static void showBnAdAsync(String callback, String position) {
        NativeManager.showBnAdAsync(position, (code, msg) -> simpleCallback(msg.getCode(), callback, msg.toJSONObject()));
    }

    public static void showRwAdAsync(String callback) {
        NativeManager.showRwAdAsync((code, msg) -> simpleCallback(msg.getCode(), callback, msg.toJSONObject()));
    }

    public static void showItAdAsync(String callback) {
        NativeManager.showItAdAsync((code, msg) -> simpleCallback(msg.getCode(), callback, msg.toJSONObject()));
    }

    public static void hideBnAdAsync(String callback) {
        NativeManager.hideBnAdAsync((code, msg) -> simpleCallback(msg.getCode(), callback, msg.toJSONObject()));
    }

    public static void closeBnAdAsync(String callback) {
        NativeManager.closeBnAdAsync((code, msg) -> simpleCallback(msg.getCode(), callback, msg.toJSONObject()));
    }

    public static void crossingVideo() {
        NativeManager.crossingVideo();
    }

//    function

    public static void onReady(String callback) {
        NativeManager.onReady((code, data) -> simpleCallback(code, callback, data));
    }

    public static void share(String base64, String text, String payload) {
        NativeManager.share(base64, text, payload);
    }

    public static void openMarket(String packageName) {
        NativeManager.openMarket(packageName);
    }

    public static void giveMarking(String mail) {
        NativeManager.giveMarking(mail);
    }

    public static void support(String mail) {
        NativeManager.support(mail);
    }

    public static void policy() {
        NativeManager.policy();
    }

    public static void feedback(String mail) {
        NativeManager.feedback(mail);
    }

    public static void emailFinished(String callback) {
        NativeManager.emailFinished((code, data) -> simpleCallback(code, callback, data));
    }

    public static void clipboardText(String text) {
        NativeManager.clipboardText(text);
    }

    public static void sendMailTo(String address, String subject) {
        NativeManager.sendMailTo(address, subject);
    }

    public static void emailBind(String callback) {
        NativeManager.emailBind((code, data) -> simpleCallback(code, callback, data));
    }

    public static void emailPage(String callback) {
        NativeManager.emailPage((code, data) -> simpleCallback(code, callback, data));
    }

    public static void addLocalNotification(String callback, String id, String title, String message, String delaySeconds) {
        NativeManager.addLocalNotification(id, title, message, delaySeconds, (code, data) -> simpleCallback(code, callback, data));
    }

    public static void removeLocalNotification(String callback, String id) {
        NativeManager.removeLocalNotification(id, (code, data) -> simpleCallback(code, callback, data));
    }

    public static void loadAdTestSuite(String testDeviceId) {
        NativeManager.loadAdTestSuite(testDeviceId);
    }

    public static void logEvent(String event, String value, String params) {
        NativeManager.logEvent(event, value, params);
    }

    public static void vibrate(String duration) {
        NativeManager.vibrate(duration);
    }

    public static void remoteConfig(String callback) {
        NativeManager.remoteConfig((code, data) -> simpleCallback(code, callback, data));
    }

//    callback
    private static void simpleCallback(int code, String callback, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bridgeCallback(callback, json.toString());
    }

    private static void simpleCallbackList(int code, String callback, JSONArray data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bridgeCallback(callback, json.toString());
    }

    private static JSONObject adNum(int num) {
        JSONObject object = new JSONObject();
        try {
            object.put("num", String.valueOf(num));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static void bridgeCallback(String callback, String data) {
        Activity activity = mActivity.get();

        if (mJavascriptJavaBridge != null) {
            if (activity != null) {
                final String methodName = activity.getString(R.string.javascript_call_method);
                final String params = "'" + escapeJs(callback) + "', '" + escapeJs(data) + "'";
                final String str = "if (typeof " + methodName + " !== 'undefined') {" + methodName + "(" + params + ");} else {console.error('" + methodName + " undefined');}";
                Util.log("bridge callback: " + str);
                mJavascriptJavaBridge.evalString(str);
            } else {
                Util.log("Activity is null");
            }
        } else {
            Util.log("bridge callback: " + "Not Set Any Bridge!");
        }
    }

}
