/*
 * Parses a store purchase JSON once, in the constructor, and keeps the raw text and signature
 * beside the fields read from it; a JSON error there means no Purchase is made.
 */
package com.velsavio.googlebilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON data and the store's signature of it.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final int mPurchaseState;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // getString throws JSONException when productId or purchaseToken is missing, so both are
        // required.
        mSku = json.getString("productId");
        // optInt yields 0 when purchaseState is absent, and handleActivityResult treats 0 as
        // purchased.
        mPurchaseState = json.optInt("purchaseState");
        mToken = json.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase(" + mItemType + "): " + mOriginalJson;
    }
}
