package com.jirbo.adcolony;

/**
 * Stand-in for AdColony's reward callback.
 */
public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
