/*
 * Checks AgarioActivity's own behaviour after a Google-build launch: the back key while a
 * Chartboost impression is up, when interstitials are requested across resumes, and Google Play
 * Games sign-in with and without a device account. The SDK counters are statics that persist
 * between tests, so each is compared to a value read after launch.
 */
package com.velsavio.agar.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;
import com.facebook.Facebook;
import com.google.android.gms.games.GamesSignIn;
import com.kyview.screen.interstitial.AdInstlManager;
import com.umeng.analytics.MobclickAgent;
import com.velsavio.nativeJNI.GooglePlayServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgarioActivityTest {

    @After
    public void noAccount() {
        // Clears the static device account, so an account set by one test does not reach the next.
        GamesSignIn.setDeviceAccount(null);
    }

    @Test
    public void backIsConsumedOnlyWhenChartboostClosesItsView() throws Throwable {
        AgarioActivity activity = Launch.google();

        Chartboost.impressionVisible = true;
        KeyEvent closesAd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With an impression visible, back is consumed by closing it, and the event never reaches
        // the framework, so no tracking flag is set.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, closesAd));
        assertFalse(Chartboost.impressionVisible);
        assertEquals(0, closesAd.getFlags());

        KeyEvent normal = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, normal));
        // With nothing to close, the key goes on to the framework's handling, which marks the
        // event for tracking and so sets a flag.
        assertNotEquals("the framework starts tracking the back key", 0, normal.getFlags());
    }

    @Test
    public void interstitialIsRequestedOnFirstResumeThenOnlyAfterDismissalOrFailure() throws Throwable {
        AgarioActivity activity = Launch.google();
        int requests = AdInstlManager.requests;
        int activations = Facebook.activations;
        int pauses = MobclickAgent.pauses;

        activity.onResume();
        activity.onPause();
        activity.onResume();
        // Resuming after a pause asks for no new interstitial, so only one request is counted.
        assertEquals(requests + 1, AdInstlManager.requests);

        activity.onAdDismiss();
        activity.onResume();
        assertEquals(requests + 2, AdInstlManager.requests);

        // Running the looper delivers the outcome of the pending request; it finds no ad, so the
        // next resume asks again.
        Launch.idle();
        activity.onResume();
        assertEquals("a request that found no ad is made again", requests + 3, AdInstlManager.requests);
        // Facebook counts each of the four resumes in this test, while MobclickAgent sees only the
        // one explicit pause.
        assertEquals(activations + 4, Facebook.activations);
        assertEquals(pauses + 1, MobclickAgent.pauses);
    }

    @Test
    public void signInFailsWithNoAccountOnTheDevice() throws Throwable {
        Launch.google();
        assertTrue(ShadowLog.getLogsForTag("GooglePlayServicesActivity").stream().anyMatch(l -> l.msg.equals("onSignInFailed")));
    }

    @Test
    public void signInResultComesBackThroughActivityResults() throws Throwable {
        GamesSignIn.setDeviceAccount("player@example.com");
        AgarioActivity activity = Launch.google();
        int results = Facebook.activityResults;
        // With an account present, the launch starts sign-in for a result with RC_SIGN_IN,
        // carrying the account in the extra.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GooglePlayServices.RC_SIGN_IN, signIn.requestCode);
        assertEquals("player@example.com", signIn.intent.getStringExtra(GamesSignIn.EXTRA_ACCOUNT));

        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowLog.getLogsForTag("GooglePlayServicesActivity").stream().anyMatch(l -> l.msg.equals("onSignInSucceeded")));
        // The same result is also passed to Facebook's activity-result handling, once.
        assertEquals(results + 1, Facebook.activityResults);
    }
}
