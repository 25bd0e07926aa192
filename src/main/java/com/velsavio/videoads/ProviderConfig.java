/*
 * Parses one provider's JSON entry into public fields that MCVideoAds reads when it creates or
 * reconfigures a wrapper. The keys enabled, appId, uid and priority are required. A missing or
 * wrongly typed one throws JSONException, which the caller turns into a false result. zoneId and
 * testAds are optional and keep their defaults of "" and false when absent.
 */
package com.velsavio.videoads;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderConfig {
		    
		    public static final String MCVideoAdsAppIdKey           = "appId";
		    public static final String MCVideoAdsUserIdKey          = "uid";
		    public static final String MCVideoAdsCredentialsKey     = "credentials";
		    public static final String MCVideoAdsAdIdKey            = "zoneId";
		    public static final String MCVideoAdsPriorityKey        = "priority";
		    public static final String MCVideoAdsEnabledKey         = "enabled";
		    public static final String MCVideoAdsVersionKey            = "version";
		    public static final String MCVideoAdsTestAdsKey         = "testAds";
		    
		    
		    public String provider;
		    public String appId;
		    public String userId;
		    /**
		     * This default is kept when the entry has no zoneId key.
		     */
		    public String zoneId = "";
		    public Integer order;
		    public Boolean enabled;
		    public Boolean isTest = false;

		    public ProviderConfig(String provider, JSONObject json) throws JSONException {
		        
		    	this.provider = provider;
		    	
		    	this.enabled = json.getBoolean(MCVideoAdsEnabledKey);
		    	
		    	Log.i("MCVideoAds","is enabled: " + enabled);
		    	
		    	this.appId = json.getString(MCVideoAdsAppIdKey);
		    	
		    	Log.i("MCVideoAds","appId: " + appId);
		        
		    	this.userId = json.getString(MCVideoAdsUserIdKey);
		    	
		    	Log.i("MCVideoAds","userId: " + userId);
		    	
		        // MCVideoAds sorts providers by this value, lowest first.
		        this.order = json.getInt(MCVideoAdsPriorityKey);
		        
		        Log.i("MCVideoAds","order: " + order);
		        
		        if(json.has(MCVideoAdsAdIdKey)) { 
		        	this.zoneId = json.getString(MCVideoAdsAdIdKey);
				   
		        	Log.i("MCVideoAds","zoneId: " + zoneId);
		        }
				// has() only checks that the key is present, so a testAds value that is present
				// but not a boolean still throws.
				if(json.has(MCVideoAdsTestAdsKey)) {
					this.isTest = json.getBoolean(MCVideoAdsTestAdsKey);

					Log.i("MCVideoAds", "isTest: " + isTest);
				}
			}


}
