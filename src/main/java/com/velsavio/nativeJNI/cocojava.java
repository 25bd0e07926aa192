/*
 * Activity that loads the native library, builds the ClearRenderer and its GLSurfaceViewProfile,
 * and passes the view to MCViewManager. Each lifecycle step is queued as an event for the
 * renderer, while the base class still hands the step to its listeners. The static helpers reach
 * the activity through mContext, so they work only after onCreate has run.
 */
package com.velsavio.nativeJNI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.platform.MCViewManager;

import java.io.File;

/**
 * The game's activity: loads the native engine, shows the GL view behind the loading view and
 * hands the lifecycle to the ClearRenderer on the GL thread.
 */
public class cocojava extends VelsavioAndroidActivity {
    private static final String TAG = "cocojava";
    private static final String PREFERENCES_NAME = "cocojava";

    /**
     * Set in onCreate and used by the static preference and dialog helpers; before that they throw
     * NullPointerException.
     */
    public static Context mContext = null;

    public static boolean mHAS_RETINA = false;
    public static boolean mONLY_RETINA = false;
    public static boolean mSPINNING_ANIMATION = false;
    /**
     * Read once in onCreate to pick sensor landscape or sensor portrait; changing it later does
     * not rotate the running activity.
     */
    public static boolean mINGAME_LANDSCAPE = false;
    public static boolean mSERIOUS_ERROR_HAPPENED = false;

    /**
     * Run once on the GL thread before the game starts, when mUpdateRunableCall is set.
     */
    protected Runnable mUpdateRunable = null;
    protected boolean mUpdateRunableCall = false;

    protected GLSurfaceViewProfile mGLView;
    protected ClearRenderer mRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Must come before any native call, which would otherwise fail with UnsatisfiedLinkError.
        System.loadLibrary("game");

        setRequestedOrientation(mINGAME_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mRenderer = new ClearRenderer();
        // Uses the display size at creation; a later rotation does not update it here.
        mRenderer.setScreenWidthAndHeight(metrics.widthPixels, metrics.heightPixels);
        mGLView = new GLSurfaceViewProfile(this);
        mGLView.setClearRenderer(mRenderer);

        MCViewManager.init(this, metrics.widthPixels, metrics.heightPixels, mGLView, mSPINNING_ANIMATION);
    }

    @Override
    protected void queueGlEvent(Runnable runnable) {
        mRenderer.queueEvent(runnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flag cleared before queueing, so the update runnable is queued once, ahead of
        // handleOnStart, and later starts skip it.
        if (mUpdateRunableCall) {
            mUpdateRunableCall = false;
            mRenderer.queueEvent(mUpdateRunable);
        }
        mGLView.queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleOnStart();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view resumes before the resume event is queued.
        mGLView.onResume();
        mGLView.queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleOnResume();
            }
        });
    }

    @Override
    protected void onPause() {
        // Queued while the view is still running; then the view pauses, and the base class's
        // listeners get onPause last.
        mGLView.queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleOnPause();
            }
        });
        mGLView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mGLView.queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleOnStop();
            }
        });
        super.onStop();
    }

    protected String getFullAppURI() {
        return "";
    }

    protected String getFullVersionGameImageId() {
        return "";
    }

    public String getAppVersionNumber() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String SharedPreferences_getString(String key) {
        // Null when the key has never been set.
        return preferences().getString(key, null);
    }

    public static void SharedPreferences_setString(String key, String value) {
        // commit writes synchronously on the calling thread.
        preferences().edit().putString(key, value).commit();
    }

    private static SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Deletes the file or directory and everything below it.
     */
    public static boolean deleteDirectory(File path) {
        // listFiles gives null for a plain file, which ends the recursion; the return value
        // reflects only whether this path itself was deleted.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        return path.delete();
    }

    /**
     * Tells the user that the device has too little free storage; from then on the game neither
     * starts nor renders.
     */
    public static void displayLowStorageMessage() {
        Log.e(TAG, "displayLowStorageMessage");
        mSERIOUS_ERROR_HAPPENED = true;
        // Assumes mContext is this activity; the dialog is built on the UI thread, so this can be
        // called from the GL thread.
        final cocojava activity = (cocojava) mContext;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("There is not enough free storage on this device to run the game.")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
