/*
 * Base activity that fans its lifecycle out to listeners and sends queued work to a thread. Each
 * override calls the platform method first, then every listener in the order it was added, so
 * listeners see the activity already in its new state. queueEvent passes UI work to runOnUiThread
 * and everything else to queueGlEvent, which the subclass supplies.
 */
package com.velsavio.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity that the managers take: it hands its lifecycle and activity results to every
 * listener added, and runs work on the UI thread or the game's GL thread.
 */
public abstract class VelsavioAndroidActivity extends Activity {
    /**
     * Kept in insertion order with no duplicate check, so a listener added twice gets each
     * callback twice; nothing in this class removes listeners.
     */
    private final List<AbstractActivityListener> mListeners = new ArrayList<AbstractActivityListener>();

    public void addListener(AbstractActivityListener listener) {
        mListeners.add(listener);
    }

    public void queueEvent(ThreadingContext context, Runnable runnable) {
        // Only UiThread goes to the UI thread; GlThread and a null context both fall through to
        // queueGlEvent.
        if (context == ThreadingContext.UiThread) {
            runOnUiThread(runnable);
        } else {
            queueGlEvent(runnable);
        }
    }

    /**
     * Hands the runnable to the game's GL thread.
     */
    protected abstract void queueGlEvent(Runnable runnable);

    @Override
    protected void onStart() {
        super.onStart();
        for (AbstractActivityListener listener : mListeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AbstractActivityListener listener : mListeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (AbstractActivityListener listener : mListeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (AbstractActivityListener listener : mListeners) {
            listener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AbstractActivityListener listener : mListeners) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AbstractActivityListener listener : mListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
