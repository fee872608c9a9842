/*
 * Bridges the Cocos2d-x game's PlatformSDK to the Tencent QQ SDK for sign-in, sign-out and sharing
 * links to QQ or Qzone. init must run first, because it fills the static Tencent instance and
 * activity that every other method reads. signIn hands loginListener to the SDK, and the host
 * activity must forward onActivityResult so the login result reaches that listener, which parses
 * the JSON reply and reports openid and token. qqshareURL records the target in the shared static
 * _platform, checks that the QQ app is installed, builds a Bundle and lets doShare launch the
 * share on the main thread, where shareUiListener reports the outcome.
 */
package com.mu77.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.mu77.constants.ShareCode;
import com.mu77.constants.SharePlatformType;
import com.mu77.constants.SignInCode;
import com.mu77.constants.SignOutCode;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.json.JSONObject;

public class QQDelegate {

	private final static String TAG = "cmQQ";
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static Tencent mTencent;
	private static Cocos2dxActivity mActivity;
	private static QQDelegate instance;
	private static int _platform;
	
	/**
	 * Lazy singleton, synchronized so that two threads racing on the first call still get one
	 * instance; all fields it touches are static, so an object made with the public constructor
	 * shares the same SDK handle and activity.
	 */
	public static synchronized QQDelegate getInstance() {
		if ( instance == null ) {
			instance = new QQDelegate();
		}
		return instance;
	}
	
	public QQDelegate() {
	}
	
	/**
	 * Must be called before signIn, signOut or sharing, or mTencent is null; the cast throws
	 * ClassCastException unless the activity is a Cocos2dxActivity.
	 */
	public void init(Activity activity) {
		Log.d("QQDelegate", "init");
		Log.d("QQDelegate", APP_ID);
		Log.d(TAG, APP_ID);
		mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
		mActivity = (Cocos2dxActivity)activity;
	}
	
	public void signIn() {
		// The "all" scope is requested; the reply comes back through onActivityResult to
		// loginListener, not from this call.
		mTencent.login(mActivity, "all", loginListener);
	}

	public void signOut() {

		mTencent.logout(mActivity);
		// Success is reported right after the SDK logout call, with no callback awaited.
		PlatformSDK.onSignOutResult( SignOutCode.SUCCESS.value() );

	}
	
	/**
	 * Reads access_token, expires_in and openid; the session is set on the SDK only when all three
	 * are non-empty, and if a key is missing getString throws, so the catch ends the method
	 * without any sign-in result being sent.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)	) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
            PlatformSDK.onSignInResult( SignInCode.SUCCESS.value(), openId, token );

		} catch(Exception e) {			
		}
	}
	
	
	/**
	 * Maps SDK login callbacks to SignInCode results; subclasses supply the success handling by
	 * overriding doComplete.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
        public void onComplete(Object response) {
            if (null == response) {
                PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object counts as a failed login, the same as a null response.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
                return;
            }
            doComplete((JSONObject) response);
        }

		/**
		 * Empty hook, reached only with a non-empty JSON response.
		 */
		protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
        }

        @Override
        public void onCancel() {
            PlatformSDK.onSignInResult( SignInCode.CANCEL.value(), "", "" );
        }
    }
	
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Routes a login result carried by the activity result to loginListener before the
		// instance-level handler sees it.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        if (mTencent != null) {
            mTencent.onActivityResult( requestCode, resultCode, data );
        }
	}

	/**
	 * Logs a timestamp, then stores the token and openid and reports sign-in.
	 */
	IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken( values );
        }
    };
    
    IUiListener shareUiListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			// QQ targets are skipped here because doShare reports success for them as soon as
			// shareToQQ is called; _platform is read at callback time, so a newer share request
			// changes which platform is reported.
			if ( _platform != SharePlatformType.QQ.value() ) {
				PlatformSDK.onSharePlatformResult( ShareCode.SUCCESS.value(), _platform );
			}
		}

		@Override
		public void onError(UiError e) {
			if(!TextUtils.isEmpty(e.errorMessage))
			{
				Log.d(TAG, e.errorMessage);
			}
			if ( _platform != SharePlatformType.QQ.value() ) {
				PlatformSDK.onSharePlatformResult( ShareCode.FAILURE.value(), _platform );
			}
		}

		@Override
		public void onCancel() {
			if ( _platform != SharePlatformType.QQ.value() ) {
				PlatformSDK.onSharePlatformResult( ShareCode.FAILURE.value(), _platform );
			}
		}

    };
    
    /**
     * Scans every installed package for the QQ package name; a null list yields false.
     */
    public static boolean isQQClientAvailable(Context context) {
    	final PackageManager packageManager = context.getPackageManager();
    	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);  
    	if(pinfo != null){  
	    	for(int i=0; i<pinfo.size(); i++){  
	            String pn = pinfo.get(i).packageName;  
	            if(pn.equals("com.tencent.mobileqq")){  
	                return true;
	            }  
	        }  
    	}
    	return false;
    }
    
    public void qqshareURL(final int platform, final String titleStr, final String desStr, final String urlStr, final String imgStr, final String imgUrlStr) {
    	_platform = platform;
    	// When QQ is missing, NOT_INSTALL is reported and no share is attempted.
    	if ( !isQQClientAvailable(mActivity) ) {
    		PlatformSDK.onSharePlatformResult( ShareCode.NOT_INSTALL.value(), platform );
    		return;
    	} 
		final Bundle params = new Bundle();
		params.putString("title", titleStr);
		params.putString("summary", desStr);
		params.putString("targetUrl", urlStr);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imgUrlStr);
        // The image goes in as a one-element list built from imgUrlStr.
        params.putStringArrayList("imageUrl", imageUrls);
		doShare(params, platform);
    }
    
    private void doShare(final Bundle params, final int platform) {
		 // The SDK share calls run on the main thread through the SDK's handler; if init never
		 // ran, mTencent is null and no result is reported.
		 ThreadManager.getMainHandler().post(new Runnable() {
			 @Override
             public void run() { 
				 if ( mTencent != null ) {
					 if ( platform == SharePlatformType.QQ.value() ) {
						 mTencent.shareToQQ(mActivity, params, shareUiListener); 
						 PlatformSDK.onSharePlatformResult( ShareCode.SUCCESS.value(), _platform );
					 } else {
						 mTencent.shareToQzone(mActivity, params, shareUiListener);
					 }
				 }
			 }
		 });
 	}
}
