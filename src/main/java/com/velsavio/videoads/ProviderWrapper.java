package com.velsavio.videoads;

/**
 * A video ad network as MCVideoAds sees it.
 */
public interface ProviderWrapper {
    boolean reconfigureProvider(ProviderConfig providerConfig);

    void disable();

    boolean isRequestingVideo();

    String getName();

    int getOrder();

    boolean isAdAvailable();

    void displayAd();
}
