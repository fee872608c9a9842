/*
 * Handles Google sign-in and sign-out through a GoogleApiClient built once in init and reports
 * outcomes to PlatformSDK. init asks for the user's email and an ID token for the server client id
 * in the string resources, then connects the client. signIn and signOut use that client, so init
 * must run before them. signIn opens the account picker under GoogleDelegate.RC_SIGN_IN.
 * GoogleDelegate routes the returned intent to handleSignInResult, which passes on the account id
 * and ID token and logs the sign-in to analytics.
 */
package com.mu77.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.mu77.constants.SignInCode;
import com.mu77.constants.SignOutCode;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;

public class GGSignIn
{
    private static final String TAG = "GoogleSignIn";

    private static Cocos2dxActivity cocosActivity;

    private static GoogleApiClient mGoogleApiClient;

    public static void init(Activity activity, Bundle savedInstanceState)
    {
        cocosActivity = (Cocos2dxActivity) activity;

        // The ID token is issued for the server client id read from resources.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getResString(com.mu77.cm.R.string.server_client_id))
                .build();
        // Built on the application context, so the client holds no reference to the activity;
        // connection failures go to the GoogleDelegate singleton.
        mGoogleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addOnConnectionFailedListener(GoogleDelegate.getInstance())
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Needs cocosActivity, which init sets just before calling this.
     */
    private static String getResString(int id)
    {
        return cocosActivity.getResources().getString(id);
    }

    public static void signIn()
    {
        Log.d(TAG, "google sign in ");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        cocosActivity.startActivityForResult(signInIntent, GoogleDelegate.RC_SIGN_IN);
    }

    public static void signOut()
    {
        Log.e("mGoogleApiClient","signout");
        // If the client is not connected, sign-out is reported as CANCEL without calling the API.
        if(mGoogleApiClient.isConnected()) {
            Log.e("mGoogleApiClient","isConnected");
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>()
                    {
                        @Override
                        public void onResult(Status status)
                        {
                            Log.d(TAG, "sign out status" + status.toString());
                            PlatformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
                        }
                    });
        }else{
            Log.e("mGoogleApiClient","notConnected");
            PlatformSDK.onSignOutResult(SignOutCode.CANCEL.value());
        }
    }

    /**
     * On failure, the status code is logged and empty id and token strings are reported.
     */
    public static void handleSignInResult(GoogleSignInResult result)
    {
        if (result.isSuccess())
        {
            Log.d(TAG, "sign in success");
            GoogleSignInAccount acct = result.getSignInAccount();
            String user_id = acct.getId();
            String token_str = acct.getIdToken();
            PlatformSDK.onSignInResult(SignInCode.SUCCESS.value(), user_id, token_str);
            // send sign in event to google analytics
            GGAnalytics.sendSignEvent(user_id);
        } else
        {

            Log.e(TAG, "signin failed = " + result.getStatus().getStatusCode());
            PlatformSDK.onSignInResult(SignInCode.FAILURE.value(), "","");
        }
    }



}
