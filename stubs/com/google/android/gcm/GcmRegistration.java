package com.google.android.gcm;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google's push service, a server that can't be had here. Registering hands back an
 * id made from the app's package and the sender ids, the same for the same app and senders.
 */
public final class GcmRegistration {
    private GcmRegistration() {
    }

    public static String register(Context context, String... senderIds) {
        String registrant = context.getPackageName() + "|" + String.join(",", senderIds);
        return "gcm-" + UUID.nameUUIDFromBytes(registrant.getBytes(StandardCharsets.UTF_8));
    }
}
