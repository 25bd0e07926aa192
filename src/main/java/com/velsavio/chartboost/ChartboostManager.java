/*
 * Wires the Chartboost SDK into a VelsavioAndroidActivity. init stores the activity in a static
 * field, starts the SDK with the app id and signature, and registers one listener instance so that
 * the activity's lifecycle events reach the matching Chartboost calls. The static cache and show
 * methods then request interstitials, mostly by running the SDK call on the UI thread. init has to
 * run first, because the lifecycle forwarding and cacheChartBoostInterstitial use the stored
 * activity.
 */
package com.velsavio.chartboost;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;

public class ChartboostManager extends AbstractActivityListener {
	private static ChartboostManager mChartboostManager;
	/**
	 * Set only by init and null until then.
	 */
	private static VelsavioAndroidActivity MCActivity;
	
	
	/**
	 * The SDK is started and given its delegate before Chartboost.onCreate is called with the same
	 * activity.
	 */
	public static void init(VelsavioAndroidActivity context, String chartboostAppId, String chartboostAppSignature){
		MCActivity = context;
		
		mChartboostManager = new ChartboostManager();
		MCActivity.addListener(mChartboostManager);
		
		Chartboost.startWithAppId(MCActivity, chartboostAppId, chartboostAppSignature);
		Chartboost.setDelegate(new MCChartboostDelegate(MCActivity));
		Chartboost.onCreate(MCActivity);
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(MCActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Chartboost.onResume(MCActivity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Chartboost.onPause(MCActivity);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(MCActivity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(MCActivity);
	}	
	
	/**
	 * Returns whatever Chartboost.onBackPressed reports and needs no stored activity.
	 */
	public static boolean onBackPressed() {
		return Chartboost.onBackPressed();
	}
	
	/**
	 * Calls the SDK on whichever thread invokes this method, unlike the other request methods,
	 * which go through the UI thread.
	 */
	public static void showChartBoostInterstitial(){
		 Log.i("CharBoost", "showChartBoostInterstitial");
		 Chartboost.showInterstitial("Default");
	}
	
	public static void cacheChartBoostInterstitial(){
		 Log.i("CharBoost", "cacheChartBoostInterstitial");
		 MCActivity.runOnUiThread(new Runnable() {
			    public void run() {
			    	Chartboost.cacheInterstitial("Default");
			    }
			});
	}
		
	/**
	 * A null location falls back to "Default". The call is posted to the main looper, so it runs
	 * later on the UI thread and this method returns at once.
	 */
	public static void showChartBoostInterstitialAtLocation(final String location){
		if(location == null)
			Log.i("CharBoost", "showChartBoostInterstitial()");
		else
			Log.i("CharBoost", "showChartBoostInterstitial("+location+")");
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
		    
			@Override
			public void run() {
				if(location == null)
			    	Chartboost.showInterstitial("Default");
			    else
			    	Chartboost.showInterstitial(location);
			}
		};
		mainHandler.post(myRunnable);  
	}
	
	/**
	 * Uses the same null fallback and main-thread posting as the show variant, but only caches the
	 * interstitial.
	 */
	public static void cacheChartBoostInterstitialAtLocation(final String location){
		if(location == null)
			Log.i("CharBoost", "cacheChartBoostInterstitial()");		
		else
			Log.i("CharBoost", "cacheChartBoostInterstitial("+location+")");
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
		    
			@Override
			public void run() {
				if(location == null)
			    	Chartboost.cacheInterstitial("Default");
			    else
			    	Chartboost.cacheInterstitial(location);
			}
		};
		mainHandler.post(myRunnable);  
	}
}
