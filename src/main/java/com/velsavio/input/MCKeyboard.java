package com.velsavio.input;

import android.app.Activity;

/**
 * Settings of the game's text input, kept with the activity that shows it.
 */
public class MCKeyboard {
    public static boolean mSHOW_KEYBOARD_INPUT = false;
    public static boolean mKEYBOARD_INPUT_SINGLE_LINE = false;
    public static boolean mKEYBOARD_FULLSCREEN = false;

    static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
