package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdColony SDK, an ad service that can't be had here. It keeps what it is told
 * (configuration, custom id, listeners, whether it is paused) and has no ad to give.
 */
public final class AdColony {
    public static String customId = null;
    public static String clientOptions = null;
    public static String appId = null;
    public static String[] zoneIds = null;
    public static boolean paused = false;
    public static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
    public static final List<AdColonyV4VCListener> rewardListeners = new ArrayList<AdColonyV4VCListener>();

    private AdColony() {
    }

    public static void setCustomID(String id) {
        customId = id;
    }

    public static void configure(Activity activity, String options, String id, String... zones) {
        clientOptions = options;
        appId = id;
        zoneIds = zones;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        rewardListeners.add(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        paused = false;
    }
}
