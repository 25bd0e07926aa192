package com.jirbo.adcolony;

/**
 * Stand-in for an AdColony reward: whether it was earned, and how much.
 */
public class AdColonyV4VCReward {
    private final boolean mSuccess;
    private final int mAmount;

    public AdColonyV4VCReward(boolean success, int amount) {
        mSuccess = success;
        mAmount = amount;
    }

    public boolean success() {
        return mSuccess;
    }

    public int amount() {
        return mAmount;
    }
}
