/*
 * Moves sign-in and payment requests onto the main thread through one shared instance. Each public
 * method builds a Message with a code and posts it to a Handler bound to the main looper. For
 * payment, the message also carries the order URL. handleMessage then calls the Google or Facebook
 * delegate on that thread. Callers on any thread therefore get the delegate calls run on the UI
 * thread, in the order they were posted.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.mu77.facebook.FBDelegate;
import com.mu77.google.GGAnalytics;
import com.mu77.google.GoogleDelegate;

public class HandlerHelper {

	private static HandlerHelper instance;
	private Activity mActivity;

	private static final int MSG_SIGNIN_GOOGLE = 1;
	private static final int MSG_SIGNIN_FACEBOOK = 2;
	private static final int MSG_SIGNOUT_GOOGLE = 3;
	private static final int MSG_SIGNOUT_FACEBOOK = 4;
	private static final int MSG_PAY = 5;
	private static final int MSG_CLOSE = 7;
	private static final int MSG_INIT_APP_FLYERS = 9;
	private static final int MSG_INIT_GOOGLE_ANALYSIS = 16;
	private static final int MSG_INIT_MAT = 17;
	private static final int MSG_SIGNIN_WECHAT = 18;
	private static final int MSG_SIGNIN_QQ = 19;

	private static final String APPS_FLYER_DEV_KEY = "YOUR_APPS_FLYER_DEV_KEY";

	/**
	 * Lazily creates the single instance. It is synchronized so two threads calling at once cannot
	 * each construct their own.
	 */
	public static synchronized  HandlerHelper getInstance(){
		if (instance == null){
			instance = new HandlerHelper();
		}
		return instance;
	}

	public void setContext(Activity activity) {
		mActivity = activity;
	}

	public void close() {

	}

	public void signInWechat() {
		Message msg = new Message();
		msg.what = MSG_SIGNIN_WECHAT;
		handler.sendMessage(msg);
	}

	public void signInQQ() {
		Message msg = new Message();
		msg.what = MSG_SIGNIN_QQ;
		handler.sendMessage(msg);
	}

	public void signInGoogle() {
		Message msg = new Message();
		msg.what = MSG_SIGNIN_GOOGLE;
		handler.sendMessage(msg);
	}

	public void signInFacebook() {
		Message msg = new Message();
		msg.what = MSG_SIGNIN_FACEBOOK;
		handler.sendMessage(msg);
	}

	/**
	 * Only orderUrl travels in the message, and the handler calls toString on it, so it must be
	 * non-null. The payment is always routed to the Google delegate.
	 */
	public void pay(int payPlat, String orderUrl) {
		Message msg = new Message();
		msg.what = MSG_PAY;
		msg.obj = orderUrl;
		handler.sendMessage(msg);
	}

	public void initAppFlyer() {
		Message msg = new Message();
		msg.what = MSG_INIT_APP_FLYERS;
		handler.sendMessage(msg);
	}

	public void initGoogleAnalysis() {
		Message msg = new Message();
		msg.what = MSG_INIT_GOOGLE_ANALYSIS;
		handler.sendMessage(msg);
	}

	public void initMAT() {
		Message msg = new Message();
		msg.what = MSG_INIT_MAT;
		handler.sendMessage(msg);
	}

	/**
	 * The field initializer runs while the instance is built, so the handler exists before any
	 * public method can post to it. Codes without a case in this switch reach no delegate.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SIGNIN_GOOGLE:
					GoogleDelegate.getInstance().signIn();
					break;
				case MSG_SIGNIN_FACEBOOK:
					FBDelegate.getInstance().signIn();
					break;
				case MSG_PAY:
					String orderUrl = msg.obj.toString();
					GoogleDelegate.getInstance().pay(orderUrl);
					break;
				case MSG_INIT_APP_FLYERS:
					AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), APPS_FLYER_DEV_KEY);
					PlatformSDK.CanTrackEvent = true;
					break;
				case MSG_INIT_GOOGLE_ANALYSIS:
					GGAnalytics.init(mActivity);
					break;
			}
		}	
	};
}
