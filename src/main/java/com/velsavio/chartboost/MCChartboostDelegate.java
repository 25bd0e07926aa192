package com.velsavio.chartboost;

import android.app.Activity;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * The delegate that Chartboost reports to, made with the game's activity.
 */
public class MCChartboostDelegate extends ChartboostDelegate {
    private final Activity mActivity;

    public MCChartboostDelegate(Activity activity) {
        mActivity = activity;
    }
}
