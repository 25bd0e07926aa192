package com.velsavio.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Facebook;

/**
 * Sets Facebook up for the store the app was built for and hands it the activity's resume and
 * results. Results for the game go through mGLView, on the GL thread.
 */
public class MCFacebook {

    public interface QueueEvent {
        void queueEvent(Runnable r);
    }

    public static boolean mUSE_FACEBOOK = false;
    public static Activity mContext = null;
    public static QueueEvent mGLView = null;
    public static String mFacebookAPP_ID = null;
    public static boolean mFORCE_FB_WEB = false;

    public static void onCreate(Bundle savedInstanceState) {
        if (mUSE_FACEBOOK) {
            Facebook.start(mContext, mFacebookAPP_ID, mFORCE_FB_WEB);
        }
    }

    public static void onResume() {
        if (mUSE_FACEBOOK) {
            Facebook.activateApp(mContext);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUSE_FACEBOOK) {
            Facebook.onActivityResult(mContext, requestCode, resultCode, data);
        }
    }
}
