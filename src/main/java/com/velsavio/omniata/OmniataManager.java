package com.velsavio.omniata;

import android.app.Activity;

/**
 * Keeps the activity for the game's later calls.
 */
public class OmniataManager {
    static Activity mActivity = null;

    public static void Init(Activity activity) {
        mActivity = activity;
    }
}
