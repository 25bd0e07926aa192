/*
 * Runs Games sign-in and reports the outcome to a single listener. setup stores the listener
 * before anything else, so it must come before onActivityResult, which forwards the activity's
 * result.
 */
package com.velsavio.nativeJNI;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesSignIn;

/**
 * Google Play games sign-in: fails at once with no account on the device, otherwise starts the
 * sign-in screen, whose result completes or fails it.
 */
public class GooglePlayServices {
    public static final int RC_SIGN_IN = 9001;

    public interface GooglePlayServicesListener {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    private final Activity mActivity;
    private GooglePlayServicesListener mListener;

    public GooglePlayServices(Activity activity) {
        mActivity = activity;
    }

    public void setup(GooglePlayServicesListener listener) {
        mListener = listener;
        String account = GamesSignIn.getDeviceAccount();
        if (account == null) {
            Log.i("GooglePlayServices", "no account on the device");
            // Called synchronously, before setup returns.
            mListener.onSignInFailed();
        } else {
            mActivity.startActivityForResult(GamesSignIn.getSignInIntent(account), RC_SIGN_IN);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored, so every result of the activity can be
        // passed in.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // Only RESULT_OK succeeds; a cancel or any other code is reported as a failure.
        if (resultCode == Activity.RESULT_OK) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }
}
