package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;

import org.cocos2dx.lib.LuaSide;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Starts the game as Android does, with the store stand-in bound, and reads what the Lua side got.
 * JavaHelper keeps the first started activity as its context for the whole run, as in the game.
 */
public final class Game {

    private static AppActivity javaHelperContext;
    public static ActivityController<AppActivity> controller;

    /** A store that sells gems_1 and gems_2, bound where the game looks for the Play Store. */
    public static PlayStoreBilling store() throws Exception {
        PlayStoreBilling store = new PlayStoreBilling(RuntimeEnvironment.getApplication());
        store.addProduct("gems_1", "$0.99", 990000);
        store.addProduct("gems_2", "$4.99", 4990000);
        return store;
    }

    public static AppActivity start() throws Exception {
        return start(store());
    }

    /** Starts AppActivity; with a null store nothing answers the billing bind. */
    public static AppActivity start(PlayStoreBilling store) {
        LuaSide.calls.clear();
        if (store != null) {
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName("com.android.vending", PlayStoreBilling.class.getName()), store);
        }
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        if (javaHelperContext == null) {
            javaHelperContext = controller.get();
            JavaHelper.getPackageName(); // loads JavaHelper now, so that it keeps this activity
        }
        idle();
        return controller.get();
    }

    /** The activity that JavaHelper reads the device through. */
    public static AppActivity javaHelperContext() {
        return javaHelperContext;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> lua() {
        idle();
        return LuaSide.calls;
    }

    /** The last message that a stand-in logged under tag, or null. */
    public static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** Runs the main looper until the Lua side gets a line starting with prefix (five seconds at most). */
    public static String awaitLine(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String line : lua()) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + LuaSide.calls);
    }
}
