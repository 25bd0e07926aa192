/*
 * The game's main activity. Before calling the base onCreate it sets up analytics and an
 * interstitial ad manager, checks the package signing certificate and sets rendering flags. After
 * the base onCreate it registers for view events, reads notification payloads from the launch
 * intent, configures the keyboard, schedules a resource wipe when the stored app version differs
 * from the current one, and starts the third-party modules. The static mIsAmazon flag picks
 * store-specific branches in loadExternalModules. The isInstl flag is shared by onResume and the
 * ad callbacks, so a new interstitial is not requested while one is outstanding.
 */
package com.velsavio.agar.io;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.screen.interstitial.AdInstlManager;
import com.velsavio.adx.ADXManager;
import com.velsavio.chartboost.ChartboostManager;
import com.velsavio.externalappsmanager.ExternalAppsManager;
import com.velsavio.facebook.MCFacebook;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.inapppurchases.MCInAppPurchases;
import com.velsavio.input.MCKeyboard;
import com.velsavio.mopub.MoPubManager;
import com.velsavio.nativeJNI.GooglePlayServicesActivity;
import com.velsavio.nativeJNI.Notifications;
import com.velsavio.nativeJNI.cocojava;
import com.velsavio.notifications.MCNotification;
import com.velsavio.omniata.OmniataManager;
import com.velsavio.platform.MCViewManager;
import com.velsavio.storeview.StoreView;
import com.velsavio.tapjoy.TapJoyManager;
import com.velsavio.videoads.MCVideoAds;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AgarioActivity extends GooglePlayServicesActivity implements AdInstlInterface, MCFacebook.QueueEvent, MCViewManager.MCViewManagerEventsListener {
    /**
     * Protected and static so that a subclass's static initializer can set it before any instance
     * is created. loadExternalModules reads it to choose the Facebook web flow and the Chartboost
     * credentials, and to decide whether Flurry, TapJoy and video ads are started.
     */
    protected static boolean mIsAmazon = false;

    private String TAG = getClass().getSimpleName();

    static final String gameID = "";
    static final String gameKey = "";
    static final String gameSecret = "";
    static final String gameName = "";

    WifiManager.WifiLock mWifiLock = null;

    private AdInstlManager adInstlManager;
    /**
     * Set to true when onResume requests an interstitial. Set back to false by onAdDismiss or
     * onReceivedAdFailed.
     */
    private boolean isInstl = false;

    @Override
    protected String getFullAppURI() {
        return "market://details?id=com.velsavio.agar.io";
    }

    @Override
    protected String getFullVersionGameImageId() {
        return "buynow_v2";
    }

    /**
     * Copies the "localNotification" and "pushNotification" string extras into Notifications. Each
     * is forwarded only when present, so a missing key means that setter is not called. Called
     * with the launch intent from onCreate, and from onNewIntent for intents delivered to the
     * running activity.
     */
    protected void processIntentExtras(Intent i) {
        Log.i(TAG, "**************************** processIntentExtras");

        if (i != null && i.getExtras() != null) {
            Bundle extras = i.getExtras();

            String localNotification = extras.getString("localNotification");

            if (localNotification != null) {
                Notifications.setLocalNotificationData(localNotification);
            }

            String pushNotification = extras.getString("pushNotification");
            if (pushNotification != null) {
                Notifications.setPushNotificationData(pushNotification);
            }
        }
    }

    private void loadExternalModules() {
        MCFacebook.mUSE_FACEBOOK = true;
        // The static Facebook fields must be assigned before MCFacebook.onCreate below, which runs
        // with them already in place.
        MCFacebook.mContext = this;
        MCFacebook.mGLView = this;

        MCFacebook.mFacebookAPP_ID = "YOUR_FACEBOOK_APP_ID";
        if (!mIsAmazon) {
            MCFacebook.mFORCE_FB_WEB = false;
        } else {
            MCFacebook.mFORCE_FB_WEB = true; // force facebook web app flow for amazon

        }

        MCFacebook.onCreate(null);
        //chartboost app related variables
        String chartboostAppId;
        String chartboostSignature;

        // Only the Chartboost credentials differ between the two stores. ChartboostManager.init
        // further down runs for both.
        if (mIsAmazon == true) {
            // amazon
            chartboostAppId = "YOUR_AMAZON_CHARTBOOST_APP_ID";
            chartboostSignature = "YOUR_AMAZON_CHARTBOOST_SIGNATURE";
        } else {
            // google
            chartboostAppId = "YOUR_GOOGLE_CHARTBOOST_APP_ID";
            chartboostSignature = "YOUR_GOOGLE_CHARTBOOST_SIGNATURE";
        }

        // Flurry, TapJoy and video ads start only on the non-Amazon build. Every call after this
        // block runs on both builds.
        if (!mIsAmazon) {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

            // google
            TapJoyManager.init(this, "YOUR_TAPJOY_APP_ID",
                    "YOUR_TAPJOY_SECRET_KEY");

            MCVideoAds.init(this);
        }

        ChartboostManager.init(this, chartboostAppId, chartboostSignature);

        ExternalAppsManager.init(this);

        StoreView.init(this);

        OmniataManager.Init(this);

        MCNotification.init(this);

        String[] senderIds = new String[] {"YOUR_GCM_SENDER_ID"};
        // GCM registration runs on both store variants. The Amazon subclass also registers ADM
        // after the inherited onCreate returns.
        MCNotification.registerGCM(senderIds);

        MCInAppPurchases.init(this);
        ADXManager.onCreate(this);
        ADXManager.setKey("YOUR_ADX_KEY");

        MoPubManager.init(this, "YOUR_MOPUB_PHONE_AD_UNIT_ID", "YOUR_MOPUB_TABLET_AD_UNIT_ID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything before super.onCreate is in place by the time the base class's onCreate runs,
        // including the three base flags set further down.
        AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
        AnalyticsConfig.setChannel(getPackageName());
        AnalyticsConfig.enableEncrypt(true);

        AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
        // The manager is only created here. The first interstitial request comes from onResume,
        // which Android calls after onCreate.
        adInstlManager = new AdInstlManager(this, "YOUR_ADVIEW_SDK_KEY");
        adInstlManager.setAdViewInterface(this);

        //check signature
        try {
            // Hashes the first signing certificate's character string with String.hashCode and
            // compares it with a fixed constant. A mismatch, or the package not being found, ends
            // the process with System.exit(0) before the base onCreate runs.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            String signature = signatures[0].toCharsString();
            if (signature.hashCode() != -773051704) {
                System.exit(0);
            }

        } catch (PackageManager.NameNotFoundException e) {
            System.exit(0);
        }

        mHAS_RETINA = true;
        mSPINNING_ANIMATION = true;
        mINGAME_LANDSCAPE = true;

        super.onCreate(savedInstanceState);

        MCViewManager.addListener(this);

        Intent intent = getIntent();
        processIntentExtras(intent);

        // keyboard events
        MCKeyboard.mSHOW_KEYBOARD_INPUT = true;
        MCKeyboard.mKEYBOARD_INPUT_SINGLE_LINE = true;
        MCKeyboard.mKEYBOARD_FULLSCREEN = false;
        MCKeyboard.init(this);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // String.equals returns false for a null argument, so a missing stored version also
        // schedules the wipe, just like a different version string.
        String previousAppVersion = SharedPreferences_getString("APP_VERSION_NUMBER");
        final String currentVersionNumber = getAppVersionNumber();

        if (!currentVersionNumber.equals(previousAppVersion)) {
            final File filesDir = getFilesDir();

            // Only stored and flagged here. The base class decides when the Runnable runs. It
            // creates Contents/Resources under the files directory, deletes every regular file
            // there except NSUserDefaults.plist, and deletes every subdirectory through
            // cocojava.deleteDirectory.
            mUpdateRunable = new Runnable() {
                @Override
                public void run() {
                    File contRes = new File(filesDir, "Contents/Resources");
                    contRes.mkdirs();

                    File[] files = contRes.listFiles();
                    for (File file : files) {
                        if (file.isFile()) {
                            if (file.getName().compareTo("NSUserDefaults.plist") != 0) {
                                file.delete();
                            }
                        } else {
                            cocojava.deleteDirectory(file);
                        }
                    }

                    // Written last, so if a deletion throws, the old version stays stored and the
                    // wipe runs again on the next launch.
                    cocojava.SharedPreferences_setString("APP_VERSION_NUMBER", currentVersionNumber);
                }
            };
            mUpdateRunableCall = true;
        }

        // External modules start after the base onCreate and the keyboard setup. The deep link is
        // reported last, with the launch intent's data URI.
        loadExternalModules();

        ADXManager.sendEventDeepLink(intent.getData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an intent reaches the already running activity. It repeats the extras and
        // deep-link handling from onCreate for the new intent.
        Log.i(TAG, "**************************** onNewIntent: " + intent + " extras: "
                + intent.getExtras());

        super.onNewIntent(intent);

        processIntentExtras(intent);
        ADXManager.sendEventDeepLink(intent.getData());
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The interstitial is requested on the first resume and then not again until onAdDismiss
        // or onReceivedAdFailed clears isInstl, so it is not re-requested on every resume while
        // one is pending or showing.
        if (!isInstl){
            adInstlManager.requestAndshow();
            isInstl = true;
        }
        super.onResume();

        Log.i(TAG, "**************************** onResume");

        // facebook
        MCFacebook.onResume();
    }

    // Facebook - queueEvent event override
    public void queueEvent(Runnable r) {
        // Sends Facebook callbacks to the base class's two-argument queueEvent, targeting
        // ThreadingContext.GlThread, so they run on the GL thread instead of the caller's thread.
        queueEvent(ThreadingContext.GlThread, r);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes to Chartboost first. If it returns true, the key is treated as
        // consumed. Otherwise normal key handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ChartboostManager.onBackPressed() ) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    //////////////// FACEBOOK //////////////////


    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // The base class handles the result first, and then the same result is forwarded to
        // MCFacebook.
        super.onActivityResult(requestCode, responseCode, intent);

        MCFacebook.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onShowDefaultView(RelativeLayout parent)
    {

        // Sizes are given against a 640-unit reference height and scaled by displayHeight/640.
        // Example: with displayHeight 1280 the ratio is 2.0, bgHeight is 512, the top padding is
        // 256 and the bottom padding is 1280-512-256 = 512. The drawable then sits in a 512-pixel
        // band that starts 256 pixels from the top, fitted with CENTER_INSIDE on white.
        float bgHeightSize = 256.0f;
        float heightSize = 640.0f;
        float bgPaddingSize = 128.0f;

        try {
            float ratio = MCViewManager.displayHeight/heightSize;

            int bgHeight = (int)(bgHeightSize*ratio);
            int bgPadding = (int)(bgPaddingSize*ratio);

            ImageView background = new ImageView(this);
            // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
            // throws. That ends up in the catch below.
            int resID = getResources().getIdentifier("intro_background",
                    "drawable", getPackageName());
            background.setImageDrawable(getResources().getDrawable(resID));

            background.setLayoutParams(new ViewGroup.LayoutParams(
                    MCViewManager.displayWidth, MCViewManager.displayHeight));
            background.setPadding(0, bgPadding, 0, MCViewManager.displayHeight - bgHeight - bgPadding);
            background.setScaleType(ScaleType.CENTER_INSIDE);
            background.setBackgroundColor(Color.WHITE);
            parent.addView(background);
        } catch (Exception e) {
            // Any exception while building the placeholder view shows the low-storage message
            // instead.
            cocojava.displayLowStorageMessage();
        }
    }

    @Override
    public void onReceivedAd(int adType, View view) {

    }

    @Override
    public void onReceivedAdFailed(String reason) {
        // Clearing the flag lets the next onResume request a new interstitial.
        isInstl = false;
    }

    @Override
    public void onDisplayAd() {

    }

    @Override
    public void onAdDismiss() {
        isInstl = false;
    }

    @Override
    public void onClickAd() {

    }
}
