/*
 * Keeps one activity and one push registration id for the game. init must run before either
 * register call, because both register calls pass the stored activity. Whichever of GCM or ADM
 * registers last overwrites the id that getRegistrationId returns.
 */
package com.velsavio.notifications;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.messaging.AdmRegistration;
import com.google.android.gcm.GcmRegistration;

/**
 * Registers the app for push notifications and keeps the registration id for the game.
 */
public class MCNotification {
    private static Activity mActivity = null;
    /**
     * Stays null until a register call has run.
     */
    private static String mRegistrationId = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void registerGCM(String[] senderIds) {
        mRegistrationId = GcmRegistration.register(mActivity, senderIds);
        Log.i("MCNotification", "GCM registration id: " + mRegistrationId);
    }

    public static void registerADM() {
        mRegistrationId = AdmRegistration.register(mActivity);
        Log.i("MCNotification", "ADM registration id: " + mRegistrationId);
    }

    public static String getRegistrationId() {
        return mRegistrationId;
    }
}
