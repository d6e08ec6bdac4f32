/*
 * Bridges the Cocos2d-x JavaScript game and the Android UI through one lazily created instance,
 * which holds the activity passed to init. init must be called before any method that posts to the
 * UI or GL thread. Results go back to the game through callback2JS, which builds a call on the
 * Platformsdk object and evaluates it on the GL thread. _showBanner and _removeBanner share the
 * banner flag, window manager and view, and _showVideo is gated by a flag. Events of type "26" are
 * mapped from numeric keys to event names, and the exit dialog reports the player's choice to the
 * game, ending the process after 100 ms on confirm.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FattoyPlatform {
    /**
     * Set only by init, and dereferenced by every method that posts work, so calling those methods
     * before init throws a NullPointerException.
     */
    private Cocos2dxActivity mContext = null;
    private String bannerID = ""; //横幅广告id
    private final String channelName = "game68";
    private String videoID = "933524681"; //激励广告id

    private static FattoyPlatform platform;


    /**
     * The first call creates the shared instance and later calls return that same object.
     */
    public static FattoyPlatform getInstance() {
        if (platform == null) {
            platform = new FattoyPlatform();
        }
        return platform;
    }

    private FattoyPlatform() {
        bannerShowing = false;//横幅广告
        mWindowManager = null;//横幅广告
        mBannerView = null;//横幅广告
    }

    public void init(Cocos2dxActivity act) {
        this.mContext = act;
    }

    /**
     * js调用
     */
    private String JsObj = "Platformsdk";
    private String exitGame = "exitGameCB";

    /**
     * The %d in the format string is formatted with the default locale, which is what this
     * annotation silences the lint warning for.
     */
    @SuppressLint("DefaultLocale")
    public void callback2JS(final String jsMethod, final int result, final String params) {
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, jsMethod "exitGameCB", result 1 and params "exitgame success"
                // evaluate Platformsdk.exitGameCB(1,'exitgame success'); params is placed inside
                // single quotes exactly as given.
                Cocos2dxJavascriptJavaBridge.evalString(String.format("%s.%s(%d,'%s');"
                        , JsObj, jsMethod, result, params));

            }
        });
    }

    /**
     * 【视频广告】
     */
    private boolean videoComplete = false;
    private String showVideoCB = "showVideoCB";
    /**
     * Returns the fixed channel constant.
     */
    protected String _getChannelName() {
        return channelName;
    }

    protected void _showVideo(String videoPosition){
        System.out.println("--_showVideo：" + videoPosition);
        // Returns at once while a video is marked as showing. The flag is set later on the UI
        // thread, not here.
        if (videoShowing) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoShowing = true;
            }
        });
    }

    protected boolean _checkVideo(){
        boolean isVideoReady = true;
        return isVideoReady;
    }

    /**
     * Written inside the UI-thread runnable in _showVideo and read on whichever thread calls
     * _showVideo.
     */
    private boolean videoShowing = false;
    private void loadVideoAd(boolean showAfterLoad) {
    }

    /**
     * 【视频广告】
     * 开始播放
     * @param placement
     */
    protected void _onBegin(String placement) {
    }

    /**
     * 【视频广告】
     * 播放失败
     * @param placement
     * @param error
     */
    protected void _onFailed(final String placement, final String error) {
    }

    /**
     * 【视频广告】
     * 播放完毕
     * @param videoPosition
     */
    protected void _onCompleted(String videoPosition) {
    }

    /**
     * 【横幅广告】
     */
    private boolean bannerShowing = false;
    private WindowManager mWindowManager = null;
    private View mBannerView = null;

    private void loadBannerAd() {}

    private void showBannerAd() {}

    private String showBannerCB = "showBannerCB";
    protected void _showBanner(String bannerPosition){
        Log.d(AppActivity.TAG,"--_showBanner:"+bannerPosition);
        // A banner marked as showing is removed first, so that a new one is not added on top of
        // it.
        if(bannerShowing) {
            _removeBanner();
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getInstance() returns this same instance, so the load runs on this object on the
                // UI thread.
                getInstance().loadBannerAd();
            }
        });
    }

    private String removeBannerCB = "removeBannerCB";
    protected void _removeBanner() {
        Log.d(AppActivity.TAG,"--_removeBanner:"+bannerShowing);
        // With no window manager or view there is nothing attached, so only the flag is cleared,
        // immediately. Otherwise the view is removed and the flag cleared later, on the UI thread.
        if(mWindowManager == null || mBannerView==null) {
            bannerShowing = false;
        }else{
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWindowManager.removeView(mBannerView);
                    bannerShowing = false;
                }
            });
        }
    }


    /**
     * 【事件上传】
     */
    private Map<String,String> eventNames = null;
    protected void _onPause(Activity activity){}
    protected void _onResume(Activity activity){}
    //获取事件名称
    private String getEventName(String key){
        // The table is built once, on the first lookup. Its keys are the strings "1" to "20".
        if(eventNames==null) {
            eventNames = new HashMap<>();

            eventNames.put("1", "v1_1");
            eventNames.put("2", "v1_2");
            eventNames.put("3", "v1_collect2");
            eventNames.put("4", "v1_collect3");
            eventNames.put("5", "v1_double_time");
            eventNames.put("6", "v1_box1");
            eventNames.put("7", "v1_box2");
            eventNames.put("8", "v1_sign");
            eventNames.put("9", "v1_pass1");
            eventNames.put("10", "v1_pass2");
            eventNames.put("11", "v1_pass3");
            eventNames.put("12", "v1_revive");
            eventNames.put("13", "v1_no_money");
            eventNames.put("14", "v1_unlock_gun");
            eventNames.put("15", "v1_double_gold");
            eventNames.put("16", "v1_add_time");
            eventNames.put("17", "v1_skill1");
            eventNames.put("18", "v1_skill2");
            eventNames.put("19", "v1_skill3");
            eventNames.put("20", "v1_tower_up");

        }

        // An unknown key such as "21" yields null, which _onEvent treats as nothing to report.
        if(eventNames.containsKey(key)){
            return eventNames.get(key);
        }else{
            return null;
        }
    }

    protected void _onEvent(String type, String name, String value) {
        Log.d(AppActivity.TAG,"--onEvent:"+type+","+name+","+value); //上传

        // Only type "26" is looked up; events of any other type are just logged. The literal comes
        // first, so a null type does not throw.
        if("26".equals(type)){
            // name carries the numeric key, for example "8" maps to "v1_sign".
            String eventName = getEventName(name);
            if(eventName!=null) {
                Map<String, String> params = new HashMap<>();
                Log.d(AppActivity.TAG, "--上传:" + eventName + "," + params);
            }
        }
    }

    /**
     * 【退出游戏】
     */
    protected void _exitGame() {
        Log.d(AppActivity.TAG,"   _exitGame:");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialogs must be built and shown on the UI thread, which is why this runs inside
                // runOnUiThread.
                new AlertDialog.Builder(mContext).setTitle("Exit Game?").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getInstance().callback2JS(exitGame, 1, "exitgame success");
                        // The click callback runs on the UI thread, so this Handler posts to the
                        // main looper, and System.exit runs 100 ms after the game's callback has
                        // been queued on the GL thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 100);
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing NO reports 0 to the game and leaves the app running.
                        getInstance().callback2JS(exitGame, 0, "exitgame cancel");
                    }
                }).show();
            }
        });
    }


}
