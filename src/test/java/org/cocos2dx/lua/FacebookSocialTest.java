/*
 * Robolectric tests of the Facebook calls that JavaHelper offers the Lua side: sharing, inviting,
 * reading friends and user info, and reading game requests. Before each test a local HttpServer on
 * a free port answers as the Graph API, and facebook.graph.url points at it. GraphRequest reads
 * that property at each request, and the property is cleared after the test. answer registers a
 * reply per path, and facebookSignIn answers the login screen so that later requests carry a
 * token. Graph replies are posted to the main looper from a worker thread, so those tests wait
 * with Game.awaitLine.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.mu77.facebook.FBDelegate;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.LuaSide;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/**
 * A local HTTP server on 127.0.0.1 plays the Graph API; facebook.graph.url points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSocialTest {

    /**
     * Recreated for each test in start and stopped in stop, so no registered path carries over
     * between tests.
     */
    private HttpServer graph;
    private AppActivity activity;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile; it holds
     * the query string of the latest request to any answered path.
     */
    private volatile String lastQuery;

    /** The Graph API answers path with the status and body. */
    private void answer(String path, final int status, String body) {
        // Encoded once so that the length sent in the headers is the byte count, which differs
        // from body.length() for text outside ASCII.
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        graph.createContext(path, exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            // A status of 400 or more makes GraphRequest read the error stream and mark the
            // response failed.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        graph.start();
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + graph.getAddress().getPort());
        activity = Game.start();
    }

    @After
    public void stop() {
        graph.stop(0);
        // Cleared so that later tests do not reach a server that has stopped.
        System.clearProperty("facebook.graph.url");
    }

    private void facebookSignIn(String userId) {
        JavaHelper.singIn(4);
        // Runs the main looper so that the login screen has been started before it is answered
        // below.
        Game.idle();
        // The token sent back is tok- plus the user id, which the friends test later looks for in
        // the request query.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-" + userId));
        // Drops the Lua lines from the sign-in so that each test sees only what follows.
        LuaSide.calls.clear();
    }

    @Test
    public void shareResultsReachTheGame() {
        JavaHelper.startShare(5, "title", "desc", "https://example.com/game", "https://example.com/i.png", "quote");
        IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("https://example.com/game", share.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent());

        JavaHelper.startShare(5, "title", "desc", "https://example.com/game", "https://example.com/i.png", "quote");
        // With no data and RESULT_CANCELED, CallbackManager finds no error extra and calls
        // onCancel.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The first share succeeded and the second was cancelled, giving codes 0 and then 1, each
        // followed by the request id 5.
        assertEquals(Arrays.asList("onSharePlatformResult 0 5", "onSharePlatformResult 1 5"), Game.lua());
    }

    @Test
    public void inviteStartsTheInviteScreen() {
        JavaHelper.startInvite("https://example.com/applink", "https://example.com/preview.png");
        Intent invite = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("https://example.com/applink", invite.getStringExtra(AppInviteDialog.EXTRA_APP_LINK_URL));
        assertEquals("https://example.com/preview.png", invite.getStringExtra(AppInviteDialog.EXTRA_PREVIEW_IMAGE_URL));
    }

    @Test
    public void friendsAndUserInfoComeFromTheGraph() throws Exception {
        facebookSignIn("f7");
        answer("/me/friends", 200, "{\"data\":[{\"id\":\"f8\",\"name\":\"Bo\"}]}");
        answer("/f7", 200, "{\"id\":\"f7\",\"name\":\"Ann Lee\",\"first_name\":\"Ann\"}");

        JavaHelper.getRelationShipInfo(4);
        assertEquals("onGetRelationShipInfo 0 4 {\"data\":[{\"id\":\"f8\",\"name\":\"Bo\"}]}", Game.awaitLine("onGetRelationShipInfo"));
        // lastQuery holds the friends request's query here, so this shows that the sign-in token
        // went out as access_token; the assertion message prints the query when it fails.
        assertTrue(lastQuery, lastQuery.contains("access_token=tok-f7"));

        JavaHelper.queryUserInfo(4);
        // The reply maps first_name rather than the full name, so Ann and not Ann Lee, followed by
        // the id.
        assertEquals("onQueryUserInfoResult 0 4 name:Ann,id:f7", Game.awaitLine("onQueryUserInfoResult"));
    }

    @Test
    public void friendsAndUserInfoFailWhenTheGraphAnswersAnError() throws Exception {
        facebookSignIn("f7");
        String error = "{\"error\":{\"message\":\"Permissions error\",\"code\":200}}";
        // With status 403 the body comes back on the error stream and the response gets no JSON
        // object, so each call below reports code 1 with empty text after the id 4.
        answer("/me/friends", 403, error);
        answer("/f7", 403, error);

        JavaHelper.getRelationShipInfo(4);
        assertEquals("onGetRelationShipInfo 1 4 ", Game.awaitLine("onGetRelationShipInfo"));
        JavaHelper.queryUserInfo(4);
        assertEquals("onQueryUserInfoResult 1 4 ", Game.awaitLine("onQueryUserInfoResult"));
    }

    @Test
    public void userInfoBeforeAnySignInFailsAtOnce() throws Exception {
        // a new process: no Facebook sign-in has happened in it
        Field instance = FBDelegate.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver is null; setting it to null drops the earlier
        // sign-in.
        instance.set(null, null);
        Game.start();

        JavaHelper.queryUserInfo(4);
        // Read without running the looper, because the failure is reported within the call itself,
        // before any Graph request.
        assertEquals(Collections.singletonList("onQueryUserInfoResult 1 4 "), LuaSide.calls);
    }

    @Test
    public void gameRequestsGiveTheirIdsOrAnError() throws Exception {
        facebookSignIn("f7");
        String requests = "{\"data\":[{\"id\":\"123_456\",\"from\":{\"id\":\"f8\"}},{\"id\":\"789_10\",\"from\":{\"id\":\"f9\"}}]}";
        answer("/me/apprequests", 200, requests);
        JavaHelper.getFBRequestData();
        // Each request id is cut at its underscore, so 123_456 and 789_10 give 123,789, which is
        // appended after the raw body.
        assertEquals("onGetFBRequestDoneResult 0 4 " + requests + " 123,789", Game.awaitLine("onGetFBRequestDoneResult"));

        LuaSide.calls.clear();
        // Needed before answering the same path again, because createContext throws on a path that
        // already has a context.
        graph.removeContext("/me/apprequests");
        String error = "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"code\":190}}";
        answer("/me/apprequests", 400, error);
        JavaHelper.getFBRequestData();
        // A failed reply still passes its raw body, and the id list is empty.
        assertEquals("onGetFBRequestDoneResult 1 4 " + error + " ", Game.awaitLine("onGetFBRequestDoneResult"));
    }
}
