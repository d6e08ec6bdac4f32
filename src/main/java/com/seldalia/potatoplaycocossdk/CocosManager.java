package com.seldalia.potatoplaycocossdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.seldalia.potatoplaycocossdk.Interface.JavascriptJavaBridge;
import com.seldalia.potatoplaycocossdk.Lib.Util;
import com.seldalia.potatoplaycocossdk.Manager.SeldaLiaManager;

/**
 * Static entry points for the game side. Until init has built the manager, every call is dropped
 * silently and the getters return null.
 */
public class CocosManager {

    /**
     * Holds the manager built from the Activity. The static-field leak warning is suppressed, so
     * the Activity stays referenced until init replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static SeldaLiaManager sSeldaLiaManager;

    /**
     * 必须调用！
     * 必须由Activity的 onCreate 调用
     * Must call!
     * Must be called by Activity's onCreate
     * @param activity 必须是当前运行的Activity， Must be the currently running Activity
     */
    public static void init(Activity activity) {

        // Logging is turned on whenever init runs.
        Util.ENABLE_LOG = true;
        // Each call builds a new manager and replaces any earlier one, so state held by the old
        // manager is no longer reachable from here.
        sSeldaLiaManager = new SeldaLiaManager(activity);
    }

    /**
     * 用于调用cocos文件的绑定函数
     */
    public static void setJavascriptJavaBridge(JavascriptJavaBridge iListener) {
        // A bridge set before init is ignored, so set it after init.
        if (sSeldaLiaManager != null) {
            sSeldaLiaManager.setJavascriptJavaBridge(iListener);
        }
    }

    /**
     * Must call!
     * 必须调用！
     */
    public static void onResume() {
       // Like every forwarder here, this does nothing before init.
       if(sSeldaLiaManager != null) {
           sSeldaLiaManager.onResume();
       }
    }

    /**
     * Must call!
     * 必须调用！
     */
    public static void onPause() {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.onPause();
        }
    }

    /**
     * 建议调用
     */
    public static void onBackPressed() {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.onBackPressed();
        }
    }

    /**
     * 必须调用！
     */
    public static void onDestroy() {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.onDestroy();
        }
    }

    /**
     * 必须调用！
     * 结果返回
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 必须调用！
     * 启动登入
     * @param cbName 执行登入成功/失败后的结果返回函数名, The callback function name that executes the login success/failure result
     */
    public static void startLogin(String cbName){
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.startLogin(cbName);
        }
    }

    /**
     * 下载插屏广告资源
     * Load interstitial ad assets
     */
    public static void getInterstitialAdAsync(String adId, String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.getInterstitialAdAsync(adId, cbName);
        }
    }

    /**
     * 下载激励视频广告资源
     * Load rewarded video ad assets
     */
    public static void getRewardedVideoAsync(String adId, String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.getRewardedVideoAsync(adId, cbName);
        }
    }

    /**
     * 开始播放广告动画
     * Start playing ad animation
     */
    public static void showAsync(String id, String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.showAsync(id,cbName);
        }
    }

    /**
     * 下载横幅广告资源
     * Load banner ad assets
     */
    public static void getBannerAsync(String adId, String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.getBannerAsync(adId, cbName);
        }
    }

    /**
     * 显示横幅广告
     * Show banner ads
     *
     * @param position 显示的位置     position: center, top
     */
    public static void showBannerAsync(String position, String cbName) {
        if(sSeldaLiaManager != null) {
            // position is expected to be "center" or "top", matching
            // IBannerAdCallback.POSITION_CENTER and POSITION_TOP.
            sSeldaLiaManager.showBannerAsync(position, cbName);
        }
    }

    /**
     * 将横幅广告物件隐藏
     * Hide the banner ad object
     */
    public static void hideBannerAsync(String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.hideBannerAsync(cbName);
        }
    }


    /**
     * 将横幅广告物件关闭
     * Close the banner advertisement object
     *
     * @param cbName The callback function name
     */
    public static void closeBannerAsync(String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.closeBannerAsync(cbName);
        }
    }

    /**
     * 必须调用，在游戏初始化完成后！
     * Must call, after the game is initialized!
     * @param cbName The callback function name
     */
    public static void onReady(String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.onReady(cbName);
        }
    }

    /**
     * 获取商品列表
     * Get product list
     *
     * @param productsId Product ID collection
     * @param cbName The callback function name
     */
    public static void getCatalogAsync(String productsId, String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.getCatalogAsync(productsId, cbName);
        }
    }

    /**
     *
     * 购买/订阅商品
     * Purchase/subscription product
     * @param productId Product ID
     * @param cbName The callback function name
     */
    public static void purchaseAsync(String productId, String cbName) {
        if(sSeldaLiaManager != null) {
            // This entry point always passes an empty string as the middle argument.
            sSeldaLiaManager.purchaseAsync(productId, "", cbName);
        }
    }

    /**
     * 获取已购买但尚未消耗的商品凭证
     * Get the product certificate that has been purchased but not consumed.
     * @param cbName The callback function name
     */
    public static void getPurchasesAsync(String cbName){
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.getPurchasesAsync(cbName);
        }
    }

    /**
     * 消耗商品
     * Consumption of goods
     * @param purchaseToken Product purchase voucher
     * @param cbName The callback function name
     */
    public static void consumePurchaseAsync(String purchaseToken, String cbName) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.consumePurchaseAsync(purchaseToken, cbName);
        }
    }

    /**
     * 记录事件
     * log event
     * @param eventName Event name
     * @param paramName Event param name
     * @param paramValue Event param value
     */
    public static void logEvent(String eventName, String paramName, String paramValue) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.logEvent(eventName, paramName, paramValue);
        }
    }

    /**
     * 广告监测工具 Ad monitoring tool
     */
    public static void loadAdTestSuite(String adUnitId) {
        if(sSeldaLiaManager != null) {
            // Forwards to loadTestSuite under a different name.
            sSeldaLiaManager.loadTestSuite(adUnitId);
        }
    }

    /**
     * 复制到剪贴簿  Copy to clipboard
     */
    public static void clipboardText(String text) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.clipboardText(text);
        }
    }

    /**
     * 使用email寄送 Send using email
     */
    public static void sendMailTo(String to, String text) {
        if(sSeldaLiaManager != null) {
            sSeldaLiaManager.sendMailTo(to, text);
        }
    }

    /**
     * 取得手机序号 ID  (广告追后、留存等请谨慎！)
     * Get the mobile phone serial number ID (ad chase, retention, please be careful!)
     */
    public static String getDeviceId() {
        if(sSeldaLiaManager != null) {
            return sSeldaLiaManager.getDeviceId();
        }
        // null here means init has not run, so callers must handle it.
        return null;
    }


    /**
     * 取得国家代码
     * Get the country code
     */
    public static String getCountryCode(){
        if(sSeldaLiaManager != null) {
            return sSeldaLiaManager.getCountryCode();
        }
        // null here means init has not run.
        return null;
    }

    /**
     * 取得语言
     * Obtain the language
     */
    public static String getLocale() {
        if(sSeldaLiaManager != null) {
            return sSeldaLiaManager.getLocale();
        }
        // null here means init has not run.
        return null;
    }
}
