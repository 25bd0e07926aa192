package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a MoPub interstitial, an ad service that can't be had here. A load is answered
 * later on the UI thread with no fill, so it is never ready and never shows. It counts its loads.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public final String adUnitId;
    public int loads = 0;
    public boolean destroyed = false;
    private InterstitialAdListener mListener;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void load() {
        loads++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }
}
