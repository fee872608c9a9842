/*
 * Connects the game to the Facebook SDK for login, link sharing, app invites, analytics events and
 * Graph API reads, and reports every outcome back through PlatformSDK's static result methods as a
 * result code plus the Facebook platform type. A single shared instance is used: init must run
 * first, because it stores the activity, initializes the SDK, and registers the login and share
 * callbacks on one CallbackManager. The host activity must pass its results to onActivityResult,
 * or the login and share callbacks never fire. A successful login stores the user id and token,
 * and queryUserInfo needs that id.
 */
package com.mu77.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.mu77.constants.AccountPlatformType;
import com.mu77.constants.GetRequestCode;
import com.mu77.constants.QueryInfoCode;
import com.mu77.constants.ShareCode;
import com.mu77.constants.SharePlatformType;
import com.mu77.constants.SignInCode;
import com.mu77.constants.SignOutCode;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lua.PlatformSDK;
import org.json.JSONException;

public class FBDelegate {

    private Activity activity;
    /**
     * Created once per instance in the constructor. Both the login and share callbacks are
     * registered on it, and onActivityResult feeds it the activity results that trigger them.
     */
    private CallbackManager callbackManager;

    /**
     * Lazily created by getInstance. The other methods read the activity from this shared instance
     * rather than from this.
     */
    private static FBDelegate instance;

    /**
     * Set only by loginCallback.onSuccess. It stays null until a login succeeds, and queryUserInfo
     * fails at once while it is null or empty.
     */
    private String mFacebookUid;
    private String mFacebookToken;

    private final static String TAG = "FBDelegate";

    final static private String GET_ALL_REQUESTS_URL= "https://graph.facebook.com/me/apprequests";

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized FBDelegate getInstance() {

        if(instance == null) {
            instance = new FBDelegate();
        }

        return instance;
    }

    public FBDelegate() {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Must be called before any other method, since they all use the activity stored here. The SDK
     * is initialized before the login callback and the share dialog are set up.
     */
    public void init(Activity act, Bundle savedInstanceState) {
        Log.d(TAG,"init");
        FBDelegate.getInstance().activity = act;

        FacebookSdk.sdkInitialize(FBDelegate.getInstance().activity);
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        FacebookSdk.isDebugEnabled();
        // Facebook share init
        shareDialog = new ShareDialog(FBDelegate.getInstance().activity);
        // Registering on the same callbackManager as login means share results also arrive only
        // through onActivityResult.
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    public void signIn() {
        Log.d(TAG,"signIn");
        // Returns immediately. The result comes later in loginCallback, once the activity result
        // has been passed to onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(FBDelegate.getInstance().activity,Arrays.asList("public_profile","user_friends"));
    }

    public void signOut() {
        Log.d(TAG,"signOut");
        // Reports success to the game at once and does not touch the Facebook session.
        PlatformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
    }

    public void startInvite(String appLinkUrl,String previewImageUrl){
        Log.d(TAG,"startInvite");
        // When the invite dialog cannot be shown, nothing is reported back to the game.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(FBDelegate.getInstance().activity, content);
        }
    }

    public void setLogEvent(String eventName, String appendStr) {
        Log.d(TAG,"setLogEvent");
        AppEventsLogger logger = AppEventsLogger.newLogger(FBDelegate.getInstance().activity);
        if(null == appendStr || appendStr.isEmpty()){
            logger.logEvent(eventName);
        }else{
            Bundle parameters = new Bundle();
            // "key&value&key&value..." pairs; a trailing key without value gets ""
            String[] sourceStrArray = appendStr.split("&");
            // A string with no "&", such as "abc", splits into one element and leaves the Bundle
            // empty. For "level&5&mode", i=0 stores level=5, and i=2 is the last index, so mode is
            // stored as "".
            if(sourceStrArray.length > 1){
                for (int i = 0; i < sourceStrArray.length; i += 2) {
                    if(i == sourceStrArray.length - 1){
                        parameters.putString(sourceStrArray[i],"" );
                    }
                    else{
                        parameters.putString(sourceStrArray[i], sourceStrArray[i+1]);
                    }
                }
            }
            // Logs the event with a value of 0 and the parsed parameters, even if the Bundle is
            // empty.
            logger.logEvent(eventName, 0,
                    parameters);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d(TAG,"onActivityResult");
        // Results whose request codes the SDK does not claim are ignored here, so the host
        // activity must handle its own codes.
        boolean isFacebook = FacebookSdk.isFacebookRequestCode(requestCode);
        if(isFacebook){
            // Dispatches the result to whichever registered callback (login or share) started the
            // screen.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            // A cancelled Facebook screen also clears the current login session.
            if(resultCode==Activity.RESULT_CANCELED){
                LoginManager.getInstance().logOut();
            }
        }
    }

    private void doSendR() {
    }

    ShareDialog shareDialog;
    /**
     * Only ContentURLStr goes into the shared content; the title, description, image and quote are
     * only logged.
     */
    public void fbshareURL(String contentTitleStr, String contentDescriptionStr, String ContentURLStr, String imageURLStr, String quoteStr) {
        Log.d(TAG,"fbshareURL");
        Log.d(TAG, contentTitleStr);
        Log.d(TAG, contentDescriptionStr);
        Log.d(TAG, ContentURLStr);
        Log.d(TAG, imageURLStr);
        Log.d(TAG, quoteStr);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(ContentURLStr))
                    .build();
            // The outcome is reported later through shareCallback once the activity result is
            // forwarded.
            shareDialog.show(linkContent);
        }
        else{
            // When the dialog cannot show link content, the game is told the app is not installed,
            // and no dialog opens.
            PlatformSDK.onSharePlatformResult(ShareCode.NOT_INSTALL.value(),SharePlatformType.FACEBOOK.value());
        }
    }

