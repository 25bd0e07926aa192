package com.kyview;

/**
 * Stand-in for AdView's targeting settings: it keeps how interstitials may be closed.
 */
public final class AdViewTargeting {

    public enum InstlSwitcher {
        CANCLOSED
    }

    public static InstlSwitcher instlSwitcherMode = null;

    private AdViewTargeting() {
    }

    public static void setInstlSwitcherMode(InstlSwitcher mode) {
        instlSwitcherMode = mode;
    }
}
