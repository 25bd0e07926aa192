package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Chartboost SDK, an ad service that can't be had here. It keeps what it is told
 * (credentials, delegate, the activity's lifecycle, the locations shown and cached) and has no ad
 * to show. The back key closes an impression only when one is on screen, which here is only when a
 * test's own call says so.
 */
public final class Chartboost {
    public static String appId = null;
    public static String appSignature = null;
    public static ChartboostDelegate delegate = null;
    public static String lifecycle = null;
    public static final List<String> shownLocations = new ArrayList<String>();
    public static final List<String> cachedLocations = new ArrayList<String>();
    public static boolean impressionVisible = false;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
        lifecycle = "created";
    }

    public static void onStart(Activity activity) {
        lifecycle = "started";
    }

    public static void onResume(Activity activity) {
        lifecycle = "resumed";
    }

    public static void onPause(Activity activity) {
        lifecycle = "paused";
    }

    public static void onStop(Activity activity) {
        lifecycle = "stopped";
    }

    public static void onDestroy(Activity activity) {
        lifecycle = "destroyed";
    }

    public static boolean onBackPressed() {
        boolean closed = impressionVisible;
        impressionVisible = false;
        return closed;
    }

    public static void showInterstitial(String location) {
        shownLocations.add(location);
    }

    public static void cacheInterstitial(String location) {
        cachedLocations.add(location);
    }
}
