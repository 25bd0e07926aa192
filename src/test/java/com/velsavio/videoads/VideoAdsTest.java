/*
 * Checks how MCVideoAds registers ad providers from a JSON map and how availability, display and
 * rewards from AdColony and Flurry reach the game. The ad network classes record what they are
 * told in static fields, so tests compare against values read before the call or clear shared maps
 * first. Setup empties MCVideoAds' provider map and clears the Flurry-initialised flag before
 * launching, so every test registers from scratch. Provider events are expected to be queued and
 * reach the game only on the next frame.
 */
package com.velsavio.videoads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Instrumentation;

import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.velsavio.Engine;
import com.velsavio.agar.io.AgarioActivity;
import com.velsavio.agar.io.Launch;
import com.velsavio.videoads.providers.AdColonyWrapper;
import com.velsavio.videoads.providers.FlurryWrapper;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {
    /**
     * Five entries, with Flurry at priority 1 and AdColony at 2. The test expects only AdColony
     * and Flurry to register; Vungle, the disabled Other and the Broken entry, which has only
     * "enabled", come back false.
     */
    private static final String PROVIDERS = "{"
            + "\"AdColony\":{\"enabled\":true,\"appId\":\"colony-app\",\"uid\":\"u1\",\"priority\":2,\"zoneId\":\"zone\"},"
            + "\"Flurry\":{\"enabled\":true,\"appId\":\"flurry-key\",\"uid\":\"u1\",\"priority\":1,\"zoneId\":\"space\"},"
            + "\"Vungle\":{\"enabled\":true,\"appId\":\"v\",\"uid\":\"u1\",\"priority\":3},"
            + "\"Other\":{\"enabled\":false,\"appId\":\"o\",\"uid\":\"u1\",\"priority\":4},"
            + "\"Broken\":{\"enabled\":true}}";

    private AgarioActivity activity;

    @Before
    public void launch() throws Throwable {
        ((Map<?, ?>) Launch.field(MCVideoAds.class, "_providers")).clear();
        // Cleared so Flurry is set up again, and its session opened again, in this test.
        MCVideoAds._isFlurryInitialized = false;
        activity = Launch.google();
        Launch.frame(activity);
    }

    @Test
    public void registeringReportsEachProviderAndConfiguresItsNetwork() throws Exception {
        // Sessions are counted from the value before the call, since the static count carries over
        // between tests.
        int sessions = FlurryAgent.openSessions;
        JSONObject result = new JSONObject(MCVideoAds.registerListOfAdProviders(PROVIDERS));

        assertTrue(result.getBoolean("AdColony") && result.getBoolean("Flurry"));
        assertFalse(result.getBoolean("Vungle") || result.getBoolean("Other") || result.getBoolean("Broken"));
        // Every entry is answered, failures included.
        assertEquals(5, result.length());
        assertEquals("colony-app", AdColony.appId);
        assertEquals(Arrays.asList("zone"), Arrays.asList(AdColony.zoneIds));
        assertEquals("u1", AdColony.customId);
        assertEquals("u1", FlurryAds.userCookies.get("udid"));
        assertEquals("flurry-key", FlurryAgent.apiKey);
        assertEquals(sessions + 1, FlurryAgent.openSessions);

        Instrumentation host = new Instrumentation();
        // Stopping the activity closes the Flurry session and starting it opens one again.
        host.callActivityOnStop(activity);
        assertEquals(sessions, FlurryAgent.openSessions);
        host.callActivityOnStart(activity);
        assertEquals(sessions + 1, FlurryAgent.openSessions);

        try {
            // An entry that is not an object throws JSONException out of the call instead of being
            // reported false.
            MCVideoAds.registerListOfAdProviders("{\"AdColony\":5}");
            fail("a provider that is not an object");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void adsAreTakenByOrderAndTheirEventsReachTheGameOnTheGlThread() throws Exception {
        MCVideoAds.registerListOfAdProviders(PROVIDERS);
        // Lets Flurry's posted fetch answer with no ad, which the game later sees as
        // "adsAvailabilityChange Flurry false".
        Launch.idle();
        AdColonyWrapper adColony = (AdColonyWrapper) MCVideoAds.getProvider("AdColony");
        assertFalse(MCVideoAds.isAdAvailable());

        adColony.onAdColonyAdAvailabilityChange(true, "zone");
        assertTrue(MCVideoAds.isAdAvailable());
        int shows = AdColonyAd.shows;
        // AdColony is the only provider with an ad, so it is the one shown.
        MCVideoAds.displayAd();
        assertEquals(shows + 1, AdColonyAd.shows);
        adColony.onAdColonyAdStarted(null);
        // A reward marked unsuccessful is not forwarded; only the successful one reaches the game.
        adColony.onAdColonyV4VCReward(new AdColonyV4VCReward(false, 5));
        adColony.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 5));
        FlurryWrapper flurry = (FlurryWrapper) MCVideoAds.getProvider("Flurry");
        // From close, completion, close, exactly one Flurry reward reaches the game.
        flurry.onAdClosed("space");
        flurry.onVideoCompleted("space");
        flurry.onAdClosed("space");

        Engine.calls.clear();
        Launch.frame(activity);
        // Every event above waited for this frame and arrives in the order it was raised, before
        // nativeRender.
        assertEquals(Arrays.asList("adsAvailabilityChange Flurry false", "adsAvailabilityChange AdColony true",
                "handleVideoAdStarted", "handleReward AdColony", "handleReward Flurry", "nativeRender"), Engine.calls);
    }

    @Test
    public void providersAreReconfiguredOrDisabled() throws Exception {
        MCVideoAds.registerListOfAdProviders(PROVIDERS);
        Launch.idle();
        ProviderWrapper adColony = MCVideoAds.getProvider("AdColony");
        ((AdColonyWrapper) adColony).onAdColonyAdAvailabilityChange(true, "zone");

        // Only the listed provider is answered. Disabling Flurry is reported true, AdColony loses
        // its available ad, and the uid cookie stays "u1".
        assertEquals("{\"Flurry\":true}", MCVideoAds.registerListOfAdProviders(
                "{\"Flurry\":{\"enabled\":false,\"appId\":\"x\",\"uid\":\"u2\",\"priority\":1}}"));
        assertFalse(adColony.isAdAvailable());
        assertEquals("u1", FlurryAds.userCookies.get("udid"));

        int fetches = FlurryAds.fetches;
        // AdColony with an empty uid is reported false. Flurry, enabled again with uid u3, updates
        // its cookie and fetches one more ad.
        assertEquals("{\"AdColony\":false,\"Flurry\":true}", MCVideoAds.registerListOfAdProviders(
                "{\"AdColony\":{\"enabled\":true,\"appId\":\"x\",\"uid\":\"\",\"priority\":5},"
                        + "\"Flurry\":{\"enabled\":true,\"appId\":\"x\",\"uid\":\"u3\",\"priority\":9}}"));
        assertEquals("u3", FlurryAds.userCookies.get("udid"));
        assertEquals(fetches + 1, FlurryAds.fetches);
        // Ordered by priority, lower first: AdColony at 5 comes before Flurry at 9 even though
        // Flurry is passed first.
        assertEquals(Arrays.asList("AdColony", "Flurry"), Arrays.asList(MCVideoAds.orderedProviders(
                Arrays.asList(MCVideoAds.getProvider("Flurry"), adColony)).stream().map(ProviderWrapper::getName).toArray()));
    }
}
