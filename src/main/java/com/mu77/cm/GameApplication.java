/*
 * Application subclass that installs MultiDex as soon as its base context is attached.
 */
package com.mu77.cm;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class GameApplication extends Application {
    /**
     * 初始MultiDex
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, because MultiDex works on the attached context.
        MultiDex.install(this);
    }
}
