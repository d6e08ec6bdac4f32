package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.service.ServiceSeldaLia;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: starts the Potato Play service and hands it the activity's lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {
    public static final String TAG = "POTATO_PLAY_GAME";

    private final ServiceSeldaLia mService = new ServiceSeldaLia();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mService.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mService.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mService.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mService.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mService.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mService.onActivityResult(requestCode, resultCode, data);
    }
}
