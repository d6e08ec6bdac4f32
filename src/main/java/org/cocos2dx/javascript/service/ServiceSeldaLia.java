/*
 * Connects the CocosManager SDK to the Cocos2d-x engine. init starts the SDK with the activity and
 * registers a bridge, so scripts the SDK produces are evaluated on the GL thread. Activity results
 * and lifecycle events are passed to CocosManager after the base class has handled them, except
 * onDestroy, which tears the SDK down first.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seldalia.cocossdk.CocosManager;
import com.seldalia.cocossdk.interfaces.JavascriptJavaBridge;
import com.seldalia.nativesdk.lib.Util;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Potato Play Service
 */

public class ServiceSeldaLia extends SDKClass {

    private static final String TAG = "POTATO_PLAY_SERVICE";

    @Override
    public void init(Context context) {
        super.init(context);
        // Any other context only logs an error, leaving CocosManager uninitialized and no bridge
        // registered.
        if (context instanceof Activity){
            Util.ENABLE_LOG = true;
            CocosManager.init((Activity) context);
            CocosManager.setJavascriptJavaBridge(new JavascriptJavaBridge() {
                @Override
                public void evalString(final String script) {
                    // The SDK may call this from any thread, so the script is handed off rather
                    // than evaluated here.
                    javascriptCallback(script);
                }
            });
        }else {
            Log.e(TAG, "context is not extends Activity");
        }
    }

    private void javascriptCallback(final String script){
        Context context = getContext();
        // The script is run only when the context is a Cocos2dxActivity; otherwise it is dropped
        // with an error log.
        if (context instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        }else{
            Log.e(TAG, "context is not extends Cocos2dxActivity");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CocosManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        CocosManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CocosManager.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CocosManager.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // CocosManager is torn down before the base class, the reverse of the order used in the
        // other hooks.
        CocosManager.onDestroy();
        super.onDestroy();
    }
}
