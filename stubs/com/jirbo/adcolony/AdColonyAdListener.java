package com.jirbo.adcolony;

/**
 * Stand-in for AdColony's ad callbacks.
 */
public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
