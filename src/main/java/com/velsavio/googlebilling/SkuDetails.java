/*
 * Reads a product's id and price fields from store JSON in the constructor; all four are required,
 * and a missing or mistyped one throws JSONException.
 */
package com.velsavio.googlebilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store reports them in JSON.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        mSku = details.getString("productId");
        // Formatted text for display, kept apart from the numeric micros.
        mPrice = details.getString("price");
        // Price in millionths of the currency unit: 990000 micros is 0.99.
        mPriceAmountMicros = details.getLong("price_amount_micros");
        mPriceCurrencyCode = details.getString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
