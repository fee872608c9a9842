/*
 * Exercises sign-in and sign-out through JavaHelper for platforms 5 (Google) and 4 (Facebook),
 * reading results as "onSignInResult <code> <id> <token>" Lua calls. Expected codes are 1 with id
 * and token on success, 2 on failure, and 3 on a Facebook cancel or an unknown platform. Sign-out
 * reports 0 on each platform tried.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = Game.start();
    }

    /** Signs in on the platform and answers its sign-in screen with the result. */
    private void signIn(int platform, int resultCode, Intent result) {
        // singIn posts its work, so Game.idle runs it before the started sign-in screen is
        // fetched; that screen is then answered as if it returned resultCode and result.
        JavaHelper.singIn(platform);
        Game.idle();
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, result);
    }

    @Test
    public void googleSignInReachesTheGameAndAnalytics() {
        signIn(5, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "g1").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "gtok"));
        assertEquals(Arrays.asList("onSignInResult 1 g1 gtok"), Game.lua());
        String hit = Game.lastLog("GoogleAnalytics");
        // The analytics hit for a sign-in carries the Google id as uid.
        assertTrue(hit, hit.contains("&uid=g1") && hit.contains("action=User Sign In"));
    }

    @Test
    public void failedGoogleSignInIsAFailure() {
        signIn(5, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12501));
        assertEquals(Arrays.asList("onSignInResult 2  "), Game.lua());
    }

    @Test
    public void facebookLoginSucceedsIsCancelledOrFails() {
        signIn(4, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "f1").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "ftok"));
        // A successful Facebook login becomes the current access token.
        assertEquals("ftok", AccessToken.getCurrentAccessToken().getToken());

        signIn(4, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled login logs the token out", AccessToken.getCurrentAccessToken());

        signIn(4, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        // The three logins give success with id and token, then 3 for the cancel and 2 for the
        // error extra, even though that last result code is RESULT_OK.
        assertEquals(Arrays.asList("onSignInResult 1 f1 ftok", "onSignInResult 3  ", "onSignInResult 2  "), Game.lua());
    }

    @Test
    public void signOutAndUnknownPlatforms() {
        JavaHelper.singOut(5);
        JavaHelper.singOut(4);
        // Platform 9 is unknown: sign-in reports 3 with empty id and token, and sign-out still
        // reports 0.
        JavaHelper.singIn(9);
        JavaHelper.singOut(9);
        assertEquals(Arrays.asList("onSignOutResult 0", "onSignOutResult 0", "onSignInResult 3  ", "onSignOutResult 0"), Game.lua());
        assertTrue(JavaHelper.hasAccountPlatform(4));
        assertTrue(JavaHelper.hasAccountPlatform(5));
        assertFalse(JavaHelper.hasAccountPlatform(2));
        assertFalse(JavaHelper.hasAccountPlatform(3));
    }
}
