package com.tapjoy;

/**
 * Stand-in for TapJoy's connect callback.
 */
public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
