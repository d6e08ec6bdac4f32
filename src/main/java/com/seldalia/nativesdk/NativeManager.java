/*
 * Offers a static facade that game code calls to reach a wide range of native operations:
 * lifecycle forwarding, vibration, login, several ad formats, purchases, analytics, sharing,
 * links, local notifications, email flows and locale queries. init stores one SeldaLiaManager,
 * built from the Activity, in a static field. Every other method except keepScreenOn reaches that
 * manager only when the field is non-null, and most of them write the call to Util.log first.
 * Calls made before init are therefore dropped: listeners are never handed on, so no callback
 * arrives, and value getters return 0, false or null. init must run first, and calling it again
 * swaps in a new manager for all later calls.
 */
package com.seldalia.nativesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldalia.nativesdk.interfaces.AdCompleteListener;
import com.seldalia.nativesdk.interfaces.CommonCompleteListener;
import com.seldalia.nativesdk.interfaces.CommonListCompleteListener;
import com.seldalia.nativesdk.interfaces.LoginCompleteListener;
import com.seldalia.nativesdk.interfaces.OnAdCompleteListener;
import com.seldalia.nativesdk.interfaces.OnAdNumCompleteListener;
import com.seldalia.nativesdk.lib.Util;
import com.seldalia.nativesdk.manager.SeldaLiaManager;

public class NativeManager {
    /**
     * Built from the Activity passed to init and shared by all callers because it is static; it
     * stays null until init runs, which is what every null check below tests.
     */
    @SuppressLint("StaticFieldLeak")
    private static SeldaLiaManager sSeldaLiaManager;

    /**
     * Creates a fresh manager on each call, so a second call replaces the first for all later
     * calls; nothing here calls onDestroy on the manager being replaced.
     */
    public static void init(@NonNull Activity activity) {
        sSeldaLiaManager = new SeldaLiaManager(activity);
        Util.log("SeldaLiaManager init");
    }

