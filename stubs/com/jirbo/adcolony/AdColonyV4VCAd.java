package com.jirbo.adcolony;

/**
 * Stand-in for an AdColony rewarded video ad in a zone.
 */
public class AdColonyV4VCAd extends AdColonyAd {
    public final String zoneId;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }
}
