package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts the platform SDKs and hands them its activity results.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * The running activity; JavaHelper takes it as its context when it is first used.
     */
    public static AppActivity instance;

    private MyOrientoinListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        PlatformSDK.init(this, savedInstanceState);
        HandlerHelper.getInstance().setContext(this);
        HandlerHelper.getInstance().initAppFlyer();
        HandlerHelper.getInstance().initGoogleAnalysis();
        orientationListener = new MyOrientoinListener(this);
        orientationListener.enable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        orientationListener.disable();
        PlatformSDK.onDestroy();
        super.onDestroy();
    }
}
