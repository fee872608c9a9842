/*
 * Drives Google Play payment through JavaHelper under Robolectric and reads what reaches the game
 * from the recorded Lua calls. A pay result arrives as "onPayResult <code> 1 <json>". Codes 0, 1
 * and 2 match PurchaseCode's success, error and canceled values, and the JSON is the purchase.
 * PaidStore reports one owned, unconsumed purchase so the restore and consume paths can be driven.
 */
package com.mu77.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStoreBilling;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.cocos2dx.lua.JavaHelper;
import org.cocos2dx.lib.LuaSide;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * dev_info holds a second JSON document as an escaped string; its product_id gems_1 is the
     * product PaidStore registers.
     */
    private static final String ORDER = "{\"trade_no\":\"T1\",\"product_price\":0.99,\"product_name\":\"Gems\","
            + "\"dev_info\":\"{\\\"product_id\\\":\\\"gems_1\\\"}\"}";
    /**
     * tok1 is the token PaidStore accepts for consumption, and the tests pair this exact text with
     * signature sig1.
     */
    private static final String PAID = "{\"orderId\":\"GPA.1\",\"productId\":\"gems_1\",\"purchaseState\":0,"
            + "\"developerPayload\":\"mu77mu77\",\"purchaseToken\":\"tok1\"}";

    /** Test code only: a store that owns one paid gems_1 until it is consumed. */
    static class PaidStore extends PlayStoreBilling {
        /**
         * Flips to false on the first consumption of tok1; while true, getPurchases adds the one
         * paid purchase.
         */
        boolean owned = true;

        PaidStore() throws Exception {
            super(RuntimeEnvironment.getApplication());
            addProduct("gems_1", "$0.99", 990000);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Keeps the base response's other keys and overwrites only the three lists, which stay
            // parallel with one entry each.
            Bundle result = super.getPurchases(apiVersion, packageName, type, continuationToken);
            if (owned) {
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Collections.singletonList("gems_1")));
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(PAID)));
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("sig1")));
            }
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Only the first consumption of tok1 succeeds here; any other token, or tok1 a second
            // time, goes to the base store.
            if (owned && purchaseToken.equals("tok1")) {
                owned = false;
                return RESULT_OK;
            }
            return super.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    }

    private AppActivity activity;

    @Before
    public void clearPurchases() {
        // The purchase map is static and outlives a single test, so it is emptied so each test
        // starts with no remembered purchase.
        GGPay.mPurchaseMap.clear();
    }

    /**
     * Game.idle runs the work pay posts; the result is the last purchase screen the activity
     * launched, or null when none was.
     */
    private IntentSenderRequest pay(String order) {
        JavaHelper.pay(1, order);
        Game.idle();
        return shadowOf(activity).getLastIntentSenderRequest();
    }

    private static void assertPaid(String line) throws Exception {
        // The text after the prefix is the purchase as JSON, carrying the raw store JSON and
        // signature under the Purchase field names.
        assertTrue(line, line.startsWith("onPayResult 0 1 "));
        JSONObject result = new JSONObject(line.substring("onPayResult 0 1 ".length()));
        assertEquals(PAID, result.getString("mOriginalJson"));
        assertEquals("sig1", result.getString("mSignature"));
    }

    @Test
    public void payStartsTheStoreAndItsResultReachesTheGame() throws Exception {
        activity = Game.start();
        IntentSenderRequest buy = pay(ORDER);
        assertEquals(GoogleDelegate.RC_GOOGLE_PAY, buy.requestCode);

        // Three results in order: canceled maps to code 2, the unknown result code 5 to error code
        // 1, and RESULT_OK with purchase data to success code 0 with the purchase.
        shadowOf(activity).callOnActivityResult(GoogleDelegate.RC_GOOGLE_PAY, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(GoogleDelegate.RC_GOOGLE_PAY, 5, new Intent());
        shadowOf(activity).callOnActivityResult(GoogleDelegate.RC_GOOGLE_PAY, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleDelegate.INAPP_PURCHASE_DATA, PAID).putExtra("INAPP_DATA_SIGNATURE", "sig1"));
        assertEquals(Arrays.asList("onPayResult 2 1 ", "onPayResult 1 1 "), LuaSide.calls.subList(0, 2));
        assertPaid(LuaSide.calls.get(2));
    }

    @Test
    public void payFailsForAnUnknownProductAMalformedOrderOrNoStore() throws Exception {
        // With no store, no purchase screen opens.
        activity = Game.start(null);
        assertNull(pay(ORDER));

        activity = Game.start();
        // An unknown product and an order without dev_info each end in an error result instead of
        // a purchase screen.
        assertNull(pay(ORDER.replace("gems_1", "nope")));
        assertNull(pay("{\"trade_no\":\"T1\"}"));
        assertEquals(Arrays.asList("onPayResult 1 1 ", "onPayResult 1 1 "), Game.lua());
    }

    @Test
    public void productListHasEachKnownProductAndNothingForNone() throws Exception {
        Game.start();
        JavaHelper.queryProductList(1, "gems_1;gems_2;nope", "", "");
        JavaHelper.queryProductList(1, "nope", "", "");
        // Each known product comes out as sku,price,formatted price, joined by "|", and unknown
        // ids are left out; gems_1's 990000 micros gives 0.99. A query matching nothing makes no
        // call at all, so two queries yield one line.
        assertEquals(Collections.singletonList("onQueryProductsResult 1 gems_1,0.99,$0.99|gems_2,4.99,$4.99"), Game.lua());
    }

    @Test
    public void restoreListsWhatTheStoreOwns() throws Exception {
        Game.start();
        JavaHelper.queryPurchases();
        // The base store owns nothing, so restoring reports nothing.
        assertEquals(Collections.emptyList(), Game.lua());

        Game.start(new PaidStore());
        JavaHelper.queryPurchases();
        assertEquals(1, Game.lua().size());
        assertPaid(Game.lua().get(0));
    }

    @Test
    public void orderCompleteConsumesThePurchase() throws Exception {
        PaidStore store = new PaidStore();
        activity = Game.start(store);
        JavaHelper.queryPurchases();
        // queryPurchases has loaded gems_1 with token tok1, so completing the order consumes it;
        // with the product no longer owned, pay opens a new purchase screen.
        JavaHelper.notifyOrderComplete(1, "gems_1");
        Game.idle();
        assertFalse(store.owned);
        assertEquals(GoogleDelegate.RC_GOOGLE_PAY, pay(ORDER).requestCode);
    }

    @Test
    public void unpaidStoreCannotConsumeSoThePurchaseIsKept() throws Exception {
        activity = Game.start();
        shadowOf(activity).callOnActivityResult(GoogleDelegate.RC_GOOGLE_PAY, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleDelegate.INAPP_PURCHASE_DATA, PAID).putExtra("INAPP_DATA_SIGNATURE", "sig1"));
        // The base store refuses to consume tok1, so the purchase stays remembered. After the
        // earlier calls are cleared, pay reports it again as paid instead of opening a screen, and
        // the observer re-announces it.
        JavaHelper.notifyOrderComplete(1, "gems_1");
        LuaSide.calls.clear();
        assertNull("no new buy intent", pay(ORDER));
        assertPaid(Game.lua().get(0));
        JavaHelper.addTransactionObserver(1);
        assertEquals("addTransactionObserver notifyPaySuccess gems_1", Game.lastLog("GooglePay"));
    }

    @Test
    public void onlyGooglePayIsOffered() throws Exception {
        activity = Game.start();
        assertTrue(JavaHelper.hasPayPlatform(1));
        // Only platform 1 has payment; pay on 2 or 3 neither opens a screen nor reports a result.
        assertFalse(JavaHelper.hasPayPlatform(2));
        assertFalse(JavaHelper.hasPayPlatform(3));
        JavaHelper.pay(2, ORDER);
        JavaHelper.pay(3, ORDER);
        Game.idle();
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(Collections.emptyList(), Game.lua());
    }
}
