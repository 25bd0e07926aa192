/*
 * Connects Google Play in-app billing, through IabHelper, to the static MCInAppPurchases bridge.
 * Public calls post work to the UI thread, and billing results come back through listener
 * callbacks. Those callbacks write receipts and flags to the INAPP_PURCHASED_OWNED_EXTRAv3
 * preferences, update the owned, price and currency state in MCInAppPurchases, and then signal a
 * result. The shared mBusy flag is set while an inventory query, purchase or consume runs. While
 * it is set, restorePurchases, requestPurchase and finishPurchase return without doing anything.
 * register must succeed first: it creates the helper, adds this object as an activity listener and
 * fills registeredSkus.
 */
package com.velsavio.inapppurchases.providers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.googlebilling.IabHelper;
import com.velsavio.googlebilling.IabResult;
import com.velsavio.googlebilling.Inventory;
import com.velsavio.googlebilling.Purchase;
import com.velsavio.googlebilling.SkuDetails;
import com.velsavio.inapppurchases.MCInAppPurchases;
import com.velsavio.inapppurchases.ProviderWrapper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONException;

public class GoogleWrapper extends AbstractActivityListener implements ProviderWrapper {
	private static final String TAG = GoogleWrapper.class.getSimpleName();
	
	private VelsavioAndroidActivity _activity = null;
	
	// Google IAB Helper
	private IabHelper mHelper;
	/**
	 * SKUs that came back with details from an inventory sync; restorePurchases uses them as its
	 * query list, and the set only grows.
	 */
	private Set<String> registeredSkus = new HashSet<String>();
	/**
	 * Owned SKUs whose stored _IS_PENDING flag was true at sync time; every access is inside a
	 * block synchronized on this set.
	 */
	private Set<String> pendingSkus = new HashSet<String>();
	
	// ProgressDialog
	private ProgressDialog mProgressDialog;
	
	/**
	 * Set once setup succeeds; after that, register only re-queries inventory, and requestPurchase
	 * is allowed to launch a purchase flow.
	 */
	private boolean mHelperReady = false;
	/**
	 * Set before each asynchronous helper call and cleared in the matching callback.
	 */
	private boolean mBusy = false;
	
	private Queue<Runnable> queue = new ArrayDeque<Runnable>();

	// Provided by Java Activity
	private String _publicKey;

	// For Google Purchases
	private String mInAppProductId;
	
