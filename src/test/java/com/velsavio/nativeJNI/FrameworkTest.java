/*
 * Checks the activity framework that bridges to the native engine under Robolectric: the one-time
 * update hook, the preference and directory helpers on cocojava, the loading view, the renderer,
 * touch forwarding and lifecycle forwarding. Engine records each engine call as a string in
 * Engine.calls, so each test clears that list and compares it with the expected order. Work queued
 * for the GL thread is expected to run only when a frame is drawn, ahead of that frame's
 * nativeRender. The cocojava flags and the renderer's animation interval are static and outlive a
 * test, which is why restoreFlags resets them after each one.
 */
package com.velsavio.nativeJNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velsavio.Engine;
import com.velsavio.agar.io.AgarioActivity;
import com.velsavio.agar.io.Launch;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.platform.MCViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @After
    public void restoreFlags() {
        // Tests set these static flags and the throttle test slows the frame interval to 1.0 / 20,
        // so they are put back before the next test.
        cocojava.mSERIOUS_ERROR_HAPPENED = false;
        cocojava.mSPINNING_ANIMATION = false;
        ClearRenderer.setAnimationInterval(1.0 / 60);
    }

    @Test
    public void updateRunsOnceBeforeTheGameStartsAndItsHelpersWork() throws Throwable {
        AgarioActivity activity = Launch.google();
        activity.mUpdateRunable = () -> Engine.calls.add("update");
        // Without this flag the hook is not expected to run at all.
        activity.mUpdateRunableCall = true;
        Engine.calls.clear();
        // Two starts and two frames must still run the hook once, and before Mrun starts the game.
        activity.onStart();
        activity.onStart();
        Launch.frame(activity);
        Launch.frame(activity);
        assertEquals(1, Engine.calls.stream().filter("update"::equals).count());
        assertTrue(Engine.calls.indexOf("update") < Engine.calls.indexOf("Mrun"));

        // The version name read from the package is "1.0", while the preference of the same name
        // starts unset and gives null.
        assertEquals("1.0", activity.getAppVersionNumber());
        assertNull(cocojava.SharedPreferences_getString("APP_VERSION_NUMBER"));
        cocojava.SharedPreferences_setString("APP_VERSION_NUMBER", "1.0");
        assertEquals("1.0", cocojava.SharedPreferences_getString("APP_VERSION_NUMBER"));

        // A nested tree holding one file, so deleteDirectory must recurse through a non-empty
        // subfolder.
        File tree = new File(activity.getFilesDir(), "Contents/Resources/images/large");
        assertTrue(tree.mkdirs() && new File(tree, "a.png").createNewFile());
        // Deleting "images" removes it and everything below it, returns true, and leaves its
        // parent Resources in place.
        assertTrue(cocojava.deleteDirectory(tree.getParentFile()));
        assertFalse(tree.getParentFile().exists());
        assertTrue(tree.getParentFile().getParentFile().exists());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void loadingViewShowsTheIntroBackgroundUntilTheFirstFrame() throws Throwable {
        // Turned on so the loading layout also gets a ProgressBar after its background.
        cocojava.mSPINNING_ANIMATION = true;
        AgarioActivity activity = Launch.google();
        // 640dp at xhdpi, scale 2, gives 1280 px.
        assertEquals(1280, MCViewManager.displayHeight);
        // The content root's first child is a FrameLayout whose child at index 1 is the loading
        // layout.
        FrameLayout content = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RelativeLayout loading = (RelativeLayout) content.getChildAt(1);
        // The loading layout is built by posted work, so it stays empty until the looper idles.
        assertEquals(0, loading.getChildCount());

        Launch.idle();
        ImageView background = (ImageView) loading.getChildAt(0);
        assertNotNull(background.getDrawable());
        // The expected sizes are pixels for the qualifiers above: 360dp by 640dp at scale 2 gives
        // 720 by 1280, so they change if the qualifiers do.
        assertEquals(720, background.getLayoutParams().width);
        assertEquals(1280, background.getLayoutParams().height);
        assertEquals(256, background.getPaddingTop());
        assertEquals(512, background.getPaddingBottom());
        assertTrue(loading.getChildAt(1) instanceof ProgressBar);

        // The first frame removes the loading layout, leaving the GL view as the only child.
        Launch.frame(activity);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof GLSurfaceViewProfile);
    }

    @Test
    public void aFailedLoadingViewTellsOfLowStorageAndNothingStartsOrRenders() throws Throwable {
        AgarioActivity activity = Launch.google();
        // A null argument makes the loading view fail, which flags a serious error and shows an
        // alert telling of low storage.
        activity.onShowDefaultView(null);
        assertTrue(cocojava.mSERIOUS_ERROR_HAPPENED);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        Engine.calls.clear();
        // After a serious error a frame still runs queued GL events, but neither Mrun nor
        // nativeRender follows them.
        activity.queueEvent(ThreadingContext.GlThread, () -> Engine.calls.add("event"));
        Launch.frame(activity);
        assertEquals(Arrays.asList("event"), Engine.calls);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void rendererInitsTheEngineStartsTheGameOnceAndThrottlesFrames() throws Throwable {
        // Landscape swaps the reported surface size and makes the last argument 0; retina gives
        // MsetIsRetina 1.
        cocojava.mINGAME_LANDSCAPE = true;
        cocojava.mHAS_RETINA = true;
        AgarioActivity activity = Launch.google();
        ClearRenderer renderer = activity.mRenderer;
        Engine.calls.clear();

        renderer.onSurfaceCreated(null, null);
        // The first size change initialises the engine: 720 by 1280 is reported as 1280 720
        // because of the landscape flag. The 800 by 800 change after it adds no call.
        renderer.onSurfaceChanged(null, 720, 1280);
        renderer.onSurfaceChanged(null, 800, 800);
        activity.queueEvent(ThreadingContext.GlThread, () -> Engine.calls.add("event"));
        // The queued event runs on the first draw before Mrun, and Mrun happens once over both
        // draws.
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("nativeInit 1280 720 0", "MsetIsRetina 1", "nativeOnSurfaceChanged 1280 720 0",
                "event", "Mrun", "nativeRender", "nativeRender"), Engine.calls);

        cocojava.mINGAME_LANDSCAPE = false;
        cocojava.mHAS_RETINA = false;
        Engine.calls.clear();
        // With both flags off the size is passed as given, the last argument is 1, and nativeInit
        // is not called again.
        renderer.onSurfaceChanged(null, 720, 1280);
        assertEquals(Arrays.asList("nativeOnSurfaceChanged 720 1280 1"), Engine.calls);

        // An interval of 1.0 / 20 is 50 ms; the second draw must wait out the interval, and the
        // check allows 10 ms of slack by asking for 40 ms.
        ClearRenderer.setAnimationInterval(1.0 / 20);
        renderer.onDrawFrame(null);
        long start = System.nanoTime();
        renderer.onDrawFrame(null);
        assertTrue(System.nanoTime() - start >= 40_000_000L);
    }

    @Test
    public void touchesReachTheEngineOnTheGlThread() throws Throwable {
        AgarioActivity activity = Launch.google();
        GLSurfaceViewProfile view = activity.mGLView;
        // One frame first, so the game has started and Engine.calls holds only touch work
        // afterwards.
        Launch.frame(activity);
        Engine.calls.clear();

        // A single pointer goes down with id 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 3;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 10f;
        coords[0].y = 20f;
        coords[1].x = 30f;
        coords[1].y = 40f;
        // The action carries pointer index 1, yet the engine is told pointer id 3, so ids, not
        // indices, are forwarded.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        // A move reports every pointer at once, as arrays of ids, x and y.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15f, 25f, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 15f, 25f, 0));
        // Touches are only queued for the GL thread, so nothing reaches the engine before the next
        // frame.
        assertTrue(Engine.calls.isEmpty());

        Launch.frame(activity);
        assertEquals(Arrays.asList("begin 0 10.0 20.0", "begin 3 30.0 40.0", "move [0, 3] [10.0, 30.0] [20.0, 40.0]",
                "end 0 15.0 25.0", "cancel [0] [15.0] [25.0]", "nativeRender"), Engine.calls);
    }

    @Test
    public void lifecycleReachesTheEngineAndEveryListener() throws Throwable {
        AgarioActivity activity = Launch.google();
        // The surface is created before the lifecycle calls, and each engine lifecycle call is
        // expected to follow it.
        activity.mRenderer.onSurfaceCreated(null, null);
        final List<String> heard = new ArrayList<String>();
        activity.addListener(new AbstractActivityListener() {
            @Override public void onStart() { heard.add("start"); }
            @Override public void onResume() { heard.add("resume"); }
            @Override public void onPause() { heard.add("pause"); }
            @Override public void onStop() { heard.add("stop"); }
            @Override public void onDestroy() { heard.add("destroy"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                heard.add("result " + requestCode + " " + resultCode);
            }
        });
        Engine.calls.clear();

        // Instrumentation runs the real lifecycle methods, which must reach both the listener and
        // the engine.
        Instrumentation host = new Instrumentation();
        host.callActivityOnStart(activity);
        host.callActivityOnResume(activity);
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
        // Activity.RESULT_OK is -1, as the expected "result 7 -1" shows.
        activity.onActivityResult(7, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "destroy", "result 7 -1"), heard);
        // Native lifecycle calls arrive on another thread, so the test waits for nativeOnStop
        // before comparing. Destroy adds no native call.
        assertTrue(Engine.awaitCall("nativeOnStop"));
        assertEquals(Arrays.asList("nativeOnStart", "nativeOnResume", "nativeOnPause", "nativeOnStop"), Engine.calls);
    }
}
