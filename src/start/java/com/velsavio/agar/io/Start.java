package com.velsavio.agar.io;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part that Android does on a device. It launches the Google build's
 * AgarioActivity, then the Amazon build's, through the activity lifecycle, and prints what happened
 * to each. Robolectric's package manager gives the app no signing certificate, so each launch
 * stops at the signature check in AgarioActivity.onCreate, as on any device with a build not
 * signed with the game's key.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        launch(com.velsavio.agar.io.AgarioActivity.class);
        launch(com.velsavio.agar.io.amazon.AgarioActivity.class);
    }

    private static void launch(Class<? extends Activity> activityClass) {
        System.out.println("Launching " + activityClass.getName());
        try {
            Activity activity = Robolectric.buildActivity(activityClass).setup().get();
            System.out.println("  started; finishing: " + activity.isFinishing());
        } catch (NullPointerException e) {
            if (!String.valueOf(e.getMessage()).contains("signatures")) {
                throw e;
            }
            System.out.println("  stopped at the signature check in onCreate: the app has no signing certificate");
        }
    }
}
