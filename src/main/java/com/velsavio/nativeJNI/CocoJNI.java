package com.velsavio.nativeJNI;

/**
 * Entry points of the game's native engine.
 */
public class CocoJNI {
    public static native void MsetIsRetina(int isRetina);

    public static native void Mrun();
}