    /**
     * Needs no init: it sets the keep-screen-on window flag directly on the given Activity and
     * never touches the manager.
     */
    public static void keepScreenOn(@NonNull Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The lifecycle hooks forward unchanged and log nothing; before init they do nothing at all.
     */
    public static void onResume() {
        if (sSeldaLiaManager != null) sSeldaLiaManager.onResume();
    }

    public static void onPause() {
        if (sSeldaLiaManager != null) sSeldaLiaManager.onPause();
    }

    public static void onBackPressed() {
        if (sSeldaLiaManager != null) sSeldaLiaManager.onBackPressed();
    }

    public static void onDestroy() {
        if (sSeldaLiaManager != null) sSeldaLiaManager.onDestroy();
    }

    /**
     * Request code, result code and Intent pass through untouched, so the manager sees exactly
     * what the caller received.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sSeldaLiaManager != null) sSeldaLiaManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * duration stays a String and may be null; any parsing is left to the manager.
     */
    public static void vibrate(@Nullable String duration) {
        if (sSeldaLiaManager != null) sSeldaLiaManager.vibrate(duration);
    }

    /**
     * The raw value is logged even when the manager is missing, so a log entry does not prove the
     * setting was applied.
     */
    public static void setAdNumMax(@Nullable String value) {
        Util.log("setAdNumMax: " + value);
        if (sSeldaLiaManager != null) sSeldaLiaManager.setAdNumMax(value);
    }

    /**
     * A null listener is accepted and forwarded as is; before init the listener is dropped and
     * never called.
     */
    public static void startLogin(@Nullable LoginCompleteListener loginCompleteListener) {
        Util.log("startLogin");
        if (sSeldaLiaManager != null) sSeldaLiaManager.startLogin(loginCompleteListener);
    }

    /**
     * The facade takes placementId first, but the manager takes the listener first, so keep that
     * swapped order when adding placement-based ad calls.
     */
    public static void getInterstitialAdAsync(@NonNull String placementId, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("getInterstitialAdAsync " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.getInterstitialAdAsync(adCompleteListener, placementId);
    }

    public static void showInterstitialAdAsync(@NonNull String placementId, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("showInterstitialAdAsync " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.showInterstitialAdAsync(adCompleteListener, placementId);
    }

    public static void getRewardedVideoAsync(@NonNull String placementId, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("getRewardedVideoAsync " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.getRewardedVideoAsync(adCompleteListener, placementId);
    }

    public static void showRewardedVideoAsync(@NonNull String placementId, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("showRewardedVideoAsync " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.showRewardedVideoAsync(adCompleteListener, placementId);
    }

    public static void getBannerAsync(@NonNull String placementId, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("getBannerAsync " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.getBannerAsync(adCompleteListener, placementId);
    }

    /**
     * position is forwarded as an opaque String after the listener and placementId; nothing here
     * checks its value.
     */
    public static void showBannerAsync(@NonNull String placementId, @NonNull String position, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("showBannerAsync " + placementId + " position: " + position);
        if (sSeldaLiaManager != null) sSeldaLiaManager.showBannerAsync(adCompleteListener, placementId, position);
    }

    public static void hideBannerAsync(@NonNull String placementId, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("hideBannerAsync " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.hideBannerAsync(adCompleteListener, placementId);
    }

    public static void closeBannerAsync(@NonNull String placementId, @NonNull AdCompleteListener adCompleteListener) {
        Util.log("closeBannerAsync " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.closeBannerAsync(adCompleteListener, placementId);
    }

    /**
     * In the It, Rw and Bn groups, initXxAd passes the placement id once, and the later get and
     * show calls of that group pass no id, only a listener.
     */
    public static void initItAd(@NonNull String placementId) {
        Util.log("initItAd " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.initItAd(placementId);
    }

    public static int getItAd() {
        // Returns 0 without init, which callers cannot tell apart from a manager that reports 0;
        // the value is logged either way.
        int adNumber = sSeldaLiaManager != null ? sSeldaLiaManager.getItAd() : 0;
        Util.log("getItAd " + adNumber);
        return adNumber;
    }

    public static void getItAdAsync(@NonNull OnAdNumCompleteListener listener) {
        Util.log("getItAdAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.getItAdAsync(listener);
    }

    public static void showItAdAsync(@NonNull OnAdCompleteListener listener) {
        Util.log("showItAdAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.showItAdAsync(listener);
    }

    public static void initRwAd(@NonNull String placementId) {
        Util.log("initRwAd " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.initRwAd(placementId);
    }

    public static int getRwAd() {
        // Same 0 fallback as getItAd, so 0 may also mean the SDK was never initialized.
        int adNumber = sSeldaLiaManager != null ? sSeldaLiaManager.getRwAd() : 0;
        Util.log("getRwAd " + adNumber);
        return adNumber;
    }

    public static void getRwAdAsync(@NonNull OnAdNumCompleteListener listener) {
        Util.log("getRwAdAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.getRwAdAsync(listener);
    }

    public static void showRwAdAsync(@NonNull OnAdCompleteListener listener) {
        Util.log("showRwAdAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.showRwAdAsync(listener);
    }

    public static void initBnAd(@NonNull String placementId) {
        Util.log("initBnAd " + placementId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.initBnAd(placementId);
    }

    public static int getBnAd() {
        // Same 0 fallback as getItAd and getRwAd.
        int adNumber = sSeldaLiaManager != null ? sSeldaLiaManager.getBnAd() : 0;
        Util.log("getBnAd " + adNumber);
        return adNumber;
    }

    public static void getBnAdAsync(@NonNull OnAdNumCompleteListener listener) {
        Util.log("getBnAdAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.getBnAdAsync(listener);
    }

    public static void showBnAdAsync(@NonNull OnAdCompleteListener listener) {
        // Delegates with a null position, so logging and the init check happen only once, in the
        // two-argument overload.
        showBnAdAsync(null, listener);
    }

    public static void showBnAdAsync(@Nullable String position, @NonNull OnAdCompleteListener listener) {
        // When reached through the one-argument overload, position is null and string
        // concatenation logs it as "showBnAdAsync null".
        Util.log("showBnAdAsync " + position);
        if (sSeldaLiaManager != null) sSeldaLiaManager.showBnAdAsync(position, listener);
    }

    public static void hideBnAdAsync(@NonNull OnAdCompleteListener listener) {
        Util.log("hideBnAdAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.hideBnAdAsync(listener);
    }

    public static void closeBnAdAsync(@NonNull OnAdCompleteListener listener) {
        Util.log("closeBnAdAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.closeBnAdAsync(listener);
    }

    public static void onReady(@Nullable CommonCompleteListener listener) {
        Util.log("onReady");
        if (sSeldaLiaManager != null) sSeldaLiaManager.onReady(listener);
    }

    /**
     * productIds travels as one String; any splitting into separate ids is left to the manager,
     * and the listener is forwarded first.
     */
    public static void getCatalogAsync(@NonNull String productIds, @Nullable CommonListCompleteListener listener) {
        Util.log("getCatalogAsync " + productIds);
        if (sSeldaLiaManager != null) sSeldaLiaManager.getCatalogAsync(listener, productIds);
    }

    public static void purchaseAsync(@NonNull String productId, @Nullable CommonListCompleteListener listener) {
        Util.log("purchaseAsync " + productId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.purchaseAsync(listener, productId);
    }

    public static void getPurchasesAsync(@Nullable CommonListCompleteListener listener) {
        Util.log("getPurchasesAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.getPurchasesAsync(listener);
    }

    public static void getPurchasesHistoryAsync(@Nullable CommonListCompleteListener listener) {
        Util.log("getPurchasesHistoryAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.getPurchasesHistoryAsync(listener);
    }

    /**
     * Both consume methods take a purchase token, but this one logs the token and forwards the
     * listener first, while consumeAsync logs no token and forwards the token first.
     */
    public static void consumePurchaseAsync(@NonNull String purchaseToken, @Nullable CommonCompleteListener listener) {
        Util.log("consumePurchaseAsync " + purchaseToken);
        if (sSeldaLiaManager != null) sSeldaLiaManager.consumePurchaseAsync(listener, purchaseToken);
    }

    public static boolean payReady() {
        Util.log("payReady");
        // The && short-circuits, so without init this returns false and never touches the manager;
        // false does not tell an uninitialized SDK from one that is not ready.
        return sSeldaLiaManager != null && sSeldaLiaManager.payReady();
    }

    public static void payReadyAsync(@NonNull CommonCompleteListener listener) {
        Util.log("payReadyAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.payReadyAsync(listener);
    }

    /**
     * Forwards to the manager's productsAsync, which has a different name, with ids before the
     * listener, the reverse of getCatalogAsync.
     */
    public static void getProductsAsync(@NonNull String productIds, @NonNull CommonListCompleteListener listener) {
        Util.log("getProductsAsync " + productIds);
        if (sSeldaLiaManager != null) sSeldaLiaManager.productsAsync(productIds, listener);
    }

    /**
     * Takes no ids, and only the listener is forwarded, as in apiPurchaseAsync.
     */
    public static void apiProductsAsync(@NonNull CommonListCompleteListener listener) {
        Util.log("apiProductsAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.apiProductsAsync(listener);
    }

    public static void paymentAsync(@NonNull String productId, @NonNull CommonCompleteListener listener) {
        Util.log("paymentAsync " + productId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.paymentAsync(productId, listener);
    }

    public static void getPurchaseAsync(@NonNull CommonListCompleteListener listener) {
        Util.log("getPurchaseAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.getPurchaseAsync(listener);
    }

    public static void apiPurchaseAsync(@NonNull CommonListCompleteListener listener) {
        Util.log("apiPurchaseAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.apiPurchaseAsync(listener);
    }

    public static void consumeAsync(@NonNull String purchaseToken, @NonNull CommonCompleteListener listener) {
        Util.log("consumeAsync");
        if (sSeldaLiaManager != null) sSeldaLiaManager.consumeAsync(purchaseToken, listener);
    }

    /**
     * value and params may be null and are concatenated as text, so logEvent("level_up", null,
     * null) logs "logEvent level_up value: null parameters: null" before forwarding all three
     * unchanged.
     */
    public static void logEvent(@NonNull String event, @Nullable String value, @Nullable String params) {
        Util.log("logEvent " + event + " value: " + value + " parameters: " + params);
        if (sSeldaLiaManager != null) sSeldaLiaManager.logEvent(event, value, params);
    }

    /**
     * Forwards to the manager's loadTestSuite; a null testDeviceId is logged as null and passed
     * on.
     */
    public static void loadAdTestSuite(@Nullable String testDeviceId) {
        Util.log("loadAdTestSuite " + testDeviceId);
        if (sSeldaLiaManager != null) sSeldaLiaManager.loadTestSuite(testDeviceId);
    }

    public static void share(@NonNull String base64, @Nullable String text, @Nullable String payload) {
        // base64 is dereferenced for its length before the init check, so a null value throws even
        // when the manager is missing; only the length is logged, never the data.
        Util.log("share " + base64.length() + " text: " + text + " payload: " + payload);
        if (sSeldaLiaManager != null) sSeldaLiaManager.share(base64, text, payload);
    }

    public static void openMarket(@NonNull String packageName) {
        Util.log("openMarket " + packageName);
        if (sSeldaLiaManager != null) sSeldaLiaManager.openMarket(packageName);
    }

    /**
     * The full url is written to the log before forwarding.
     */
    public static void openUrl(@NonNull String url) {
        Util.log("openUrl " + url);
        if (sSeldaLiaManager != null) sSeldaLiaManager.openUrl(url);
    }

    public static void clipboardText(@NonNull String text) {
        // The copied text itself is written to the log.
        Util.log("clipboardText " + text);
        if (sSeldaLiaManager != null) sSeldaLiaManager.clipboardText(text);
    }

    /**
     * subject may be null, and the log line includes only the address.
     */
    public static void sendMailTo(@NonNull String address, @Nullable String subject) {
        Util.log("sendMailTo " + address);
        if (sSeldaLiaManager != null) sSeldaLiaManager.sendMailTo(address, subject);
    }

    public static void giveMarking(@Nullable String mail) {
        Util.log("giveMarking " + mail);
        if (sSeldaLiaManager != null) sSeldaLiaManager.giveMarking(mail);
    }

    /**
     * The no-argument forms of giveMarking, feedback and support pass null, so they share the
     * logging and forwarding of the one-argument forms.
     */
    public static void giveMarking() {
        giveMarking(null);
    }

    public static void feedback(@Nullable String mail) {
        Util.log("feedback " + mail);
        if (sSeldaLiaManager != null) sSeldaLiaManager.feedback(mail);
    }

    public static void feedback() {
        feedback(null);
    }

    public static void support(@Nullable String mail) {
        Util.log("support " + mail);
        if (sSeldaLiaManager != null) sSeldaLiaManager.support(mail);
    }

    public static void support() {
        support(null);
    }

    public static void policy() {
        Util.log("policy");
        if (sSeldaLiaManager != null) sSeldaLiaManager.policy();
    }

    public static void remoteConfig(@NonNull CommonCompleteListener commonCompleteListener) {
        Util.log("remoteConfig");
        if (sSeldaLiaManager != null) sSeldaLiaManager.remoteConfig(commonCompleteListener);
    }

    public static void crossingVideo() {
        Util.log("crossingVideo");
        if (sSeldaLiaManager != null) sSeldaLiaManager.crossingVideo();
    }

    /**
     * delaySeconds is a String and is forwarded unparsed, so "3600" or an invalid value reaches
     * the manager unchanged; the log labels it "second".
     */
    public static void addLocalNotification(@NonNull String id, @NonNull String title, @NonNull String message, @NonNull String delaySeconds, @Nullable CommonCompleteListener commonCompleteListener) {
        Util.log("addLocalNotification " + id + " title: " + title + " message: " + message + " second: " + delaySeconds);
        if (sSeldaLiaManager != null) sSeldaLiaManager.addLocalNotification(id, title, message, delaySeconds, commonCompleteListener);
    }

    /**
     * Takes only the id, which is in the same form that addLocalNotification receives.
     */
    public static void removeLocalNotification(@NonNull String id, @Nullable CommonCompleteListener commonCompleteListener) {
        Util.log("removeLocalNotification " + id);
        if (sSeldaLiaManager != null) sSeldaLiaManager.removeLocalNotification(id, commonCompleteListener);
    }

    /**
     * The three email methods differ only in the manager method they reach; each takes a listener
     * that is never called before init.
     */
    public static void emailBind(@NonNull CommonCompleteListener commonCompleteListener) {
        Util.log("emailBind");
        if (sSeldaLiaManager != null) sSeldaLiaManager.emailBind(commonCompleteListener);
    }

    public static void emailPage(@NonNull CommonCompleteListener commonCompleteListener) {
        Util.log("emailPage");
        if (sSeldaLiaManager != null) sSeldaLiaManager.emailPage(commonCompleteListener);
    }

    public static void emailFinished(@NonNull CommonCompleteListener commonCompleteListener) {
        Util.log("emailFinished");
        if (sSeldaLiaManager != null) sSeldaLiaManager.emailFinished(commonCompleteListener);
    }

    /**
     * lang has no nullness annotation and is logged and forwarded exactly as given.
     */
    public static void setLang(String lang) {
        Util.log("setLang: " + lang);
        if (sSeldaLiaManager != null) sSeldaLiaManager.setLang(lang);
    }

    /**
     * get device id
     * @return null: SDK not initialized
     * otherwise return the device unique id
     */
    @Nullable
    public static String getDeviceId() {
        // A null here comes from the null field only when init has not run; a null returned by the
        // manager passes through the ternary unchanged.
        return sSeldaLiaManager != null ? sSeldaLiaManager.getDeviceId() : null;
    }

    /**
     *     get country code (example: TW)
     */
    @Nullable
    public static String getCountryCode() {
        // Same fallback as getDeviceId, so a null result can mean the SDK was never initialized or
        // that the manager yielded null.
        return sSeldaLiaManager != null ? sSeldaLiaManager.getCountryCode() : null;
    }

    /**
     *     get the user's locale. (example: zh-Hant-TW)
     */
    @Nullable
    public static String getLocale() {
        return sSeldaLiaManager != null ? sSeldaLiaManager.getLocale() : null;
    }

    /**
     * get languageCode (example: zh-Hant)
     */
    @Nullable
    public static String getLanguageCode() {
        // Same null fallback as the other locale getters.
        return sSeldaLiaManager != null ? sSeldaLiaManager.getLanguageCode() : null;
    }
}
