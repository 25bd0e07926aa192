/*
 * Game activity that, after the superclass setup, creates and sets up a GooglePlayServices helper,
 * passing itself in. It logs sign-in results and forwards each activity result to both the
 * superclass and the helper.
 */
package com.velsavio.nativeJNI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GooglePlayServicesActivity extends cocojava implements
		GooglePlayServices.GooglePlayServicesListener {

	public GooglePlayServices gPlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gPlay = new GooglePlayServices(this);
		gPlay.setup(this);
	}

	@Override
	public void onSignInFailed() {
		Log.i("GooglePlayServicesActivity", "onSignInFailed");
	}

	@Override
	public void onSignInSucceeded() {
		Log.i("GooglePlayServicesActivity", "onSignInSucceeded");
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		Log.i("GooglePlayServicesActivity", "onActivityResult");
		super.onActivityResult(requestCode, responseCode, intent);
		// gPlay is assigned in onCreate, which Android always runs before any onActivityResult.
		gPlay.onActivityResult(requestCode, responseCode, intent);
	}

}
