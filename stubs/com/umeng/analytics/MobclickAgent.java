package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent, an analytics service that can't be had here: it counts
 * the pauses it is told of.
 */
public final class MobclickAgent {
    public static int pauses = 0;

    private MobclickAgent() {
    }

    public static void onPause(Context context) {
        pauses++;
    }
}
