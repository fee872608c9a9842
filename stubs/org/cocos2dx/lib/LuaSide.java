/*
 * Stand-in for the game's Lua side, which the engine's native code serves: a Robolectric shadow of
 * PlatformSDK's native callbacks. Each call is recorded, in order, as one line of its name and its
 * arguments (e.g. "onSignInResult 1 uid token") in calls, and printed.
 */
package org.cocos2dx.lib;

import org.cocos2dx.lua.PlatformSDK;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Under Robolectric this shadow replaces each listed PlatformSDK method, so the real method bodies
 * never run and each call only lands in calls and on standard output.
 */
@Implements(PlatformSDK.class)
public class LuaSide {

    /**
     * A CopyOnWriteArrayList lets a test iterate over the recorded lines while callbacks on other
     * threads append more.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        calls.add(line.toString());
        System.out.println("Lua <- " + line);
    }

    @Implementation
    protected static void messageReceive() {
        record("messageReceive");
    }

    @Implementation
    protected static void onSignInResult(int code, String userId, String token) {
        record("onSignInResult", code, userId, token);
    }

    @Implementation
    protected static void onSignOutResult(int code) {
        record("onSignOutResult", code);
    }

    @Implementation
    protected static void onPayResult(int payType, int code, String productId) {
        record("onPayResult", payType, code, productId);
    }

    @Implementation
    protected static void onSharePlatformResult(int payType, int code) {
        record("onSharePlatformResult", payType, code);
    }

    @Implementation
    protected static void onQueryProductsResult(int payType, String result) {
        record("onQueryProductsResult", payType, result);
    }

    @Implementation
    protected static void onGetFBRequestDoneResult(int status, int code, String result, String param) {
        record("onGetFBRequestDoneResult", status, code, result, param);
    }

    @Implementation
    protected static void onGetRelationShipInfo(int accountPlat, int errno, String jsonData) {
        record("onGetRelationShipInfo", accountPlat, errno, jsonData);
    }

    @Implementation
    protected static void onQueryUserInfoResult(int accountPlat, int errno, String jsonData) {
        record("onQueryUserInfoResult", accountPlat, errno, jsonData);
    }

    @Implementation
    protected static void onRetryDecompress() {
        record("onRetryDecompress");
    }

    @Implementation
    protected static void UpSDKCallback(String param) {
        record("UpSDKCallback", param);
    }
}
