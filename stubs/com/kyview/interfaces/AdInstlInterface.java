package com.kyview.interfaces;

import android.view.View;

/**
 * Stand-in for AdView's interstitial callbacks.
 */
public interface AdInstlInterface {
    void onReceivedAd(int adType, View view);

    void onReceivedAdFailed(String reason);

    void onDisplayAd();

    void onAdDismiss();

    void onClickAd();
}
