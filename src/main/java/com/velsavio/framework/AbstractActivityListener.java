package com.velsavio.framework;

import android.content.Intent;

/**
 * Receives the lifecycle of the VelsavioAndroidActivity it is added to. Every callback does
 * nothing unless a subclass overrides it.
 */
public abstract class AbstractActivityListener {
    public void onStart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
