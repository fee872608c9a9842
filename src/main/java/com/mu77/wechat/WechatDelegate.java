package com.mu77.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.mu77.constants.PayPlatformType;
import com.mu77.constants.PurchaseCode;
import com.mu77.constants.SharePlatformType;
import com.mu77.constants.SignInCode;
import com.mu77.constants.SignOutCode;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.json.JSONObject;

public class WechatDelegate extends BroadcastReceiver {
	
	private static final String TAG              = "cm";
	private static final String APP_ID           = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET       = "YOUR_WECHAT_APP_SECRET";
    public static IWXAPI wxApi;                                                             // 用于分享时第三方向微信客户端发送消息的API
    /**
     * Refresh token from the last successful token reply, used when the server returns error
     * 42001.
     */
    private static String mRefreshToken;
    /**
     * Target of the latest share, read later by onShareResponse.
     */
    private static int _platform;
    /**
     * Edge length in pixels of the square share thumbnail.
     */
    private final static int THUMB_SIZE          = 150;
    
    private static Cocos2dxActivity mActivity;
    private static WechatDelegate instance;
	
	/**
	 * Lazy singleton; a receiver created by the system is a separate object, but all state lives
	 * in static fields, so both see the same data.
	 */
	public static synchronized WechatDelegate getInstance() {
    	if ( instance == null ) {
    		instance = new WechatDelegate();
    	}
    	return instance;
    }
	
    
    /**
     * errCode 0 means success and anything else failure; WECHAT_FRIEND shares report nothing from
     * here.
     */
    public static void onShareResponse( int errCode ) {
    	if ( errCode == 0 ) {
    		if (  _platform != SharePlatformType.WECHAT_FRIEND.value() ) {
    			PlatformSDK.onSharePlatformResult( com.mu77.constants.ShareCode.SUCCESS.value(), _platform );
    		}
    	} else {
			if (  _platform != SharePlatformType.WECHAT_FRIEND.value() ) {
				PlatformSDK.onSharePlatformResult( com.mu77.constants.ShareCode.FAILURE.value(), _platform );
			}
		}
    }
    
    @Override
	public void onReceive( Context context, Intent intent ) {
    		
    		Log.d("onReceive", "63");
    		Bundle extras = intent.getExtras();
    		if ( intent.hasCategory("wechat_pay") ) {
    			PayResp resp = new PayResp();
    			resp.fromBundle( extras );
    			switch( resp.errCode ) {
        		case 0:
        			PlatformSDK.onPayResult( PurchaseCode.PURCHASE_SUCCESS.value(), PayPlatformType.WECHAT.value(), resp.returnKey );
        			break;
        		case -1:
        			PlatformSDK.onPayResult( PurchaseCode.PURCHASE_ERROR.value(), PayPlatformType.WECHAT.value(), "" );
        			break;
        		case -2:
        			PlatformSDK.onPayResult( PurchaseCode.PURCHASE_CANCELED.value(), PayPlatformType.WECHAT.value(), "" );
        			break;
    			}
        	} else if ( intent.hasCategory("wechat_auth") ) {
        		Log.d("hasCategory--wechat_auth", "99");
        		SendAuth.Resp resp = new SendAuth.Resp();
    			resp.fromBundle(extras);
    			getInstance().onAuthResponse(resp);
        	}else if(intent.hasCategory("wechat_share")) {
        		String errcode = extras.getString("erro_code");
        		// If the "erro_code" extra is missing or not numeric, parseInt throws
        		// NumberFormatException.
        		onShareResponse(Integer.parseInt(errcode));
        	}
    }
    
    /**
     * Must precede every other call, since wxApi and mActivity stay null until then.
     */
    public void init( Activity activity ) {
		
		mActivity = (Cocos2dxActivity)activity;
		
		wxApi = WXAPIFactory.createWXAPI(mActivity, null);
	    wxApi.registerApp(WechatDelegate.APP_ID);
		
	}
    
    public boolean isWXAppInstalled() {
    	return wxApi.isWXAppInstalled();
    }
    
    /**
     * Parses an "key=value&key=value" string, e.g. "appid=a&sign=b" gives {appid: a, sign: b};
     * only the first '=' splits, so values may contain '='. A pair without '=' makes substring(0,
     * -1) throw, and absent keys leave null fields.
     */
    public static void pay(final String orderUrl){
    	PayReq req = new PayReq();
        Map<String, String> params = new HashMap<String, String>();
        String[] products = orderUrl.split("&");

        for (String p : products) {
            int i = p.indexOf("=");
            params.put(p.substring(0, i), p.substring(i + 1, p.length()));
        }

        req.appId = params.get("appid");              // 应用ID
        req.partnerId = params.get("partnerid");      // 商家ID
        req.packageValue = params.get("package");
        req.timeStamp = params.get("timestamp");      // 时间戳
        req.prepayId = params.get("prepayid");        // 预支付交易会话ID
        req.nonceStr = params.get("noncestr");        // 随机串，防重发
        req.sign = params.get("sign");                // 签名

        wxApi.sendReq(req);
    }
    
    public void signIn() {
    	
    	final SendAuth.Req req = new SendAuth.Req();
    	// The state value sent with the request is the TAG string.
    	req.state = TAG;
        req.scope = "snsapi_base,snsapi_userinfo"; 
        wxApi.sendReq(req);
    	
    }
    
