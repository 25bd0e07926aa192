/*
 * Callbacks, each naming an ad space, through which FlurryAds reports on ads.
 */
package com.flurry.android;

/**
 * Stand-in for Flurry's ad callbacks.
 */
public interface FlurryAdListener {
    void spaceDidReceiveAd(String adSpace);

    void spaceDidFailToReceiveAd(String adSpace);

    boolean shouldDisplayAd(String adSpace, FlurryAdType type);

    void onAdOpened(String adSpace);

    void onRendered(String adSpace);

    void onRenderFailed(String adSpace);

    void onVideoCompleted(String adSpace);

    void onAdClosed(String adSpace);

    void onAdClicked(String adSpace);

    void onApplicationExit(String adSpace);
}
