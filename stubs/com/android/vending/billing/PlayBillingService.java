package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's in-app billing service, a billing service that can't be had here.
 * It answers unpaid: its catalogue holds only the products that a test, or the start's host part,
 * puts on sale; nothing is owned; its purchase screen ends cancelled by the user unless a test's
 * own call has it pay. What it was paid for is owned until consumed. Having no store key, it signs
 * a purchase with a digest of its data.
 */
public final class PlayBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String EXTRA_SKU = "sku";

    private static final Map<String, String> sCatalogue = new LinkedHashMap<String, String>();
    private static final Map<String, String> sOwned = new LinkedHashMap<String, String>();
    private static boolean sPaying = false;

    private PlayBillingService() {
    }

    /** A test's own call, or the start's: puts a product on sale. */
    public static void addProduct(String sku, String price, long priceAmountMicros, String currencyCode) throws JSONException {
        sCatalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("price_amount_micros", priceAmountMicros).put("price_currency_code", currencyCode).toString());
    }

    /** A test's own call: the purchase screen pays, or again ends cancelled. */
    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    /** A test's own call: an empty catalogue, nothing owned, nothing paid. */
    public static void reset() {
        sCatalogue.clear();
        sOwned.clear();
        sPaying = false;
    }

    public static List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (sCatalogue.containsKey(sku)) {
                details.add(sCatalogue.get(sku));
            }
        }
        return details;
    }

    /** The purchase data of everything owned. */
    public static List<String> getPurchases() {
        return new ArrayList<String>(sOwned.values());
    }

    public static String getSignature(String purchaseData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase screen for the sku, with the store's response code in RESPONSE_CODE. */
    public static Intent getBuyIntent(Context context, String sku) {
        int response = !sCatalogue.containsKey(sku) ? RESULT_ITEM_UNAVAILABLE
                : sOwned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_OK;
        return new Intent(context, PurchaseScreen.class).putExtra(EXTRA_SKU, sku).putExtra(RESPONSE_CODE, response);
    }

    /** What the purchase screen returns: the purchase when paying, else null. */
    static Intent buy(String packageName, String sku) throws JSONException {
        if (!sPaying) {
            return null;
        }
        String data = new JSONObject().put("orderId", UUID.randomUUID().toString()).put("packageName", packageName)
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString()).toString();
        sOwned.put(sku, data);
        return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, data)
                .putExtra(INAPP_DATA_SIGNATURE, getSignature(data));
    }

    public static int consume(String purchaseToken) throws JSONException {
        for (Map.Entry<String, String> owned : sOwned.entrySet()) {
            if (new JSONObject(owned.getValue()).getString("purchaseToken").equals(purchaseToken)) {
                sOwned.remove(owned.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
