/*
 * Every method here, constructor included, has an empty body, so calling any of them has no
 * effect.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class WeGamersSDKActivity {

    private final static String TAG = "WeGamersSDK";

    /**
     * Static, so one value is shared across instances; nothing in this class assigns it.
     */
    public static Context context;

    public WeGamersSDKActivity() {
    }

    public void init(Activity act, Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void StartBrowser() {
    }

    public void InitWeGamers(String id, String nickname) {
    }

}
