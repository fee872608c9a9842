/*
 * Bridges a Cocos2d-x game to the Weibo share SDK through one shared instance. init must run first
 * to create and register the share API and store the activity. weiboshareURL then sends a
 * text-plus-image message, or reports a not-installed result to the game through PlatformSDK.
 */
package com.mu77.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mu77.constants.ShareCode;
import com.mu77.constants.SharePlatformType;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;

public class WeiboDelegate {
	private static WeiboDelegate instance;
	/**
	 * Set by init and used as the context for sendRequest; init casts the passed activity, so it
	 * must be a Cocos2dxActivity.
	 */
	private static Cocos2dxActivity mActivity;
	public IWeiboShareAPI mWeiboShareAPI = null;
	private static final String APP_ID = "YOUR_WEIBO_APP_ID";
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized WeiboDelegate getInstance() {
		if (instance == null) {
			instance = new WeiboDelegate();
		}
		return instance;
	}
	
	public void init(Activity activity) {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
			activity,
			APP_ID
			);
		mWeiboShareAPI.registerApp();
		mActivity = (Cocos2dxActivity)activity;
	}
	
	public void weiboshareURL(String titleStr, String desStr, String urlStr, String imgStr) {
		// mWeiboShareAPI stays null until init runs, so init must precede any share.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			PlatformSDK.onSharePlatformResult(ShareCode.NOT_INSTALL.value(), SharePlatformType.WEIBO.value());
		} else {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			textObject.text = desStr + urlStr;
	        
	        // Share image is loaded from a local file path
	        ImageObject imageObject = new ImageObject();
	        String pngPath = imgStr;
	        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
	        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
	        imageObject.setImageObject(bitmap);

			weiboMessage.textObject = textObject;
			weiboMessage.imageObject = imageObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // The current time in milliseconds serves as the request's transaction id.
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.multiMessage = weiboMessage;
	        mWeiboShareAPI.sendRequest(mActivity, request);
		}
	}
	
}
