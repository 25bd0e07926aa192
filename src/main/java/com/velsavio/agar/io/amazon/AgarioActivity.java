/*
 * Amazon store variant. Its static block sets mIsAmazon and forces the Facebook web flow when the
 * class loads, so the inherited setup takes the Amazon branches. After the inherited onCreate it
 * also registers for ADM push.
 */
package com.velsavio.agar.io.amazon;

import android.os.Bundle;

import com.velsavio.facebook.MCFacebook;
import com.velsavio.notifications.MCNotification;

public class AgarioActivity extends com.velsavio.agar.io.AgarioActivity implements
        MCFacebook.QueueEvent {

    static {
        MCFacebook.mFORCE_FB_WEB = true; // force facebook web app flow for amazon
        mIsAmazon = true;
    }

    @Override
    protected String getFullAppURI() {
        return "market://details?id=com.velsavio.agar.io.amazon";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // amazon ADM
        MCNotification.init(this);
        // Runs after the inherited GCM registration has already been done in the base setup.
        MCNotification.registerADM();
    }
}
