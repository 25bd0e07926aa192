package com.chartboost.sdk;

/**
 * Stand-in for Chartboost's delegate: what Chartboost reports to. The stand-in has no ad to
 * report on.
 */
public abstract class ChartboostDelegate {
}
