package com.velsavio.adx;

import android.app.Activity;
import android.net.Uri;

import com.adx.AdXConnect;

/**
 * Reports the URIs the app is opened with to AD-X attribution, with the app's key.
 */
public class ADXManager {
    private static Activity mActivity = null;
    private static String mKey = null;

    public static void onCreate(Activity activity) {
        mActivity = activity;
    }

    public static void setKey(String key) {
        mKey = key;
    }

    public static void sendEventDeepLink(Uri uri) {
        if (uri != null) {
            AdXConnect.reportDeepLink(mKey, uri.toString());
        }
    }
}
