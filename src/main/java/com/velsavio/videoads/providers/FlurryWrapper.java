/*
 * Wraps the Flurry SDK as one video-ad provider for MCVideoAds. init() runs once on the UI thread:
 * it starts analytics, installs this listener, sets test mode and a user cookie, and starts the
 * first fetch into a private FrameLayout. Readiness comes from FlurryAds.isAdReady and is cached
 * in _adsAvailable. _fetching keeps fetches from overlapping and is cleared by the receive and
 * fail callbacks. isAdAvailable refreshes readiness and schedules a fetch when nothing is ready,
 * and displayAd checks readiness again just before showing. A finished video triggers the reward,
 * and activity start and stop open and close the analytics session.
 */
package com.velsavio.videoads.providers;

import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.videoads.MCVideoAds;
import com.velsavio.videoads.ProviderConfig;
import com.velsavio.videoads.ProviderWrapper;

import java.util.HashMap;
import java.util.Map;

public class FlurryWrapper
extends AbstractActivityListener
implements FlurryAdListener, ProviderWrapper {
	/**
	 * Cookie key under which the user id is sent with each ad request.
	 */
	public static final String FLURRY_USER_TAG = "udid";

	private VelsavioAndroidActivity _activity;
	private String _appId = null;
	private String _userId = null;
	private boolean _testAds = false;
	private String _adSpaceName;
	private int _order;
	/**
	 * Created once in the constructor and passed to every fetch and display as the ad container.
	 */
	private FrameLayout _layout;
	private boolean _initialized = false;
	private boolean _adsAvailable = false;
	/**
	 * True from a fetchAd call until spaceDidReceiveAd or spaceDidFailToReceiveAd runs;
	 * requestIfNeeded will not fetch while it is set.
	 */
	private boolean _fetching = false;
	private boolean _enabled;

	public FlurryWrapper(VelsavioAndroidActivity activity, String appId, String userId, String adSpaceName, boolean test, int order, boolean enabled) throws IllegalArgumentException
	{
		// Same rule as the AdColony wrapper: the wrapper must start enabled with a non-empty user
		// id, or construction throws.
		if (userId == null || userId.isEmpty() || enabled == false)
		{
			throw new IllegalArgumentException("invalid user id or not enabled");
		}

		_activity = activity;
		_appId = appId;
		_userId = userId;
		_adSpaceName = adSpaceName;
		_testAds = test;
		_enabled = enabled;
		_order = order;
		_layout = new FrameLayout(_activity);

		_activity.addListener(this);

		Log.i("FlurryWrapper", String.format("Flurry init"));
	}

	public void init()
	{
		_activity.runOnUiThread(new Runnable() {
			public void run()
			{
				if (!_initialized)
				{
					_initialized = true;
					// Analytics is started before any ad setup, using the same call as onStart.
					MCVideoAds.startFlurryAnalytics(_appId);
					Log.i("FlurryWrapper ", " testAds: " + _testAds);
					// Verbose SDK logging is turned on only in test mode.
					if (_testAds == true)
					{
						FlurryAgent.setLogEnabled(true);
						FlurryAgent.setLogLevel(Log.VERBOSE);
					}
					FlurryAds.setAdListener(FlurryWrapper.this);
					FlurryAds.enableTestAds(_testAds);

					Map<String,String> userCookies = new HashMap<String,String>();
					userCookies.put(FLURRY_USER_TAG, _userId);
					// Cookies are set before the first fetchAd, so the initial request already
					// carries the user id.
					FlurryAds.setUserCookies(userCookies);

					Log.i("FlurryWrapper", String.format("Flurry configured - appId: %s zone:%s uid: %s test %s", _appId, _adSpaceName, _userId, (_testAds) ? "YES" : "NO"));

					Log.i("FlurryWrapper", "Flurry fetching Ads at initialization");
					FlurryAds.fetchAd(_activity, _adSpaceName, _layout, FlurryAdSize.FULLSCREEN);
					_fetching = true;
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
		// Becomes false only when the config is enabled but has no user id; in that case the
		// cookie and the fetch are both skipped.
		boolean result = true;

		Log.i("FlurryWrapper", getClass().toString() + " reconfiguring");

		_order = providerConfig.order;

		Log.i("FlurryWrapper", "priority: " + _order);

		// provider has been initialized, can't change appId or zoneId, whatever's passed is ignored
		Log.i("FlurryWrapper", "appId can't be changed by reconfigure");
		Log.i("FlurryWrapper", "zoneId can't be changed by reconfigure");

		boolean previouslyEnabled = _enabled;
		
		_enabled = providerConfig.enabled;

		Log.i("FlurryWrapper", "enabled: " + _enabled);

		if (_enabled == true) {
			// Inside this block the test is true only on a disabled-to-enabled change. Example:
			// after disable(), a config with enabled=true clears both flags, so stale readiness or
			// a pending fetch cannot block the next request.
			if (_enabled && _enabled != previouslyEnabled) {
				_adsAvailable = false;
				_fetching = false;
			}
			
			if (providerConfig.userId != null && !providerConfig.userId.isEmpty()) {
				_userId = providerConfig.userId;
				Log.i("FlurryWrapper", "userId: " + _userId);
				
				// A new user id replaces the cookies and always triggers a fresh fetch, even if
				// _fetching is already set.
				_activity.runOnUiThread(new Runnable() {
					
					public void run() {
						// Old cookies are cleared first so the previous user id is not sent
						// alongside the new one.
						FlurryAds.clearUserCookies();
						Map<String,String> userCookies = new HashMap<String,String>();
						userCookies.put(FLURRY_USER_TAG, _userId);
						FlurryAds.setUserCookies(userCookies);
						
						Log.i("FlurryWrapper", "Flurry fetching Ads - reconfiguration");
						FlurryAds.fetchAd(_activity, _adSpaceName, _layout, FlurryAdSize.FULLSCREEN);

						_fetching = true;
					}
				});
			}
			else {
				// Even after a re-enable reset with no user id, the next isAdAvailable still
				// fetches through requestIfNeeded, because both flags are false.
				result = false;
	
				Log.i("FlurryWrapper", "userId is empty");
				Log.i("FlurryWrapper", "will not update saved userId");
				Log.i("FlurryWrapper", "will not request new cookies neither fetch new ad");
			}		
		}

		return result;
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
		return MCVideoAds.FLURRY_NAME;
	}

	public int getOrder()
	{
		return _order;
	}

	public boolean isAdAvailable()
	{
		if (!_enabled)
		{
			return false;
		}

		// The returned value comes from the synchronous readiness check. The fetch that
		// requestIfNeeded posts finishes later and is reported through spaceDidReceiveAd and
		// signalAdsAvailabilityChange.
		updateAdAvailability();
		requestIfNeeded();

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
						Log.i("FlurryWrapper", "Flurry display Ad");
						
						// Readiness is checked again on the UI thread, because it may have changed
						// since the caller last checked.
						updateAdAvailability();
						if (_adsAvailable)
						{
							FlurryAds.displayAd(_activity, _adSpaceName, _layout);
							Log.i("FlurryWrapper", String.format("Flurry displaying Ad - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
						}
					}
				}
			});
		}
	}

	// updates the internal variable with the result of calling isAdReady()
	private void updateAdAvailability()
	{
		// While disabled, the cached flag keeps its last value instead of being refreshed.
		if (_enabled)
		{
			_adsAvailable = FlurryAds.isAdReady(_adSpaceName);
			Log.i("FlurryWrapper","Flurry ad availability "+_adsAvailable+String.format("- appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
		}
	}
	
	// if no ad is available, fetches one (if there isn't an already pending fetch)
	private void requestIfNeeded()
	{
		_activity.runOnUiThread(new Runnable() {
			public void run()
			{
				// These conditions are read when the Runnable runs, not when it is posted, so
				// several posts before a fetch starts produce one fetch.
				if (_initialized && !_adsAvailable && !_fetching)
				{
					Log.i("FlurryWrapper", "Flurry fetching Ads");
					FlurryAds.fetchAd(_activity, _adSpaceName, _layout, FlurryAdSize.FULLSCREEN);

					_fetching = true;
					
					Log.i("FlurryWrapper", String.format("Flurry fetching Ads - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
				}
			}
		});
	}

	//---------------------------------------------------------------------
	//
	// Flurry listeners
	//
	//---------------------------------------------------------------------

	@Override
	public void spaceDidReceiveAd(String adspace) 
	{
		// Clearing the flag first lets requestIfNeeded fetch again; the failure callback does the
		// same.
		_fetching = false;
		
		Log.i("FlurryWrapper", String.format("Flurry received Ad :"+adspace));
		Log.i("FlurryWrapper", String.format("Flurry received Ad - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
		
		updateAdAvailability();
		
		// Reports the readiness the SDK gives back, not an assumed true.
		MCVideoAds.signalAdsAvailabilityChange(getName(), _adsAvailable);
	}

	@Override
	public void  spaceDidFailToReceiveAd(String adspace) 	
	{
		_fetching = false;
		
		Log.i("FlurryWrapper", String.format("Flurry failed to receive Ad :"+adspace));
		Log.i("FlurryWrapper", String.format("Flurry failed to receive Ad - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
		
		updateAdAvailability();
		
		MCVideoAds.signalAdsAvailabilityChange(getName(), _adsAvailable);
	}

	@Override
	public boolean shouldDisplayAd(String adspace, FlurryAdType type) 
	{
		// Refusing display while disabled also stops an ad whose displayAd was posted before
		// disable() was called.
		return _enabled;
	}

	@Override
	public void onAdOpened(String adspace)
	{
		Log.i("FlurryWrapper", String.format("Flurry Ad opened - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
	}

	@Override
	public void onRendered(String adspace) 
	{
		Log.i("FlurryWrapper", String.format("Flurry rendered Ad - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
		
		// A rendered ad is treated as the start of the video ad.
		MCVideoAds.signalVideoAdStarted();
	}
	
	@Override
	public void onRenderFailed(String adspace)
	{
		Log.i("FlurryWrapper", String.format("Flurry failed to render Ad - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));

		updateAdAvailability();
	}

	@Override
	public void onVideoCompleted(String adspace)
	{
		Log.i("FlurryWrapper", String.format("Flurry video completed - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
		
		// The reward is signalled when the video completes, whether or not the ad is closed
		// afterwards.
		MCVideoAds.signalHandleReward(getName());
		
		updateAdAvailability();
	}

	@Override
	public void onAdClosed(String adspace) 
	{
		Log.i("FlurryWrapper", String.format("Flurry Ad closed - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));

		// The reward was signalled on completion, if the video got that far. Readiness is refreshed
		// for the next availability check.
		updateAdAvailability();
	}
	
	@Override
	public void onAdClicked(String adspace) { }
	
	@Override
	public void onApplicationExit(String adspace) { }

	@Override
	public void onStart() {
		Log.i("FlurryWrapper", String.format("Flurry onStart() - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
		MCVideoAds.startFlurryAnalytics(_appId);
	}
	
	@Override
	public void onStop() {
		Log.i("FlurryWrapper", String.format("Flurry onStop() - appId: %s adSpace: %s uid: %s", _appId, _adSpaceName, _userId));
		// The analytics session follows the activity's start and stop, alongside the start made in
		// init.
		MCVideoAds.endFlurryAnalytics();
	}

}
