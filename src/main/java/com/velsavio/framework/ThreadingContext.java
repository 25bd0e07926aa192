package com.velsavio.framework;

/**
 * Where VelsavioAndroidActivity.queueEvent runs a runnable: the game's GL thread or the UI thread.
 */
public enum ThreadingContext {
    GlThread,
    UiThread
}