	// Called when a purchase flow for a consumable item finishes
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Passes managed=false, so a successful purchase stores _IS_CONSUMABLE as true.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			purchaseFinishedCallback(result, purchase, false);
		}
	};
	
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListenerManaged = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			purchaseFinishedCallback(result, purchase, true);
		}
	};

	// Called when consumption is complete
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			// On this response the owned flag is cleared even though consumption failed, so the
			// next requestPurchase starts a new flow instead of replaying the stored receipt.
			if (result.getResponse() == 8) { // Response type: ITEM_NOT_OWNED
				MCInAppPurchases.setItemOwned("Google", purchase.getSku(), false);
			}

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");

				// After a successful consume the item is no longer owned or pending, both in
				// preferences and in pendingSkus.
				MCInAppPurchases.setItemOwned("Google", purchase.getSku(), false);
				
				SharedPreferences settingsExtra = _activity.getSharedPreferences("INAPP_PURCHASED_OWNED_EXTRAv3", 0);
				SharedPreferences.Editor editorExtra = settingsExtra.edit();
				
				editorExtra.putBoolean(purchase.getSku() + "_IS_PENDING", false);
				editorExtra.commit();
				synchronized (pendingSkus){
					pendingSkus.remove(purchase.getSku());
				}
			} else {
				complain("Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
			
			// The wait screen and the busy flag are released whether or not consumption succeeded.
			setWaitScreen(false);
			
			mBusy = false;
		}
	};
	
	/**
	 * Only stores its arguments; no helper exists until register runs.
	 */
	public GoogleWrapper(VelsavioAndroidActivity activity, String publicKey) {
		_activity = activity;
		_publicKey = publicKey;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    // Passes the purchase flow's result to the helper, which calls one of the purchase
	    // listeners; this object is added as an activity listener only after setup has created
	    // mHelper.
	    if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        Log.d(TAG, "onActivityResult handled by IABUtil.");
	    } 
	}
	
	@Override
	public void register(final List<String> skus) {
		_activity.queueEvent(ThreadingContext.UiThread, new Runnable() {
			public void run() {
        		// On the first call the helper is created and set up; once setup has succeeded,
        		// later calls only query inventory again with the new SKU list.
        		if (mHelperReady == false) {
        			Log.d(TAG, "Creating IAB helper.");
                	mHelper = new IabHelper(_activity, _publicKey);
                	mHelper.enableDebugLogging(false);
                	
                	Log.d(TAG, "Starting setup.");
                	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            			public void onIabSetupFinished(IabResult result) {
            				Log.d(TAG, "Setup finished.");
            				boolean success = result.isSuccess();

            				if (success) {
            					Log.d(TAG, "Setup successful."); 
            					mHelperReady = true;

            					// register to activity events to receive purchase flow results
                            	_activity.addListener(GoogleWrapper.this);

                            	mBusy = true;
                            	mHelper.queryInventoryAsync(true, skus, new QueryInventoryFinishedListener(false, skus));
            				} else {
            					complain("Problem setting up in-app billing: " + result);
            					// If setup fails, every requested SKU is reported as failed, and
            					// mHelperReady stays false, so the next register call builds a new
            					// helper.
            					onRegisterProviderResult(false, skus);
            				}
            			}
                	});
        		} else {// if helper already exists, then just request the inventory again
        			mBusy = true;
        			mHelper.queryInventoryAsync(true, skus, new QueryInventoryFinishedListener(false, skus));
        		}
	    	}		
		});
	}
	
	@Override
	public void restorePurchases() {
		if (mBusy == false) {
			_activity.queueEvent(ThreadingContext.UiThread, new Runnable() {
				public void run() {
					Log.d(TAG, "Restoring purchases.");
					mBusy = true;
					// Queries with a copy of registeredSkus; the restore path of the listener
					// ignores its SKU collection and reports purchases from the inventory instead.
					mHelper.queryInventoryAsync(true, new ArrayList<String>(registeredSkus), new QueryInventoryFinishedListener(true, registeredSkus));
				}
			});
		}
	}
	
	@Override
	public void requestPendingPurchases(){
		/* we assume if purchase details are available then there is a cached pending purchase */
		onPendingPurchasesResult();
	}

	/**
	 * Reports each pending SKU as a successful purchase with its stored receipt; a missing receipt
	 * is sent as empty strings.
	 */
	private void onPendingPurchasesResult(){
		synchronized (pendingSkus) {
			for(String productId: pendingSkus){
				Log.i(TAG, "onPendingPurchasesResult pending: " + productId);
		    	SharedPreferences settingsExtra = _activity.getSharedPreferences("INAPP_PURCHASED_OWNED_EXTRAv3", 0);
	            String verificationData1 = settingsExtra.getString(productId + "_DATA_UNIQUE", "");
	            String verificationData2 = settingsExtra.getString(productId + "_SIGNATURE_UNIQUE", "");
	            onPurchaseResponse(MCInAppPurchases.PURCHASE_SUCCESS, productId, verificationData1, verificationData2);
			}
		}
	}
	
	@Override
	public void requestPurchase(final String productId, final boolean managed) {		
		if (mBusy == false) {			
			_activity.queueEvent(ThreadingContext.UiThread, new Runnable() {
				public void run(){
					// Kept so that the purchase callback can name the product when the failure
					// result carries no Purchase.
					mInAppProductId = productId;
					Log.i(TAG, "requestPurchase - " + productId);
					if (mHelperReady == false) { // can't buy items until we're initialized
						Log.w(TAG, "requestPurchase not ready - " + productId);
						onPurchaseResponse(MCInAppPurchases.PURCHASE_UNKNOWN_ERROR, productId, "", "");
					} else {
				    	SharedPreferences settingsExtra = _activity.getSharedPreferences("INAPP_PURCHASED_OWNED_EXTRAv3", 0);
						SharedPreferences.Editor editorExtra = settingsExtra.edit();
						// Written before the flow starts, so a later inventory sync that finds
						// this SKU owned also adds it to pendingSkus.
						editorExtra.putBoolean(productId + "_IS_CONSUMABLE", !managed);
						editorExtra.putBoolean(productId + "_IS_PENDING", true);
						editorExtra.commit();
						
						// An item already marked owned is answered at once from its stored
						// receipt, without a new purchase flow.
						if (MCInAppPurchases.isItemOwned("Google", productId) == true) {
							Log.i(TAG, "requestPurchaseAct restore: " + mInAppProductId);
							
							String verificationData1 = settingsExtra.getString(productId + "_DATA_UNIQUE", "");
				            String verificationData2 = settingsExtra.getString(productId + "_SIGNATURE_UNIQUE", "");

				            onPurchaseResponse(MCInAppPurchases.PURCHASE_SUCCESS, productId, verificationData1, verificationData2);
						} else {
					    	mBusy = true;
				            setWaitScreen(true);
						
				            // Both branches start the same flow; only the listener differs, and
				            // that choice decides the _IS_CONSUMABLE value stored on success.
				            if (managed) {
				            	mHelper.launchPurchaseFlow(_activity, productId, 10001, mPurchaseFinishedListenerManaged);
				            } else {
				            	mHelper.launchPurchaseFlow(_activity, productId, 10001, mPurchaseFinishedListener);
				            }
						}
					}
				}
			});
		}
	}

	@Override
	public void finishPurchase(final String productId) {
		if (mBusy == false) {		
			_activity.queueEvent(ThreadingContext.UiThread, new Runnable() {
				public void run(){
					// Stays false unless the item is owned and was stored as consumable; only then
					// is a consume started, and its listener clears the pending state.
					boolean isConsumed = false;

					if (MCInAppPurchases.isItemOwned("Google", productId) == true) {
						SharedPreferences settingsExtra = _activity.getSharedPreferences("INAPP_PURCHASED_OWNED_EXTRAv3", 0);
				        isConsumed = settingsExtra.getBoolean(productId + "_IS_CONSUMABLE", false);

				        if (isConsumed) {
				        	try {
				        		String verificationData1 = settingsExtra.getString(productId + "_DATA_UNIQUE", "");
				                String verificationData2 = settingsExtra.getString(productId + "_SIGNATURE_UNIQUE", "");
				                
				        		// Rebuilds the purchase from the stored JSON and signature. If
				        		// parsing throws, the exception is only printed, isConsumed stays
				        		// true, and no consume starts.
				        		Purchase purchase = new Purchase("inapp", verificationData1, verificationData2);
				        		
				            	mBusy = true;
				            	setWaitScreen(true);
				        		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				        	} catch (JSONException e) {
				        		e.printStackTrace();
				        	}
				        }
					}
					// Non-consumable or unowned items stop being pending here, right away.
					if (!isConsumed) {
						SharedPreferences settingsExtra = _activity.getSharedPreferences("INAPP_PURCHASED_OWNED_EXTRAv3", 0);
						SharedPreferences.Editor editorExtra = settingsExtra.edit();
						editorExtra.putBoolean(productId + "_IS_PENDING", false);
						editorExtra.commit();
						synchronized (pendingSkus){
							pendingSkus.remove(productId);
						}
					}
				}
			});
		}
	}

	private void purchaseFinishedCallback(IabResult result, Purchase purchase, boolean managed) {
		Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        
        int responseStatus = MCInAppPurchases.PURCHASE_UNKNOWN_ERROR;
        
        // Defaults to the requested SKU, because a failed result may come without a Purchase; on
        // success the purchase's own SKU replaces it.
        String productId = mInAppProductId;
        String verificationData1 = "";
        String verificationData2 = "";
        
		if (result.isFailure()) {
			complain("Error purchasing: " + result);
			Log.d(TAG, "purchaseFinishedCallback failed: " + mInAppProductId);
			// A failure that carries a purchase whose state is anything other than 1 maps to
			// SERVER_FAILURE; a null purchase, or state 1, maps to CANCELED.
			if (purchase != null && purchase.getPurchaseState() != 1) {
				responseStatus = MCInAppPurchases.PURCHASE_SERVER_FAILURE;
			} else {
				responseStatus = MCInAppPurchases.PURCHASE_CANCELED;
			}
		} else {
			Log.d(TAG, "purchaseFinishedCallback success: " + mInAppProductId);
            responseStatus = MCInAppPurchases.PURCHASE_SUCCESS;

            productId = purchase.getSku();
            verificationData1 = purchase.getOriginalJson();
            verificationData2 = purchase.getSignature();
            
    		SharedPreferences settingsExtra = _activity.getSharedPreferences("INAPP_PURCHASED_OWNED_EXTRAv3", 0);
    		SharedPreferences.Editor editorExtra = settingsExtra.edit();
    		// The receipt is stored under the SKU so that requestPurchase, finishPurchase and
    		// requestPendingPurchases can replay it later.
    		editorExtra.putString(productId + "_DATA_UNIQUE", verificationData1);
    		editorExtra.putString(productId + "_SIGNATURE_UNIQUE", verificationData2);
    		editorExtra.putBoolean(productId + "_IS_CONSUMABLE", !managed);
    		editorExtra.commit();
    		
            MCInAppPurchases.setItemOwned("Google", productId, true);
		}
        setWaitScreen(false);
        
        // Cleared before the response is signalled, so a finishPurchase call made in response is
        // not skipped as busy.
        mBusy = false;

        onPurchaseResponse(responseStatus, productId, verificationData1, verificationData2);
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	private class QueryInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {
		/**
		 * True for restorePurchases queries and false for register queries; it selects which
		 * result is signalled.
		 */
		boolean restore;
		Collection<String> skus;

		QueryInventoryFinishedListener(boolean restore, Collection<String> skus) {
			this.restore = restore;
			this.skus = skus;
		}

	   	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			boolean success = false;

			// Is it a failure?
			if (result == null || result.isFailure()) {
				complain("Failed to query inventory: " + result);
			} else {
				Log.d(TAG, "Query inventory was successful.");
				success = true;
				
				syncInventory(inventory);
				
				Log.d(TAG, "Initial inventory query finished.");
			}
			
			// Restore reports only purchases in state 0, even after a failed query; with a null
			// inventory the lists stay empty and are passed on as null arrays.
			if (restore) {
				List<String> productIds = new ArrayList<String>();
	            List<String> verificationData1 = new ArrayList<String>();
	            List<String> verificationData2 = new ArrayList<String>();

	            if (inventory != null && inventory.getAllPurchases() != null) {
	            	for (Purchase purchase : inventory.getAllPurchases()) {
						if (purchase.getPurchaseState() == 0) {
							productIds.add(purchase.getSku());
							verificationData1.add(purchase.getOriginalJson());
							verificationData2.add(purchase.getSignature());
						}
	            	}
	            }
	            
	            mBusy = false;

				onPurchasesRestoredResult(success, productIds, verificationData1, verificationData2);
			} else {
		        // Each requested SKU that got no details counts as failed; for example, requesting
		        // a, b and c with details returned for a and c reports only b.
		        Set<String> failedSkus = new HashSet<String>(skus);
		        
				if (inventory != null && inventory.getAllSkuDetails() != null) {
					for (SkuDetails skuDetails : inventory.getAllSkuDetails()) {
						failedSkus.remove(skuDetails.getSku());
					}
				}
				
				mBusy = false;
				
		        onRegisterProviderResult(success, failedSkus);
			}
	    }
	}

	/**
	 * Records each owned purchase's receipt and sets its owned flag, then publishes price, micros
	 * and currency for each SKU that has details. A null inventory leaves everything unchanged.
	 */
	private void syncInventory(Inventory inventory) {
		if (inventory == null) {
			Log.e(TAG, "syncInventory error: Inventory is null");
			return;
		}
		
		SharedPreferences settingsExtra = _activity.getSharedPreferences("INAPP_PURCHASED_OWNED_EXTRAv3", 0);
		SharedPreferences.Editor editorExtra = settingsExtra.edit();
		List<Purchase> products = inventory.getAllPurchases();
		
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).getPurchaseState() == 0) { // PURCHASE_STATE_PURCHASED
				String sku = products.get(i).getSku();
				Purchase p = inventory.getPurchase(sku);
				editorExtra.putString(sku + "_DATA_UNIQUE", p.getOriginalJson());
				editorExtra.putString(sku + "_SIGNATURE_UNIQUE", p.getSignature());
				// Only SKUs flagged pending by requestPurchase join pendingSkus; owned items
				// without that flag are not reported by requestPendingPurchases.
				boolean isPending = settingsExtra.getBoolean(sku + "_IS_PENDING", false);
				if(isPending == true){
					synchronized (pendingSkus){
						pendingSkus.add(sku);
					}
				}
				MCInAppPurchases.setItemOwned("Google", sku, true);
			}
		}
		
		// All receipt strings are written in a single commit after the loop.
		editorExtra.commit();
		
		List<SkuDetails> skuDetails = inventory.getAllSkuDetails();

		for (int i = 0; i < skuDetails.size(); i++) {
			String sku = skuDetails.get(i).getSku();
			// Adding the SKU to registeredSkus here means restorePurchases queries only SKUs that
			// some registration actually returned.
			registeredSkus.add(sku);
			MCInAppPurchases.setItemPrice("Google", sku, skuDetails.get(i).getPrice());
			MCInAppPurchases.setItemPriceAmountMicros("Google", sku, skuDetails.get(i).getPriceAmountMicros());
			MCInAppPurchases.setItemCurrencyCode("Google", sku, skuDetails.get(i).getPriceCurrencyCode());
		}
	}
	
	/**
	 * Passes a null array when no SKUs failed, because of how CollectionToArray treats empty
	 * input.
	 */
	private void onRegisterProviderResult(boolean success, Collection<String> failedSkus) {
    	String[] array = CollectionToArray(failedSkus);
    	MCInAppPurchases.signalRegisterProviderResult(success, array);
	}

	private void onPurchasesRestoredResult(boolean success, List<String> productIds, List<String> verificationData1, List<String> verificationData2) {
    	String[] array1 = CollectionToArray(productIds);
    	String[] array2 = CollectionToArray(verificationData1);
    	String[] array3 = CollectionToArray(verificationData2);
    	MCInAppPurchases.signalPurchasesRestoredResult(success, array1, array2, array3);
	}
	
	private void onPurchaseResponse(int responseStatus, String productId, String verificationData1, String verificationData2) {
    	MCInAppPurchases.signalPurchaseResponse(responseStatus, productId, verificationData1, verificationData2);						
	}
	
	/**
	 * Returns null, not an empty array, for a null or empty collection; every signal method above
	 * relies on this.
	 */
	private String[] CollectionToArray(Collection<String> col) {
		if (col == null || col.size() == 0) {
			return null;
		}
		
		return col.toArray(new String[col.size()]);
	}
	
	/**
	 * Always runs on the UI thread. Showing a dialog replaces the stored reference, and hiding
	 * dismisses the most recently shown dialog if there is one.
	 */
	private void setWaitScreen(final boolean set) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (set) {
					mProgressDialog = ProgressDialog.show(_activity, "Processing Transaction", "Please Wait");
				} else {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Only logs the message at error level; the caller is not told anything.
	 */
	private void complain(String message) {
		Log.e(TAG, "**** InAppActivity Error: " + message);
	}
}
