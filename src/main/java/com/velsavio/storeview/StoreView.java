package com.velsavio.storeview;

import android.app.Activity;

/**
 * Keeps the activity for the game's later calls.
 */
public class StoreView {
    static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
