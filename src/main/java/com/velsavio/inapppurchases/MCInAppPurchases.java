/*
 * Registry of store providers plus per-item caches, and the bridge that returns store outcomes to
 * native code. init stores the activity and registers the Google provider. Callers fill the
 * ownership and price maps, keyed by provider and sku, and read them back. The signal methods
 * queue their native callback through the activity onto the GL thread, so they depend on init
 * having run.
 */
package com.velsavio.inapppurchases;

import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.inapppurchases.providers.GoogleWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's in-app purchases: the store providers by name, each sku's ownership and price, and
 * the results handed to the game on the GL thread.
 */
public class MCInAppPurchases {
    public static final int PURCHASE_SUCCESS = 0;
    public static final int PURCHASE_CANCELED = 1;
    public static final int PURCHASE_SERVER_FAILURE = 2;
    public static final int PURCHASE_UNKNOWN_ERROR = 3;

    static final String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    private static VelsavioAndroidActivity _activity = null;
    /**
     * Maps provider name to provider; init adds only "Google", and a repeated init replaces it.
     */
    private static Map<String, ProviderWrapper> _providers = new HashMap<String, ProviderWrapper>();
    /**
     * All four caches share the key from key(), so the same sku under two providers is kept
     * separately.
     */
    private static Map<String, Boolean> _owned = new HashMap<String, Boolean>();
    private static Map<String, String> _prices = new HashMap<String, String>();
    private static Map<String, Long> _priceAmountMicros = new HashMap<String, Long>();
    private static Map<String, String> _currencyCodes = new HashMap<String, String>();

    public static void init(VelsavioAndroidActivity activity) {
        _activity = activity;
        _providers.put("Google", new GoogleWrapper(activity, GOOGLE_PUBLIC_KEY));
    }

    public static ProviderWrapper getProvider(String name) {
        return _providers.get(name);
    }

    private static String key(String provider, String sku) {
        // Example: provider "Google" and sku "coins_100" give "Google/coins_100".
        return provider + "/" + sku;
    }

    public static void setItemOwned(String provider, String sku, boolean owned) {
        _owned.put(key(provider, sku), owned);
    }

    public static boolean isItemOwned(String provider, String sku) {
        // Boolean.TRUE.equals makes an unknown key read as not owned, instead of failing on a null
        // unbox.
        return Boolean.TRUE.equals(_owned.get(key(provider, sku)));
    }

    public static void setItemPrice(String provider, String sku, String price) {
        _prices.put(key(provider, sku), price);
    }

    public static String getItemPrice(String provider, String sku) {
        return _prices.get(key(provider, sku));
    }

    public static void setItemPriceAmountMicros(String provider, String sku, long micros) {
        _priceAmountMicros.put(key(provider, sku), micros);
    }

    public static long getItemPriceAmountMicros(String provider, String sku) {
        Long micros = _priceAmountMicros.get(key(provider, sku));
        // An unknown key gives 0 rather than null; getItemPrice and getItemCurrencyCode return
        // null in that case.
        return micros == null ? 0 : micros;
    }

    public static void setItemCurrencyCode(String provider, String sku, String currencyCode) {
        _currencyCodes.put(key(provider, sku), currencyCode);
    }

    public static String getItemCurrencyCode(String provider, String sku) {
        return _currencyCodes.get(key(provider, sku));
    }

    public static void signalRegisterProviderResult(final boolean success, final String[] failedSkus) {
        // Dereferences _activity, so calling before init throws NullPointerException; the native
        // callback then runs on the GL thread, not on the caller's.
        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            public void run() {
                registerProviderResult(success, failedSkus);
            }
        });
    }

    public static void signalPurchasesRestoredResult(final boolean success, final String[] productIds,
            final String[] verificationData1, final String[] verificationData2) {
        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            public void run() {
                purchasesRestoredResult(success, productIds, verificationData1, verificationData2);
            }
        });
    }

    public static void signalPurchaseResponse(final int responseStatus, final String productId,
            final String verificationData1, final String verificationData2) {
        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            public void run() {
                purchaseResponse(responseStatus, productId, verificationData1, verificationData2);
            }
        });
    }

    /**
     * Declared native, so the body lives in loaded native code; in this class only the queued
     * runnables above call it.
     */
    private static native void registerProviderResult(boolean success, String[] failedSkus);

    private static native void purchasesRestoredResult(boolean success, String[] productIds,
            String[] verificationData1, String[] verificationData2);

    private static native void purchaseResponse(int responseStatus, String productId,
            String verificationData1, String verificationData2);
}
