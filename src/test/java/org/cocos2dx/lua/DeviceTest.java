/*
 * Checks JavaHelper's app, locale, network, carrier, storage, memory, clipboard and alert calls
 * under Robolectric. Each device value is set on the shadow of a system service and then read back
 * through JavaHelper. The tests pin the exact codes and formats the game receives.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Captured when the test instance is made and restored after each test, since
     * Locale.setDefault changes the whole JVM.
     */
    private final Locale locale = Locale.getDefault();
    private Context device;

    @Before
    public void start() throws Exception {
        Game.start();
        // Shadows below are set on this context's system services, the ones JavaHelper reads.
        device = Game.javaHelperContext();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void appAndDeviceFacts() {
        assertEquals("1.0.0", JavaHelper.getVersionString());
        assertEquals("1", JavaHelper.getBuildString());
        assertEquals("com.mu77.cm", JavaHelper.getPackageName());
        assertEquals("1", JavaHelper.getPKGType());
        assertEquals("google", JavaHelper.getChannelName());

        Locale.setDefault(Locale.US);
        // getCurrentLanguage joins language and country with "-" and getLocalCurLanguage with "_";
        // both follow the default locale at the time of the call.
        assertEquals("en-US", JavaHelper.getCurrentLanguage());
        assertEquals("en_US", JavaHelper.getLocalCurLanguage());
        assertEquals("US", JavaHelper.getLocationCountry());
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh-CN", JavaHelper.getCurrentLanguage());

        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Phone 9");
        // Brand and model joined by one space.
        assertEquals("Acme Phone 9", JavaHelper.getDeviceName());
    }

    private void network(int type, int mobileSubtype) {
        // Connected network of the given type; the mobile subtype is set on telephony separately
        // and is only expected to matter for TYPE_MOBILE.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) device.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        shadowOf((TelephonyManager) device.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(mobileSubtype);
    }

    @Test
    public void networkStatusAndCarrier() {
        network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        // Expected codes: Wi-Fi 1, EDGE 2, HSPA 3, LTE and NR both 4, and no active network 0.
        assertEquals(1, JavaHelper.getNetworkStatus());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(4, JavaHelper.getNetworkStatus());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals(4, JavaHelper.getNetworkStatus());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals(3, JavaHelper.getNetworkStatus());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(2, JavaHelper.getNetworkStatus());
        shadowOf((ConnectivityManager) device.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, JavaHelper.getNetworkStatus());

        TelephonyManager telephony = (TelephonyManager) device.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Carrier One");
        shadowOf(telephony).setNetworkOperator("310260");
        assertEquals("Carrier One", JavaHelper.getCarrierName());
        // Operator name and numeric code come back exactly as set.
        assertEquals("310260", JavaHelper.getCarrierCode());
    }

    @Test
    public void storageAndMemory() {
        // Arguments are total, free and available blocks; only the available count is used, so the
        // result is 300 blocks times BLOCK_SIZE, not 400.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 900, 800);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 << 30 is 3221225472 bytes, returned as set.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) device.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, JavaHelper.getAvailableInternalMemorySize());
        assertEquals(800L * ShadowStatFs.BLOCK_SIZE, JavaHelper.getAvailableExternalMemorySize());
        assertEquals(3L << 30, JavaHelper.getTotalMemorySize());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The mount state is checked on each call: unmounting after the first read changes the
        // answer to -1.
        assertEquals(-1, JavaHelper.getAvailableExternalMemorySize());
    }

    @Test
    public void clipboard() {
        ((ClipboardManager) device.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // An empty clipboard reads as "" rather than null.
        assertEquals("", JavaHelper.getPasteboardStr());
        JavaHelper.setPasteboardStr("invite code 42");
        assertEquals("invite code 42", JavaHelper.getPasteboardStr());
    }

    @Test
    public void decompressErrorAlertRetries() {
        JavaHelper.showDecompressErrorAlert("Update failed", "The download is broken.", "Retry");
        // The alert is built on posted work, so Game.idle runs it before the dialog is looked up.
        Game.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update failed", shadowOf(dialog).getTitle().toString());
        assertEquals("The download is broken.", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Pressing the positive button sends onRetryDecompress to the game and dismisses the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("onRetryDecompress"), Game.lua());
        assertFalse(dialog.isShowing());
    }
}
