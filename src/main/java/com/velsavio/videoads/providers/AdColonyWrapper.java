/*
 * Wraps the AdColony SDK as one video-ad provider for MCVideoAds. The constructor checks its
 * inputs and registers with the activity. init() then configures the SDK once on the UI thread and
 * subscribes this object to availability and reward callbacks. Availability is cached only from
 * the SDK's availability callback and passed on to MCVideoAds. displayAd() shows a rewarded ad in
 * the configured zone, and the reward is signalled only when the SDK reports success. Activity
 * pause and resume are forwarded to the SDK.
 */
package com.velsavio.videoads.providers;

import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.videoads.MCVideoAds;
import com.velsavio.videoads.ProviderConfig;
import com.velsavio.videoads.ProviderWrapper;

public class AdColonyWrapper
extends AbstractActivityListener
implements AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener, ProviderWrapper {

	private VelsavioAndroidActivity _activity;
	private String _userId;
	private String _appId;
	private String _zoneId;
	private int _order;
	private boolean _enabled;
	/**
	 * Set inside init's UI-thread Runnable and read by displayAd, so nothing is shown until that
	 * Runnable has run.
	 */
	private boolean _initialized = false;
	/**
	 * Starts false and changes only in onAdColonyAdAvailabilityChange, so no ad counts as
	 * available until the SDK first reports one.
	 */
	private boolean _adsAvailable = false;

	public AdColonyWrapper(VelsavioAndroidActivity activity, String appId, String userId, String zoneId, int order, boolean enabled) throws IllegalArgumentException
	{
		// A wrapper can only be built enabled and with a non-empty user id; any other input throws
		// instead of returning a half-usable object.
		if (userId == null || userId.isEmpty() || enabled == false)
		{
			throw new IllegalArgumentException("invalid user id or not enabled");
		}
		
		_activity = activity;
		_appId = appId;

		_userId = userId;
		_zoneId = zoneId;

		// Registers with the activity, which is how the onPause and onResume overrides below
		// receive lifecycle events.
		_activity.addListener(this);
		
		_order = order;
		_enabled = enabled;
	}

	public void init()
	{
		_activity.runOnUiThread(new Runnable() {
			public void run()
			{
				// The check runs inside the Runnable, and posted Runnables run one at a time on
				// the UI thread, so two quick init() calls still configure the SDK only once.
				if (!_initialized)
				{
					_initialized = true;

					// Sets the custom ID if the developer wants ADC to keep track of users
					AdColony.setCustomID(_userId);
					
					// App and zone ids are fixed here; reconfigureProvider cannot change them
					// afterwards.
					AdColony.configure(_activity, "version:2.1.1,store:google", _appId, _zoneId);
					AdColony.addAdAvailabilityListener(AdColonyWrapper.this);
					AdColony.addV4VCListener(AdColonyWrapper.this);

					Log.i("MCVideoAds", String.format("AdColony configured - appId: %s uid: %s", _appId, _userId));
				}
			}
		});
	}
	

	public boolean isInitialized()
	{
		return _initialized;
	}

	@Override
	public boolean reconfigureProvider(ProviderConfig providerConfig)
	{
		// Returns false only when the provider is enabled but the new user id is null or empty; a
		// disabled config returns true without touching the user id.
		boolean userIdUpdated = true;

		Log.i("MCVideoAds", getClass().toString() + " reconfiguring");

		// Order and enabled are applied even when the user id is rejected below.
		_order = providerConfig.order;

		Log.i("MCVideoAds", "priority: " + _order);

		// provider has been initialized, can't change appId or zoneId
		Log.i("MCVideoAds", "appId can't be changed by reconfigure");
		Log.i("MCVideoAds", "zoneId can't be changed by reconfigure");

		_enabled = providerConfig.enabled;

		Log.i("MCVideoAds", "enabled: " + _enabled);

		if (_enabled == true)
		{
			if (providerConfig.userId != null && !providerConfig.userId.isEmpty())
			{
				_userId = providerConfig.userId;
				Log.i("MCVideoAds", "userId: " + _userId);
				// The new id goes to the SDK at once, without waiting for init.
				AdColony.setCustomID(_userId);
			}
			else
			{
				userIdUpdated = false;

				Log.i("MCVideoAds", "userId is empty");
				Log.i("MCVideoAds", "will not update saved userId");
			}		
		}

		return userIdUpdated;
	}

	@Override
	public void disable()
	{
		Log.i("MCVideosAds", getClass().toString() + " was disabled");

		_enabled = false;
	}

	@Override
	public boolean isRequestingVideo()
	{
		Log.i("MCVideosAds", getClass().toString() + " does not support functionality");
		
		return false;
	}

	public String getName()
	{
		return MCVideoAds.AD_COLONY_NAME;
	}
	
	public int getOrder()
	{
		return _order;
	}

	/**
	 * Disabling hides the cached value without clearing it, so re-enabling brings back the last
	 * SDK-reported availability.
	 */
	public boolean isAdAvailable()
	{
		if (!_enabled)
		{
			return false;
		}

	    return _adsAvailable;
	}

	public void displayAd()
	{
		if (_enabled)
		{
			_activity.runOnUiThread(new Runnable() {
				public void run()
				{
					if (_initialized)
					{
						// Each call builds a new ad for the fixed zone, with this object as
						// listener so start and finish callbacks come back here.
						AdColonyV4VCAd ad = new AdColonyV4VCAd(_zoneId).withListener(AdColonyWrapper.this);
						ad.show();
						Log.i("MCVideoAds", String.format("AdColony display Ad - appId: %s uid: %s", _appId, _userId));
					}
				}
			});
		}
	}

	//---------------------------------------------------------------------
	//
	// AdColony listener
	//
	//---------------------------------------------------------------------
	
	public void onAdColonyAdAvailabilityChange(boolean available, String shownInZoneId) {
		
		Log.i("MCVideoAds", String.format("AdColony ad availability changed to %b - appId: %s uid: %s", available, _appId, _userId));

		// The zone argument is ignored, so a change reported for any zone overwrites the single
		// cached flag.
		_adsAvailable = available;
		
		MCVideoAds.signalAdsAvailabilityChange(getName(), _adsAvailable);
	}
	
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
	{
		Log.i("MCVideoAds", String.format("AdColony rewarded %d credits (success: %b) - appId: %s uid: %s", reward.amount(),reward.success(), _appId, _userId));

		// the reward itself is handled by MCVideoAds, and only when the SDK reports it earned
		if (reward.success())
		{
			MCVideoAds.signalHandleReward(getName());
		}
	}
	
	public void onAdColonyAdAttemptFinished(AdColonyAd ad)
	{
		Log.i("MCVideoAds", String.format("AdColony ad finished - appId: %s uid: %s", _appId, _userId));
	}

	public void onAdColonyAdStarted(AdColonyAd ad)
	{
		Log.i("MCVideoAds", String.format("AdColony ad started - appId: %s uid: %s", _appId, _userId));

		MCVideoAds.signalVideoAdStarted();
	}

	public void onPause()
	{
		AdColony.pause();
	}

	public void onResume()
	{
		AdColony.resume(_activity);
	}
	
}
