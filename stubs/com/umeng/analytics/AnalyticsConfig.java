package com.umeng.analytics;

/**
 * Stand-in for Umeng's analytics settings, an analytics service that can't be had here: it keeps
 * them.
 */
public final class AnalyticsConfig {
    public static String appKey = null;
    public static String channel = null;
    public static boolean encrypt = false;

    private AnalyticsConfig() {
    }

    public static void setAppkey(String key) {
        appKey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
