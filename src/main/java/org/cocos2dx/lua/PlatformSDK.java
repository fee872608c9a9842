/*
 * Bridges the native game layer to Android SDKs through static methods. The game passes integer
 * platform codes, which are matched against the value() of the constant enums and dispatched to
 * Facebook, Google sign-in, Google Play billing, AppsFlyer, Firebase, the rewarded-video wrapper
 * or the WeGamers wrapper. Results return to the native side through the native methods declared
 * here. init must run before any other call, because it caches the activity and the Firebase
 * instance and initializes every delegate. The host activity must forward onActivityResult and
 * onDestroy here.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mu77.constants.AccountPlatformType;
import com.mu77.constants.LogEventPlatformType;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.SharePlatformType;
import com.mu77.constants.SignInCode;
import com.mu77.facebook.FBDelegate;
import com.mu77.google.GGPay;
import com.mu77.google.GoogleDelegate;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformSDK {
	private static final String TAG = "PlatformSDK";
	/**
	 * Set only by init. It is the context that setLogEvent passes to AppsFlyer tracking.
	 */
	private static Cocos2dxActivity cocosActivity;
	private static ClipboardManager mClipboard;
	/**
	 * The wrapper exists from class load, but it has no ad object until init calls its init.
	 */
	private static UpSDKVideoActivity mUpSDKVideoActivity = new UpSDKVideoActivity();
	private static WeGamersSDKActivity mWeGamersSDKActivity = new WeGamersSDKActivity();
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Gates AppsFlyer tracking in setLogEvent. It stays false until code outside this class sets
	 * it.
	 */
	public static boolean CanTrackEvent = false;
	public static String extInfo = "";
	
	/**
	 * Order: the activity and clipboard are cached, the Facebook delegate is initialized before
	 * the Google one, Firebase is fetched, and then both wrappers are initialized. The activity
	 * must be a Cocos2dxActivity, or the cast throws.
	 */
	public static void init(Activity activity, Bundle savedInstanceState) {
		cocosActivity = (Cocos2dxActivity)activity;
		mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		FBDelegate.getInstance().init(activity, savedInstanceState);
		GoogleDelegate.getInstance().init(activity, savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

		mUpSDKVideoActivity.init(activity,savedInstanceState);
		mWeGamersSDKActivity.init(activity,savedInstanceState);
	}
	
	public static void setChannelInfo(String app_key, String channel) {
	}

	public static void close() {
		Log.e("close", "close");
		HandlerHelper.getInstance().close();
	}

	/**
	 * Known platforms go through HandlerHelper. An unknown code gets an immediate CANCEL through
	 * the native callback with an empty user id and token, so the game still receives a result.
	 */
	public static void signIn(int accountPlat) {
		Log.e(TAG, "signIn");
		Log.d(TAG, "signIn accountPlat = " + accountPlat);
		if (accountPlat == AccountPlatformType.WECHAT.value()) {
			HandlerHelper.getInstance().signInWechat();
		} else if (accountPlat == AccountPlatformType.QQ.value()) {
			HandlerHelper.getInstance().signInQQ();
		} else if (accountPlat == AccountPlatformType.GOOGLE.value()) {
			HandlerHelper.getInstance().signInGoogle();
		} else if (accountPlat == AccountPlatformType.FACEBOOK.value()) {
			HandlerHelper.getInstance().signInFacebook();
		} else {
			onSignInResult(SignInCode.CANCEL.value(), "", "");
		}
	}

	/**
	 * Only Google and Facebook have sign-out calls. WeChat and QQ do nothing and send no result.
	 * Only an unknown code reports 0 at once.
	 */
	public static void signOut(int accountPlat) {
		Log.e(TAG, "signout");
		Log.d(TAG, "signOut accountPlat = " + accountPlat);
		if (accountPlat == AccountPlatformType.WECHAT.value()) {
			// no sign-out action for WeChat
		} else if (accountPlat == AccountPlatformType.QQ.value()) {
			// no sign-out action for QQ
		} else if (accountPlat == AccountPlatformType.GOOGLE.value()) {
			GoogleDelegate.getInstance().signOut();
		} else if (accountPlat == AccountPlatformType.FACEBOOK.value()) {
			FBDelegate.getInstance().signOut();
		} else {
			onSignOutResult(0);
		}
	}

	/**
	 * Only the Facebook branch shares anything. Other recognised platforms just log, and no share
	 * result is sent from here.
	 */
	public static void startShare(int accountPlat, String titleStr, String desStr, String urlStr, String imgUrl, String imgStr) {
		Log.d("aam", " startShare accountPlat = " + accountPlat);
		if (accountPlat == SharePlatformType.WECHAT_FRIEND.value()) {
			Log.d("aam", " startShare accountPlat = " + "WechatDelegate");
		} else if (accountPlat == SharePlatformType.WECHAT_CIRCLE.value()) {
			Log.d("aam", " startShare accountPlat = " + "WechatDelegate");
		} else if (accountPlat == SharePlatformType.QQZONE.value()) {
			Log.d("aam", " startShare accountPlat = " + "QQDelegate");
		} else if (accountPlat == SharePlatformType.QQ.value()) {
			Log.d("aam", " startShare accountPlat = " + "QQDelegate");
		} else if (accountPlat == SharePlatformType.WEIBO.value()) {
			Log.d("aam", " startShare accountPlat = " + "WeiboDelegate");
		} else if (accountPlat == SharePlatformType.FACEBOOK.value()) {
			Log.d("aam", " startShare accountPlat = " + "FBDelegate");
			FBDelegate.getInstance().fbshareURL(titleStr, desStr
			, urlStr, imgUrl, imgStr);
		}
	}

	public static void getFBRequestDoneResult() {
		FBDelegate.getInstance().getFBRequestData();
	}

	public static void startInvite(String appLinkUrl, String previewImageUrl) {
		FBDelegate.getInstance().startInvite(appLinkUrl, previewImageUrl);
	}

	/**
	 * ALL feeds every back end. Facebook and AppsFlyer take name and parasStr, while Firebase
	 * takes nameNew and parasStrNew. parasStr must be non-null whenever the AppsFlyer branch runs,
	 * and parasStrNew whenever the Firebase branch runs.
	 */
	public static void setLogEvent(int logPlat, String name, String parasStr, String nameNew, String parasStrNew) {
		if (logPlat == LogEventPlatformType.ALL.value()
			|| logPlat == LogEventPlatformType.FACEBOOK.value()) {
			FBDelegate.getInstance().setLogEvent(name, parasStr);
		}

		//AppsFlyer: parasStr is "key&value&key&value..."
		if (logPlat == LogEventPlatformType.ALL.value()
			|| logPlat == LogEventPlatformType.APPSFLYER.value()) {
			Map<String, Object> paras = new HashMap<>();
			// Example: "lvl&5&gold&20" gives {lvl=5, gold=20}, and "lvl&5&gold" gives {lvl=5,
			// gold=""}. A single token such as "lvl", or an empty string, splits to one element
			// and yields no parameters.
			String[] pArray = parasStr.split("&");
			if (pArray.length > 1) {
				for (int i = 0; i < pArray.length; i += 2) {
					// A trailing key that has no value gets "".
					if (i == pArray.length - 1) {
						paras.put(pArray[i], "");
					} else {
						paras.put(pArray[i], pArray[i + 1]);
					}						
				}
			}
			if (CanTrackEvent)
			{
				AppsFlyerLib.getInstance().trackEvent(cocosActivity, name, paras);
			}
			else
			{
				System.out.println("setLogEvent AppFlyer TrackEvent false");
			}
		}
		//Firebase 
		if (logPlat == LogEventPlatformType.ALL.value()
			|| logPlat == LogEventPlatformType.FIREBASE.value()) {
			Bundle bundle = new Bundle();
			// The same pairing as above, stored as Bundle strings. For example, "a&1&b" puts a="1"
			// and b="".
			String[] pArray = parasStrNew.split("&");
			if (pArray.length > 1) {
				for (int i = 0; i < pArray.length; i += 2) {
					if (i == pArray.length - 1) {
						bundle.putString(pArray[i], "");
					} else {
						bundle.putString(pArray[i], pArray[i + 1]);
					}						
				}
			}
			mFirebaseAnalytics.logEvent(nameNew, bundle);
		}
	}

	/**
	 * Alipay and WeChat codes are dropped. Every other code, including unknown ones, goes to
	 * HandlerHelper with the order URL.
	 */
	public static void pay(int payPlat, String orderUrl) {
		Log.d(TAG, orderUrl);
		if (payPlat == PayPlatformType.ALIPAY.value()) {
			// Alipay not handled
		} else if (payPlat == PayPlatformType.WECHAT.value()) {
			// WeChat pay not handled
		} else {
			HandlerHelper.getInstance().pay(payPlat, orderUrl);
		}
	}

	/**
	 * Reports true for Facebook and Google only.
	 */
	public static boolean hasAccountPlatform(int accountPlat) {
		if (accountPlat == AccountPlatformType.FACEBOOK.value()) {
			return true;
		}else if (accountPlat == AccountPlatformType.GOOGLE.value()) {
			return true;
		}
		return false;
	}

	/**
	 * Only Google Play counts as an available payment platform.
	 */
	public static boolean hasPayPlatform(int payPlat) {
		Log.d(TAG, "hasPayPlatform" + Integer.toString(payPlat));
		if (payPlat == PayPlatformType.GOOGLE.value()) {
				return true;
		}
		return false;
	}

	/**
	 * Every result goes to all three handlers in this order, whatever the request code.
	 */
	public static void onActivityResult(int request_code, int resultCode,final Intent data) {
		Log.d(TAG, "request_code = " + Integer.toString(request_code));
		FBDelegate.getInstance().onActivityResult(request_code, resultCode, data);
		GoogleDelegate.getInstance().onActivityResult(request_code, resultCode, data);
		GGPay.onActivityResult(request_code, resultCode, data);
	}

	/**
	 * These are implemented in native code. The Java side calls them to deliver results back to
	 * the game.
	 */
	public static native void messageReceive();
	public static native void onSignInResult(int code, String userId, String token);
	public static native void onSignOutResult(int code);
	public static native void onPayResult(int payType, int code, String productId);
	public static native void onSharePlatformResult(int payType, int code);

	public static native void onQueryProductsResult(int payType, String result);
	public static native void onGetFBRequestDoneResult(int status, int code, String result, String param);
	
	public static void startAnalytics(String key) {
	}
	
	public static void onEvent(String event, String paras) {
		if ("tutorialFinish".equals(event)) {
		} else {
			if ("login".equals(event)) {
			}
		}
	}

	/**
	 * For Google only productIds is used, and whiteList and serverId are ignored. Other pay types
	 * do nothing.
	 */
	public static void queryProductList(int payType, String productIds, String whiteList, String serverId) {
		if (payType == PayPlatformType.GOOGLE.value()) {
			GGPay.queryProductList(productIds);
		}
		
	}

	public static void addTransactionObserver(int payType) {
		if (payType == PayPlatformType.GOOGLE.value()) {
			GGPay.addTransactionObserver();
		}
	}


	public static void notifyOrderComplete(int payType, String product_id) {
		if  (payType == PayPlatformType.GOOGLE.value()) {
			GGPay.notifyOrderComplete(product_id);
		} 
	}

	public static void getRelationShipInfo(int accountPlat) {
		Log.d("getRelationShipInfo", "accountPlat = " + Integer.toString(accountPlat));
		if (accountPlat == AccountPlatformType.FACEBOOK.value()) {
			FBDelegate.getInstance().getRelationShipInfo();
		}
	}

	public static native void onGetRelationShipInfo(int accountPlat, int errno, String jsonData);

	public static void queryUserInfo(int accountPlat) {
		Log.d("queryUserInfo", "accountPlat = " + Integer.toString(accountPlat));
		if (accountPlat == AccountPlatformType.FACEBOOK.value()) {
			FBDelegate.getInstance().queryUserInfo();
		}
	}

	public static native void onQueryUserInfoResult(int accountPlat, int errno, String jsonData);

	public static void queryPurchases() {
		GoogleDelegate.getInstance().queryPurchases();
	}

	public static native void onRetryDecompress();

	public static native void UpSDKCallback(String param);

	/**
	 * Must be called from the host activity's onDestroy to release the ad object and the WeGamers
	 * wrapper.
	 */
	public static void onDestroy(){
		mUpSDKVideoActivity.onDestroy();
		mWeGamersSDKActivity.onDestroy();
	}

	public static void UpSDKLoad(){
		
	}

	public static void UpSDKAutoInspect(){
		
	}

	public static void UpSDKShow(){
		mUpSDKVideoActivity.showAd();
	}

	/**
	 * Depends on init having run. Otherwise the wrapper's ad object is null.
	 */
	public static boolean UpSDKIsReady(){
		return mUpSDKVideoActivity.isReady();
	}

	public static void InitWeGamers(String accountId, String nickname){
		mWeGamersSDKActivity.InitWeGamers(accountId, nickname);
	}

	public static void StartBrowser(){
		mWeGamersSDKActivity.StartBrowser();
	}
}
