package com.mopub.mobileads;

/**
 * Stand-in for MoPub's error codes: the stand-in only ever has no ad to fill.
 */
public enum MoPubErrorCode {
    NO_FILL
}
