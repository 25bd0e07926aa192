package com.velsavio.inapppurchases;

import java.util.List;

/**
 * A store as MCInAppPurchases sees it. Every outcome is reported through MCInAppPurchases' signal
 * methods.
 */
public interface ProviderWrapper {
    void register(List<String> skus);

    void restorePurchases();

    void requestPendingPurchases();

    void requestPurchase(String productId, boolean managed);

    void finishPurchase(String productId);
}