    public void fbLike(){
        Log.d(TAG,"fbLike");
    }

    public void getRelationShipInfo() {
        Log.d(TAG,"getRelationShipInfo");
        // The callback passes the friends JSON to the game, or failure when the request failed.
        GraphRequest re = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.e("getFriendsDat", "" + response.toString());
                        // A response with no JSON object, such as one for an error, is reported
                        // with an empty payload.
                        if (response.getJSONObject() == null) {
                            PlatformSDK.onGetRelationShipInfo(QueryInfoCode.FAILURE.value(), AccountPlatformType.FACEBOOK.value(), "");
                            return;
                        }
                        PlatformSDK.onGetRelationShipInfo(QueryInfoCode.SUCCESS.value(), AccountPlatformType.FACEBOOK.value(), response.getJSONObject().toString());
                    }
                }
        );
        re.executeAsync();
    }

    /**
     * Builds "name:<first_name>,id:<id>" from a Graph request for the stored user id. Without a
     * prior successful login it fails at once, without any network call.
     */
    public void queryUserInfo(){
        if(mFacebookUid != null && !mFacebookUid.isEmpty()){
            Log.d(TAG,"queryUserInfo");
            Bundle param = new Bundle();
            param.putString("fields", "id, name, first_name");

            GraphRequest req = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + mFacebookUid,
                    param,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            try {
                                // A failed request carries no JSON object and is reported as
                                // failure.
                                if(response != null && response.getJSONObject() != null){
                                    // getString throws JSONException when first_name or id is
                                    // missing. The catch below then reports failure.
                                    String retStr = "name:" + response.getJSONObject().getString("first_name")
                                            + ",id:"+ response.getJSONObject().getString("id") ;
                                    PlatformSDK.onQueryUserInfoResult(QueryInfoCode.SUCCESS.value(),AccountPlatformType.FACEBOOK.value(),retStr);
                                }else{
                                    PlatformSDK.onQueryUserInfoResult(QueryInfoCode.FAILURE.value(),AccountPlatformType.FACEBOOK.value(),"");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PlatformSDK.onQueryUserInfoResult(QueryInfoCode.FAILURE.value(),AccountPlatformType.FACEBOOK.value(),"");
                            }
                        }
                    }
            );
            req.executeAsync();
        }
        else {
            PlatformSDK.onQueryUserInfoResult(QueryInfoCode.FAILURE.value(),AccountPlatformType.FACEBOOK.value(),"");
        }
    }

    /**
     * Reads the user's game requests and hands the game the response text and the request ids,
     * joined by ",".
     */
    public void getFBRequestData() {
        Log.d(TAG,"getFBRequestData");
        GraphRequest req = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/apprequests",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response.getJSONObject() == null) {
                            // On failure the response's own text goes where the JSON text would
                            // be, and the id list is empty.
                            PlatformSDK.onGetFBRequestDoneResult(GetRequestCode.ERROR.value(), AccountPlatformType.FACEBOOK.value(), response.toString(), "");
                            return;
                        }
                        String text = response.getJSONObject().toString();
                        ArrayList<String> ids = new ArrayList<>();
                        // Each entry of the response's "data" array becomes one FbGameRequest. An
                        // entry with no id leaves requestId null, and join writes it as "null".
                        for (FbGameRequest request : FbGameRequest.getGameRequests(text)) {
                            ids.add(request.requestId);
                        }
                        // For parsed request ids "111" and "222" the last argument is "111,222".
                        // With no requests it is "".
                        PlatformSDK.onGetFBRequestDoneResult(GetRequestCode.SUCCESS.value(), AccountPlatformType.FACEBOOK.value(), text, TextUtils.join(",", ids));
                    }
                }
        );
        req.executeAsync();
    }

    /// @brief Login回调接口
    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d(TAG,"Login onSuccess");
            String userId = loginResult.getAccessToken().getUserId();
            final String token_str = loginResult.getAccessToken().getToken();
            // Stored so that queryUserInfo can look the user up later.
            mFacebookUid   = userId;
            mFacebookToken = token_str;

            PlatformSDK.onSignInResult(SignInCode.SUCCESS.value(),userId,token_str);
        }

        @Override
        public void onCancel() {
            Log.d(TAG,"Login onCancel");
            PlatformSDK.onSignInResult(SignInCode.CANCEL.value(),"","");
            // After a cancelled login the SDK's logging behaviors are cleared.
            FacebookSdk.clearLoggingBehaviors();
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(TAG,"Login onError");
            PlatformSDK.onSignInResult(SignInCode.FAILURE.value(),"","");
        }
    };

    /// Share回调接口
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>(){
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG,"Share onSuccess");
            PlatformSDK.onSharePlatformResult(ShareCode.SUCCESS.value(),SharePlatformType.FACEBOOK.value());
        }

        @Override
        public void onCancel() {
            Log.d(TAG,"Share onCancel");
            PlatformSDK.onSharePlatformResult(ShareCode.FAILURE.value(),SharePlatformType.FACEBOOK.value());
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG,"Share onError");
            PlatformSDK.onSharePlatformResult(ShareCode.FAILURE.value(),SharePlatformType.FACEBOOK.value());
        }
    };
}
