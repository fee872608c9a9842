/*
 * Static entry points that read device, locale, package, clipboard, network and carrier details,
 * and that pass account, payment, share and analytics requests on to PlatformSDK. Every Android
 * lookup goes through one static context, captured from AppActivity.instance when the class is
 * first loaded. That activity must therefore exist before any method here runs, and it remains the
 * context for the life of the process. getNetworkStatus encodes its result as the ordinal of
 * NetworkStatus, so that enum's order is part of what callers receive.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.mu77.FileSizeUtil;
import com.mu77.constants.LogEventPlatformType;
import com.mu77.constants.PkgPlatformType;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.Locale;

public class JavaHelper {

    /**
     * Read once during static initialization. If AppActivity.instance is still null at that
     * moment, this stays null, and every method that uses it throws NullPointerException.
     */
    private static AppActivity context = AppActivity.instance;
    private static final String TAPDB_APP_ID = "YOUR_TAPDB_APP_ID";

    /**
     * Returns the integer versionCode as a decimal string, so 42 becomes "42". Returns "none" if
     * the package lookup fails.
     */
    public static String getBuildString() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "none";
        }
    }

    /**
     * Same lookup as getBuildString, but returns the human-readable versionName. Also returns
     * "none" on failure.
     */
    public static String getVersionString() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "none";
        }
    }

    /**
     * 获取当前语言
     */
    public static String getCurrentLanguage() {
        // Joins language and country with a hyphen, e.g. "en-US". A locale with no country gives
        // "en-".
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + '-' + locale.getCountry();
    }

    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * The result is "unknown", the ANDROID_ID, or null. The starting value is replaced by the
     * ANDROID_ID, and any exception during that lookup keeps "unknown".
     */
    public static String getDeviceId() {
        String deviceId = "unknown";

        if (deviceId == Build.UNKNOWN) {
            try {
                String sdId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // An ANDROID_ID equal to this fixed value is rejected, so "unknown" is returned. A
                // null ID passes this test and is returned as null.
                if (!"9774d56d682e549c".equals(sdId)) {
                    deviceId = sdId;
                }
            } catch (Exception e) {
            }

        }
        return deviceId;
    }

    /**
     * 取得語系代号
     */
    public static String getLocalCurLanguage() {
        // Same parts as getCurrentLanguage, but joined with an underscore, e.g. "en_US".
        return Locale.getDefault().getLanguage() + "_"
                + Locale.getDefault().getCountry();
    }

    /**
     * 取得国家代号
     */
    public static String getLocationCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Prints the platform number to stdout, then hands sign-in to PlatformSDK. singOut below does
     * the same for sign-out.
     */
    public static void singIn(int platformType) {
        System.out.println("javaSignIn" + platformType);
        PlatformSDK.signIn(platformType);
    }

    public static void singOut(int platformType) {
        System.out.println("javaSignOut" + platformType);
        PlatformSDK.signOut(platformType);
    }

    /**
     *share
     */
    public static void startShare(final int platformType, final String titleStr,
                                  final String descStr, final String urlStr,
                                  final String imgUrl, final String imgStr) {

        PlatformSDK.startShare(platformType, titleStr, descStr, urlStr, imgUrl, imgStr);
    }

    public static void setLogEvent(final int platformType, final String eventName,
                                   final String appendStr, final String eventNameFix, final String appendStrFix) {
        PlatformSDK.setLogEvent(platformType, eventName, appendStr, eventNameFix, appendStrFix);
    }

    /**
     * Reports the HOME package type as its numeric value in string form.
     */
    public static String getPKGType() {
        return PkgPlatformType.HOME.value() + "";
    }

    /**
     * Unlike HandlerHelper.pay, this forwards both the platform number and the order URL to
     * PlatformSDK.
     */
    public static void pay(int payPlat, String orderUrl) {
        PlatformSDK.pay(payPlat, orderUrl);
    }

    public static boolean hasAccountPlatform(int accountPlat) {
        return PlatformSDK.hasAccountPlatform(accountPlat);
    }

    public static boolean hasPayPlatform(int payPlat) {
        return PlatformSDK.hasPayPlatform(payPlat);
    }

    public static void addTransactionObserver(int payPlat) {
        PlatformSDK.addTransactionObserver(payPlat);
    }

    public static void notifyOrderComplete(int payPlat, String product_id) {
        PlatformSDK.notifyOrderComplete(payPlat, product_id);
    }

    public static void queryProductList(int payPlat, String productIds, String whiteList, String serverId) {
        PlatformSDK.queryProductList(payPlat, productIds, whiteList, serverId);
    }

    public static void getFBRequestData()
    {
        System.out.println("JAVAHelper------getFBRequestData");
        // Returns nothing itself; it only asks PlatformSDK for the Facebook request result after
        // logging.
        PlatformSDK.getFBRequestDoneResult();
    }

    public static void startInvite(String appLinkUrl,String previewImageUrl)
    {
        System.out.println("JAVAHelper------startInvite");
        PlatformSDK.startInvite(appLinkUrl,previewImageUrl);
    }

    /**
     * Only the AppsFlyer platform stores the id, as its customer user id. Facebook and any other
     * platform value change nothing.
     */
    public static void setAdPlatformId(int platform, String user_id) {
        if (platform == LogEventPlatformType.FACEBOOK.value()) {
            // Facebook 无需设置
        } else if (platform == LogEventPlatformType.APPSFLYER.value()) {
            AppsFlyerLib.getInstance().setCustomerUserId(user_id);
        }
    }

    public static void setPasteboardStr(String str) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip that has no label.
        cmb.setPrimaryClip(ClipData.newPlainText(null, str));
    }

    /**
     * Reads only the first item of the primary clip. Returns "" when there is no clip or when that
     * item has no text, e.g. a clip holding only a URI.
     */
    public static String getPasteboardStr() {
        String result = "";
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb.hasPrimaryClip()) {
            CharSequence text = cmb.getPrimaryClip().getItemAt(0).getText();
            if (text != null) {
                result = text.toString();
            }
        }
        return result;
    }

    /**
     * 获取该平台下的用戶id
     */
    public static String getAdPlatformId(int platform) {
        // Returns the AppsFlyer UID for the AppsFlyer platform, and "" for Facebook or any other
        // value.
        String userId = "";
        if (platform == LogEventPlatformType.FACEBOOK.value()) {

        } else if (platform == LogEventPlatformType.APPSFLYER.value()) {
            userId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        }

        return userId;
    }

    /**
     * 设置Bugly异常上报的附加信息
     */
    public static void setBuglyCrashExtInfo(String extInfo) {
        // Only stores the text in the static PlatformSDK.extInfo field; nothing is sent from here.
        PlatformSDK.extInfo = extInfo;
    }

    public static boolean isKTPlayAvailable() {
        return false;
    }

    public static void login(String userId) {
    }

    public static void logout() {
    }

    public static boolean isKTPlayLoggedIn() {
        return false;
    }

    public static void setUserName(String userName) {
    }

    public static void setLanguage(String language) {
    }

    public static void showKTPlay() {
    }

    /**
     * The three memory figures are computed by FileSizeUtil; only the total needs the context.
     */
    public static long getAvailableInternalMemorySize() {
        return FileSizeUtil.getAvailableInternalMemorySize();
    }

    public static long getAvailableExternalMemorySize() {
        return FileSizeUtil.getAvailableExternalMemorySize();
    }

    public static long getTotalMemorySize() {
        return FileSizeUtil.getTotalMemorySize(context);
    }

    /**
     * getNetworkStatus returns the ordinal, so declaration order is the number callers see:
     * NotReachable 0, Wifi 1, 2G 2, 3G 3, 4G 4. Reordering these constants, or inserting one,
     * changes those numbers.
     */
    public enum NetworkStatus {
        /**
         * 未连接网络
         */
        NotReachable,
        /**
         * 通过wifi连入网络
         */
        ReachableViaWifi,
        /**
         * 通过2G网络连入网络
         */
        ReachableVia2G,
        /**
         * 通过3G网络连入网络
         */
        ReachableVia3G,
        /**
         * 通过4G网络连入网络
         */
        ReachableVia4G
    }

    /**
     * 获取当前网络状态
     */
    public static int getNetworkStatus() {
        // Starts as NotReachable and stays there in several cases: there is no active network; it
        // is not both available and connected; its type is neither Wi-Fi nor mobile; or an
        // exception is thrown before a later assignment.
        NetworkStatus status = NetworkStatus.NotReachable;
        try {
            final ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (activeInfo != null) // 注意，这个判断一定要的哦，要不然会出错
            {
                if (activeInfo.isAvailable() && activeInfo.isConnected()){
                    // wifi
                    final int type = activeInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        status = NetworkStatus.ReachableViaWifi;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        // Maps the mobile radio subtype to a generation. NETWORK_TYPE_LTE gives
                        // ReachableVia4G, so the method returns 4, as does NETWORK_TYPE_NR, the
                        // newest generation known here. HSPA gives ReachableVia3G and returns 3.
                        // A subtype not listed here falls to default and returns 0.
                        switch (telephonyManager.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GSM:
                                status = NetworkStatus.ReachableVia2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_NR:
                                status = NetworkStatus.ReachableVia4G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                status = NetworkStatus.ReachableVia3G;
                                break;
                            default:
                                status = NetworkStatus.NotReachable;
                                break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is printed, and the status reached so far is returned as its ordinal.
            e.printStackTrace();
        }
        return status.ordinal();
    }

    /**
     * 获取当前注册网络的运营商名称
     *
     * @return 运营商名称
     */
    public static String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Operator name of the network the device is registered on, taken from TelephonyManager.
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * 获取当前注册网络的 MCC+MNC
     *
     * @return 运营商代码
     */
    public static String getCarrierCode() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // MCC and MNC concatenated as one string. For example, MCC 310 and MNC 260 give "310260".
        return telephonyManager.getNetworkOperator();
    }

    /**
     * Builds the dialog on the main thread by sending an empty Message to a Handler tied to the
     * main looper, so this may be called from any thread. The dialog is attached to the static
     * context, so that activity must still be alive when the message is handled. Pressing the
     * button calls PlatformSDK.onRetryDecompress first, then dismisses the dialog.
     */
    public static void showDecompressErrorAlert(final String title, final String desc, final String btnMsg) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title).setMessage(desc)
                        .setPositiveButton(btnMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PlatformSDK.onRetryDecompress();
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        };
        handler.sendMessage(new Message());
    }

    public static void getRelationShipInfo(int accountPlat)
    {
        PlatformSDK.getRelationShipInfo(accountPlat);
    }
    public static void queryUserInfo(int accountPlat) {
        PlatformSDK.queryUserInfo(accountPlat);
    }

    public static void queryPurchases() {
        PlatformSDK.queryPurchases();
    }

    public static boolean istxmnq() {
        return false;
    }


    public static void UpSDKShow()
    {
        PlatformSDK.UpSDKShow();
    }

    public static boolean UpSDKIsReady() { return PlatformSDK.UpSDKIsReady();}

    public static void UpSDKAutoInspect()
    {
        PlatformSDK.UpSDKAutoInspect();
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelName() {
        // Fixed channel name.
        return "google";
    }

    public static void initTapDB(final String channel, final String version) {

        // Initializes TapDB with the class's app id constant and the caller's channel and version.
        TyrantdbGameTracker.init(context, TAPDB_APP_ID, channel, version, false);
    }

    public static String getGoogleAdId() {
        return "";
    }

    public static void InitWeGamers(String accountId, String nickname) {
        PlatformSDK.InitWeGamers(accountId, nickname);
    }

    public static void StartBrowser() {
        PlatformSDK.StartBrowser();
    }
}
