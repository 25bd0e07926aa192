package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for Flurry analytics, an analytics service that can't be had here. It keeps the API
 * key, how many sessions are open and the log settings.
 */
public final class FlurryAgent {
    public static String apiKey = null;
    public static int openSessions = 0;
    public static boolean logEnabled = false;
    public static int logLevel = 0;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
    }

    public static void onEndSession(Context context) {
        openSessions--;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
