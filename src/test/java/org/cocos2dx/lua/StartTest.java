/*
 * A single Robolectric test that starting AppActivity through Game.start prepares the platform
 * SDKs: the activity registers itself as AppActivity.instance, binds the billing service and
 * creates the reward video. It then starts the Facebook and Google sign-ins and checks the screens
 * they open: the login action and its request code, and the server client id taken from the app's
 * resources.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.mu77.cm.R;
import com.mu77.facebook.FBDelegate;
import com.mu77.google.GoogleDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitialisesThePlatformSdks() throws Exception {
        AppActivity activity = Game.start();
        assertEquals(activity, AppActivity.instance);
        // Game.start registered the store for the billing bind intent, so a bound connection shows
        // that the activity asked for the service.
        assertTrue("store bound", !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertTrue("reward video created", JavaHelper.UpSDKIsReady());

        FBDelegate.getInstance().signIn();
        IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, facebook.intent.getAction());
        assertEquals(FacebookSdk.LOGIN_REQUEST_CODE, facebook.requestCode);

        GoogleDelegate.getInstance().signIn();
        IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleDelegate.RC_SIGN_IN, google.requestCode);
        assertEquals(activity.getString(R.string.server_client_id), google.intent.getStringExtra(GoogleSignInApi.EXTRA_SERVER_CLIENT_ID));
    }
}
