/*
 * Connects MoPub interstitial ads to native code through one shared instance. The static init
 * builds that instance, which picks the phone or tablet ad unit by screen size and registers one
 * interstitial for it with itself as listener. Native code calls the static show and load entry
 * points, which queue show() or load() onto the UI thread. The _isLoading flag keeps more than one
 * load from being requested until the SDK reports loaded or failed. SDK callbacks are moved to the
 * GL thread and passed to native static methods, and init must run before show or load do
 * anything.
 */
package com.velsavio.mopub;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MoPubManager implements MoPubInterstitial.InterstitialAdListener
{
    /**
     * True from when a load is queued until the loaded or failed callback runs on the GL thread;
     * while set, show and load requests do not queue another load.
     */
    public boolean _isLoading = false;

	/**
	 * Static and replaced on each construction; used for its thread queues and for the screen-size
	 * check.
	 */
	private static VelsavioAndroidActivity  _activity;

    /**
     * Keyed by ad unit id; the constructor is the only place that registers, so it holds the one
     * default interstitial until onDestroy empties it.
     */
    private HashMap<String, MoPubInterstitial> _interstitials;
    /**
     * Set by init; while null, the static entry points return false or do nothing.
     */
    private static MoPubManager 	_sharedMoPubManager = null;
	private String _phoneAdUnitId;
	private String _tabletAdUnitId;
	/**
	 * Fixed at construction; show and load both look up the interstitial by this key.
	 */
	private String _defaultAdUnit;



    public MoPubManager(VelsavioAndroidActivity activity, String adUnitIdForPhones, String adUnitIdForTablets)
    {
        this._tabletAdUnitId = adUnitIdForTablets;
        this._phoneAdUnitId = adUnitIdForPhones;

        _interstitials = new HashMap<String, MoPubInterstitial>();
		_activity = activity;
        _isLoading = false;
		if (isTablet(_activity)) {
			_defaultAdUnit = _tabletAdUnitId;
		} else {
			_defaultAdUnit = _phoneAdUnitId;
		}
        // Runs after the map is created and the default unit is chosen, since it stores into the
        // map under that key.
        this.registerInterstitial(_activity, _defaultAdUnit);

    }

    /**
     * Must be called before native code uses showMoPubInterstitial or loadMoPubInterstitial; each
     * call replaces the shared instance.
     */
    public static void init(VelsavioAndroidActivity activity, String adUnitIdForPhones, String adUnitIdForTablets)
    {
        _sharedMoPubManager = new MoPubManager(activity, adUnitIdForPhones, adUnitIdForTablets);
    }

    private void registerInterstitial(VelsavioAndroidActivity activity, String adUnitId)
    {
        Log.i("MoPub", "registering ad unit: " + adUnitId);
		final MoPubInterstitial interstitial = new MoPubInterstitial(activity, adUnitId);
        // Routes every SDK callback for this interstitial to the listener methods below.
        interstitial.setInterstitialAdListener(this);
        _interstitials.put(adUnitId, interstitial);
    }
    
	/**
	 * Re-checks screen size on each call instead of using _defaultAdUnit.
	 */
	private MoPubInterstitial getInterstitialByDevice(){
		if (isTablet(_activity))
			return _interstitials.get(_tabletAdUnitId);
		else
			return _interstitials.get(_phoneAdUnitId);
	}
    
    public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
        Log.i("MoPub", "onInterstitialLoaded");
        
        
        // Clearing _isLoading on the GL thread, next to the native callback, lets the next show or
        // load call decide again from isReady().
        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            @Override
            public void run() {
            	_isLoading = false;
                MoPubManager.onInterstitialLoaded();
            }
        });
    }
    
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        Log.i("MoPub", "onInterstitialFailed");
        
        // Failure also clears the flag, so a later show or load call queues a fresh load; the
        // error code is not passed on.
        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            @Override
            public void run() {
            	_isLoading = false;
                MoPubManager.onInterstitialFailed();
            }
        });

    }

    /**
     * Shown, clicked and dismissed are only forwarded and leave _isLoading unchanged.
     */
    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
        Log.i("MoPub", "onInterstitialShown");

        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            @Override
            public void run() {
                MoPubManager.onInterstitialShown();
            }
        });
    }
    
    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
        Log.i("MoPub", "onInterstitialClicked");

        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            @Override
            public void run() {
                MoPubManager.onInterstitialClicked();
            }
        });
    }
    
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        Log.i("MoPub", "onInterstitialDismissed");
        _activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
            @Override
            public void run() {
                MoPubManager.onInterstitialDismissed();
            }
        });
    }

    public void onDestroy()
    {
        Log.i("MoPub", "onDestroy");
        
        // Removal goes through the iterator so the map can change during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, MoPubInterstitial>> it = _interstitials.entrySet().iterator();
        while (it.hasNext())
        {
        	Map.Entry<String, MoPubInterstitial> entry = it.next();
        	MoPubInterstitial interstitial = entry.getValue();
            interstitial.destroy();
            it.remove();
        }
    }
   
    /**
     * Implemented in native code; each listener method above calls one of these on the GL thread.
     */
    private static native void onInterstitialLoaded();
    private static native void onInterstitialFailed();
    private static native void onInterstitialShown();
    private static native void onInterstitialClicked();
    private static native void onInterstitialDismissed();
    
    

	/**
	 * Returns true only when an ad was ready and its show was queued; it returns false without a
	 * manager or when nothing is ready yet.
	 */
	public static boolean showMoPubInterstitial()
    {
        
        if (_sharedMoPubManager != null)
        {
            return _sharedMoPubManager.showMoPubInterstitialInternal();
        }
            
        return false;
    }

  
    private boolean showMoPubInterstitialInternal()
    {
    	
    	
    	Log.i("MoPub", "try to show interstitial");
        final MoPubInterstitial interstitial = _interstitials.get(_defaultAdUnit);
        
        
        boolean success = false;
        if(interstitial.isReady())
        {
            success = true;
            
            Log.i("MoPub", "will show interstitial");
            
            // The result is returned before the UI thread runs show(), so true means queued, not
            // displayed.
            _activity.queueEvent(ThreadingContext.UiThread, new Runnable() {
                @Override
                public void run() {
                    interstitial.show();
                }
            });
        }
        else if (!_isLoading)
        {
            _isLoading = true;
            Log.i("MoPub", "will load interstitial");
            _activity.queueEvent(ThreadingContext.UiThread, new Runnable() {
                @Override
                public void run() {
                    interstitial.load();
                }
            });
        }
        
        return success;
        
    }


    public static void loadMoPubInterstitial()
    {
        if (_sharedMoPubManager != null)
        	_sharedMoPubManager.loadMoPubInterstitialInternal();
    }

    private void loadMoPubInterstitialInternal()
    {
        Log.i("MoPub", "loading interstitial");
        
		final MoPubInterstitial interstitial = _interstitials.get(_defaultAdUnit);
        
        // A ready ad needs no load, so this returns at once.
        if(interstitial.isReady())
        {
            Log.i("MoPub", "dismiss loading, mopub ready");
            return;
        }
        else if (!_isLoading)
        {
            
            _isLoading = true;
            Log.i("MoPub", "will load interstitial");
            _activity.queueEvent(ThreadingContext.UiThread, new Runnable() {
                @Override
                public void run() {
                    interstitial.load();
                }
            });
        }
        
    }
    
    
    /**
     * True for large and xlarge screens: the masked size is compared against LARGE, so a
     * normal-size phone, whose value is below it, gives false.
     */
    public static boolean isTablet(Context context) 
	{    
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
	}

}
