package com.flurry.android;

/**
 * Stand-in for Flurry's ad sizes.
 */
public enum FlurryAdSize {
    FULLSCREEN
}
