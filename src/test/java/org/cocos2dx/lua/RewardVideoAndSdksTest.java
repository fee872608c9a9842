/*
 * Robolectric tests that JavaHelper's reward-video calls drive the ad SDK and report each event to
 * the Lua side as an UpSDKCallback line. They also check that the TapDB, Bugly and WeGamers calls
 * reach their SDKs without sending anything to Lua. Each test starts the game afresh through
 * Game.start.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAndSdksTest {

    @Before
    public void start() throws Exception {
        Game.start();
    }

    @Test
    public void rewardVideoPlaysUntilTheGameCloses() {
        assertTrue(JavaHelper.UpSDKIsReady());
        JavaHelper.UpSDKAutoInspect();
        JavaHelper.UpSDKShow();
        assertEquals(Arrays.asList("UpSDKCallback AdDidOpen", "UpSDKCallback AdDidRewardUserWithReward",
                "UpSDKCallback AdDidClose"), Game.lua());

        // After the activity is destroyed the video is expected to be not ready, and showing it
        // adds AdDidLoadFail at index 3, after the three lines from the first show.
        Game.controller.pause().stop().destroy();
        assertFalse(JavaHelper.UpSDKIsReady());
        JavaHelper.UpSDKShow();
        assertEquals("UpSDKCallback AdDidLoadFail", Game.lua().get(3));
    }

    @Test
    public void tapDbBuglyAndWeGamersReachTheirSdks() {
        JavaHelper.initTapDB(JavaHelper.getChannelName(), JavaHelper.getVersionString());
        assertEquals("init YOUR_TAPDB_APP_ID google 1.0.0 false", Game.lastLog("TyrantdbGameTracker"));

        JavaHelper.setBuglyCrashExtInfo("x");
        assertEquals("x", PlatformSDK.extInfo);

        JavaHelper.InitWeGamers("acc-1", "Ann");
        JavaHelper.StartBrowser();
        assertEquals(Collections.emptyList(), Game.lua());
    }
}
