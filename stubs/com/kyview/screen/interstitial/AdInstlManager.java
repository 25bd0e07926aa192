package com.kyview.screen.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kyview.interfaces.AdInstlInterface;

/**
 * Stand-in for AdView's interstitial manager, an ad service that can't be had here. Each request
 * is counted and answered later on the UI thread with no ad.
 */
public class AdInstlManager {
    public static int requests = 0;

    public final String sdkKey;
    private AdInstlInterface mListener;

    public AdInstlManager(Activity activity, String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void setAdViewInterface(AdInstlInterface listener) {
        mListener = listener;
    }

    public void requestAndshow() {
        requests++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onReceivedAdFailed("no ad");
            }
        });
    }
}
