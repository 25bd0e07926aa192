package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

/**
 * Stand-in for the Play Store's purchase screen: it ends at once, paid when the billing stand-in
 * was told to pay, else cancelled by the user.
 */
public class PurchaseScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent purchase = PlayBillingService.buy(getPackageName(), getIntent().getStringExtra(PlayBillingService.EXTRA_SKU));
            setResult(purchase == null ? RESULT_CANCELED : RESULT_OK, purchase);
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
