package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flurry's ads, an ad service that can't be had here. It keeps what it is told
 * (listener, test mode, user cookies) and has no ad: each fetch is answered later on the UI thread
 * with no ad received, and no ad space is ever ready.
 */
public final class FlurryAds {
    public static FlurryAdListener listener = null;
    public static boolean testAds = false;
    public static final Map<String, String> userCookies = new HashMap<String, String>();
    public static int fetches = 0;

    private FlurryAds() {
    }

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static void enableTestAds(boolean enable) {
        testAds = enable;
    }

    public static void setUserCookies(Map<String, String> cookies) {
        userCookies.putAll(cookies);
    }

    public static void clearUserCookies() {
        userCookies.clear();
    }

    public static void fetchAd(Context context, final String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
        fetches++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.spaceDidFailToReceiveAd(adSpace);
            }
        });
    }

    public static boolean isAdReady(String adSpace) {
        return false;
    }

    public static void displayAd(Context context, String adSpace, ViewGroup viewGroup) {
    }
}
