package com.tapjoy;

/**
 * Stand-in for TapJoy's offer wall callback.
 */
public interface TapjoyOffersNotifier {
    void getOffersResponse();

    void getOffersResponseFailed(String error);
}
