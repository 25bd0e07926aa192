package com.velsavio.platform;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity's content: the GL view under a loading view until the game draws its first
 * frame.
 */
public class MCViewManager {

    public interface MCViewManagerEventsListener {
        void onShowDefaultView(RelativeLayout parent);
    }

    public static int displayWidth = 0;
    public static int displayHeight = 0;

    private static final List<MCViewManagerEventsListener> mListeners = new ArrayList<MCViewManagerEventsListener>();
    private static Activity mActivity = null;
    private static FrameLayout mContent = null;
    private static RelativeLayout mDefaultView = null;

    public static void addListener(MCViewManagerEventsListener listener) {
        mListeners.add(listener);
    }

    /**
     * Makes the GL view, with the loading view over it, the activity's content. The listeners draw
     * the loading view once the activity's onCreate has finished, then the spinner goes on top.
     */
    public static void init(Activity activity, int width, int height, GLSurfaceView glView, final boolean spinningAnimation) {
        displayWidth = width;
        displayHeight = height;
        mActivity = activity;
        mListeners.clear();

        mDefaultView = new RelativeLayout(activity);
        mContent = new FrameLayout(activity);
        mContent.addView(glView);
        mContent.addView(mDefaultView);
        activity.setContentView(mContent);

        final RelativeLayout defaultView = mDefaultView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (MCViewManagerEventsListener listener : mListeners) {
                    listener.onShowDefaultView(defaultView);
                }
                if (spinningAnimation) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    defaultView.addView(new ProgressBar(mActivity), params);
                }
            }
        });
    }

    /**
     * Removes the loading view, leaving the GL view as the content.
     */
    public static void setContentToGl() {
        final FrameLayout content = mContent;
        final RelativeLayout defaultView = mDefaultView;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                content.removeView(defaultView);
            }
        });
    }
}
