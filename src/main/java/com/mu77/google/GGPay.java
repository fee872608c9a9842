/*
 * Drives Google Play in-app billing version 3 through the IInAppBillingService AIDL interface and
 * reports results to the Lua side via PlatformSDK. init only starts binding the service; mService
 * is set when onServiceConnected fires, and while it is null pay reports an error and
 * QueryPurchases and queryProductList only log. Purchases returned from the buy flow or found by
 * QueryPurchases are cached in mPurchaseMap by SKU and reported as success. notifyOrderComplete
 * then posts a message to the handler, which consumes the purchase and removes it from the map.
 * Each result goes back as a PurchaseCode with PayPlatformType.GOOGLE, plus a JSON string on
 * success.
 */
package com.mu77.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.billing.util.Purchase;
import com.android.billing.util.SkuDetails;
import com.android.vending.billing.IInAppBillingService;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.PurchaseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;
import org.json.JSONException;
import org.json.JSONObject;

public class GGPay
{
    private static final String TAG = "GooglePay";

    private static Cocos2dxActivity cocosActivity;

    /**
     * Message what code that selects the handler's consume branch.
     */
    private static final int CONSUME_PURCHASE = 0x01;

    /**
     * Package name passed as the app identity in every billing call made here.
     */
    public static final String PACKAGE_NAME = "com.mu77.cm";

    /**
     * Null until the service connects and again after a disconnect, so the billing paths check it
     * before use.
     */
    private static IInAppBillingService mService;

    /**
     * Developer payload passed to getBuyIntent; onActivityResult reports a returned purchase only
     * when its payload equals this value.
     */
    private static final String IAB_KEY = "mu77mu77";

