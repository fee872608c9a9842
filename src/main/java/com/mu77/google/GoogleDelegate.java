/*
 * Gives the game activity one entry point for Google services: a lazily created singleton that
 * forwards init, sign-in, sign-out, pay and purchase queries to the static GGPay and GGSignIn
 * classes. It also holds the request codes those classes use with the activity, so results can be
 * routed back to them. It serves as the GoogleApiClient connection-failure listener too.
 */
package com.mu77.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Supported platform holder.
 *
 * @see GoogleDelegate#getInstance() for get the target supported platform instance
 */
public class GoogleDelegate implements GoogleApiClient.OnConnectionFailedListener
{
    private static final String TAG = "GGDelegate";

    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    public static final String BASE_64_PUBLIC_KEY = null;    // TODO 解锁应用内付费时填入

    private static GoogleDelegate instance;

    /**
     * Request codes that tell sign-in and pay results apart on return; the two must stay
     * different.
     */
    public static  final  int RC_SIGN_IN = 90010;
    public static final int RC_GOOGLE_PAY = 90011;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static GoogleDelegate getInstance()
    {
        if(instance == null) instance = new GoogleDelegate();
        return instance;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        GGPay.init(activity);
        GGSignIn.init(activity, savedInstanceState);
    }

    public void signIn(){
        GGSignIn.signIn();
    }

    public void signOut(){
        GGSignIn.signOut();
    }

    public void pay(String orderUrl){
        GGPay.pay(orderUrl);
    }

    public void queryPurchases(){
        GGPay.QueryPurchases();
    }


    /**
     * Only sign-in results are handled here. A null intent is ignored, and pay results are not
     * handled by this method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (data != null) {
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                GGSignIn.handleSignInResult(result);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        Log.d(TAG,"onConnectionFailed");
    }
}
