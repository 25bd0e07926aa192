package com.google.android.gms.games;

import android.content.Intent;

/**
 * Stand-in for Google Play games sign-in, a sign-in service that can't be had here. The device has
 * no account unless a test's own call gives it one; with an account, signing in goes through the
 * sign-in screen, whose result comes back to the activity.
 */
public final class GamesSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";

    private static String sDeviceAccount = null;

    private GamesSignIn() {
    }

    /** A test's own call: puts an account on the device, or takes it away with null. */
    public static void setDeviceAccount(String account) {
        sDeviceAccount = account;
    }

    public static String getDeviceAccount() {
        return sDeviceAccount;
    }

    public static Intent getSignInIntent(String account) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ACCOUNT, account);
    }
}
