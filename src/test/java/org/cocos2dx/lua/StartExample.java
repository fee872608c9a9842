package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android (here Robolectric) starts the game, then the Lua side calls JavaHelper.
 * Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppActivity activity = Game.start();
        System.out.println("version " + JavaHelper.getVersionString() + " (build " + JavaHelper.getBuildString() + ")");
        System.out.println("language " + JavaHelper.getCurrentLanguage());
        System.out.println("network status " + JavaHelper.getNetworkStatus());
        System.out.println("Google account available " + JavaHelper.hasAccountPlatform(5));

        JavaHelper.singIn(5);
        Game.idle();
        // the Google sign-in screen answers as a user who signed in would
        Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "player-1")
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "id-token-1"));
        System.out.println("the Lua side received " + Game.lua());
    }
}
