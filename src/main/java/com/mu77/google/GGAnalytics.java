/*
 * Reports sign-in and purchase events to Google Analytics through one shared static Tracker. init
 * must run first: it casts the given Activity to Cocos2dxActivity, takes the GoogleAnalytics
 * singleton for the application and creates the tracker. Until then both send methods do nothing,
 * because each checks the tracker for null. A sign-in hit attaches the user id to the tracker
 * before sending. A purchase hit wraps a single product in a purchase ProductAction carried on a
 * screen-view hit.
 */
package com.mu77.google;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GGAnalytics
{

    private static final String GAID = "UA-XXXXXXXX-X";

    private static Tracker mTracker = null;

    private static Cocos2dxActivity cocos2dxActivity;

    /**
     * Local dispatch period in seconds: queued hits are sent in batches every 120 seconds instead
     * of one at a time.
     */
    private static final int GA_DISPATCH_PERIOD = 120;

    /**
     * google analytics init
     *
     * @param activity
     */
    public static void init(Activity activity)
    {
        cocos2dxActivity = (Cocos2dxActivity) activity;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(cocos2dxActivity.getApplication());
        // With dry run off, hits are really sent to the service instead of being built and
        // dropped.
        analytics.setDryRun(false);
        analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
        mTracker = analytics.newTracker(GAID);
    }

    /**
     * send sign event
     *
     * @param user_id
     */
    public static void sendSignEvent(String user_id)
    {
        if(mTracker != null) {
            // Set on the tracker rather than on the hit, so the user id also goes with every later
            // hit from this tracker, purchases included.
            mTracker.set("&uid", user_id);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("UX")
                    .setAction("User Sign In")
                    .build());
        }
    }

    /**
     * send purchase event
     *
     * @param trade_no     订单号
     * @param product_name 项目名称
     * @param product_id   产品id
     */
    @SuppressWarnings("ConstantConditions")
    public static void sendPurchaseEvent(String trade_no, String product_name,
                                         String product_id, String product_price)
    {
        if(mTracker != null) {
            //transaction
            Double price = Double.valueOf(product_price);
            // product_price is parsed as a decimal string, so "4.99" becomes 4.99; a non-numeric
            // string throws NumberFormatException out of this method.
            Product product = new Product()
                    .setId(product_id)
                    .setName(product_name)
                    .setPrice(price);

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(trade_no);

            // Ecommerce data has to ride on some hit, and here a screen-view hit carries the
            // product and its purchase action.
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .setProductAction(productAction);

            mTracker.send(builder.build());
        }

    }

}
