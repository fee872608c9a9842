/*
 * Connects the Cocos2d-x game to Google Play Billing for one-time in-app products and reports
 * outcomes back through PlatformSDK callbacks. init stores the activity, builds a static
 * BillingClient wired to a purchase listener, and starts connecting. Every other entry point
 * checks the connection first and, when it is down, starts a reconnect and gives up on that
 * request. Product queries return SKU, price and display price as one delimited string, while
 * purchase looks up a single SKU and then launches the billing flow. All state is static and
 * shared, so init must run before any other call.
 */
package com.mu77.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.PurchaseCode;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling {
	private static final String TAG = "GoogleBilling";
	private static BillingClient mBillingClient;
	private static Cocos2dxActivity context;
	private static PurchasesUpdatedListener purchasesUpdatedListener;
	private static List<SkuDetails> mSkuDetailsList;
	
	/**
	 * True only after init has built the client and its connection is up; querySkuDetailsAsync
	 * uses this as its gate.
	 */
	public static boolean isReady() {
		return mBillingClient != null && mBillingClient.isReady();
	}

	public static void init(Activity activity, Bundle savedInstanceState) {
		Log.d(TAG, "google内购服务初始化");
		// The cast throws ClassCastException unless the activity is a Cocos2dxActivity; the stored
		// activity is later passed to launchBillingFlow.
		context = (Cocos2dxActivity)activity;
		// 添加 支付意图回调函数
		purchasesUpdatedListener  = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> list) {
				
				int code = responseCode.getResponseCode();
				// An OK result with a null list fails this test and the next two, so it falls
				// through to the final branch and reports PURCHASE_ERROR.
				if (code == BillingClient.BillingResponseCode.OK  && list != null) {
					for (Purchase purchase : list) {
						
						String orderId = purchase.getOrderId();
	                    String purchaseToken = purchase.getPurchaseToken();
	                    String signature = purchase.getSignature();
	                    String originalJson = purchase.getOriginalJson();
	                    
						// 支付成功
						// 消耗订单
	                    GoogleBilling.consume(purchaseToken);
	                    
	                    JSONObject data = new JSONObject();

						// If the put throws, the fields are left out but success is still
						// reported.
						try {
		                    data.put("mOriginalJson", originalJson);
		                    data.put("mSignature", signature);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                    
						// Sends one success callback for each purchase in the list.
						PlatformSDK.onPayResult(PurchaseCode.PURCHASE_SUCCESS.value(),PayPlatformType.GOOGLE.value(), data.toString());
					}
				} else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
					// 取消支付
					PlatformSDK.onPayResult(PurchaseCode.PURCHASE_CANCELED.value(),PayPlatformType.GOOGLE.value(), "");

				} else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
					
					// With a null list, ITEM_ALREADY_OWNED sends no callback at all.
					if (list != null) {
						for (Purchase purchase : list) {
							
							String orderId = purchase.getOrderId();
		                    String purchaseToken = purchase.getPurchaseToken();
		                    String signature = purchase.getSignature();
		                    String originalJson = purchase.getOriginalJson();
		                    
							// 商品已购买，重复购买服务，消耗
		                    GoogleBilling.consume(purchaseToken);

							// The owned purchase is consumed first, so the player can buy it again
							// after this error.
							PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),PayPlatformType.GOOGLE.value(), "");
						}
					}
				}else {
					// 其他原因
					PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),PayPlatformType.GOOGLE.value(), "");
				}
			}
		};
		
		mBillingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
		// 连接 google 支付服务
		startConnection();
	}
	
	/**
	 * Returns true only when already connected. Otherwise it starts an asynchronous connect and
	 * returns false, even if that connect will succeed, so false means try again later. The setup
	 * result is only logged and nothing retries.
	 */
	public static boolean startConnection() {
		if (mBillingClient == null) {
			Log.d(TAG, "初始化失败:mBillingClient==null");
			return false;
		}

		if (!mBillingClient.isReady()) {
			mBillingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult responseCode) {
					if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						// 连接成功
						Log.d(TAG, "Google 支付服务连接成功");
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					Log.d(TAG, "Google 支付服务连接失败");
				}
			});

			return false;
		} else {
			return true;
		}
	}
	
	public static void querySkuDetailsAsync(String productIDs) {
		
		Log.d(TAG, "请求的商品列表..." + productIDs);
		
		// When not ready, the request is dropped after starting a connection, and the game gets no
		// query callback.
		if (!isReady()) {
			Log.d(TAG, "google内购服务未准备好");
			startConnection();
			return;
		}
		
		// IDs are separated by ';', so "a;b" gives [a, b]. An empty string gives one empty ID, so
		// the length check only catches input made of semicolons alone.
		String [] skuList = productIDs.split(";");
		if (skuList.length <= 0) {
			Log.d(TAG, "请求的商品列表为空");
			return;
		}
		
		List<String> paramsSkuList = new ArrayList<String>();
		for (int i = 0; i < skuList.length; ++i) {
			paramsSkuList.add(skuList[i]);
		}
		
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(paramsSkuList).setType(BillingClient.SkuType.INAPP);
    	mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				Log.d(TAG, "请求的商品返回");
				
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
					Log.d(TAG, "请求的商品返回 成功");
					
					String ret = "";
					
					// 查询商品价格
					for (SkuDetails skuDetails : skuDetailsList) {
						String sku = skuDetails.getSku();
						// 商品的价格，为正确价格的1000000倍，如果是浮点值，先/1000000
						long priceAmountMicros = skuDetails.getPriceAmountMicros();
						String priceCurrencyCode = skuDetails.getPrice();
						
						// Builds "sku,price,displayPrice|" per product, so 1990000 micros becomes
						// 1.99. getPrice holds the formatted price string, and a trailing '|' is
						// left at the end.
						ret += sku + "," + (double)(priceAmountMicros) / 1000000 + "," + priceCurrencyCode + "|";
					}
					
					mSkuDetailsList = skuDetailsList;
					
					PlatformSDK.onQueryProductsResult(PayPlatformType.GOOGLE.value(), ret);
				} else {
					// A failed query is only logged, and the game gets no callback.
					Log.d(TAG, "请求的商品返回 失败");
				}
			}
		});
	}

	/**
	 * venderParams must be JSON whose dev_info field is itself a JSON string. A missing dev_info
	 * throws, which is caught and logged without sending a pay result.
	 */
	public static void purchaseGame(String venderParams) {
		Log.d(TAG, "游戏购买..." + venderParams);
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(venderParams);
			JSONObject dev_info_obj = new JSONObject(jsonObject.getString("dev_info"));
			
			String trade_no = jsonObject.has("trade_no") ? jsonObject.getString("trade_no") : "";
			double fee = jsonObject.has("product_price") ? jsonObject.getDouble("product_price") : 0;
			String goods_name = jsonObject.has("product_name") ? jsonObject.getString("product_name") : "";
			// A missing product_id passes an empty ID to purchase.
			String productId = dev_info_obj.has("product_id") ? dev_info_obj.getString("product_id") : "";
			
			purchase(productId);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "google pay failed");
		}
	}

	public static void purchase(final String productId) {
		
		// 检测支付服务有没有连接
		if (!startConnection()) {
			Log.d(TAG, "购买商品返回 失败，未连接google服务器");
			startConnection();
			PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),PayPlatformType.GOOGLE.value(), "");
			
			return;
		}
		Log.d(TAG, "购买商品...." + productId);

		
		List<String> skuList = new ArrayList<> ();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
    	mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				
				// A failed query or a SKU that does not match launches nothing and sends no pay
				// result.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
					for (SkuDetails skuDetails : skuDetailsList) {
						String sku = skuDetails.getSku();
						if (productId.equals(sku) ) {
							// 启动支付流程
							BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
							// The outcome arrives later through purchasesUpdatedListener.
							mBillingClient.launchBillingFlow(context, flowParams);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Skips silently when the client is missing or disconnected. The purchase then stays
	 * unconsumed, and the next buy of it returns ITEM_ALREADY_OWNED.
	 */
	private static void consume(String purchaseToken) {
		if (mBillingClient == null) {
			return ;
		}
		
		if (!mBillingClient.isReady()) {
			return ;
		}
		
    	// Consume
    	ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
		    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
		        // The consume result is only logged and is not reported to the game.
		        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
		        	Log.d(TAG, "购买商品消耗  成功 !!!");
		        } else {
		        	Log.d(TAG, "购买商品消耗  失败 !!!");
		        }
			}
        };
        
        mBillingClient.consumeAsync(params, listener);
	}
}