    /**
     * Only reports success; no WeChat SDK call is made.
     */
    public void signOut() {
    	
    	PlatformSDK.onSignOutResult( SignOutCode.SUCCESS.value() );
    }
    
    /**
     * Performs a blocking HTTP request, so it runs on AccessTokenThread, and refreshToken calls it
     * again on that same thread.
     */
    private void doSendAuth( HttpGet request ) {
    	
    	Log.d("doSendAuth", "195");
    	if ( !WechatDelegate.getInstance().isWXAppInstalled() ) {
    		PlatformSDK.onSignInResult( SignInCode.NOT_INSTALL.value(), "", "" );
        } else {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(request);
                
                /* 查找状态码 */
				StatusLine status = response.getStatusLine();
				// Any status other than 200 is reported as a sign-in failure.
				if ( status.getStatusCode() == 200 ) {
                	
                	/* 查找返回信息 */
                	HttpEntity entity = response.getEntity();
                	InputStream inputStream = entity.getContent();
                	
                	/* 将返回信息转成json */
                	StringBuilder sb = new StringBuilder();
                	BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                	String line;
                	while ((line = rd.readLine()) != null) {
                	  sb.append(line);
                	}
                	final JSONObject jObject = new JSONObject(sb.toString());
                	
                	/* 错误处理 */
                	if ( jObject.has("errcode") ) {
                		int errcode = jObject.getInt("errcode");
                		/* 重新请求授权 */
                		if ( errcode == 40030 || errcode == 42002 ) {
                			SendAuth.Req req = new SendAuth.Req();
                        	req.state = TAG;
                            req.scope = "snsapi_base,snsapi_userinfo"; 
                            wxApi.sendReq(req);
                		} else if ( errcode == 42001 ) {
                    		refreshToken( mRefreshToken );
                    	} else {
                    		PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
                    	}
                		return;
                	}
                	
                	
                	/* 设置登录超时时间 */
                	if ( jObject.has("openid") ) {
                		mRefreshToken = jObject.optString("refresh_token");
                		// Expiry is now in seconds plus 1800, e.g. 1,000,000 gives 1,001,800; the
                		// reply with that field is written to the private file wechat.json before
                		// success is reported.
                		jObject.put("expire_time", (new Date().getTime()) / 1000 + 30 * 60);
                		FileOutputStream out = Cocos2dxActivity.getContext().openFileOutput("wechat.json", Context.MODE_PRIVATE);
                		out.write(jObject.toString().getBytes());
                		out.close();
                		PlatformSDK.onSignInResult( SignInCode.SUCCESS.value(), jObject.getString("openid"), jObject.getString("access_token") );
            		} else {
            			PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
            		}
                } else {
                	PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
                }
            } catch ( Exception e ) {
            	PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
            	Log.d("error", String.valueOf(e.getLocalizedMessage()));
            }
        }    	
    }
    
    /**
     * Builds the refresh URL and reuses doSendAuth, so a refresh reply goes through the same error
     * handling and success path.
     */
    private void refreshToken( String token ) {
    	
    	//刷新token
    	Log.d("error", "refreshToken");
    	HttpGet request = new HttpGet(String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
    			WechatDelegate.APP_ID, token));
		doSendAuth( request );
    };

    /* 微信登录回调 */
    public void onAuthResponse( SendAuth.Resp resp ) {
    	
    	// A null response or -2 counts as cancel, any other non-zero code as failure, and 0 starts
    	// the code-for-token exchange off the calling thread.
    	if ( resp == null || resp.errCode == -2 ) {
    		PlatformSDK.onSignInResult( SignInCode.CANCEL.value(), "", "" );
    		return;
    	}
        if ( resp.errCode != 0 ) {
        	PlatformSDK.onSignInResult( SignInCode.FAILURE.value(), "", "" );
        } else {//this is okay
            Thread thread = new AccessTokenThread(resp.code);
    		thread.start();
        }
    }
        
	/**
	 * Holds the auth code and swaps it for tokens by calling doSendAuth on this background thread.
	 */
	public class AccessTokenThread extends Thread {
		private String code;
		public AccessTokenThread(String code ) {
			this.code = code;
		}
		
		@Override
		public void run() {
			
			// 获取token
			HttpGet request = new HttpGet(String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", 
					WechatDelegate.APP_ID, 
					WechatDelegate.APP_SECRET, 
					this.code));
			WechatDelegate.this.doSendAuth( request );
		}
	}
	
	public void wxshareURL(final int platform, final String titleStr, final String desStr, final String urlStr, final String imgStr ) {
		_platform = platform;
		Log.e("wxshareURL", "wxshareURL");
		Log.d("wxshareURL", "wxshareURL"+platform+titleStr+desStr+urlStr+imgStr);
		// If the file cannot be decoded, bmp is null and createScaledBitmap throws.
		Bitmap bmp = BitmapFactory.decodeFile(imgStr);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumpBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		// The full bitmap is recycled only after the thumbnail has been scaled from it; recycling
		// earlier would break the scaling.
		bmp.recycle();
		msg.thumbData = bmpToByteArray(thumpBmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;

		// WECHAT_FRIEND goes to a chat session; every other platform value goes to the timeline.
		if ( platform == SharePlatformType.WECHAT_FRIEND.value() ) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		wxApi.sendReq(req);		
	}
	
	/**
	 * Encodes as PNG, which is lossless, so the quality of 100 has no effect; the bitmap is
	 * recycled after compress when asked, and a failed close is only printed.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
