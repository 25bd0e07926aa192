/*
 * Checks how the game's bridges to the Chartboost, MoPub and TapJoy SDKs behave after a
 * Google-build launch. The SDK classes keep counters and lists in statics that carry over between
 * tests, so each test reads them first and compares offsets. Launch.idle runs work posted to the
 * UI thread. Launch.frame runs one renderer frame, and that is when callbacks bound for the engine
 * appear in Engine.calls.
 */
package com.velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.chartboost.sdk.Chartboost;
import com.mopub.mobileads.MoPubInterstitial;
import com.tapjoy.TapjoyConnect;
import com.velsavio.agar.io.AgarioActivity;
import com.velsavio.agar.io.Launch;
import com.velsavio.chartboost.ChartboostManager;
import com.velsavio.mopub.MoPubManager;
import com.velsavio.tapjoy.TapJoyManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {

    @Test
    public void chartboostShowsAndCachesByDefaultOrAtALocationAndFollowsTheActivity() throws Throwable {
        AgarioActivity activity = Launch.google();
        assertEquals("created", Chartboost.lifecycle);
        int shown = Chartboost.shownLocations.size();
        int cached = Chartboost.cachedLocations.size();

        ChartboostManager.showChartBoostInterstitial();
        ChartboostManager.cacheChartBoostInterstitial();
        ChartboostManager.showChartBoostInterstitialAtLocation("Level");
        ChartboostManager.showChartBoostInterstitialAtLocation(null);
        ChartboostManager.cacheChartBoostInterstitialAtLocation("Shop");
        // Exactly one show reaches Chartboost at once; the other two arrive only after the UI
        // looper runs.
        assertEquals(shown + 1, Chartboost.shownLocations.size());
        Launch.idle();
        // A null location is shown as Default, like the call with no location, giving Default,
        // Level, Default in call order.
        assertEquals(Arrays.asList("Default", "Level", "Default"), Chartboost.shownLocations.subList(shown, shown + 3));
        assertEquals(Arrays.asList("Default", "Shop"), Chartboost.cachedLocations.subList(cached, cached + 2));

        new Instrumentation().callActivityOnPause(activity);
        assertEquals("paused", Chartboost.lifecycle);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mopubLoadsOneAtATimeAndItsCallbacksReachTheGameOnTheGlThread() throws Throwable {
        AgarioActivity activity = Launch.google();
        MoPubManager manager = (MoPubManager) Launch.field(MoPubManager.class, "_sharedMoPubManager");
        Map<String, MoPubInterstitial> interstitials = (Map<String, MoPubInterstitial>) Launch.field(manager, "_interstitials");
        // The default test device is not large, so the phone ad unit is the one keyed here; the
        // tablet test below checks the other key.
        MoPubInterstitial interstitial = interstitials.get("YOUR_MOPUB_PHONE_AD_UNIT_ID");

        // Showing before anything has loaded returns false, and a second try changes nothing.
        assertFalse(MoPubManager.showMoPubInterstitial());
        assertFalse(MoPubManager.showMoPubInterstitial());
        MoPubManager.loadMoPubInterstitial();
        assertEquals(1, interstitial.loads);

        Launch.idle();
        // After the dismissal callback a new load is let through, so the load count below goes
        // from 1 to 2.
        manager.onInterstitialDismissed(interstitial);
        Engine.calls.clear();
        // Engine callbacks wait for the GL thread and show up only when a frame runs: the failure
        // from the first load, then the dismissal.
        Launch.frame(activity);
        assertEquals(Arrays.asList("onInterstitialFailed", "onInterstitialDismissed"), Engine.calls.subList(0, 2));
        MoPubManager.loadMoPubInterstitial();
        assertEquals(2, interstitial.loads);

        // onDestroy destroys each interstitial and empties the map.
        manager.onDestroy();
        assertTrue(interstitial.destroyed);
        assertTrue(interstitials.isEmpty());
    }

    @Test
    @Config(qualifiers = "large")
    public void mopubUsesTheTabletAdUnitOnTablets() throws Throwable {
        Launch.google();
        MoPubManager manager = (MoPubManager) Launch.field(MoPubManager.class, "_sharedMoPubManager");
        assertEquals("[YOUR_MOPUB_TABLET_AD_UNIT_ID]", ((Map<?, ?>) Launch.field(manager, "_interstitials")).keySet().toString());
    }

    @Test
    public void tapjoySendsTheUserIdOnceConnectedAndTheOfferWallAnswerReachesTheGame() throws Throwable {
        Field connected = TapJoyManager.class.getDeclaredField("mConnected");
        connected.setAccessible(true);
        // Resets the connection flag, so that this launch's TapJoy connect is seen from the start.
        connected.set(null, false);
        TapjoyConnect before = TapjoyConnect.getTapjoyConnectInstance();
        AgarioActivity activity = Launch.google();
        // Connect finishes on another thread; this polls every 20 ms, up to about two seconds, for
        // a new instance.
        for (int i = 0; i < 100 && TapjoyConnect.getTapjoyConnectInstance() == before; i++) {
            Thread.sleep(20);
        }
        TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();

        TapJoyManager.SetUserID("player-1");
        // A user id set before the connection is held until the UI looper runs, and after that an
        // id goes through at once.
        assertNull(tapjoy.userId);
        Launch.idle();
        assertEquals("player-1", tapjoy.userId);
        TapJoyManager.SetUserID("player-2");
        assertEquals("player-2", tapjoy.userId);

        TapJoyManager.ShowOfferWall("gold");
        Launch.idle();
        Engine.calls.clear();
        Launch.frame(activity);
        assertEquals("TapJoyOfferCallback false No offers available", Engine.calls.get(0));

        new Instrumentation().callActivityOnPause(activity);
        assertTrue(tapjoy.paused);
    }
}
