package com.velsavio.googlebilling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query of the store found: the details of the products asked for and the purchases owned.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuDetails = new LinkedHashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchases = new LinkedHashMap<String, Purchase>();

    void addSkuDetails(SkuDetails details) {
        mSkuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases.values());
    }

    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<SkuDetails>(mSkuDetails.values());
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
