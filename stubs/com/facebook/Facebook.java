package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK, a sign-in service that can't be had here. It keeps what it is
 * told: the app id, whether login must use the web flow, the app's activations and the activity
 * results handed to it. No one is ever logged in.
 */
public final class Facebook {
    public static String appId = null;
    public static boolean webLoginOnly = false;
    public static int activations = 0;
    public static int activityResults = 0;

    private Facebook() {
    }

    public static void start(Context context, String applicationId, boolean useWebLoginOnly) {
        appId = applicationId;
        webLoginOnly = useWebLoginOnly;
    }

    public static void activateApp(Context context) {
        activations++;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityResults++;
    }
}
