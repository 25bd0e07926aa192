package com.adx;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AD-X attribution, an ad service that can't be had here. It keeps each deep link
 * reported to it, with the key it came with.
 */
public final class AdXConnect {
    public static final List<String> reportedDeepLinks = new ArrayList<String>();

    private AdXConnect() {
    }

    public static void reportDeepLink(String key, String uri) {
        reportedDeepLinks.add(key + " " + uri);
    }
}
