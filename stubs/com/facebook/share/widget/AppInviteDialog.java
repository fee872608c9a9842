/*
 * Stand-in for the Facebook SDK's AppInviteDialog: starts the Facebook invite screen with the app
 * link and the preview image.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static final String ACTION_INVITE = "com.facebook.APP_INVITE";
    public static final String EXTRA_APP_LINK_URL = "app_link_url";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "preview_image_url";

    /**
     * The stand-in's invite screen is always there.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(ACTION_INVITE)
                .putExtra(EXTRA_APP_LINK_URL, content.getApplinkUrl())
                .putExtra(EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl());
        activity.startActivityForResult(intent, FacebookSdk.INVITE_REQUEST_CODE);
    }
}
