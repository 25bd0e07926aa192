/*
 * Each shadow swaps a native or engine-bound static method of a game class for one that calls
 * record, so tests assert on the exact order of engine calls as strings such as "nativeInit 800
 * 480 1". The GL thread and other threads add to calls while the test thread reads it, hence the
 * synchronized list. awaitCall polls that list for calls that arrive late.
 */
package com.velsavio;

import com.velsavio.inapppurchases.MCInAppPurchases;
import com.velsavio.input.MCInput;
import com.velsavio.mopub.MoPubManager;
import com.velsavio.nativeJNI.ClearRenderer;
import com.velsavio.nativeJNI.CocoJNI;
import com.velsavio.tapjoy.TapJoyManager;
import com.velsavio.videoads.MCVideoAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the game's native engine in tests: Robolectric shadows whose native methods
 * record each call, in order, as text.
 */
public final class Engine {
    /**
     * Shared by all tests and never cleared here; tests clear it or compare from a baseline.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private Engine() {
    }

    /**
     * Joins the parts with single spaces. Object, int and float arrays are expanded with
     * Arrays.toString, and anything else goes through String.valueOf, so null becomes "null". For
     * example, record("TapJoyOfferCallback", false, "No offers available") gives
     * "TapJoyOfferCallback false No offers available".
     */
    static void record(Object... call) {
        StringBuilder text = new StringBuilder();
        for (Object part : call) {
            // The space is skipped while the text is still empty. So if the first part renders as
            // "", the second part also gets no leading space.
            text.append(text.length() == 0 ? "" : " ")
                    .append(part instanceof Object[] ? Arrays.toString((Object[]) part)
                            : part instanceof int[] ? Arrays.toString((int[]) part)
                            : part instanceof float[] ? Arrays.toString((float[]) part) : String.valueOf(part));
        }
        calls.add(text.toString());
    }

    /** Waits a few seconds at most for a call that comes from another thread, such as the GL thread. */
    public static boolean awaitCall(String call) throws InterruptedException {
        // Polls every 50 ms up to 100 times, about five seconds, and stops early once the exact
        // text is present.
        for (int i = 0; i < 100 && !calls.contains(call); i++) {
            Thread.sleep(50);
        }
        // Checks once more, so a call that lands during the last sleep still counts.
        return calls.contains(call);
    }

    @Implements(ClearRenderer.class)
    public static class ShadowClearRenderer {
        @Implementation protected static void nativeOnPause() { record("nativeOnPause"); }
        @Implementation protected static void nativeOnResume() { record("nativeOnResume"); }
        @Implementation protected static void nativeOnStart() { record("nativeOnStart"); }
        @Implementation protected static void nativeOnStop() { record("nativeOnStop"); }
        @Implementation protected static void nativeInit(int w, int h, int orientation) { record("nativeInit", w, h, orientation); }
        @Implementation protected static void nativeOnSurfaceChanged(int w, int h, int orientation) {
            record("nativeOnSurfaceChanged", w, h, orientation);
        }
        @Implementation protected static void nativeRender() { record("nativeRender"); }
    }

    @Implements(CocoJNI.class)
    public static class ShadowCocoJNI {
        @Implementation protected static void MsetIsRetina(int isRetina) { record("MsetIsRetina", isRetina); }
        @Implementation protected static void Mrun() { record("Mrun"); }
    }

    @Implements(MCInput.class)
    public static class ShadowMCInput {
        @Implementation protected static void nativeTouchesBegin(int id, float x, float y) { record("begin", id, x, y); }
        @Implementation protected static void nativeTouchesEnd(int id, float x, float y) { record("end", id, x, y); }
        /**
         * Move and cancel carry parallel arrays and are recorded as, for example, "move [0, 1]
         * [1.0, 2.0] [3.0, 4.0]".
         */
        @Implementation protected static void nativeTouchesMove(int[] ids, float[] xs, float[] ys) { record("move", ids, xs, ys); }
        @Implementation protected static void nativeTouchesCancel(int[] ids, float[] xs, float[] ys) { record("cancel", ids, xs, ys); }
    }

    @Implements(MCInAppPurchases.class)
    public static class ShadowMCInAppPurchases {
        @Implementation protected static void registerProviderResult(boolean success, String[] failedSkus) {
            // A null failedSkus is not an Object[] instance, so it is recorded as "null".
            record("registerProviderResult", success, failedSkus);
        }
        @Implementation protected static void purchasesRestoredResult(boolean success, String[] productIds,
                String[] verificationData1, String[] verificationData2) {
            record("purchasesRestoredResult", success, productIds, verificationData1, verificationData2);
        }
        @Implementation protected static void purchaseResponse(int responseStatus, String productId,
                String verificationData1, String verificationData2) {
            record("purchaseResponse", responseStatus, productId, verificationData1, verificationData2);
        }
    }

    @Implements(MCVideoAds.class)
    public static class ShadowMCVideoAds {
        @Implementation protected static void handleReward(String provider) { record("handleReward", provider); }
        @Implementation protected static void adsAvailabilityChange(String provider, boolean isAvailable) {
            record("adsAvailabilityChange", provider, isAvailable);
        }
        @Implementation protected static void handleVideoAdStarted() { record("handleVideoAdStarted"); }
    }

    @Implements(MoPubManager.class)
    public static class ShadowMoPubManager {
        /**
         * The MoPub callbacks are recorded by name only, which is the form AdNetworksTest compares
         * after a renderer frame.
         */
        @Implementation protected static void onInterstitialLoaded() { record("onInterstitialLoaded"); }
        @Implementation protected static void onInterstitialFailed() { record("onInterstitialFailed"); }
        @Implementation protected static void onInterstitialShown() { record("onInterstitialShown"); }
        @Implementation protected static void onInterstitialClicked() { record("onInterstitialClicked"); }
        @Implementation protected static void onInterstitialDismissed() { record("onInterstitialDismissed"); }
    }

    @Implements(TapJoyManager.class)
    public static class ShadowTapJoyManager {
        @Implementation protected static void TapJoyOfferCallback(boolean success, String error) {
            record("TapJoyOfferCallback", success, error);
        }
    }
}
