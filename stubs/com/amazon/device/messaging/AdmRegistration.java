package com.amazon.device.messaging;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Amazon's push service, a server that can't be had here. Registering hands back an
 * id made from the app's package, the same for the same app.
 */
public final class AdmRegistration {
    private AdmRegistration() {
    }

    public static String register(Context context) {
        return "adm-" + UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8));
    }
}
