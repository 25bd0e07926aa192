package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an AdColony ad. There is no ad server here: showing one ends later, on the UI
 * thread, with the attempt finished and nothing shown.
 */
public class AdColonyAd {
    protected AdColonyAdListener mListener;

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onAdColonyAdAttemptFinished(AdColonyAd.this);
                }
            }
        });
    }
}