    /** key:商品编号 value:购买记录 */
    static Map<String,Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Publishes the bound billing service into mService; Android delivers these callbacks on the
     * main thread.
     */
    private static ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mService = null;
            Log.d(TAG, "on Service Disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.d(TAG, "onServiceConnected");
        }
    };

    /**
     * Created with no Looper argument, so it is tied to the looper of the thread that first
     * initializes GGPay, and consumption runs there rather than on the caller's thread.
     */
    private static Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case CONSUME_PURCHASE:
                    Purchase purchase = (Purchase) msg.obj;
                    try
                    {
                        // When there is no service, the purchase stays in mPurchaseMap, so a later
                        // notifyOrderComplete for the same SKU can try again.
                        if (mService == null)
                        {
                            Log.d(TAG, "consumePurchase failed");
                            return;
                        }
                        if (purchase == null)
                        {
                            Log.d(TAG, "consume purchase failed!");
                            break;
                        }
                        // API version 3. A response of 0 means OK: the SKU can then be bought
                        // again, so its cache entry is removed.
                        int response = mService.consumePurchase(3, PACKAGE_NAME, purchase.getToken());
                        if (response == 0)
                        {
                            Log.d(TAG, "consume purchase success!");
                            mPurchaseMap.remove(purchase.getSku());
                        } else
                        {
                            Log.d(TAG, "consume purchase failed!");
                        }
                    } catch (RemoteException e)
                    {
                        e.printStackTrace();
                        Log.e(TAG, "consume purchase error");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Binding is asynchronous, so calls made right after init still see a null mService;
     * setPackage limits the implicit bind intent to the Play Store app.
     */
    public static void init(Activity activity)
    {
        cocosActivity = (Cocos2dxActivity) activity;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Requires init to have run first, because cocosActivity is set only there.
     */
    public static void close()
    {
        cocosActivity.unbindService(mServiceConn);
    }

    /**
     * Acts only on RC_GOOGLE_PAY. On RESULT_OK the intent extras carry the purchase JSON and its
     * signature.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == GoogleDelegate.RC_GOOGLE_PAY)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Log.d(TAG, "pay success");
                String purchaseData = data.getStringExtra(GoogleDelegate.INAPP_PURCHASE_DATA);
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                try
                {
                    Purchase purchase = new Purchase("inapp", purchaseData, dataSignature);
                    // The purchase is cached before the payload check, so one with another payload
                    // can still be consumed by SKU later.
                    mPurchaseMap.put(purchase.getSku(), purchase);
                    if (purchase.getDeveloperPayload().equals(IAB_KEY))
                    {
                        notifyPaySuccess(purchase.getSku(), purchase);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED)
            {
                // Cancel and every other result code are reported with an empty payload.
                PlatformSDK.onPayResult(PurchaseCode.PURCHASE_CANCELED.value(),PayPlatformType.GOOGLE.value(),"");
            } else
            {
                PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),PayPlatformType.GOOGLE.value(),"");
            }
        }
    }

    /**
     * orderUrl is JSON text and dev_info is a JSON string nested inside it. For example,
     * {"dev_info":"{\"product_id\":\"gem_1\"}"} yields sku gem_1, and the missing trade_no, price
     * and name keep their defaults.
     */
    public static void pay(final String orderUrl)
    {
        if (mService == null)
        {
            Log.d(TAG, "google pay failed");
            PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),PayPlatformType.GOOGLE.value(),"");
        } else
        {
            try
            {
                Log.d(TAG, "orderUrl = " + orderUrl);
                JSONObject allData = new JSONObject(orderUrl);
                // dev_info is required: a missing key throws JSONException, which the catch below
                // reports as PURCHASE_ERROR.
                JSONObject dev_info = new JSONObject(allData.getString("dev_info"));
                String trade_no = "";
                double product_price = 0;
                String product_name = "";
                if (allData.has("trade_no"))
                    trade_no = allData.getString("trade_no");
                if (allData.has("product_price"))
                    product_price = allData.getDouble("product_price");
                if (allData.has("product_name"))
                    product_name = allData.getString("product_name");

                String sku = "";
                if (dev_info.has("product_id"))
                    sku = dev_info.getString("product_id");

                // A cached purchase in state 0 has been bought but not consumed. Play will not
                // sell that SKU again until it is consumed, so the existing purchase is reported
                // instead of starting a new buy flow.
                Purchase p = mPurchaseMap.get(sku);
                if (p != null && p.getPurchaseState() == 0)
                {
                    // if has purchase, using it directly
                    mPurchaseMap.put(p.getSku(), p);
                    notifyPaySuccess(sku, p);
                } else
                {
                    // if not, create a new one
                    Bundle buyIntentBundle = mService.getBuyIntent(3,
                            PACKAGE_NAME, sku, "inapp", IAB_KEY);
                    // The buy flow is launched through this PendingIntent. A missing intent or
                    // sender is reported as an error and logged as no account.
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    if (pendingIntent == null || pendingIntent.getIntentSender() == null)
                    {
                        Log.d(TAG, "google pay failed no account");
                        PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),PayPlatformType.GOOGLE.value(),"");
                    } else
                    {
                        // Flags mask, values and extra flags are all zero. The result comes back
                        // under RC_GOOGLE_PAY, and GGPay.onActivityResult must receive it for the
                        // purchase to be reported.
                        cocosActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                GoogleDelegate.RC_GOOGLE_PAY, new Intent(),
                                0, 0, 0);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.d(TAG, "google pay failed");
                PlatformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),PayPlatformType.GOOGLE.value(),"");
            }
        }
    }

    /**
     * The success payload holds the raw purchase JSON and its signature under the keys
     * mOriginalJson and mSignature.
     */
    private static void notifyPaySuccess(String sku, Purchase p)
    {
        Log.d(TAG, "notifyPaySuccess");
        JSONObject json = new JSONObject();
        try
        {
            json.put("mOriginalJson", p.getOriginalJson());
            json.put("mSignature", p.getSignature());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        PlatformSDK.onPayResult(PurchaseCode.PURCHASE_SUCCESS.value(),PayPlatformType.GOOGLE.value(),json.toString());
    }

    /**
     * Returns an empty string every time; owned items are reported through notifyPaySuccess, one
     * call each.
     */
    public static String QueryPurchases()
    {
        if (mService == null)
        {
            Log.e(TAG, "query purchase failed");
        } else
        {
            try
            {
                // A null continuation token asks for the first page of owned in-app items.
                Bundle myOwnedItems = mService.getPurchases(3, PACKAGE_NAME, "inapp", null);
                int response = myOwnedItems.getInt("RESPONSE_CODE");
                if (response == 0)
                {
                    ArrayList<String> ownedSkus = myOwnedItems.getStringArrayList(
                            "INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = myOwnedItems.getStringArrayList(
                            "INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = myOwnedItems.getStringArrayList(
                            "INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken = myOwnedItems.getString(
                            "INAPP_CONTINUATION_TOKEN");

                    // The three lists are parallel, so index i picks the SKU, data and signature
                    // of the same purchase.
                    for (int i = 0; i < purchaseDataList.size(); ++i)
                    {
                        //每一个purchaseData包含原始订单数据，可获取订单唯一编号(orderId，GPA开头)，商品编号(productId)等
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        Purchase purchase = new Purchase("inapp", purchaseData, signature);
                        // Each owned item is cached so that a later ConsumePurchase for its SKU
                        // finds it.
                        mPurchaseMap.put(sku, purchase);
                        notifyPaySuccess(purchase.getSku(), purchase);
                    }

                    // if continuationToken != null, call getPurchases again
                    // and pass in the token to retrieve more items
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.e(TAG, "query purchase failed");
            }
        }
        return "";
    }

    /**
     * Posts to the handler instead of consuming directly, so the billing call runs on the
     * handler's thread. With no cache entry it still posts a null purchase, which the handler logs
     * as a failure.
     */
    public static void ConsumePurchase(String product_id)
    {
        Purchase p = mPurchaseMap.get(product_id);
        if (p != null)
        {
            Log.d(TAG, "ConsumePurchase----sku");
            Log.d(TAG, p.getSku());
        }
        Message msg = new Message();
        msg.what = CONSUME_PURCHASE;
        msg.obj = p;
        handler.sendMessage(msg);
    }

    /**
     * Only logs the SKUs currently cached; nothing is sent to PlatformSDK.
     */
    public static void addTransactionObserver()
    {
        Log.d(TAG, "addTransactionObserver");
        for (Purchase p : mPurchaseMap.values())
        {
            Log.d(TAG, "addTransactionObserver notifyPaySuccess " + p.getSku());
        }

    }

    /**
     * Consumes the cached purchase for product_id, which frees that SKU to be bought again.
     */
    public static void notifyOrderComplete(String product_id)
    {
        Log.d(TAG, "notifyOrderComplete");
        Log.d(TAG, product_id);
        ConsumePurchase(product_id);
    }

    /**
     * productIds is separated by semicolons, so "a;b" queries two SKUs; input made only of
     * separators, such as ";", splits to nothing and is ignored.
     */
    public static void queryProductList(String productIds)
    {
        Log.d(TAG, "queryProductList");
        String[] splitStrArr = productIds.split(";");
        if (splitStrArr.length > 0)
        {
            if (mService == null)
            {
                Log.d(TAG, "queryProductList failed");
            } else
            {
                ArrayList<String> skuList = new ArrayList<String>();
                for (int i = 0; i < splitStrArr.length; ++i)
                {
                    skuList.add(splitStrArr[i]);
                }

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                try
                {
                    String retS = "";
                    boolean foundBool = false;
                    Bundle skuDetails = mService.getSkuDetails(3, PACKAGE_NAME, "inapp", querySkus);
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    if (responseList != null)
                    {
                        for (String thisResponse : responseList)
                        {
                            try
                            {
                                SkuDetails details = new SkuDetails(thisResponse);
                                String priceAmountMicros = details.getPriceAmountMicros();
                                // Each parsed entry adds sku, price and formatted price followed
                                // by |. The price comes from micros, so 990000 gives 0.99 and one
                                // entry reads like gem_1,0.99,$0.99|.
                                retS += details.getSku() + "," + Double.valueOf(priceAmountMicros) / 1000000.0 + ","
                                        + details.getPrice() + "|";
                                Log.d(TAG, retS);
                                foundBool = true;
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // If no entry parsed, nothing is reported back. Otherwise foundBool
                        // guarantees retS is non-empty, so removing the trailing | is safe and
                        // leaves a,0.99,$0.99|b,1.99,$1.99.
                        if (foundBool)
                        {
                            Log.d(TAG, "queryProductList done");
                            Log.d(TAG, retS);
                            retS = retS.substring(0, retS.length() - 1);
                            Log.d(TAG, retS);
                            PlatformSDK.onQueryProductsResult(PayPlatformType.GOOGLE.value(),retS);
                        }
                    }
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


}
