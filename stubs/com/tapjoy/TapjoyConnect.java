package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Stand-in for the TapJoy SDK, an offer-wall service that can't be had here. Connecting succeeds,
 * as there is no server to refuse it; the offer wall has no offers. Both answers come later on the
 * UI thread. It keeps the user id and whether the app is paused.
 */
public final class TapjoyConnect {
    private static TapjoyConnect sInstance = null;

    public final String appId;
    public String userId = null;
    public boolean paused = false;

    private TapjoyConnect(String appId) {
        this.appId = appId;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
            Hashtable<String, Object> flags, final TapjoyConnectNotifier notifier) {
        sInstance = new TapjoyConnect(appId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                notifier.connectSuccess();
            }
        });
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return sInstance;
    }

    public void setUserID(String id) {
        userId = id;
    }

    public void appPause() {
        paused = true;
    }

    public void appResume() {
        paused = false;
    }

    public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector,
            final TapjoyOffersNotifier notifier) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                notifier.getOffersResponseFailed("No offers available");
            }
        });
    }
}
