package com.velsavio.agar.io;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.velsavio.nativeJNI.ClearRenderer;
import com.velsavio.nativeJNI.GooglePlayServicesActivity;
import com.velsavio.platform.MCViewManager;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.Robolectric;

/**
 * Launches the game's activity as the host does. The launch stops at the signature check, which
 * stays in force; the tests begin behind it, with the framework's onCreate and the rest of
 * AgarioActivity.onCreate that they can reach.
 */
public final class Launch {
    private static final MethodHandle FRAMEWORK_ON_CREATE;

    static {
        try {
            FRAMEWORK_ON_CREATE = MethodHandles.privateLookupIn(AgarioActivity.class, MethodHandles.lookup())
                    .findSpecial(GooglePlayServicesActivity.class, "onCreate",
                            MethodType.methodType(void.class, Bundle.class), AgarioActivity.class);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Launch() {
    }

    public static <T extends AgarioActivity> T behindSignatureCheck(Class<T> activityClass, Intent intent) throws Throwable {
        T activity = Robolectric.buildActivity(activityClass, intent).get();
        try {
            activity.onCreate(null);
            throw new AssertionError("the launch passed the signature check");
        } catch (NullPointerException stoppedAtSignatureCheck) {
            // Robolectric's package gives no signing certificate: the launch stops at the check.
            if (!String.valueOf(stoppedAtSignatureCheck.getMessage()).contains("signatures")) {
                throw stoppedAtSignatureCheck;
            }
        }
        FRAMEWORK_ON_CREATE.invoke(activity, (Bundle) null);
        MCViewManager.addListener(activity);
        activity.processIntentExtras(intent);
        Method loadExternalModules = AgarioActivity.class.getDeclaredMethod("loadExternalModules");
        loadExternalModules.setAccessible(true);
        loadExternalModules.invoke(activity);
        return activity;
    }

    /** The Google build; the Amazon build's static initializer, if it ran, is left in force. */
    public static AgarioActivity google() throws Throwable {
        return google(new Intent(Intent.ACTION_MAIN));
    }

    public static AgarioActivity google(Intent intent) throws Throwable {
        boolean amazon = AgarioActivity.mIsAmazon;
        AgarioActivity.mIsAmazon = false;
        try {
            return behindSignatureCheck(AgarioActivity.class, intent);
        } finally {
            AgarioActivity.mIsAmazon = amazon;
        }
    }

    /** Runs what is posted to the UI thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the GL thread: one frame of the activity's renderer. */
    public static void frame(AgarioActivity activity) throws ReflectiveOperationException {
        ((ClearRenderer) field(activity, "mRenderer")).onDrawFrame(null);
    }

    /** A field of the object, or a static one of the class, whatever its access. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
