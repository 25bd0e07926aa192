/*
 * Keeps a static registry of video ad providers keyed by name, filled from a JSON configuration.
 * It answers availability and display requests by walking those providers in priority order.
 * registerListOfAdProviders first disables registered providers that are missing from the new
 * configuration. It then builds a ProviderConfig for each entry, creates or reconfigures the
 * matching wrapper, and returns a JSON map from name to success. Provider events go back to native
 * code through the signal methods, which queue the native calls onto the GL thread. The class also
 * starts and ends a Flurry analytics session on the UI thread.
 */
package com.velsavio.videoads;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.videoads.providers.AdColonyWrapper;
import com.velsavio.videoads.providers.FlurryWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MCVideoAds {

	/**
	 * Read by the UI-thread runnable in startFlurryAnalytics, so the key is stored before that
	 * runnable is posted.
	 */
	static String _flurryId = "";	
	/**
	 * Stops the Flurry session from being started or ended twice. It is changed before the
	 * UI-thread work runs.
	 */
	static boolean _isFlurryInitialized = false;

	private static VelsavioAndroidActivity _activity = null;
	/**
	 * Entries are stored under the name constants below, not under the JSON spelling, because the
	 * register methods put them under AD_COLONY_NAME or FLURRY_NAME.
	 */
	private static Map<String, ProviderWrapper> _providers = new HashMap<String, ProviderWrapper>();

	public static final String VUNGLE_NAME = "Vungle";
	public static final String FLURRY_NAME = "Flurry";
	public static final String AD_COLONY_NAME = "AdColony";

	public static void init(VelsavioAndroidActivity activity) {
		_activity = activity;
	}
	
	/**
	 * An input of {"AdColony":{...},"Vungle":{...}} gives a result like
	 * {"AdColony":true,"Vungle":false}. Vungle always maps to false because no wrapper is created
	 * for it. Malformed JSON, or an entry that is not an object, throws out of this method instead
	 * of producing false.
	 */
	public static String registerListOfAdProviders(String listOfProviders) throws Exception {
			
		Log.i("MCVideoAds", "registerListOfAdProviders");
		
		JSONObject res = new JSONObject();
		JSONObject config = new JSONObject(listOfProviders);
		
		Iterator<String> providerNames = config.keys();
		
		List<String> providersToRegister = new ArrayList<String>();
		
		while (providerNames.hasNext()) {
			providersToRegister.add(providerNames.next());
		}
		
		// Runs before the registration loop, so a provider left out of the new list is disabled
		// even if every other entry fails.
		disableProvidersNotIn(providersToRegister);
		
		// keys() returns a fresh iterator, because the first one is already used up.
		providerNames = config.keys();
		
		while (providerNames.hasNext()) {
			String provider = providerNames.next();
			Log.i("MCVideoAds", "Provider " + provider);
			JSONObject providerConfigJSON = config.getJSONObject(provider);
			Log.i("MCVideoAds", "Provider configuration " + providerConfigJSON.toString());
			
			ProviderConfig providerConfig;
			
			try {
				providerConfig = new ProviderConfig(provider, providerConfigJSON);
			} catch (JSONException e) {
				Log.i("MCVideoAds", provider + ": JSONException from provider config");
				Log.i("MCVideoAds", provider + ": Values could be missing or invalid");
				Log.i("MCVideoAds", "Provider " + provider + " registered with success: false");
				// A missing or mistyped required field marks only this provider false, and the
				// loop goes on with the rest.
				res.put(provider, false);
				continue;
			}
			
			boolean success = registerAdProvider(provider, providerConfig);
			
			Log.i("MCVideoAds", "Provider " + provider + " registered with success: " + success);
			res.put(provider, success);
			
		}
		
		return res.toString();
		
	}
	static void disableProvidersNotIn(List<String> wantedProvidersNames) {
		
		// A copy is made so that removeAll does not change the registry's own key set.
		Set<String> alreadyRegistered = new HashSet<String>(_providers.keySet());
		
		alreadyRegistered.removeAll(wantedProvidersNames);
				
		Iterator<String> i = alreadyRegistered.iterator();
		
		while (i.hasNext()) {
			String providerName = i.next();
			Log.i("MCVideosAds", providerName + " will be disabled since it wasn't present in the current providers to register");
			ProviderWrapper oldProvider = _providers.get(providerName);
			
			// Disabled providers stay in _providers, so a later configuration that lists them
			// again reaches the reconfigure branch.
			oldProvider.disable();
		}	
	}
	
	static boolean registerAdProvider(String name, ProviderConfig configuration) {
        Log.i("MCVideoAds", "Registering provider " + name);

        boolean successful = false;

        // An existing provider is reconfigured even when the new configuration says disabled. The
        // enabled check below only decides whether a new provider is created.
        if (_providers.containsKey(name)) {
            Log.i("MCVideoAds", "Provider " + name + " already found, reconfiguring instead");
            successful = _providers.get(name).reconfigureProvider(configuration);
        }
        else if (!configuration.enabled) {
            Log.i("MCVideoAds", "Provider " + name + " is disabled");
            successful = false;
        }
        else {
        	//Add here the available providers
            if (name.equalsIgnoreCase(AD_COLONY_NAME)) {
                successful = registerAdColony(configuration.appId, configuration.userId, configuration.zoneId, configuration.order, configuration.enabled);
            } else if (name.equalsIgnoreCase(FLURRY_NAME)) {
                successful = registerFlurryAds(configuration.appId, configuration.userId, configuration.zoneId, configuration.isTest, configuration.order, configuration.enabled);
            }else if (name.equalsIgnoreCase(VUNGLE_NAME)) {
                successful = false;
            } else {
                successful = false;
            }
        }

        return successful;
    }
	
    static boolean registerAdColony(String appId, String userId, String zoneId, int order, boolean enabled) {
        boolean registered = true;
        AdColonyWrapper wrapper;

        try {
            wrapper = new AdColonyWrapper(_activity, appId, userId, zoneId, order, enabled);
            wrapper.init();
            // Stored only after init returns without throwing, so a failed provider is never
            // listed. A success replaces any earlier AdColony entry.
            _providers.put(AD_COLONY_NAME, wrapper);
        }
        catch (Exception e) {
            Log.i("MCVideoAds", "Something went wrong while initializing AdColony provider");
            registered = false;
        }

        return registered;
    }
    
    static boolean registerFlurryAds(String appId, String userId, String adSpace, boolean isTest, int order, boolean enabled) {
        boolean registered = true;
        FlurryWrapper wrapper;

        try {
            wrapper = new FlurryWrapper(_activity, appId, userId, adSpace, isTest, order, enabled);
            wrapper.init();
            // Follows the same rule as registerAdColony: the wrapper is stored only after a
            // successful init.
            _providers.put(FLURRY_NAME, wrapper);
        }
        catch (Exception e) {
            Log.i("MCVideoAds", "Something went wrong while initializing" + FLURRY_NAME + " provider");
            registered = false;
        }

        return registered;
    }
    
	public static void startFlurryAnalytics(String key) {
		Log.i("MCVideoAds","startFlurryAnalytics: " + key);
		
		if(!_isFlurryInitialized)
		{
			// Without an activity the call is only logged and the flag stays false, so a later
			// call made after init can still start the session.
			if(_activity != null)
			{
				_isFlurryInitialized = true;
				_flurryId = key;
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FlurryAgent.onStartSession(_activity, _flurryId);
					}
				});
				
				Log.i("MCVideoAds","startFlurryAnalytics started");
			}
			else
			{
				Log.i("MCVideoAds","startFlurryAnalytics, MCVideoAds null activity");
			}
		}
		else
		{
			Log.i("MCVideoAds","startFlurryAnalytics already started previously ");
		}
	}

	public static void endFlurryAnalytics() {
		Log.i("MCVideoAds","endFlurryAnalytics: ");
	
		if(_isFlurryInitialized)
		{
			if(_activity != null)
			{
				// Cleared before the UI-thread end call runs, so a second call made right away
				// logs "already ended" instead of ending the session twice.
				_isFlurryInitialized = false;
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FlurryAgent.onEndSession(_activity);
					}
				});
				
				Log.i("MCVideoAds","endFlurryAnalytics ended");
			}
			else
			{
				Log.i("MCVideoAds","endFlurryAnalytics, MCVideoAds null activity");
			}
		}
		else
		{
			Log.i("MCVideoAds","endFlurryAnalytics already ended previously ");
		}
	}

	private static native void handleReward(String provider);
	public static native void adsAvailabilityChange(String provider, boolean isAvailable);
	public static native void handleVideoAdStarted();

	/**
	 * Returns true as soon as any provider reports a pending request. An empty registry gives
	 * false.
	 */
	public static boolean isRequestingVideo() {
		for (ProviderWrapper provider : orderedProviders(_providers.values())) {
            Log.i("MCVideoAd", "isRequestingVideo: " + provider.getName() + " " + provider.isRequestingVideo());
			if (provider.isRequestingVideo()) {
				return true;
			}
		}

		return false;
	}

	public static boolean isAdAvailable() {
		for (ProviderWrapper provider : orderedProviders(_providers.values())) {
            Log.i("MCVideoAd", "isAdAvailable: " + provider.getName() + " " + provider.isAdAvailable());
			if (provider.isAdAvailable()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Shows the ad of only the first available provider in priority order. If none is available it
	 * does nothing.
	 */
	public static void displayAd() {
		for (ProviderWrapper provider : orderedProviders(_providers.values())) {
			if (provider.isAdAvailable()) {
                provider.displayAd();
				break;
			}
		}
	}

	/**
	 * Looks up by exact key, for example "AdColony" or "Flurry".
	 */
	public static ProviderWrapper getProvider(String name) {
		return _providers.get(name);
	}

	/**
	 * Needs init to have run first, because _activity is dereferenced here. The native handler
	 * then runs on the GL thread, not on the caller's thread.
	 */
	public static void signalHandleReward(final String adProvider){

		_activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
			@Override
			public void run() {
				handleReward(adProvider);
			}
		});
	}

	public static void signalAdsAvailabilityChange(final String adProvider, final boolean adsAvailable){
		
		_activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
			@Override
			public void run() {
				adsAvailabilityChange(adProvider, adsAvailable);
			}
		});
	}
	
	public static void signalVideoAdStarted() {
		_activity.queueEvent(ThreadingContext.GlThread, new Runnable() {
			@Override
			public void run() {
				handleVideoAdStarted();
			}
		});
	}

	/**
	 * Returns a sorted copy and leaves the registry untouched.
	 */
	static List<ProviderWrapper> orderedProviders(Collection<ProviderWrapper> values) {
		List<ProviderWrapper> result = new ArrayList<ProviderWrapper>(values);

		Collections.sort(result, new Comparator<ProviderWrapper>() {
			@Override
			public int compare(ProviderWrapper providerOne, ProviderWrapper providerTwo) {
				// (two - one) * -1 equals one - two, so the sort is ascending. For example, orders
				// 3 and 1 sort as 1 then 3, so the lowest priority value is tried first.
				return (providerTwo.getOrder() - providerOne.getOrder()) * (-1);
			}
		});

		return result;
	}

}
