/*
 * Wraps Play billing service calls behind callback listeners. startSetup, queryInventoryAsync and
 * consumeAsync post their work to a handler on the main looper, so the store is called and the
 * listener answered on the UI thread, after the caller has returned. launchPurchaseFlow records
 * one pending request code and listener. handleActivityResult, fed from the activity's
 * onActivityResult, matches the result against them, turns the returned JSON into a Purchase and
 * clears the pending flow.
 */
package com.velsavio.googlebilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's billing service for GoogleWrapper. Setup, queries and consumption
 * answer later on the UI thread; a purchase answers when the purchase screen's result is handed
 * to handleActivityResult.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * called in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mPublicKey;
    private boolean mDebugLog = false;
    /**
     * Set together with mPurchaseListener only when a purchase screen is actually started; a
     * second launch overwrites both, so only the latest flow can be finished.
     */
    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener = null;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context;
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Setting up billing for " + mContext.getPackageName());
        // Posts an OK result without contacting the store; the listener still runs later, never
        // inside this call.
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
            final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                try {
                    // Owned purchases are read first; Inventory keys them by sku, so a later entry
                    // with the same productId replaces an earlier one.
                    for (String data : PlayBillingService.getPurchases()) {
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data, PlayBillingService.getSignature(data)));
                    }
                    if (querySkuDetails) {
                        for (String details : PlayBillingService.getSkuDetails(skus)) {
                            inventory.addSkuDetails(new SkuDetails(details));
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException from any purchase or detail abandons the whole query: the
                    // listener gets error 6 and a null inventory, never a partial one.
                    listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_ERROR,
                            "Bad store data: " + e.getMessage()), null);
                    return;
                }
                listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
            }
        });
    }

    /**
     * Starts the purchase screen for result on the activity; its result, handed to
     * handleActivityResult, finishes the flow.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) {
        Intent buyIntent = PlayBillingService.getBuyIntent(activity, sku);
        // A buy intent with no response code counts as error 6, so it takes the failure path.
        final int response = buyIntent.getIntExtra(PlayBillingService.RESPONSE_CODE, IabResult.BILLING_RESPONSE_RESULT_ERROR);
        if (response != IabResult.BILLING_RESPONSE_RESULT_OK) {
            // Failures are posted rather than reported directly, so the listener is answered after
            // launchPurchaseFlow returns, as on the other paths.
            mHandler.post(new Runnable() {
                public void run() {
                    listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                }
            });
            return;
        }
        logDebug("Launching purchase flow for " + sku);
        mPurchaseRequestCode = requestCode;
        mPurchaseListener = listener;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Returns whether the result was the purchase flow's; if so, reports it to the flow's listener.
     * A purchase that came back in another state than purchased is a failure that carries it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated result with the same request code
        // returns false instead of reporting twice.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // When data is present but has no response code, the store's answer is taken as OK; with
        // no data it is error 6. Example: RESULT_OK with null data gives "Problem purchasing
        // item." with response 6.
        int response = data == null ? IabResult.BILLING_RESPONSE_RESULT_ERROR
                : data.getIntExtra(PlayBillingService.RESPONSE_CODE, IabResult.BILLING_RESPONSE_RESULT_OK);
        // The activity's result code is checked first: anything but RESULT_OK reports a user
        // cancel (1), whatever the data holds.
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else if (response != IabResult.BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra(PlayBillingService.INAPP_PURCHASE_DATA),
                        data.getStringExtra(PlayBillingService.INAPP_DATA_SIGNATURE));
                // State 0 is success; any other state gives error 6, but the parsed purchase is
                // still passed on so the caller can see it.
                result = purchase.getPurchaseState() == 0
                        ? new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(IabResult.BILLING_RESPONSE_RESULT_ERROR, "Purchase not completed.");
            } catch (JSONException e) {
                result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    int response = PlayBillingService.consume(purchase.getToken());
                    // The store's code becomes the result unchanged, so only 0 counts as consumed;
                    // the message names the sku either way.
                    result = new IabResult(response, response == IabResult.BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (JSONException e) {
                    result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_ERROR, "Bad store data.");
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }
}
