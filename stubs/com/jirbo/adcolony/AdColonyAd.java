package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an AdColony ad. There is no ad server here: showing one is counted, and ends later,
 * on the UI thread, with the attempt finished and nothing shown.
 */
public class AdColonyAd {
    public static int shows = 0;

    protected AdColonyAdListener mListener;

    public void show() {
        shows++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onAdColonyAdAttemptFinished(AdColonyAd.this);
                }
            }
        });
    }
}
