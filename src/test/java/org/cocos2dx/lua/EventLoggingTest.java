/*
 * Checks that JavaHelper.setLogEvent forwards one event to the Facebook, AppsFlyer and Firebase
 * loggers. It also covers the AppsFlyer id, the customer id and a Google Analytics purchase hit,
 * each read from the last recorded log under that logger's tag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mu77.google.GGAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventLoggingTest {

    @Before
    public void start() throws Exception {
        Game.start();
    }

    @Test
    public void eventReachesFacebookAppsFlyerAndFirebase() {
        // Parameters alternate key&value: "a&1&b" gives a=1 and a trailing b with an empty value.
        // Facebook and AppsFlyer get lvl with these, Firebase gets fb_lvl with x=2, and Facebook's
        // value is 0.0.
        JavaHelper.setLogEvent(1, "lvl", "a&1&b", "fb_lvl", "x&2");
        assertEquals("logEvent lvl 0.0 Bundle[{a=1, b=}]", Game.lastLog("AppEventsLogger"));
        assertEquals("trackEvent lvl {a=1, b=}", Game.lastLog("AppsFlyerLib"));
        assertEquals("logEvent fb_lvl Bundle[{x=2}]", Game.lastLog("FirebaseAnalytics"));
    }

    @Test
    public void appsFlyerDropsEventsUntilItStarts() {
        // With CanTrackEvent off the event is dropped, leaving the startTracking line from start
        // as the last AppsFlyer log.
        PlatformSDK.CanTrackEvent = false;
        JavaHelper.setLogEvent(3, "lvl", "a&1", "", "");
        assertTrue("only the start was logged", Game.lastLog("AppsFlyerLib").startsWith("startTracking "));

        // After initAppFlyer's posted work runs, the same event is tracked.
        HandlerHelper.getInstance().initAppFlyer();
        Game.idle();
        JavaHelper.setLogEvent(3, "lvl", "a&1", "", "");
        assertEquals("trackEvent lvl {a=1}", Game.lastLog("AppsFlyerLib"));
    }

    @Test
    public void appsFlyerIdIsKeptAndCustomerIdSet() {
        String id = JavaHelper.getAdPlatformId(3);
        assertFalse(id.isEmpty());
        // The id is stable between calls; platform 2 has none and gives "".
        assertEquals(id, JavaHelper.getAdPlatformId(3));
        assertEquals("", JavaHelper.getAdPlatformId(2));

        JavaHelper.setAdPlatformId(3, "u1");
        assertEquals("setCustomerUserId u1", Game.lastLog("AppsFlyerLib"));
    }

    @Test
    public void purchaseEventReachesGoogleAnalytics() {
        GGAnalytics.sendPurchaseEvent("T1", "Gems", "gems_1", "0.99");
        String hit = Game.lastLog("GoogleAnalytics");
        assertTrue(hit, hit.contains("product=id=gems_1 name=Gems price=0.99")
                && hit.contains("productAction=purchase transactionId=T1"));
    }
}
