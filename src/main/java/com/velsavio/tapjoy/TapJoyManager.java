/*
 * Bridges the Tapjoy SDK to native code. init stores the activity, registers this listener for its
 * pause and resume callbacks, and starts the connection on a new thread. The static flag
 * mConnected turns true only in the connect success callback, and the lifecycle forwarding, user
 * ID and offer wall calls do nothing until then. A user ID set before the connection finishes is
 * kept and applied once it succeeds. Offer wall results are sent back to native code on the GL
 * thread.
 */
package com.velsavio.tapjoy;

import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyOffersNotifier;

import java.util.Hashtable;

public class TapJoyManager extends AbstractActivityListener {

    /**
     * Shared by every static method and callback, so init must set it before connect or
     * ShowOfferWall use it.
     */
    private static VelsavioAndroidActivity MCActivity;
    private static TapJoyManager	                   mTapJoyManager = null;
    /**
     * Set only in connectSuccess. A failed connect leaves it false, so every gated call stays a
     * no-op.
     */
    private static boolean                             mConnected = false;
    private static String                              mUserID = null;

    public TapJoyManager() { }

    public static void init(VelsavioAndroidActivity activity, final String appID, final String secretKey)	{
        MCActivity = activity;
        
        mTapJoyManager = new TapJoyManager();
        MCActivity.addListener(mTapJoyManager);
        
        // The connect request runs off the calling thread, so init returns before the connection
        // outcome is known.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(appID, secretKey);
            }
        });
        
        thread.start();
        
    }

    public static void connect(final String appID, final String secretKey) {
    	
        // Passed empty, so no extra connect options are requested.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

        TapjoyConnect.requestTapjoyConnect(MCActivity, appID, secretKey, connectFlags, new TapjoyConnectNotifier() {
            @Override
            public void connectSuccess() {
                mConnected = true;
                // Applies a user ID that SetUserID stored before the connection finished.
                if (mUserID != null && TapjoyConnect.getTapjoyConnectInstance() != null) {
                	TapjoyConnect.getTapjoyConnectInstance().setUserID(mUserID);
                }
            }
            
            @Override
            public void connectFail() {}
        });   

    }
    
    @Override
    public void onPause() {

        if (mConnected && TapjoyConnect.getTapjoyConnectInstance() != null)	{
            TapjoyConnect.getTapjoyConnectInstance().appPause();	
        }

    }

	@Override
    public void onResume() {

		if (mConnected && TapjoyConnect.getTapjoyConnectInstance() != null)	{
            TapjoyConnect.getTapjoyConnectInstance().appResume();	
        }
		
    }
	
    public static void SetUserID(String userID) {
        // Stored even when not yet connected, so connectSuccess can apply it later.
        mUserID = userID;
        
        if (mConnected && TapjoyConnect.getTapjoyConnectInstance() != null)	{
            TapjoyConnect.getTapjoyConnectInstance().setUserID(mUserID);	
        }
    }
    
    public static void ShowOfferWall(final String currencyID) {
    	if (mConnected && TapjoyConnect.getTapjoyConnectInstance() != null)	{
   
    		TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(currencyID, false,new TapjoyOffersNotifier()
    		{
    				@Override
					public void getOffersResponse()
    				{
    					final String response = "Success";
    					
    					// Runs the native callback on the GL thread, the same as the failure path,
    					// but passes a fixed "Success" string instead of an error.
    					MCActivity.queueEvent(ThreadingContext.GlThread, new Runnable() {
    			                @Override
    			                public void run() {
    			                	TapJoyOfferCallback(true, response);
    			                }
    			            });
    					
    				}
    			
    				@Override
					public void getOffersResponseFailed(String error) 
    				{
    					// Vamos ao notifier C++
    					MCActivity.queueEvent(ThreadingContext.GlThread, new Runnable() {
    			                @Override
    			                public void run() {
    			                	// Passes the SDK's error text as the second argument, with
    			                	// success set to false.
    			                	TapJoyOfferCallback(false, error);
    			                }
    			            });
    					
    				}
    		});
    		

    	}
    }

    /**
     * Implemented in native code and called only from the GL-thread runnables above, once per
     * offer wall outcome.
     */
    public static native void TapJoyOfferCallback(boolean success,String error);
}
