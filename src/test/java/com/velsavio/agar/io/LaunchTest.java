/*
 * Checks what each build sets up when launched behind the signature check. For the Google build:
 * the framework, the content view and the SDK keys. For the Amazon build: its store URI, its
 * Chartboost keys and the modules it leaves out. It also checks deep-link reporting to AdX and how
 * notification extras from the launch and later intents are kept. The SDK classes hold their
 * values in statics, so counts are compared to a value read before launch, and identity checks use
 * assertSame against the new activity.
 */
package com.velsavio.agar.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.adx.AdXConnect;
import com.chartboost.sdk.Chartboost;
import com.facebook.Facebook;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.umeng.analytics.AnalyticsConfig;
import com.velsavio.chartboost.MCChartboostDelegate;
import com.velsavio.externalappsmanager.ExternalAppsManager;
import com.velsavio.facebook.MCFacebook;
import com.velsavio.inapppurchases.MCInAppPurchases;
import com.velsavio.inapppurchases.providers.GoogleWrapper;
import com.velsavio.nativeJNI.GLSurfaceViewProfile;
import com.velsavio.nativeJNI.Notifications;
import com.velsavio.nativeJNI.cocojava;
import com.velsavio.notifications.MCNotification;
import com.velsavio.omniata.OmniataManager;
import com.velsavio.storeview.StoreView;
import com.velsavio.tapjoy.TapJoyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void googleBuildComesUpWithItsFrameworkAndSdks() throws Throwable {
        // Read before the launch, so the test sees exactly one new Flurry session.
        int flurrySessions = FlurryAgent.openSessions;
        AgarioActivity activity = Launch.google();

        assertEquals("YOUR_UMENG_APP_KEY", AnalyticsConfig.appKey);
        assertEquals("com.velsavio.agar.io", AnalyticsConfig.channel);
        assertSame(activity, cocojava.mContext);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content frame holds MCViewManager's FrameLayout; its first child is the GL view, and
        // the loading view sits above it.
        assertTrue(((FrameLayout) content.getChildAt(0)).getChildAt(0) instanceof GLSurfaceViewProfile);
        assertEquals("market://details?id=com.velsavio.agar.io", activity.getFullAppURI());

        assertEquals("YOUR_FACEBOOK_APP_ID", Facebook.appId);
        assertFalse(Facebook.webLoginOnly);
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.apiKey);
        assertEquals(flurrySessions + 1, FlurryAgent.openSessions);
        assertEquals("YOUR_GOOGLE_CHARTBOOST_APP_ID", Chartboost.appId);
        assertEquals("YOUR_GOOGLE_CHARTBOOST_SIGNATURE", Chartboost.appSignature);
        assertTrue(Chartboost.delegate instanceof MCChartboostDelegate);
        // The Google build registers with GCM during launch.
        assertTrue(MCNotification.getRegistrationId().startsWith("gcm-"));
        assertTrue(MCInAppPurchases.getProvider("Google") instanceof GoogleWrapper);
        // These modules keep the activity in private statics, which are read by reflection through
        // Launch.field.
        assertSame(activity, Launch.field(ExternalAppsManager.class, "mActivity"));
        assertSame(activity, Launch.field(StoreView.class, "mActivity"));
        assertSame(activity, Launch.field(OmniataManager.class, "mActivity"));
        assertSame(activity, Launch.field(Class.forName("com.velsavio.videoads.MCVideoAds"), "_activity"));
        assertSame(activity, MCFacebook.mGLView);
        // TapJoy connects off the UI thread; this waits up to about two seconds for its instance.
        for (int i = 0; i < 100 && TapjoyConnect.getTapjoyConnectInstance() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("YOUR_TAPJOY_APP_ID", TapjoyConnect.getTapjoyConnectInstance().appId);
    }

    @Test
    public void amazonBuildUsesItsStoreAndLeavesOutFlurryTapJoyAndVideoAds() throws Throwable {
        int flurrySessions = FlurryAgent.openSessions;
        AgarioActivity activity = Launch.behindSignatureCheck(com.velsavio.agar.io.amazon.AgarioActivity.class,
                new Intent(Intent.ACTION_MAIN));
        // Registers through ADM directly. The id holder keeps only the last registration, so the
        // check below sees the ADM id even after an earlier GCM one.
        MCNotification.init(activity);
        MCNotification.registerADM();

        assertEquals("market://details?id=com.velsavio.agar.io.amazon", activity.getFullAppURI());
        assertTrue(Facebook.webLoginOnly);
        assertEquals("YOUR_AMAZON_CHARTBOOST_APP_ID", Chartboost.appId);
        assertEquals("YOUR_AMAZON_CHARTBOOST_SIGNATURE", Chartboost.appSignature);
        // No new Flurry session: the count stays at the value read before launch.
        assertEquals(flurrySessions, FlurryAgent.openSessions);
        // Neither TapJoy nor the video ads hold this activity, so neither was started with it.
        assertNotSame(activity, Launch.field(TapJoyManager.class, "MCActivity"));
        assertNotSame(activity, Launch.field(Class.forName("com.velsavio.videoads.MCVideoAds"), "_activity"));
        assertTrue(MCNotification.getRegistrationId().startsWith("adm-"));
    }

    @Test
    public void launchUriReachesAdx() throws Throwable {
        AgarioActivity activity = Launch.google();
        int reported = AdXConnect.reportedDeepLinks.size();

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("agario://party/ABC")));
        // A MAIN intent has no data URI and adds no report, so the count rises by only one.
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN));

        assertEquals(reported + 1, AdXConnect.reportedDeepLinks.size());
        // Each report is the ADX key and the URI joined by a space.
        assertEquals("YOUR_ADX_KEY agario://party/ABC", AdXConnect.reportedDeepLinks.get(reported));
    }

    @Test
    public void notificationPayloadsAreKeptEachOnItsOwn() throws Throwable {
        AgarioActivity activity = Launch.google(new Intent(Intent.ACTION_MAIN)
                .putExtra("localNotification", "local-1").putExtra("pushNotification", "push-1"));
        assertEquals("local-1", Notifications.getLocalNotificationData());
        assertEquals("push-1", Notifications.getPushNotificationData());

        // A new intent with only a push payload replaces the push data and leaves the local data
        // as it was.
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN).putExtra("pushNotification", "push-2"));
        assertEquals("local-1", Notifications.getLocalNotificationData());
        assertEquals("push-2", Notifications.getPushNotificationData());

        activity.processIntentExtras(new Intent(Intent.ACTION_MAIN).putExtra("localNotification", "local-2"));
        // A null intent is accepted and changes neither payload.
        activity.processIntentExtras(null);
        assertEquals("local-2", Notifications.getLocalNotificationData());
        assertEquals("push-2", Notifications.getPushNotificationData());
    }
}
